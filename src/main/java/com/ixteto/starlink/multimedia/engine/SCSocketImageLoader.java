package com.ixteto.starlink.multimedia.engine;

import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.FileUtils;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SCSocketImageLoader implements ImageDownloader {

    public static final String TAG = "SCSocketImageLoader";
    private static String LOCALFILE_PATH = FileUtils.getAppDir() + "/Caches/";

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException
    {
        InputStream stream = null;

        // The prefix test is exact and case-sensitive, so any other scheme takes the cache branch.
        if(imageUri.startsWith("http://") || imageUri.startsWith("file://")){

            ImageDownloader downloader = DefaultConfigurationFactory.createImageDownloader(IxtetoStarlinkApplication.getAppContext());
            stream = downloader.getStream(imageUri,extra);
        }else {
            // Other images are expected to be cached locally by file name
            String[] ss = imageUri.split("/");
            // For example, "cam/DCIM/IMG_1.JPG" maps to Caches/IMG_1.JPG; a trailing "/" is
            // ignored because split drops trailing empty strings.
            File picturedownloaded = new File(LOCALFILE_PATH + ss[ss.length-1]);
            // A missing or zero-length file leaves the stream null after logging, and the caller
            // receives null.
            if(picturedownloaded.exists() && picturedownloaded.length() >= 1)
            {
                stream = new FileInputStream(picturedownloaded);
            }else
            {
                IxtetoLog.e(TAG,"error! download image before display!!");
            }
        }

        return stream;
    }
}
