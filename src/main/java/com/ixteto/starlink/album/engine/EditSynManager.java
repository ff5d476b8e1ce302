/*
 * Pulls the camera's media list page by page, downloads two thumbnails per photo and records each
 * item in the album database, alongside helpers that copy an item into DCIM, read the stored photo
 * and video lists, and mark items imported or deleted. A sync is a chain: doSync queues a page
 * request, doSyncTask pops the head of taskList and runs it on the single sync thread, and each
 * task calls doSyncTask again when it ends, so only one sync task runs at a time. A page request
 * appends one thumbnail task per photo to the queue. When the queue empties, another page is
 * requested until the listener is finished, and then onSuccess fires. The listener object carries
 * the shared paging and cancel state, and most callbacks reach the caller through handler.
 */
package com.ixteto.starlink.album.engine;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoCameraDevice;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils.IxtetoFileUtils;
import com.ixteto.sdk.utils.IxtetoStringUtils;
import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditSynManager {

    private static final String TAG = "EditSynManager";

    /**
     * Written once under the class lock in getInstance; volatile makes the fully built instance
     * visible to threads that skip the lock.
     */
    private static volatile EditSynManager mInstance = null;

    /**
     * Single worker for DCIM copies and database scans, so those jobs run one after another and
     * apart from the sync chain.
     */
    private ExecutorService threadPool = Executors.newSingleThreadExecutor();
    /**
     * Executor for the sync tasks. Because it has one thread, a task queued by doSyncTask from
     * inside a running task starts only after that task returns.
     */
    private ExecutorService threadSync = Executors.newSingleThreadExecutor();
    /**
     * FIFO of pending sync tasks, page requests and thumbnail downloads alike. It is appended from
     * worker threads and cleared by cancelSync, hence the synchronized wrapper.
     */
    private List<AsyncTask> taskList = Collections.synchronizedList(new ArrayList<AsyncTask>());
    /**
     * The task most recently started by doSyncTask, kept so cancelSync can cancel it.
     */
    private AsyncTask curAsyncTask;
    /**
     * Bound to the looper of the thread that first calls getInstance, so that thread must have a
     * Looper; every handler.post callback runs there.
     */
    private Handler handler = new Handler();

    private EditSynManager() {
    }

    public static EditSynManager getInstance() {
        if (mInstance == null) {
            synchronized (EditSynManager.class) {
                if (mInstance == null) {
                    mInstance = new EditSynManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Advances the chain by one step. With tasks queued, it starts the head task and returns. With
     * the queue empty and pages left, it queues a request for the page at the listener's offset
     * and recurses once to start it. Otherwise it posts onSuccess. Nothing happens once the
     * listener is canceled, which is how a canceled chain stops.
     */
    @SuppressWarnings("rawtypes")
    private synchronized void doSyncTask(final OnMediaSyncListener onMediaSyncListener, IxtetoCameraDevice cameraDevice) {
        if (onMediaSyncListener.canceled) {
            return;
        }

        if (taskList.size() > 0) {
            // Removing the task before starting it means it is never run twice, and a retry queued
            // later lands behind everything already waiting.
            curAsyncTask = taskList.remove(0);
            if (curAsyncTask != null) {
                curAsyncTask.executeOnExecutor(threadSync);
            }
        } else if (!onMediaSyncListener.finished) {
            TaskRequestFileList taskRequestFileList = new TaskRequestFileList(onMediaSyncListener.offset,
                    onMediaSyncListener.count, cameraDevice, onMediaSyncListener);
            taskList.add(taskRequestFileList);
            doSyncTask(onMediaSyncListener, cameraDevice);
        } else if (!onMediaSyncListener.canceled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMediaSyncListener.onSuccess();
                }
            });

        }
    }

    /**
     * Splits a list entry of the form path|size|date. For example, "a.jpg|1024|x" gives path
     * "a.jpg" and size 1024. Fewer than three fields or a non-numeric size throws, which inside a
     * page request ends the sync with onFailure.
     */
    private void populateFileInfo(IxtetoCameraFileInfo fileInfo, String filesInfo) {
        String[] infos = filesInfo.split("\\|");
        fileInfo.path = infos[0];
        fileInfo.size = Long.parseLong(infos[1]);
        fileInfo.date = infos[2];
    }

    /**
     * Queues a request for the page at the listener's current offset and kicks the chain. This
     * class never resets canceled, so for a listener that was canceled, doSyncTask does nothing; a
     * fresh sync needs a new listener.
     */
    public void doSync(OnMediaSyncListener onMediaSyncListener, IxtetoCameraDevice cameraDevice) {
        TaskRequestFileList taskRequestFileList = new TaskRequestFileList(onMediaSyncListener.offset,
                onMediaSyncListener.count, cameraDevice, onMediaSyncListener);
        taskList.add(taskRequestFileList);
        doSyncTask(onMediaSyncListener, cameraDevice);
    }

    /**
     * Sets canceled first, so running tasks see it at their next check and skip their callbacks.
     * It then posts onCancel, drops all queued tasks and resets offset so a later page request
     * starts from 0.
     */
    public synchronized void cancelSync(final OnMediaSyncListener onMediaSyncListener) {
        onMediaSyncListener.canceled = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onMediaSyncListener.onCancel();
            }
        });
        taskList.clear();
        onMediaSyncListener.offset = 0;
        // cancel(true) may interrupt the running task's thread. Whatever exception follows is
        // caught, and the canceled flag keeps that task from reporting failure or queuing a retry.
        if (curAsyncTask != null) {
            curAsyncTask.cancel(true);
        }
    }

    /**
     * Copies an item's file to its DCIM path on threadPool and asks the media scanner to index it.
     * onResult is called directly on that worker thread, not through handler, with null on
     * success. A null item or an empty local path returns without any callback.
     */
    public void importToDCIM(final AlbumItemInfoHttp itemInfoHttp, final OnImportToDCIMLidtener onImportToDCIMLidtener) {
        threadPool.execute(new Runnable() {
            public void run() {
                if (itemInfoHttp != null && !TextUtils.isEmpty(itemInfoHttp.getLocalPath())) {
                    // Needs strictly more free space than the file size; an equal amount counts as
                    // full.
                    if (itemInfoHttp.fileSize >= IxtetoFileUtils.getAvailableSize()) {
                        if (onImportToDCIMLidtener != null) {
                            onImportToDCIMLidtener.onResult(itemInfoHttp, new Throwable("no more sd space"));
                        }
                    } else {
                        String newFileName = itemInfoHttp.getDCIMPath();
                        IxtetoFileUtils.createNewFile(newFileName);
                        FileInputStream fis = null;
                        FileOutputStream fos = null;
                        try {
                            // Falls back from the full local file to the thumb1 path, then to the
                            // thumb0 path, so a thumbnail is imported when the original is absent.
                            // If none exists, fis stays null and "file not exists" is reported.
                            File fSrc = new File(itemInfoHttp.getLocalPath());
                            if (fSrc.exists()) {
                                fis = new FileInputStream(itemInfoHttp.getLocalPath());
                            } else {
                                fSrc = new File(itemInfoHttp.getThumb1Path());
                                if(fSrc.exists()){
                                    fis = new FileInputStream(itemInfoHttp.getThumb1Path());
                                }else{
                                    fSrc = new File(itemInfoHttp.getLocalThumb0());
                                    if(fSrc.exists()){
                                        fis = new FileInputStream(itemInfoHttp.getLocalThumb0());
                                    }
                                }
                            }

                            if (fis != null) {

                                File fDst = new File(newFileName);
                                // Equal lengths are taken to mean the file was already copied, so
                                // only the scan broadcast and the success callback are repeated.
                                // For example, a 2048-byte source and a 2048-byte DCIM file skip
                                // the copy.
                                if (fSrc.length() == fDst.length()) {
                                    IxtetoStarlinkApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + newFileName)));
                                    if (onImportToDCIMLidtener != null) {
                                        onImportToDCIMLidtener.onResult(itemInfoHttp, null);
                                    }
                                } else {
                                    // FileOutputStream truncates the destination, so any earlier
                                    // partial copy is overwritten.
                                    fos = new FileOutputStream(newFileName);
                                    byte[] buffer = new byte[2 * 1024];

                                    int len = -1;
                                    while ((len = fis.read(buffer)) != -1) {
                                        fos.write(buffer, 0, len);
                                    }
                                    IxtetoStarlinkApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + newFileName)));
                                    IxtetoLog.i(TAG, "file://" + newFileName);
                                    if (onImportToDCIMLidtener != null) {
                                        onImportToDCIMLidtener.onResult(itemInfoHttp, null);
                                    }
                                }
                            } else {
                                if (onImportToDCIMLidtener != null) {
                                    onImportToDCIMLidtener.onResult(itemInfoHttp, new Throwable("file not exists"));
                                }
                            }
                        } catch (Exception e) {
                            // Any I/O or security error is passed to onResult as is; the streams
                            // are still closed in finally.
                            e.printStackTrace();
                            if (onImportToDCIMLidtener != null) {
                                onImportToDCIMLidtener.onResult(itemInfoHttp, e);
                            }
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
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
                }
            }
        });
    }

    /**
     * Loads the stored photo and video lists from the album table on threadPool, then delivers
     * both on the handler thread.
     */
    public void scanMediaDataList(final OnScanListener onScanListener) {
        threadPool.execute(new Runnable() {
            public void run() {
                final List<AlbumItemInfoHttp> list_db_photos = IxtetoDatabaseManager.instance()
                        .getAlbumItemInfoTable().findAll(true, false);
                final List<AlbumItemInfoHttp> list_db_videos = IxtetoDatabaseManager.instance()
                        .getAlbumItemInfoTable().findAll(false, false);

                // The table is closed after both queries, before the results are delivered.
                IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();

                handler.post(new Runnable() {
                    public void run() {
                        onScanListener.onPhotoList(list_db_photos);
                        onScanListener.onVideoList(list_db_videos);
                    }
                });
            }
        });
    }

    /**
     * Registers an existing file on disk as an album item, synchronously on the calling thread.
     * When update returns false, the item is saved instead. An empty path or a missing file does
     * nothing.
     */
    public void importFromLocal(String path) {
        if (!IxtetoStringUtils.isStringEmpty(path)) {
            File fAdd = new File(path);
            if (fAdd.exists()) {
                AlbumItemInfoHttp albumItemInfoHttp = new AlbumItemInfoHttp(fAdd);
                if (!IxtetoDatabaseManager.instance().getAlbumItemInfoTable().update(albumItemInfoHttp)) {
                    IxtetoDatabaseManager.instance().getAlbumItemInfoTable().save(albumItemInfoHttp);
                }
                IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
            }
        }
    }

    /**
     * Upserts a downloaded item the same way, then clears its deleted mark by md5, so an item
     * marked deleted earlier is unmarked.
     */
    public void importDownloadedFile(AlbumItemInfoHttp albumItemInfoHttp) {
        if (!IxtetoDatabaseManager.instance().getAlbumItemInfoTable().update(albumItemInfoHttp)) {
            IxtetoDatabaseManager.instance().getAlbumItemInfoTable().save(albumItemInfoHttp);
        }
        IxtetoDatabaseManager.instance().getAlbumItemInfoTable().updateDeletedState(albumItemInfoHttp.getMd5(), false);
        IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
    }

    /**
     * Marks an item deleted by md5 rather than removing its row; items with isLocal set are left
     * untouched.
     */
    public void addDeleteTag(AlbumItemInfoHttp albumItemInfoHttp) {
        if (!albumItemInfoHttp.isLocal) {
            IxtetoDatabaseManager.instance().getAlbumItemInfoTable().updateDeletedState(albumItemInfoHttp.getMd5(), true);
            IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
        }
    }

    /**
     * Holds the paging state for one sync. The offset advances by count (50) per parsed page,
     * total comes from the server, and finished stops further page requests.
     */
    public abstract class OnMediaSyncListener {

        /**
         * Set by cancelSync and read by every task between steps; this class never sets it back to
         * false.
         */
        boolean canceled = false;

        int offset = 0;
        int count = 50;
        int total;

        boolean finished = false;

        /**
         * Called for each listed entry in order. Returning false ends the current page at that
         * entry and marks the sync finished, so later entries are never checked.
         */
        public abstract boolean inRange(IxtetoCameraFileInfo fileInfo);

        public abstract void onFailure(Throwable error, int errorNo, String strMsg);

        public abstract void onCancel();

        /**
         * Called once per parsed page, even when the page holds no photos.
         */
        public abstract void onPageSuccess(List<IxtetoCameraFileInfo> list_new_data);

        public abstract void onSuccess();

        /**
         * This class calls it with true once per photo, after both thumbnail steps and the
         * database write.
         */
        public abstract void onItemFinished(IxtetoCameraFileInfo fileInfo, boolean isNew);
    }

    /**
     * Fetches one page of the camera's file list, feeds it to the listener, queues thumbnail work
     * and then continues the chain. On any error it posts onFailure and does not call doSyncTask,
     * so the chain stops there.
     */
    class TaskRequestFileList extends AsyncTask {

        /**
         * Copied from the listener when the task is built, so the request uses the offset as it
         * was then, even if the listener's offset moves later.
         */
        private int offsetLocal;
        private int count;

        private IxtetoCameraDevice cameraDevice;
        private OnMediaSyncListener onMediaSyncListener;

        public TaskRequestFileList(int offset, int count, IxtetoCameraDevice cameraDevice, OnMediaSyncListener onMediaSyncListener) {
            this.offsetLocal = offset;
            this.count = count;
            this.onMediaSyncListener = onMediaSyncListener;
            this.cameraDevice = cameraDevice;

        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object[] objects) {

            URL url = null;
            HttpURLConnection httpURLConnection = null;
            try {
                // Example: offset 50 and count 50 request "?offset=50&count=50", the second page.
                url = new URL(cameraDevice.getUrlFileList() + "?offset=" + offsetLocal + "&count=" + count);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(5 * 1000);
                httpURLConnection.setReadTimeout(5 * 1000);
                // Any other status is raised as an error and reported through onFailure.
                if (httpURLConnection.getResponseCode() == 200) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedInputStream bis = new BufferedInputStream(httpURLConnection.getInputStream());
                    byte[] buffer = new byte[2048];
                    int length = -1;
                    while ((length = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                    }
                    String result = baos.toString("utf-8");
                    JSONObject jsObj = new JSONObject(result);
                    // Every page overwrites total, so the latest page's value decides when paging
                    // ends.
                    onMediaSyncListener.total = jsObj.optInt("total");

                    // A response without a pathlist array leaves jsArr null; the length call below
                    // then throws and the sync reports onFailure.
                    JSONArray jsArr = jsObj.optJSONArray("pathlist");

                    final List<IxtetoCameraFileInfo> list_new_data = new ArrayList<IxtetoCameraFileInfo>();
                    int len = jsArr.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject jsItem = jsArr.getJSONObject(i);

                        IxtetoCameraFileInfo cameraFileInfo = new IxtetoCameraFileInfo();

                        populateFileInfo(cameraFileInfo, jsItem.optString("path"));

                        // Only photos are collected; in-range videos are dropped without stopping
                        // the page.
                        if (onMediaSyncListener.inRange(cameraFileInfo)) {
                            if (TypeInfo.isPhoto(cameraFileInfo.path)) {
                                list_new_data.add(cameraFileInfo);
                            }
                        } else {
                            onMediaSyncListener.finished = true;
                            break;
                        }
                    }
                    // A cancel during loading drops the page: no callback, no offset change and no
                    // further step.
                    if (onMediaSyncListener.canceled) {
                        return null;
                    }
                    // The shared offset advances only once the page has been read and parsed.
                    onMediaSyncListener.offset = onMediaSyncListener.offset + count;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onMediaSyncListener.onPageSuccess(list_new_data);
                        }
                    });

                    // An empty page marks the sync finished; a page made only of videos does not.
                    if (list_new_data.size() > 0) {
                        // Thumbnail tasks go to the end of the queue, so they run after anything
                        // already waiting and before the next page request, which is made only
                        // once the queue is empty.
                        for (IxtetoCameraFileInfo cameraFileInfo : list_new_data) {
                            TaskDownThumb taskDownThumb = null;
                            taskDownThumb = new TaskDownThumb(cameraFileInfo, cameraDevice, onMediaSyncListener);
                            taskList.add(taskDownThumb);
                        }
                    } else if (len == 0) {
                        onMediaSyncListener.finished = true;
                    }
                    // Example: with total 120 and count 50, pages are fetched at offsets 0, 50 and
                    // 100. After the third page the offset is 150, which is at least 120, so no
                    // fourth page is requested.
                    if (onMediaSyncListener.offset >= onMediaSyncListener.total) {
                        onMediaSyncListener.finished = true;
                    }
                    // Called on the sync thread itself; the next task is queued on threadSync and
                    // starts after this one returns.
                    doSyncTask(onMediaSyncListener, cameraDevice);
                } else {
                    throw new IOException("response code " + httpURLConnection.getResponseCode());
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Failures after cancellation stay silent, since onCancel was already posted.
                if (!onMediaSyncListener.canceled) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onMediaSyncListener.onFailure(e, 0, e.getMessage());
                        }
                    });

                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

    }

    /**
     * Downloads the two thumbnails of one photo in order and stores the item once both steps
     * succeed.
     */
    private class TaskDownThumb extends AsyncTask<Object, Object, Object> {

        private IxtetoCameraFileInfo fileInfo;
        private IxtetoCameraDevice cameraDevice;
        private OnMediaSyncListener onMediaSyncListener;

        public TaskDownThumb(IxtetoCameraFileInfo cameraFileInfo, IxtetoCameraDevice cameraDevice, OnMediaSyncListener onMediaSyncListener) {
            this.fileInfo = cameraFileInfo;
            this.cameraDevice = cameraDevice;
            this.onMediaSyncListener = onMediaSyncListener;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // FILE_TYPE_THUMB0 is requested as "type=0", FILE_TYPE_THUMB1 as "type=1"
            if (thumbSync(AlbumConfig.FILE_TYPE_THUMB0) && thumbSync(AlbumConfig.FILE_TYPE_THUMB1)) {
                // The chain continues only if both steps succeeded. The && skips FILE_TYPE_THUMB1
                // when FILE_TYPE_THUMB0 failed, and a failed step has already queued a retry of
                // the whole task and called doSyncTask itself.
                doSyncTask(onMediaSyncListener, cameraDevice);
            }
            return null;
        }

        /**
         * Returns false only when an exception occurred and the sync was not canceled. A failure
         * after cancel is swallowed and reported as true, so the caller moves on.
         */
        private boolean thumbSync(int type) {
            URL url = null;
            HttpURLConnection httpURLConnection = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            boolean isFaild = false;

            // The cache name hashes path, size and date together, so a camera file whose size or
            // date changes gets a new name; TypeInfo.suffix of the path is appended.
            String save2 = AlbumConfig.dirCache(IxtetoStarlinkApplication.DEVICE_TYPE, type)
                    + Md5Utils.getMD5String(fileInfo.path + fileInfo.size + fileInfo.date) + TypeInfo.suffix(fileInfo.path);
            boolean need = true;
            // A cached thumbnail is reused only once md5 is known. This class fills md5 from the
            // MD5 header of the FILE_TYPE_THUMB0 response, so without that header the file is
            // downloaded again.
            if (fileInfo.md5 != null && new File(save2).exists()) {
                need = false;
            }
            if (need) {
                try {
                    switch (type) {
                        case AlbumConfig.FILE_TYPE_THUMB0:
                            url = new URL(cameraDevice.getUrlThumb() + "?path=" + fileInfo.path + "&type=0");
                            break;
                        case AlbumConfig.FILE_TYPE_THUMB1:
                            url = new URL(cameraDevice.getUrlThumb() + "?path=" + fileInfo.path + "&type=1");
                            break;
                    }
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // These timeouts are shorter than the list request's five seconds; a timeout
                    // throws and leads to a retry.
                    httpURLConnection.setConnectTimeout(2 * 1000);
                    httpURLConnection.setReadTimeout(2 * 1000);
                    // A non-200 answer writes no file and raises no exception. It still counts as
                    // success, and for FILE_TYPE_THUMB1 the item is saved to the database.
                    if (httpURLConnection.getResponseCode() == 200) {

                        if (type == AlbumConfig.FILE_TYPE_THUMB0) {
                            String type0 = httpURLConnection.getHeaderField("FileInfo");
                            // md5 is null when the header is absent, which also turns off the
                            // cache check for the FILE_TYPE_THUMB1 step.
                            fileInfo.md5 = httpURLConnection.getHeaderField("MD5");

                            // Example: "4096*2160p25" gives width 4096, height 2160 and fps 25,
                            // with non-digits after the "p" dropped. A value missing "*" or "p"
                            // leaves the size and fps unknown, as with no FileInfo header.
                            if (type0 != null) {
                                try {
                                    JSONObject jsType = new JSONObject(type0);
                                    String resolution = jsType.getString("resolution"); //4096*2160p25
                                    int width = Integer.parseInt((resolution.split("p")[0]).split("\\*")[0]);
                                    int height = Integer.parseInt((resolution.split("p")[0]).split("\\*")[1]);
                                    int fps = Integer.parseInt((resolution.split("p")[1]).replaceAll("\\D", ""));
                                    fileInfo.width = width;
                                    fileInfo.height = height;
                                    fileInfo.fps = fps;
                                } catch (Exception e) {
                                    // Retrying can't mend the header, so the item goes on without it.
                                }
                            }
                        }

                        // The body is written straight to the cache file. If the stream fails
                        // midway, the catch below deletes the partial file.
                        IxtetoFileUtils.createNewFile(save2);
                        fos = new FileOutputStream(save2);
                        bis = new BufferedInputStream(httpURLConnection.getInputStream());
                        byte[] buffer = new byte[2048];
                        int length = -1;
                        while ((length = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    new File(save2).delete();

                    IxtetoLog.e("thumbSync", e.toString());
                    if (!onMediaSyncListener.canceled) {
                        // A new task for the same file goes to the end of the queue, and the chain
                        // is kicked here because returning false stops doInBackground from doing
                        // it. A retry is queued after each failure until the sync is canceled.
                        taskList.add(new TaskDownThumb(fileInfo, cameraDevice, onMediaSyncListener));
                        doSyncTask(onMediaSyncListener, cameraDevice);
                        isFaild = true;
                    }
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (isFaild) {
                return false;
            }

            // The item is recorded only after the second thumbnail step, so a row is written only
            // for photos whose two steps both returned true.
            if (type == AlbumConfig.FILE_TYPE_THUMB1) {
                if (!onMediaSyncListener.canceled) {
                    // update is tried first and save only when it returns false, as in the import
                    // helpers.
                    AlbumItemInfoHttp albumItemInfoHttp = new AlbumItemInfoHttp(fileInfo);
                    if (!IxtetoDatabaseManager.instance().getAlbumItemInfoTable().update(albumItemInfoHttp)) {
                        IxtetoDatabaseManager.instance().getAlbumItemInfoTable().save(albumItemInfoHttp);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onMediaSyncListener.onItemFinished(fileInfo, true);
                        }
                    });
                }
            }
            return true;
        }
    }

    /**
     * Both lists arrive on the handler thread in one posted run, photos first and then videos.
     */
    public interface OnScanListener {
        void onPhotoList(List<AlbumItemInfoHttp> photoList);

        void onVideoList(List<AlbumItemInfoHttp> videoList);
    }

    /**
     * Receives null as the throwable on success, and is called on threadPool's thread.
     */
    public interface OnImportToDCIMLidtener {
        void onResult(AlbumItemInfoHttp itemInfo, Throwable faildException);
    }
}
