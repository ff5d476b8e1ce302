/*
 * Singleton that holds in-memory lists of locally saved photos and videos and keeps the album
 * database table in step with the files. refreshLocalData queues a TaskRefreshLocalData on a
 * single-thread executor. Its background step reads the rows, keeps those whose cached thumbnail
 * file exists and flags the rest deleted. Its onPostExecute on the main thread then refills the
 * shared lists and calls the listener. BaseTask chains work: on finishing or cancelling, a task
 * leaves list_task_doing and starts the first waiting task from list_task_ready.
 */
package com.ixteto.starlink.multimedia.engine;

import android.content.Context;
import android.databinding.ObservableInt;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixteto.sdk.utils.IxtetoStringUtils;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有的可获取的数据集 区分不同状态的实体类型
 * 1. 本地保存数据
 * 2. 相机数据
 * 3. 删除数据
 */

public class MultiMediaService {

    // 照片 界面调用后更改类型
    public static final int TYPE_PHOTO = 1;
    // Video 界面调用后更改类型
    public static final int TYPE_VIDEO = 2;

    /**
     * Static and shared by all callers; it starts at TYPE_VIDEO.
     */
    public static ObservableInt curType = new ObservableInt(TYPE_VIDEO);

    private Context context;

    // 刷新本地文件数据
    public final int TYPE_REFRESH_LOCAL = 5;


    // 本地所有照片数据集
    private List<AlbumItemInfoHttp> listPhotos = new ArrayList<>();
    // 本地所有视频数据集
    private List<AlbumItemInfoHttp> listVideos = new ArrayList<>();


    // 本地数据集比较耗时 线程池完成
    private ExecutorService threadPool = Executors.newSingleThreadExecutor();
    // 任务列表
    private List<BaseTask> list_task_ready = new ArrayList<>();
    /**
     * executeTask adds to this list and doNext removes from it. Neither list is synchronized.
     */
    private List<BaseTask> list_task_doing = new ArrayList<>();



    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MultiMediaService instance = null;

    /**
     * Only the first call's context is used; later calls ignore their argument.
     */
    public static MultiMediaService getInstance(Context context) {
        if (instance == null) {
            synchronized (MultiMediaService.class) {
                if (instance == null) {
                    instance = new MultiMediaService(context);
                }
            }
        }
        return instance;
    }

    private MultiMediaService(Context context) {
        // Keeping the application context stops this long-lived singleton from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the live list, not a copy. onPostExecute replaces its contents in place, so held
     * references see each refresh.
     */
    public List<AlbumItemInfoHttp> getAllPhotoData() {
        return listPhotos;
    }

    public List<AlbumItemInfoHttp> getAllVideoData() {
        return listVideos;
    }

    /**
     * 删除单项事件 界面处理之后服务处理事务
     */
    public void deleteItem(AlbumItemInfoHttp albumItemInfoHttp) {
        // Changes only the database flag. The file and the in-memory lists stay as they are until
        // the next refresh.
        IxtetoDatabaseManager.instance().getAlbumItemInfoTable().updateDeletedState(albumItemInfoHttp.getMd5(), true);
        IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
    }

    public void clearData() {
        listPhotos.clear();
        listVideos.clear();
    }


    /**
     * 添加本地文件
     */
    public void addLocalFile(String filePath) {
        // An empty path or a missing file is ignored without any error.
        if (!IxtetoStringUtils.isStringEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                AlbumItemInfoHttp albumItemInfoHttp = new AlbumItemInfoHttp(file);
                // update returning false means no row matched, so a new row is saved. The row is
                // keyed by md5, the absolute path for local files. The deleted flag is then
                // cleared, so a re-added file shows again.
                if (!IxtetoDatabaseManager.instance().getAlbumItemInfoTable().update(albumItemInfoHttp)) {
                    IxtetoDatabaseManager.instance().getAlbumItemInfoTable().save(albumItemInfoHttp);
                }
                IxtetoDatabaseManager.instance().getAlbumItemInfoTable().updateDeletedState(albumItemInfoHttp.getMd5(), false);
                IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
            }
        }
    }

    /**
     * 后台主动拉取本地文件
     */
    public void refreshLocalData(OnLocalDataReady onLocalDataReady) {
        // A new task is built on each call because an AsyncTask can run only once.
        TaskRefreshLocalData taskRefreshLocalData = new TaskRefreshLocalData(TYPE_REFRESH_LOCAL, onLocalDataReady);
        executeTask(taskRefreshLocalData);
    }


    /**
     * 分类 & 界面回调
     */
    public interface OnLocalDataReady {
        void onLocalDataReady();
    }


    /**
     * 开启线程
     */
    public void executeTask(BaseTask task) {
        // The single-thread pool runs tasks one after another. Calls after the executor is shut
        // down do nothing.
        if (task != null && threadPool != null) {
            if (!threadPool.isShutdown()) {
                list_task_doing.add(task);
                task.executeOnExecutor(threadPool);
            }
        }
    }


    /**
     * 定制 将系统文件保存进DCIM文件夹
     */
    public void import2DCIM(AlbumItemInfoHttp itemInfoHttp) {
        if (itemInfoHttp != null && !TextUtils.isEmpty(itemInfoHttp.getLocalPath())) {
            // Renames in place to TypeInfo.removeSuffix of the local path plus the stored
            // fileSuffix, after creating the target file.
            String newFileName = TypeInfo.removeSuffix(itemInfoHttp.getLocalPath()) + itemInfoHttp.fileSuffix;
            FileUtils.createNewFile(newFileName);
            new File(itemInfoHttp.getLocalPath()).renameTo(new File(newFileName));
        }
    }


    /**
     * 耗时任务管理 子类扩展
     */
    abstract class BaseTask extends AsyncTask {

        protected int taskId;
        protected int taskType;
        protected boolean canConcurrent;


        public BaseTask(int type) {
            this.taskType = type;
        }

        public boolean isCanConcurrent() {
            return canConcurrent;
        }

        public void setCanConcurrent(boolean canConcurrent) {
            this.canConcurrent = canConcurrent;
        }
        /**
         * 当前任务结束后执行等待队列中的下一个任务
         */
        private void doNext() {
            // AsyncTask runs these callbacks on the main thread, so the next waiting task is
            // started from there onto the same executor.
            list_task_doing.remove(this);
            if (list_task_ready.size() > 0) {
                AsyncTask task = list_task_ready.remove(0);
                if (task != null && !task.isCancelled()) {
                    task.executeOnExecutor(threadPool);
                }
            }
        }


        /**
         * Subclasses that override onPostExecute must call super, as TaskRefreshLocalData does, or
         * the next waiting task never starts.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            doNext();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            doNext();
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            doNext();
        }
    }


    /**
     * 获取本地文件
     */
    public class TaskRefreshLocalData extends BaseTask{

        // 监听
        private OnLocalDataReady onLocalDataReady;
        /**
         * Results collect in task-local lists first, so the shared lists are touched only on the
         * main thread.
         */
        private List<AlbumItemInfoHttp> newPhotos = new ArrayList<>();
        private List<AlbumItemInfoHttp> newVideos = new ArrayList<>();

        /**
         * @param taskType 任务类型
         * @param args {OnLocalDataReady}
         */
        public TaskRefreshLocalData(int taskType, OnLocalDataReady args) {
            super(taskType);
            this.onLocalDataReady = args;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread and fills task-local lists. The lists that getAllPhotoData
            // and getAllVideoData return are refilled on the main thread in onPostExecute.

            List<AlbumItemInfoHttp> list_db_photos = IxtetoDatabaseManager.instance().getAlbumItemInfoTable().findAll(true, false);
            // The second query passes false as its first argument and fills the video list.
            List<AlbumItemInfoHttp> list_db_videos = IxtetoDatabaseManager.instance().getAlbumItemInfoTable().findAll(false, false);

            for (AlbumItemInfoHttp albumItemInfoHttp : list_db_photos){
                // Photos are kept only while their Thumb1 file exists, and videos need their
                // Thumb0 file. For local items these getters return the file's own path, so an
                // entry survives while the file exists.
                if (new File(albumItemInfoHttp.getLocalThumb1()).exists()){
                    newPhotos.add(albumItemInfoHttp);
                }else{
                    // Entries whose file is missing are flagged deleted in the database and left
                    // out of this refresh.
                    IxtetoDatabaseManager.instance().getAlbumItemInfoTable().updateDeletedState(albumItemInfoHttp.md5, true);
                    IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
                }
            }
            for (AlbumItemInfoHttp albumItemInfoHttp : list_db_videos){
                if (new File(albumItemInfoHttp.getLocalThumb0()).exists()){
                    newVideos.add(albumItemInfoHttp);
                }else{
                    IxtetoDatabaseManager.instance().getAlbumItemInfoTable().updateDeletedState(albumItemInfoHttp.md5, true);
                    IxtetoDatabaseManager.instance().getAlbumItemInfoTable().close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Clearing and refilling in place keeps valid the list references already handed out
            // by getAllPhotoData and getAllVideoData.
            clearData();
            listPhotos.addAll(newPhotos);
            listVideos.addAll(newVideos);
            // The listener is optional and is called only after both lists hold the new data.
            if (onLocalDataReady != null){
                onLocalDataReady.onLocalDataReady();
            }
        }
    }


}
