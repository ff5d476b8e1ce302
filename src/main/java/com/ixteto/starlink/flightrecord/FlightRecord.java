/*
 * Records one flight at a time into a binary file and keeps a database row for it. startRecord
 * resets the shared state, registers a camera listener and starts two loops on a two-thread pool.
 * One loop adds a TakeFlyData sample to a shared list every 200 ms. The other loop rewrites the
 * whole file every second, refreshing the head and appending the buffered entries. Camera events
 * add photo and video entries to the same list under the same lock. stopRecord ends both loops,
 * flushes what is left and queues a merge, while write errors reach a weak handler that can show a
 * no-space dialog.
 */
package com.ixteto.starlink.flightrecord;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoMD5Util;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraIpConst;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.interfaces.IIxtetoFirmVersionCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.error.IxtetoFirmWareInfoError;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.aircraft.findxstar.IxtetoFindXStarInfo;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.upgrade.IxtetoFlyFirmwareManager;
import com.ixteto.starlink.aircraft.upgrade.engine.IxtetoFirmwareConst;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.flightrecord.activity.FlightRecordNoSpaceDialogActivity;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordHeadModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordImageInfoModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordVideoInfoModel;
import com.ixteto.starlink.flightrecord.engine.TakeFlyData;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A single instance, from getInstance, owns every field below, and these fields are shared between
 * the caller's thread, the two pool loops and the camera and download callbacks.
 */
public class FlightRecord {

    /**
     * 日志标签
     */
    private static final String TAG = "FlightRecord";

    /**
     * 获取飞行数据 时间间隔
     */
    private static final int GET_FLIGHT_RECORD_INTERVAL = 200;

    /**
     * 写入飞行数据 时间间隔
     */
    private static final int WRITE_FLIGHT_RECORD_INTERVAL = 1000;

    /**
     * 飞行记录对象
     */
    private static volatile FlightRecord instance;

    /**
     *记录是否正在记录飞行数据
     */
    private volatile boolean isStar = false;
    /**
     *记录是否 已经获取飞机固件版本号
     */
    private boolean isGetFirmVersion = false;
    /**
     *记录是否 已经获取飞机SN
     */
    private boolean isFlySn = false;

    /**
     * 本次飞行记录 获取飞行数据的次数，从0开始
     */
    private int recordCount = 0;

    /**
     *当前飞行 拍摄的照片的数量
     */
    private int imageCount = 0;

    /**
     * Counts attempts to read the aircraft SN in getFRHead; after three attempts the lookup stops
     * and whatever flightSn holds is applied on each later write.
     */
    private int getFlySnCount = 0;
    /**
     *当前飞行 拍摄的视频的数量
     */
    private int videoCount = 0;

    /**
     *当前飞行 对应的文件名
     */
    private String fileName = "";

    /**
     *当前飞行 文件名 + SN 的 MD5 字符串
     */
    private String fileNameSnMD5Str = "";

    /**
     * 当前飞行记录 对应的飞机的SN
     */
    private String flightSn = "";

    /**
     * 当前飞行是否正在 录像
     */
    private boolean isRecord = false;

    /**
     *当前录像开始的时间
     */
    private long videoStartTime = 0L;

    /**
     * 本次飞行记录的 开始时间(毫秒值)
     */
    private long startTime;

    /**
     * 目前时间(毫秒值)
     */
    private long currentTime;

    /**
     * 飞机的版本号
     */
    private String firmVersion = "";

    /**
     * 飞行数据 集合，定时将 获取到的数据 添加到 次集合中
     * 加入次 集合 时，加锁
     *
     */
    private ArrayList<FlightRecordData> flightRecordDatas = new ArrayList<>();

    /**
     * 头文件数据 ，只容一个文件的头
     */
    private FlightRecordHeadModel flightRecordHeadData;

    /**
     * 当前 录像 的视频数据
     */
    private FlightRecordVideoInfoModel flightRecordVideoInfoData;

    /**
     * 文件记录 对象
     * 保存文件 相关信息
     */
    private FlightRecordBean flightRecordBean;

    /**
     * 运行的线程 池
     */
    private ExecutorService pool = Executors.newFixedThreadPool(2);

    /**
     * 写入次数 数据时 加锁
     */
    private Lock lock = new ReentrantLock();

    /**
     * 处理 写入空间不足之类的异常
     */
    private IxtetoFlightRecordHandler mHandler = new IxtetoFlightRecordHandler(this);


    /**
     * Holds its owner through WeakHandler, so a queued message does not keep the recorder
     * reachable.
     */
    private static class IxtetoFlightRecordHandler extends WeakHandler<FlightRecord> {

        public IxtetoFlightRecordHandler(FlightRecord owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // getOwner yields null once the owner is gone, and the message is then dropped.
            FlightRecord manager = getOwner();
            if (manager != null) {
                manager.switchHandler(msg);
            }
        }
    }
    /**
     * msg.obj is the exception message sent from writeFightRecord. The dialog opens only for the
     * exact no-space text, only if it has not been shown during this recording, and only after any
     * earlier dialog was dismissed.
     */
    private void switchHandler(Message msg){

        if ((((String) msg.obj).equals("write failed: ENOSPC (No space left on device)"))&&(isShow==false)&&isDismiss){
            // 弹框提示 空间不足
            Intent intent = new Intent(IxtetoStarlinkApplication.getAppContext(), FlightRecordNoSpaceDialogActivity.class);

            // The activity is started from the application context rather than an activity, so
            // Android requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            IxtetoStarlinkApplication.getAppContext().startActivity(intent);

            // isShow stays true until stopRecord clears it. isDismiss stays false until dismiss()
            // is called, so at most one dialog is open at a time.
            isShow =true;
            isDismiss = false;
        }
    }
    private boolean isShow = false;
    private boolean isDismiss = true;

    /**
     * Only re-arms isDismiss; because isShow is still true, no second dialog appears until
     * stopRecord has reset isShow.
     */
    public void dismiss() {
        isDismiss = true;
    }

    /**
     *
     * 构造函数
     */
    private FlightRecord() {

    }

    /**
     * 获取当前 飞行记录 数据对象
     * @return 飞行记录 数据对象
     */
    public static FlightRecord getInstance() {
        // Double-checked locking; the volatile instance field makes the object built inside the
        // lock visible to threads that skip the lock.
        if (instance == null) {
            synchronized (FlightRecord.class) {
                if (instance == null) {
                    instance = new FlightRecord();
                }
            }
        }
        return instance;
    }

    /**
     * 开始记录 飞行数据
     *
     */
    public void startRecord() {

        // Ignores a second start while recording. isStar becomes true only after setup, so the
        // loops never see a half-built head.
        if (!isStar) {
            // Must run before the lines below, because it creates flightRecordHeadData, which
            // setFlightAt and the loops depend on.
            initData();

            setListener();

            // The file name is fixed for the whole flight; every write goes to the same file under
            // the temp record path.
            fileName = FlightRecordTools.getFlightRecordName();

            long currentTime = System.currentTimeMillis();

            flightRecordHeadData.setFlightAt(currentTime);

            // 新建文件  记录 相关信息
            flightRecordBean = new FlightRecordBean();
            flightRecordBean.setFileName(fileName);
            flightRecordBean.setCollect(false);
            flightRecordBean.setCreateTime(currentTime);

            // The row is saved without an SN; setFlightSn updates the same bean once an SN is
            // applied.
            IxtetoDatabaseManager.instance().getFlightRecordTable().save(flightRecordBean);

            // Must be set before the runnables are queued, since both loops run only while isStar
            // is true and would otherwise return at once.
            isStar = true;
            pool.execute(getRecordRunnable);
            pool.execute(writeRecordRunnable);

            //初始化 FindX 星标数据
            IxtetoFindXStarInfo.getInstance_().initData();
        }

    }

    /**
     * 结束记录 飞行数据
     */
    public void stopRecord(final boolean isDisconnect) {
        // Cleared even when not recording, so the next recording can show the no-space dialog
        // again.
        isShow = false;
        if (isStar) {
            // Closes an open video first, so its entry and total video time reach the list before
            // the final flush.
            stopVideoRecord();

            removeListener();
            // The loops see this at their next check. Both pool threads are busy in those loops,
            // so the tasks queued below wait until a loop returns.
            isStar = false;

            // Leftover entries exist only if the write loop has not yet cleared them; an empty
            // list skips the final write.
            if (flightRecordDatas.size() > 0) {

                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        lock.lock();
                        try {
                            currentTime = System.currentTimeMillis();
                            // Whole seconds since startTime; for example, 125,400 ms gives a
                            // flight time of 125.
                            flightRecordHeadData.setFlightTime((int) ((currentTime - startTime) / 1000));

                            // Writes the remaining entries through the same code path as the
                            // periodic write, so the file layout is the same.
                            writeFightRecord(DirectoryPath.getRecordTempPath(), fileName, flightRecordHeadData, flightRecordDatas);

                            // 保存 findX 星标 数据
                            IxtetoFindXStarInfo.getInstance_().startSaveFindXStarData(fileName);
                        } finally {
                            lock.unlock();
                        }
                    }
                });
            }
        }

        // Queued even when no recording was active, so a merge is attempted on every stop.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                FlightRecordTools.mergeFile(isDisconnect);
            }
        });

    }

    /**
     * 初始化数据
     *
     */
    private void initData() {

        // A new head is made for each flight; the old one is not reused, so counts and times from
        // an earlier flight do not carry over.
        flightRecordHeadData = new FlightRecordHeadModel();
        // The raw offset in milliseconds, without any daylight-saving shift.
        flightRecordHeadData.setTimeZone(TimeZone.getDefault().getRawOffset());

        fileNameSnMD5Str = "";
        recordCount = 0;
        videoCount = 0;
        isStar = false;

        //如果开始飞行时，就开始录像 调用这此 方法
        if ("record".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
            // Runs after the head is created, because startVideoRecord writes the video count into
            // it; this catches a camera that was already recording when the flight began.
            startVideoRecord();
        }

        isGetFirmVersion = false;

        firmVersion = "";
        isFlySn = false;

        flightRecordDatas.clear();

        imageCount = 0;
        getFlySnCount = 0;

        // The base for the head's flight time in both writers, and it is also handed to
        // TakeFlyData.
        startTime = System.currentTimeMillis();

        IMapCommonControl iMapCommonControl =MapControlFactory.instanceCommonControl(IxtetoStarlinkApplication.getAppContext());

        // Hands this flight's head and start time to the TakeFlyData singleton before the sampling
        // loop starts asking it for data.
        initTakeFlyData(flightRecordHeadData,startTime,iMapCommonControl);

    }


    /**
     * 初始化获取 飞行数据 相关数据
     *  @param flightRecordHeadData   文件头 数据对象
     *  @param startTime     开始飞行的 时间
     * @param iMapCommonControl 获取 地图数据的接口
     */
    private void initTakeFlyData(FlightRecordHeadModel flightRecordHeadData, long startTime, IMapCommonControl iMapCommonControl) {

        // The same head instance is shared with TakeFlyData, so both refer to one object for this
        // flight.
        TakeFlyData takeFlyData = TakeFlyData.getInstance();

        takeFlyData.initData();
        takeFlyData.setFlightRecordHeadData(flightRecordHeadData);
        takeFlyData.setStartTime(startTime);
        takeFlyData.setiMapCommonControl(iMapCommonControl);
    }

    /**
     * 设置监听器
     * 监听 相机 照相消息  开始录像消息 结束录像 消息
     *
     */
    private void setListener() {
        // Registered under TAG; removeListener removes it with the same key, so repeated starts
        // replace rather than stack listeners when the manager keys by that name.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager()
                .addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
                    @Override
                    public void onReceiveMsg(IxtetoCameraNotification msg) {
                        String type = msg.getType();
                        // Both photo_taken and saved_one lead to a thumbnail download, and each
                        // successful one adds a photo entry.
                        if ("photo_taken".equalsIgnoreCase(type) || "saved_one".equalsIgnoreCase(type)) {
                            // 将照片 抓取到 本地 并且获取照片信息
                            // 照片 url 地址
                            String url = msg.getParam();

                            // Photos are skipped until setFlightSn has filled fileNameSnMD5Str,
                            // because the download path is built from it.
                            if (flightRecordHeadData != null && !TextUtils.isEmpty(fileNameSnMD5Str)) {
                                downLoadImage(url);
                            }
                        } else if ("start_video_record".equalsIgnoreCase(type)) {

                            startVideoRecord();

                        } else if ("video_record_complete".equalsIgnoreCase(type)) {

                            stopVideoRecord();

                        }
                    }
                });
    }

    /**
     * 停止录像 获取 视频信息
     */
    private void stopVideoRecord() {
        // isRecord makes repeated stops do nothing, so the camera event and stopRecord can both
        // call this safely.
        if (isRecord) {
            isRecord = false;
            if (flightRecordVideoInfoData != null) {
                // Whole seconds since the start; for example, a start at 10:00:00.000 and a stop
                // at 10:01:30.700 give 90.
                int timeSpan = (int) ((System.currentTimeMillis() - videoStartTime) / 1000);
                flightRecordVideoInfoData.setTimeSpan(timeSpan);

                // The head's videoTime is the running total of all clips in this flight.
                int videoTime = flightRecordHeadData.getVideoTime();
                videoTime += timeSpan;

                flightRecordHeadData.setVideoTime(videoTime);

                // A video entry is added only when the clip ends, so its timespan is known; its
                // recordAt still holds the start time.
                lock.lock();
                try {
                    flightRecordDatas.add(flightRecordVideoInfoData);
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * 开始录像 获取录像信息
     */
    private void startVideoRecord() {

        // isRecord keeps a repeated start event from counting the same clip twice.
        if (!isRecord) {
            videoCount++;
            // The count is narrowed to a short for the head field.
            flightRecordHeadData.setVideoCount((short) videoCount);

            isRecord = true;
            // 开始录制
            videoStartTime = System.currentTimeMillis();
            // The clip name is an MD5 of a timestamp with second resolution, so two starts within
            // the same second get the same name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
            String timeStamp = sdf.format(new Date(videoStartTime));
            flightRecordVideoInfoData = new FlightRecordVideoInfoModel();
            flightRecordVideoInfoData.setVideoName(IxtetoMD5Util.getMD5String(timeStamp) + ".mp4");
            flightRecordVideoInfoData.setRecordAt(videoStartTime);

            IxtetoGPSInfo gpsInfo = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo();
            // Coordinates are set only when GPS is valid; otherwise they stay at the model's
            // defaults.
            if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid()) {
                flightRecordVideoInfoData.setLatitude((float) gpsInfo.getCoord().getLatitude());
                flightRecordVideoInfoData.setLongitude((float) gpsInfo.getCoord().getLongitude());
            }
        }
    }

    /**
     * 删除 监听器
     * @see #setListener()
     */
    private void removeListener() {

        // Releases the TakeFlyData singleton that initTakeFlyData set up for this flight.
        TakeFlyData.getInstance().release();
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager()
                .removeIxtetoCameraNotificationListener(TAG);

        // Drops any pending firmware-version callbacks that getFirmwareInfo registered from this
        // object.
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().remove1TimeCallbacksFromClass(this);
    }

    /**
     * 线程 任务 定时获取飞行数据
     */
    private Runnable getRecordRunnable = new Runnable() {
        @Override
        public void run() {

            // Runs until stopRecord clears isStar; the last sample may be taken just after the
            // flag changes, because the check happens only once per pass.
            while (isStar) {
                try {
                    //每200ms 获取一条飞行数据
                    FlightRecordData flightRecordData = getFightRecordData(recordCount);
                    recordCount++;

                    if (flightRecordData != null) {
                        try {
                            lock.lock();
                            flightRecordDatas.add(flightRecordData);
                        } finally {
                            lock.unlock();
                        }
                    }
                    // An interrupt only prints a trace; the loop keeps going while isStar is true.
                    Thread.sleep(GET_FLIGHT_RECORD_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 线程 任务 定时 将 飞行数据 写入 本地文件
     */
    private Runnable writeRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs alongside the sampler on the second pool thread; each pass updates the flight
            // time even when there is nothing to write.
            while (isStar) {
                try {
                    //每1s写入一次
                    currentTime = System.currentTimeMillis();

                    // Whole seconds since start, recomputed every pass so the head written to disk
                    // stays current.
                    flightRecordHeadData.setFlightTime((int) ((currentTime - startTime) / 1000));
                    // An empty list skips the file rewrite for this pass.
                    if (flightRecordDatas.size() > 0) {

                        try {
                            lock.lock();
                            // The file write and the clear happen under one lock hold, so an entry
                            // added by another thread lands either in this batch or in the next
                            // one, never lost between them.
                            writeFightRecord(DirectoryPath.getRecordTempPath(), fileName, flightRecordHeadData, flightRecordDatas);
                            flightRecordDatas.clear();
                        } finally {
                            lock.unlock();
                        }

                    }
                    Thread.sleep(WRITE_FLIGHT_RECORD_INTERVAL);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 记录 图片 信息（名称 拍摄时间 位置）
     * @param flightRecordDatas 集合，将当前 图片 信息 添加的集合中
     * @param url   当前 图片 在相机上的 url
     */
    private void getImageInfo(ArrayList<FlightRecordData> flightRecordDatas, String url) {
        // GPS is read when the download finishes, so the position is taken at that time rather
        // than when the shutter fired.
        IxtetoGPSInfo gpsInfo = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo();
        // filterUrl splits the camera URL; element 0 is the name that, hashed with MD5, also names
        // the downloaded thumbnail.
        String[] result = FlightRecordTools.filterUrl(url);

        String flightImageInfoNameStr = result[0];

        FlightRecordImageInfoModel flightRecordImageInfoData = new FlightRecordImageInfoModel();
        flightRecordImageInfoData.setImageName(IxtetoMD5Util.getMD5String(flightImageInfoNameStr).trim() + ".jpg");
        // The shoot time is also taken at download completion, not at the moment the camera
        // reported the photo.
        flightRecordImageInfoData.setShootAt(System.currentTimeMillis());

        if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid()) {
            flightRecordImageInfoData.setLatitude((float) gpsInfo.getCoord().getLatitude());
            flightRecordImageInfoData.setLongitude((float) gpsInfo.getCoord().getLongitude());
        }

        // The count and list change together under the lock, so the head's image count matches the
        // photo entries written; failed downloads are never counted.
        lock.lock();
        try {
            imageCount++;
            flightRecordDatas.add(flightRecordImageInfoData);

            if (flightRecordHeadData != null) {
                // The count is narrowed to a short for the head field.
                flightRecordHeadData.setImageCount((short) imageCount);
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * 下载 图片 缩略图 保存到本地
     *
     * @param url 图片 下载路 径
     */
    private void downLoadImage(final String url) {
        //获取照片 到本地
        String[] result = FlightRecordTools.filterUrl(url);
        // Element 2 of filterUrl's result is the camera-side path used in the thumbnail query.
        String flightImageInfoNameStr = result[0];
        String downUrl = result[2];
        flightImageInfoNameStr = IxtetoMD5Util.getMD5String(flightImageInfoNameStr);

        // Requests the thumbnail from the camera album address with type=0, not the full image.
        final String httpStr = "http://" + IxtetoCameraIpConst.getCameraAlbumDownUrlAddr() + "/thumbnail?path=" + downUrl + "&type=0";
        // Thumbnails go under a folder named by fileNameSnMD5Str, so each flight and SN pair gets
        // its own folder.
        final String path = DirectoryPath.getFlightRecordPath() + fileNameSnMD5Str + "/" + flightImageInfoNameStr + ".jpg";

        // A new client is built for each download.
        OkHttpManager okHttpManager = new OkHttpManager.Builder().build();
        okHttpManager.download(httpStr, path, new ResponseCallBack<File>() {

            @Override
            public void onSuccess(File file) {
                // The photo entry is recorded only when the file is actually on disk.
                if (file.exists()) {
                    getImageInfo(flightRecordDatas, url);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                //照片下载失败后,需要删除本地无效的照片!
                File file = new File(path);
                // A partly written file is removed so no broken thumbnail stays in the flight
                // folder.
                if (file.exists()) {
                    file.delete();
                }
                IxtetoLog.e(TAG, "downLoad image onFailure:" + error.toString());
            }
        });

    }

    /**
     * 写入 一个飞行记录 到本地文件中
     *
     * @param filePath   文件的路径
     * @param fileName   文件名
     * @param flightRecordHeadModel   文件头 数据对象
     * @param flightRecordDatas    一个 需要写入文件的集合
     */
    private void writeFightRecord(String filePath, String fileName, FlightRecordHeadModel flightRecordHeadModel, ArrayList<FlightRecordData> flightRecordDatas) {
        // 文件 头
        // 固件信息
        // 飞机 sn
        // 固件信息长度
        getFRHead();

        // getFRHead has just refreshed the firmware, SN, battery and drone-type fields, so the
        // head serialized below is current.
        File file = new File(filePath);
        // Creates the temp directory on first use; if it can be neither found nor created, nothing
        // is written and no error is reported.
        if (file.exists() || file.mkdirs()) {
            File recordFile = new File(filePath, fileName);

            RandomAccessFile randomAccessFile = null;
            try {

                // If the file cannot be created, the thrown message is the exact text
                // switchHandler matches, so this case also opens the no-space dialog.
                if (recordFile.exists() || recordFile.createNewFile()) {
                    randomAccessFile = new RandomAccessFile(recordFile, "rw");
                } else {
                    //此处可能是因为手机内存满了,从而导致创建文件失败
                    throw new IOException("write failed: ENOSPC (No space left on device)");
                }

                ByteBuffer writeBuffer;
                // The whole file is later read into one array, so its length is narrowed to an
                // int.
                long fileLength = randomAccessFile.length();
                int fileLen = (int) fileLength;

                // listToBytes runs first, so the distance and altitude it sets from this batch
                // are already in the serialized head.
                byte[] infoBytes = listToBytes(flightRecordDatas);
                // The head is serialized with format version 1, matching the version written in
                // the preamble.
                byte[] headData = flightRecordHeadModel.toBytes(1);

                // A file of 12 bytes or less has no complete header yet, so the 15-byte preamble
                // is written from scratch: 9 bytes of "IXTETO_FR", a 4-byte version 1, a 2-byte
                // head length, then the head and the records.
                if (fileLen <= 12) {
                    // 写入文件的第一条 数据
                    writeBuffer = ByteBuffer.allocate(15 + headData.length + infoBytes.length).order(ByteOrder.LITTLE_ENDIAN);

                    writeBuffer.put("IXTETO_FR".getBytes());
                    writeBuffer.putInt(1 );

                    // 写头
                    writeBuffer.putShort((short) headData.length);
                    writeBuffer.put(headData);

                    //写入数据
                    writeBuffer.put(infoBytes);
                } else {
                    // The whole existing file is loaded so the head can be swapped and the old
                    // records kept.
                    byte[] fileIntoData = new byte[fileLen];
                    randomAccessFile.readFully(fileIntoData);
                    ByteBuffer fileBuffer = ByteBuffer.wrap(fileIntoData).order(ByteOrder.LITTLE_ENDIAN);
                    // Offset 13 is the head-length short, just after the 9-byte magic and the
                    // 4-byte version.
                    fileBuffer.position(13);
                    // headLen gives how many bytes of the old head to skip before the old records
                    // begin.
                    int headLen = fileBuffer.getShort();
                    byte[] fileHeadBuffer = new byte[headLen];
                    fileBuffer.get(fileHeadBuffer);

                    // Everything after the old head is the body: all records written by earlier
                    // passes.
                    byte[] bodyData = new byte[fileBuffer.limit() - fileBuffer.position()];
                    fileBuffer.get(bodyData);

                    // The 15 counts the magic (9), version (4) and head length (2). The head is
                    // replaced by the current one, so its length can change between writes.
                    writeBuffer = ByteBuffer.allocate(15 + headData.length + infoBytes.length + bodyData.length).order(ByteOrder.LITTLE_ENDIAN);

                    writeBuffer.put("IXTETO_FR".getBytes());

                    writeBuffer.putInt(1);

                    // 写头
                    writeBuffer.putShort((short) headData.length);
                    writeBuffer.put(headData);

                    // Old records go first and then the new batch, so entries keep their time
                    // order across writes.
                    writeBuffer.put(bodyData);
                    //写入数据
                    writeBuffer.put(infoBytes);
                }

                // The buffer is full, so limit equals capacity and the copy holds the entire new
                // file image.
                byte[] bytes = new byte[writeBuffer.limit()];
                writeBuffer.position(0);
                writeBuffer.get(bytes);
                // The new image is written from offset 0, over the old contents.
                randomAccessFile.seek(0);
                randomAccessFile.write(bytes);

            } catch (IOException ex) {
                // The exception text travels to the handler in msg.obj, where switchHandler
                // decides whether to show the dialog.
                ex.printStackTrace();
                Message msg = new Message();
                msg.obj = ex.getMessage();
                mHandler.sendMessage(msg);
            } finally {
                // Closed in finally so the handle is released even when the write fails.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * 将 飞行数据 集合 转为字节数组，每条数据前 写入 1 字节的类型
     * @param flightRecordDatas 飞行 对象集合
     * @return 可写入 文件的 二进制（该列表 所占 字节数所组成的一个字节数组）
     */
    private byte[] listToBytes(ArrayList<FlightRecordData> flightRecordDatas) {
        // The first pass only sums sizes, at one type byte plus getSize(1) per entry; for example,
        // entries of 40 and 12 bytes need 1+40+1+12 = 54 bytes.
        int recordDataLen = 0;
        for (FlightRecordData flightRecordData : flightRecordDatas) {
            // 类型 占 1 字节
            recordDataLen += 1;

            // 获取数据实际 长度
            recordDataLen += flightRecordData.getSize(1);
        }

        // 当前内存中 数据 大小
        ByteBuffer byteBuffer = ByteBuffer.allocate(recordDataLen).order(ByteOrder.LITTLE_ENDIAN);
        // The second pass writes each type byte before that entry's bytes, which is what lets a
        // reader tell the entry kinds apart.
        for (FlightRecordData flightRecordData : flightRecordDatas) {

            byte type = flightRecordData.getDataType();
            byteBuffer.put(type);
            byteBuffer.put(flightRecordData.toBytes(1));

            // Each outside full or base record overwrites the head's distance or altitude, so the
            // last one in the list wins.
            if (type == FlightRecordData.TYPE_OUT_SIDE_FULL) {
                flightRecordHeadData.setDistance(((FlightRecordOutSideFullModel) flightRecordData).getJourney());
            } else if (type == FlightRecordData.TYPE_OUT_SIDE_BASE) {
                flightRecordHeadData.setMaxAltitude(((FlightRecordOutSideBaseModel) flightRecordData).getAltitude());
            }
        }

        // The copy covers only what was actually put, up to position, rather than the whole
        // allocation.
        byte[] bytes = new byte[byteBuffer.position()];
        byteBuffer.position(0);
        byteBuffer.get(bytes);
        return bytes;
    }

    /**
     * 获取一条 飞行 数据
     * @param recordCount 获取到 次飞行 过程中 当前飞行数据  获取的次数
     * @return 返回一个 飞行数据 对象
     */
    private FlightRecordData getFightRecordData(int recordCount) {
        // Passes the pass count through to TakeFlyData, which builds the entry for this pass.
        return TakeFlyData.getInstance().getData(recordCount);
    }


    /**
     * 获取固件版本数据  文件头 数据
     *
     */
    private void getFRHead() {
        // Repeats on each write until a version is captured. firmVersion holds whatever the
        // callback last stored, so an answer that arrives later is picked up on a later write.
        if (!isGetFirmVersion) {
            getFirmwareInfo();
            // The size is the byte length of the string in the platform default charset, narrowed
            // to a short for the head.
            int size = firmVersion.getBytes().length;
            IxtetoLog.e(TAG, "setFirmwareSize:" + size);
            flightRecordHeadData.setFirmwareSize((short) size);
            flightRecordHeadData.setFirmwareInfo(firmVersion);
            // Only a trimmed version longer than two characters ends the retries; an empty or very
            // short answer keeps them going.
            isGetFirmVersion = firmVersion.trim().length()>2;
        }

        // Looks up the FMU SN on at most three writes; the first non-blank value is applied once
        // and the lookups stop.
        if (!isFlySn && getFlySnCount < 3) {
            getFlySnCount++;
            flightSn = IxtetoFlyFirmwareManager.instance().getFirmwareMap().get(IxtetoFirmwareConst.FmuSN);

            IxtetoLog.e(TAG, "FLYSN:" + flightSn);
            if (flightSn != null && flightSn.trim().length() > 0) {
                isFlySn = true;
                setFlightSn(flightSn);
            }
        } else if (getFlySnCount >= 3) {
            isFlySn = false;
            setFlightSn(flightSn);
        }

        // The battery SN is replaced only when the new one is non-empty and differs, ignoring
        // case, from the one already in the head.
        String batterySN = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getSn();
        if (!TextUtils.isEmpty(batterySN) && !batterySN.equalsIgnoreCase(flightRecordHeadData.getBatterySn())) {
            flightRecordHeadData.setBatterySn(batterySN);
        }

        //设置飞行器类型
        flightRecordHeadData.setDroneType((byte) (IxtetoProductInfo.getInstance_().getProductType().getValue() & 0xFF));
    }

    /**
     * Writes the SN into the head, derives the photo-folder key from it and updates the database
     * row created in startRecord.
     */
    private void setFlightSn(String sn) {
        //已获取到Sn，设置
        flightRecordHeadData.setAircraftSn(sn);

        // Photos are downloaded only while this string is non-empty, so photos taken before any SN
        // is applied are not saved.
        // The head keeps "" for a missing SN, and the list names the photo folder from the head.
        fileNameSnMD5Str = IxtetoMD5Util.getMD5String(fileName + flightRecordHeadData.getAircraftSn());

        // The database row stores the same SN value that the head now holds.
        flightRecordBean.setProSN(flightRecordHeadData.getAircraftSn());

        IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean);
    }

    /**
     * 请求 当前 飞行器固件版本。
     */
    private void getFirmwareInfo() {

        // Asks the firmware manager for component versions; the answer comes back through the
        // callback below, which may run after this method has returned.
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager()
                .requestIxtetoAircraftComponentVersion(new IIxtetoFirmVersionCallback<IxtetoAircraftComponentVersionInfo>() {
                    @Override
                    public void onReceiveVersion(IxtetoAircraftComponentVersionInfo ixtetoFirmWareInfo) {
                        // The firmware JSON is stored trimmed; a null response or null JSON leaves
                        // an empty string, so getFRHead keeps retrying.
                        if (ixtetoFirmWareInfo != null && ixtetoFirmWareInfo.getJson()!=null) {
                            firmVersion = ixtetoFirmWareInfo.getJson().trim();

                        } else {
                            firmVersion = "";
                        }
                    }

                    @Override
                    public void onFailure(IxtetoFirmWareInfoError error) {
                        // A failure also stores an empty string, so the head gets a zero firmware
                        // size and the request is tried again on the next write.
                        firmVersion = "";
                    }
                });
    }

}
