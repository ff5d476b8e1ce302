/*
 * Wraps Universal Image Loader so that views can show images fetched through SCSocketImageLoader,
 * with placeholders and memory-only caching. Every display call first runs init, which configures
 * the global ImageLoader once; later calls see isInited and skip it. Display options are built for
 * each call by buildOption or buildOptionForFail, where a resource id of -1 means no placeholder
 * image.
 */
package com.ixteto.starlink.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.multimedia.engine.SCSocketImageLoader;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageLoaderUtils {

    public static void init() {
        if(!ImageLoader.getInstance().isInited()) {
            SCSocketImageLoader imageDownloader = new SCSocketImageLoader();
            // This is one eighth of the heap limit, capped at 10 MiB. A 64 MiB heap gives 8 MiB,
            // and a 256 MiB heap gives 32 MiB, which is cut to 10 MiB.
            int memCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
            if (memCacheSize > 10485760) {
                memCacheSize = 10 * 1024 * 1024;
            }
            // Three loader threads run in FIFO order at below-normal priority, and bitmaps kept in
            // the memory cache are limited to 480x800.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(IxtetoStarlinkApplication.getAppContext())
                    .memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽
                    .threadPoolSize(3)//线程池内加载的数量
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .writeDebugLogs()
                    .memoryCache(new FIFOLimitedMemoryCache(memCacheSize))
                    .imageDownloader(imageDownloader)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }
    public static void displayFlightRecordImage(String uri, ImageView img) {
        displayImage(uri, img, R.drawable.iv_ixteto_text_flightrecord_placeholder);
    }

    public static void displayImage(String uri, ImageView img) {
        displayImage(uri,img,R.drawable.iv_ixteto_text_placeholder);
    }

    public static void displayImage(String uri, ImageView img,int imgRes) {
        // A null or empty uri returns at once, so the view keeps whatever it showed and no
        // empty-uri placeholder is applied through this path.
        if(!TextUtils.isEmpty(uri)) {
            init();
            ImageLoader.getInstance().displayImage(uri, new ImageViewAware(img),buildOption(imgRes));
        }
    }

    public static void displayImage(String uri, ImageView img, int imgRes, int failImgRes) {
        if(!TextUtils.isEmpty(uri)) {
            init();
            ImageLoader.getInstance().displayImage(uri, new ImageViewAware(img), buildOptionForFail(imgRes, failImgRes));
        }
    }

    public static DisplayImageOptions buildOption() {
        return buildOption(R.drawable.iv_ixteto_text_placeholder);
    }

    public static DisplayImageOptions buildOption(int imgRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Passing -1 sets no loading, failure or empty-uri image; any other id is used for all
        // three.
        if (imgRes != -1) {
            builder.showImageOnLoading(imgRes);
            builder.showImageOnFail(imgRes);
            builder.showImageForEmptyUri(imgRes);
        }
        builder.cacheInMemory(true);
        // Images are cached in memory only, so after eviction they are fetched again through the
        // socket downloader.
        builder.cacheOnDisk(false);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();
    }

    public static DisplayImageOptions buildOptionForFail(int imgRes, int failImgRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // With -1, only failImgRes is set, and only for failure; with any other id, imgRes covers
        // all three states and failImgRes is ignored.
        if (imgRes != -1) {
            builder.showImageOnLoading(imgRes);
            builder.showImageOnFail(imgRes);
            builder.showImageForEmptyUri(imgRes);
        } else {
            builder.showImageOnFail(failImgRes);
        }

        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        // RGB_565 uses two bytes per pixel, half of the ARGB_8888 used in buildOption, but it
        // drops alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }
}
