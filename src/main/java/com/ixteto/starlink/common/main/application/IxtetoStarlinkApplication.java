/*
 * Sets up the app at startup: it installs an uncaught-exception reporter, starts background
 * initialisation, ties flight recording to the flight-controller mode, and listens for
 * connectivity and locale broadcasts. It also reacts to the heartbeat callbacks of the base
 * application. The first heartbeat starts the camera preview, normal heartbeats feed battery
 * analytics, and an error or stop resets the connection flags, stops recording and clears the
 * stored serial data. Each kind of battery event is sent only once per battery serial number.
 * Camera media syncing is controlled through a stored listener and an isSyncingMedia flag, so that
 * start, stop and pause stay in step with the shared syncStatus.
 */
package com.ixteto.starlink.common.main.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.log.LocallogSave;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.IxtetoCamProCamera;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils.IxtetoFileUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.sdk.application.utils.ExceptionWriter;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.utils.IxtetoAircraftAutoSettingUtils;
import com.ixteto.starlink.aircraft.upgrade.utils.IxtetoFirmwareUtils;
import com.ixteto.starlink.aircraft.warn.adapter.IxtetoWarnToastAdapter;
import com.ixteto.starlink.aircraft.warn.util.IxtetoBatteryVoltageWarnManager;
import com.ixteto.starlink.album.engine.EditSynManager;
import com.ixteto.starlink.common.main.fragment.HomeFragment;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoFlyFirmwareUtils;
import com.ixteto.starlink.common.utils.GoogleAnalyticsExceptionParser;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.flightrecord.FlightRecord;
import com.ixteto.starlink.flightrecord.engine.ParserFlightRecordManager;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;
import com.ixteto.starlink.multimedia.engine.AlbumConfig;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;
import com.ixteto.starlink.multimedia.enums.HandlerMessage;
import com.ixteto.video.IxtetoPlayer;
import com.google.android.gms.analytics.ExceptionReporter;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class IxtetoStarlinkApplication extends IxtetoBaseApplication {

    private static final String TAG = "IxtetoStarlinkApplication";

    private NetWorkBroadCast mNetWorkBroadCast;
    public static int DEVICE_TYPE = 0;

    public static boolean isNeedShowOnboardingView = false;//是否需要首次注册弹窗
    public static boolean isFirstOnboardingDialogShow = false;//首次注册显示和隐藏
    public static boolean isNeedShowSelfCheckView = false;//是否需要自检
    public static boolean isSNNeedLaterTips = false;//SN码不一致告警提示标志

    public static IxtetoWarnToastAdapter mIxtetoWarnToastAdapter = new IxtetoWarnToastAdapter();//警告提示显示管理

    /**
     * 电池现象上报
     */
    private HashMap<String, String[]> batteryEventMaps;
    /**
     * These are slot indexes into the four-element array kept for each battery serial in
     * batteryEventMaps. Each slot remembers the last message sent for that kind of event.
     */
    private static final int INDEX_BATTERY_VOLTAGE_ABOVE_100MV_WHEN_FLYING_AFTER = 0;
    private static final int INDEX_BATTERY_VOLTAGE_ABOVE_100MV_WHEN_FLYING_BEFORE = 1;
    private static final int INDEX_BATTERY_VOLTAGE_ABOVE_100MV_WHEN_FLYING_AND_BATTERY_LESS_30 = 2;
    private static final int INDEX_BATTERY_TEMPERATURE_BELOW_15_WHEN_TAKEOFF = 3;

    /**
     * The order matters. The exception handler goes in first, so failures in the later setup steps
     * reach it. The background thread then starts, while init, the listeners and the receivers run
     * on the main thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        initExceptionHandler();
        startInitExecutorService();
        init();
        setListeners();
        registerBroadCasts();
    }


    /**
     * onboarding启动弹框显示标记
     */
    public static boolean isOpenOnboarding = false;
    public static boolean isSettingRcLanguage = false;

    /**
     * 初始化异常捕捉
     */
    private void initExceptionHandler() {
        GoogleAnalyticsManager.getInstance().init(getAppContext());

        // The reporter chains to the handler that is the default at construction time. The stack
        // trace is saved to storage first, since that handler may end the process.
        ExceptionReporter exceptionReporter = new ExceptionReporter(
                GoogleAnalyticsManager.getInstance().getUncaughtExceptionTracker(),
                Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()) {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                new ExceptionWriter(e, IxtetoStarlinkApplication.this.getApplicationContext()).saveStackTraceToSD();
                super.uncaughtException(t, e);
            }
        };

        // Replaces the reporter's default exception description with the output of the app's own
        // parser.
        exceptionReporter.setExceptionParser(new GoogleAnalyticsExceptionParser());

        // Installed as the process default, so any thread without its own handler goes through
        // this reporter.
        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class from a secondary dex is loaded,
        // which is earlier than onCreate.
        MultiDex.install(this);
    }

    /**
     * 开启初始化线程
     */
    private void startInitExecutorService() {
        // This setup runs on a plain background thread, so onCreate returns without waiting for
        // it. Nothing waits for it to finish, so main-thread code may run before the image loader,
        // the sound pool or the merged flight records are ready. The IxtetoSettingDataManager is
        // constructed for its side effects and the instance is not kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtils.init();
                new IxtetoSettingDataManager();
                PlaySoundUtil.initSoundPool(getAppContext());
                FlightRecordTools.mergeFile(false);
            }
        }).start();
    }

    /**
     * 初始化
     */
    private void init() {
        // Both calls are made for their side effects; neither the returned manager nor the new
        // warn manager is stored.
        ParserFlightRecordManager.getInstance();
        new IxtetoBatteryVoltageWarnManager();
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // The listener is registered under the package name. Fly mode 0 stops the flight record
        // (argument false), and any other mode calls startRecord again on every status update.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(getPackageName(), new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            @Override
            public void onFlyControllerStatus(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
                switch (ixtetoFlyControllerStatus.getFlyMode()) {
                    case 0:
                        FlightRecord.getInstance().stopRecord(false);
                        break;
                    default:
                        FlightRecord.getInstance().startRecord();
                        break;
                }
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerBroadCasts() {
        // A single receiver handles both connectivity changes and locale changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        mNetWorkBroadCast = new NetWorkBroadCast();
        registerReceiver(mNetWorkBroadCast, intentFilter);
    }

    @Override
    public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
        // Any heartbeat status other than the four listed cases is ignored.
        switch (ixtetoHeartBeatStatus) {
            case HEARTBEAT_FIRST:
                FirmwareConnectStatus.getInstance().setAircraftHeartBeatNormal(true);
                //启动预览
                boolean isAircraft = false;
                IxtetoProductType productType = ixtetoProductInfo.getProductType();
                // Only X_STAR and CAM_PRO count as aircraft here. The preview starts only if the
                // home fragment exists at this moment.
                isAircraft = (productType == IxtetoProductType.X_STAR || productType == IxtetoProductType.CAM_PRO);
                if (isAircraft && HomeFragment.homeFragment != null) {
                    HomeFragment.homeFragment.startCameraViewWhenIsConnect();
                }
                // device_connect is set on the first heartbeat and cleared on error or stop. The
                // delayed disconnect check reads it.
                PlaySoundUtil.device_connect = true;
                IxtetoAircraftAutoSettingUtils.queryIxtetoRFPower();
                break;
            case HEARTBEAT_NORMAL:
                IxtetoFlyFirmwareUtils.getInstance().updateHeartBeatStatus(true);
                FirmwareConnectStatus.getInstance().setAircraftHeartBeatNormal(true);
                // Runs on every normal heartbeat; repeated battery reports are filtered out in
                // sendAnalyticsEvent.
                batteryGoogleAnalytics();
                break;
            case HEARTBEAT_ERROR:
            case HEARTBEAT_STOP:
                // The disconnect sound is considered only if a connection had been recorded.
                // device_connect is cleared below right away, and after 500 ms the sound plays
                // unless a new first heartbeat has set the flag again in the meantime. new
                // Handler() binds to the current thread's Looper, so this callback must arrive on
                // a thread that has one.
                if (PlaySoundUtil.device_connect) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!PlaySoundUtil.device_connect) {
                                        PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_app_disconnect, 5);
                                    }
                                }
                            },
                            500);
                }
                if (HomeFragment.homeFragment != null) {
                    HomeFragment.homeFragment.dissmissonboardingStartDialog();
                }
                HomeFragment.firstConnect = true;
                PlaySoundUtil.device_connect = false;
                isSettingRcLanguage = false;
                IxtetoFlyFirmwareUtils.getInstance().updateHeartBeatStatus(false);
                FirmwareConnectStatus.getInstance().setAircraftHeartBeatNormal(false);
                // Passes true here, while the mode-0 path in setListeners passes false.
                FlightRecord.getInstance().stopRecord(true);

                // Every disconnect overwrites the stored product serial, bind serial and bind
                // email with empty strings.
                SharedPreferencesStore.saveString("sp_mycenter", "sp_product_sn", "");
                SharedPreferencesStore.saveString("sp_mycenter", "sp_product_bind_sn", "");
                SharedPreferencesStore.saveString("sp_mycenter", "sp_product_bind_email", "");

                break;
        }
    }

    /**
     * 电池谷歌统计
     */
    private void batteryGoogleAnalytics() {
        // Nothing is reported when the battery serial is empty or null, because the serial is the
        // key used to filter repeats.
        String sn = IxtetoAircraftInfoManager.getAircraftComponentSNVersionInfo().getBattery();
        if (!TextUtils.isEmpty(sn)) {
            boolean mV_get = isVoltageOver100mV();
            if (mV_get) {
                // Fly mode 3 or higher picks the after-release event and lower modes pick the
                // before-release event. Each uses its own slot, so both can be sent for the same
                // battery.
                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() >= 3) {
                    sendAnalyticsEvent(sn, INDEX_BATTERY_VOLTAGE_ABOVE_100MV_WHEN_FLYING_AFTER, "voltage>100mV_when_flying_after_release");
                } else {
                    sendAnalyticsEvent(sn, INDEX_BATTERY_VOLTAGE_ABOVE_100MV_WHEN_FLYING_BEFORE, "voltage>100mV_when_flying_before_release");
                }

                // An RSOC at or below 30 adds a third event, but only when the voltage-spread
                // condition already holds. For example, a spread of 100 with RSOC 25 sends this
                // event as well.
                int battery = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus()
                        .getRSOC();
                if (battery <= 30) {
                    sendAnalyticsEvent(sn, INDEX_BATTERY_VOLTAGE_ABOVE_100MV_WHEN_FLYING_AND_BATTERY_LESS_30,
                            "voltage>100mV_battery<30_when_flying_release");
                }
            }
            if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() >= 3) {
                // The raw temperature is divided by 10. For example, a raw value of 142 becomes
                // 14.2, and in fly mode 3 or higher that triggers the low-temperature event.
                float batteryTemperature = IxtetoAircraftInfoManager.getIxtetoBatteryInfo()
                        .getBatteryStatus().getTemperature() / 10f;
                if (batteryTemperature < 15) {
                    sendAnalyticsEvent(sn, INDEX_BATTERY_TEMPERATURE_BELOW_15_WHEN_TAKEOFF,
                            "takeoff_when_battery_temperature_below_15_release");
                }
            }
        }
    }


    /**
     * For each serial it keeps a four-slot array indexed by the INDEX constants. An event is sent
     * and logged only when its message differs from the one stored in its slot. Because the
     * callers pass fixed messages, each kind of event goes out once per serial while this map
     * lives. A null log is never sent.
     */
    private void sendAnalyticsEvent(String sn, int index, String log) {
        // The map is created on first use.
        if (batteryEventMaps == null) {
            batteryEventMaps = new HashMap<>();
        }

        if (batteryEventMaps.get(sn) == null) {
            // Slots start out null, so the first message for any index always counts as different
            // and is sent.
            batteryEventMaps.put(sn, new String[]{null, null, null, null});
        }

        if (log != null && !log.equals(batteryEventMaps.get(sn)[index])) {
            String[] recorders = batteryEventMaps.get(sn);
            recorders[index] = log;
            batteryEventMaps.put(sn, recorders);
            GoogleAnalyticsManager.getInstance().sendEvent("BatteryEvent",
                    "Battery", log);
            LocallogSave.writeNecessaryLog("BatteryEvent", log);
        }
    }

    /**
     * 判断电池电压差大于100mV
     */
    private boolean isVoltageOver100mV() {
        // Reads the four cell voltages and compares the largest with the smallest.
        float fixBatteryV1 = IxtetoAircraftInfoManager.getIxtetoBatteryInfo()
                .getBatteryStatus().getVoltage_cell_1();

        float fixBatteryV2 = IxtetoAircraftInfoManager.getIxtetoBatteryInfo()
                .getBatteryStatus().getVoltage_cell_2();

        float fixBatteryV3 = IxtetoAircraftInfoManager.getIxtetoBatteryInfo()
                .getBatteryStatus().getVoltage_cell_3();

        float fixBatteryV4 = IxtetoAircraftInfoManager.getIxtetoBatteryInfo()
                .getBatteryStatus().getVoltage_cell_4();
        float mV_min = Math.min(fixBatteryV1, fixBatteryV2);
        float mV_min_two = Math.min(fixBatteryV3, fixBatteryV4);
        float mV_min_all = Math.min(mV_min, mV_min_two);
        float mV_max = Math.max(fixBatteryV1, fixBatteryV2);
        float mV_max_two = Math.max(fixBatteryV3, fixBatteryV4);
        float mV_max_all = Math.max(mV_max, mV_max_two);

        // The threshold is 100, in whatever unit the cell getters return. For example, cells of
        // 3950, 4010, 4000 and 4050 give a spread of 4050 − 3950 = 100, so this returns true.
        return mV_max_all - mV_min_all >= 100;
    }

    @Override
    public void onCameraConnected(boolean isCameraConnected) {
        FirmwareConnectStatus.getInstance().setCameraConnected(isCameraConnected);//拍摄相机是否启动
    }

    @Override
    public void onRCConnected(boolean isFirstStartRC) {
        // Auto-setting starts only when the base application reports the first RC start.
        if (isFirstStartRC) {
            IxtetoAircraftAutoSettingUtils.startAircraftAutoSet();//开机读取数据，再覆盖设置飞行器和遥控器
        }
    }

    /*********************http 多媒体******************************/

    private boolean isSyncingMedia = false;//是否在同步状态
    /**
     * recordPath also acts as the recording flag. Null means idle, so startRecord does nothing
     * while a recording runs and stopRecord does nothing while idle.
     */
    private String recordPath = null;
    private EditSynManager.OnMediaSyncListener onMediaSyncListener;

    private void startRecord() {
        if (recordPath == null) {
            // The file is named with the current epoch milliseconds plus .mp4 and placed in the
            // video cache directory for the current device type.
            recordPath = AlbumConfig.dirCache(MultimediaInstance.deviceType.ordinal(),
                    AlbumConfig.FILE_TYPE_VIDEO_CACHE) + new Date().getTime() + ".mp4";
            IxtetoLog.d(TAG, recordPath);
            // Missing parent directories are created before the player is told to write there.
            if (!new File(recordPath).getParentFile().exists())
                new File(recordPath).getParentFile().mkdirs();
            IxtetoPlayer.playerRecordStart(recordPath);
        }
    }

    private void stopRecord() {
        if (recordPath != null) {
            IxtetoPlayer.playerRecordStop();
            // A zero-length file means nothing was captured, so it is deleted instead of imported.
            if (new File(recordPath).length() == 0) {
                new File(recordPath).delete();
            } else {
                EditSynManager.getInstance().importFromLocal(recordPath);
            }
            IxtetoLog.d(TAG, "stopRecord");
            recordPath = null;
        }
    }

    /**
     * 开始同步媒体文件
     */
    public void startSyncingMedia() {
        // Calling start while already syncing first cancels the current listener, so only one
        // listener stays active. syncStatus passes through SYNC_FINISH before it becomes SYNCING.
        if (isSyncingMedia)//如果当前在同步状态，重新开启
            stopSyncingMedia();

        IxtetoLog.d(TAG, "startSyncingMedia");
        isSyncingMedia = true;
        // The listener is an inner class of the EditSynManager instance, which is why the
        // qualified new is used. requireNonNull throws NullPointerException at once if getInstance
        // returns null.
        onMediaSyncListener = Objects.requireNonNull(EditSynManager.getInstance()).new OnMediaSyncListener() {
            @Override
            public boolean inRange(IxtetoCameraFileInfo ixtetoCameraFileInfo) {//设置在同步的范围 此时设置为一天内的
                // The file date is parsed at day precision, which gives the start of that day.
                // With the 86400000 ms (24 h) window, a file dated today is in range, while one
                // dated yesterday is already more than 24 h past its day start and is skipped.
                long date = IxtetoFileUtils.date2TimeStamp(ixtetoCameraFileInfo.date, "yyyy-MM-dd");
                return new Date().getTime() - date < 86400000L;
            }

            @Override
            public void onSuccess() {//同步完成
                // Success and failure both end through stopSyncingMedia, which cancels the
                // listener, clears the flag and sets SYNC_FINISH.
                IxtetoStarlinkApplication.this.stopSyncingMedia();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(Throwable throwable, int errNo, String strMsg) {//同步失败
                IxtetoStarlinkApplication.this.stopSyncingMedia();
            }

            @Override
            public void onPageSuccess(List<IxtetoCameraFileInfo> list) {//同步每一页数据成功，需要向媒体列表反馈
                IxtetoLog.d(TAG, "onPageSuccess");
                // Each page is broadcast on the sync_multimedia action with the REFRESH_LIST
                // ordinal as msgType. The cast requires the list object to be Serializable at
                // runtime.
                Intent intent = new Intent("sync_multimedia");
                intent.putExtra("msgType", HandlerMessage.REFRESH_LIST.ordinal());
                intent.putExtra("fileInfoList", (Serializable) list);
                getAppContext().sendBroadcast(intent);
            }

            @Override
            public void onItemFinished(IxtetoCameraFileInfo ixtetoCameraFileInfo, boolean success) {//每张图片同步完的回调
                IxtetoLog.d(TAG, "onItemFinished");
                Intent intent = new Intent("sync_multimedia");
                intent.putExtra("msgType", HandlerMessage.REFRESH_ITEM.ordinal());
                intent.putExtra("fileInfo", ixtetoCameraFileInfo);
                getAppContext().sendBroadcast(intent);
                // Each finished item is first broadcast with REFRESH_ITEM and then imported into
                // DCIM.
                EditSynManager.getInstance().importToDCIM(new AlbumItemInfoHttp(ixtetoCameraFileInfo), null);
            }
        };
        // Each call syncs against a new IxtetoCamProCamera. The status is set to SYNCING only
        // after doSync returns.
        EditSynManager.getInstance().doSync(onMediaSyncListener, new IxtetoCamProCamera());
        // syncStatus is set to SYNCING here on start, SYNC_FINISH on stop and SYNC_PAUSE on pause.
        MultimediaInstance.instance().syncStatus.set(MultimediaInstance.SYNCING);
    }

    /**
     * 结束同步媒体
     */
    public void stopSyncingMedia() {
        // The stored listener is nulled after it is cancelled, so a second stop does not cancel it
        // again.
        isSyncingMedia = false;
        if (onMediaSyncListener != null) {
            EditSynManager.getInstance().cancelSync(onMediaSyncListener);
            onMediaSyncListener = null;
        }
        // Also reached from onSuccess and onFailure, so finished and failed syncs both end with
        // SYNC_FINISH.
        MultimediaInstance.instance().syncStatus.set(MultimediaInstance.SYNC_FINISH);
    }

    /**
     * 暂停媒体同步
     */
    public void pauseSyncingMedia() {
        // Pausing when not syncing does nothing. Pause cancels the listener like stop does but
        // leaves isSyncingMedia true. A later startSyncingMedia therefore runs stopSyncingMedia
        // first, which finds no listener to cancel, and then begins a fresh sync.
        if (isSyncingMedia) {
            if (onMediaSyncListener != null) {
                EditSynManager.getInstance().cancelSync(onMediaSyncListener);
                onMediaSyncListener = null;
            }

            MultimediaInstance.instance().syncStatus.set(MultimediaInstance.SYNC_PAUSE);
        }
    }

    /*********************http 多媒体******************************/

    class NetWorkBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter in registerBroadCasts are expected here;
            // any other action falls to default and is ignored.
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION://网络状态变化
                    // The firmware update address is checked on every connectivity change that
                    // leaves the network valid.
                    if (NetworkUtils.isNetworkValid())                        //如果网络正常，检测更新
                        IxtetoFirmwareUtils.checkFirmwareUpdateAddr();

                    break;
                case Intent.ACTION_LOCALE_CHANGED://语言设置变化
                    IxtetoFirmwareUtils.deleteUpdateFile();//语言环境变化，删除本地升级文件
                    SharedPreferencesStore.saveBoolean("firmupgrade", "is_tip_to_up", true);//语言环境变化，有升级文件需要显示提示
                    //语言转换，重新初始化声音播放池
                    PlaySoundUtil.initSoundPool(getAppContext());
                    break;
                default:
                    break;
            }
        }
    }
}
