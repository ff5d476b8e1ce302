/*
 * Shows an album image in a pinch-zoom view, either from a local file when one exists or from a
 * thumbnail fetched over HTTP into a cache. setUrl chooses the route. For the remote route it
 * starts an ImageLoadTask, which reads the AlbumItemInfoHttp from the view's tag, so the tag must
 * be set before setUrl is called. The task downloads into the THUMB1 cache under the item's md5,
 * records photos in the album item table, and hands the cache path to onPostExecute for display.
 */
package com.ixteto.starlink.multimedia.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.album.engine.AlbumConfig;
import com.ixteto.starlink.album.engine.TypeInfo;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.handmark.pulltorefresh.library.widgets.PinchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IxtetoPreviewImageView extends PinchImageView {


    private static final String TAG = "IxtetoPreviewImageView";
    /**
     * Holds the task started by the most recent remote setUrl call.
     */
    private ImageLoadTask imageLoadTask;

    public IxtetoPreviewImageView(Context context) {
        super(context);
    }

    public IxtetoPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoPreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUrl(String url) {
        File file = new File(url);
        // A path that exists on disk is wrapped as a file URI and shown directly; anything else is
        // treated as an HTTP URL for the task.
        if (file.exists()) {
            try {
                String uri = ImageDownloader.Scheme.FILE.wrap(url);
                ImageLoader.getInstance().displayImage(uri, this, ImageLoaderUtils.buildOption(-1));
            }catch (Exception | OutOfMemoryError e){
                e.printStackTrace();
            }
        } else {
            imageLoadTask = new ImageLoadTask();
            imageLoadTask.execute(url);
        }
    }

    public class ImageLoadTask extends AsyncTask<String, Integer, String> {

        private AlbumItemInfoHttp albumItemInfoHttp;

        public ImageLoadTask() {
            // Runs on the caller's thread at construction, so it captures the tag that is set when
            // setUrl is called, not when the download starts.
            albumItemInfoHttp = (AlbumItemInfoHttp) getTag();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            IxtetoLog.i("UrlTouchImageView", url);
            InputStream is = null;
            FileOutputStream fos = null;
            // The cache file name joins three parts: the directory for FILE_TYPE_THUMB1, the
            // item's md5, and the suffix that TypeInfo.suffix takes from the item's path.
            String localPath = AlbumConfig.dirCache(IxtetoStarlinkApplication.DEVICE_TYPE, AlbumConfig.FILE_TYPE_THUMB1) +
                    albumItemInfoHttp.md5 + TypeInfo.suffix(albumItemInfoHttp.path);
            File localFile = new File(localPath);
            File file = new File(localPath);
            // A cached file is shown at once by its plain path. The same path is still returned,
            // so onPostExecute shows it again as a file URI.
            if (file.exists()) {
                IxtetoLog.i(TAG, localPath);
                ImageLoader.getInstance().displayImage(localPath, IxtetoPreviewImageView.this, ImageLoaderUtils.buildOption(-1));
            } else {
                if (!localFile.exists()) {
                    localFile.getParentFile().mkdirs();
                }
                try {
                    //使用HttpURLConnection中下载文件
                    URL aURL = new URL(url);
                    IxtetoLog.i("http_camera_big", "http " + url + " openConnection");
                    final HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                    int code = conn.getResponseCode();
                    //以文件Md5为新下载的文件名
                    if (code == 200 && albumItemInfoHttp.md5 != null) {
                        is = conn.getInputStream();
                        localFile.createNewFile();
                        fos = new FileOutputStream(localPath);
                        // Copies in 4096-byte chunks until read returns -1. len holds the bytes
                        // read in each pass, so only that many are written.
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        // For photos, update is tried first and save runs only when update returns
                        // false; the table is closed after either one.
                        if (albumItemInfoHttp.md5 != null && albumItemInfoHttp.isPhoto) {
                            if (!IxtetoDatabaseManager.instance().getAlbumItemInfoTable().update(albumItemInfoHttp)) {
                                IxtetoDatabaseManager.instance().getAlbumItemInfoTable().save(albumItemInfoHttp);
                            }
                            IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
                        }
                    }
                } catch (Exception e) {
                    // A failure in the connection, copy or database step deletes the cache file.
                    // Otherwise the existence check above would treat a partial download as cached
                    // next time.
                    new File(localPath).delete();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Returned on every route, so onPostExecute always points the view at this path,
            // whether or not the download wrote it.
            return localPath;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                String uri = ImageDownloader.Scheme.FILE.wrap(s);
                ImageLoader.getInstance().displayImage(uri, IxtetoPreviewImageView.this, ImageLoaderUtils.buildOption(-1));
            }
        }
    }
}
