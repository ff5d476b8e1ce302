/*
 * Runs a full-screen popup that manages flight records in two panes: syncing them with the
 * personal-center server and deleting local copies. A sync reads local records on a worker thread,
 * pushes favorite marks, pages through the server's list, then splits the work into uploads of
 * local records that lack a server id and downloads of server records not on disk. Uploads first
 * request a task per record and zip it; once every task reply is in, the server quota is checked
 * before files are sent, and downloads follow. Each outcome goes through reportSynResult, whose
 * counts reach SyncHandler to drive the progress bar and the final result. okCancelableArrayList,
 * guarded by lock, holds the in-flight requests that cancelSyn stops.
 */
package com.ixteto.starlink.flightrecord.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.callback.ResponseInterface;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Mutlipart;
import com.ixteto.okhttp.request.OKCancelable;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoMD5Util;
import com.ixteto.sdk.IxtetoCommunity.utils.SignModel;
import com.ixteto.sdk.utils.Md5Utils;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ScreenRealSizeUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.utils.ZipUtils;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordListActivity;
import com.ixteto.starlink.flightrecord.engine.FetchFlightRecord;
import com.ixteto.starlink.flightrecord.engine.FetchUserRecordsInfo;
import com.ixteto.starlink.flightrecord.engine.FileInfo;
import com.ixteto.starlink.flightrecord.engine.FlightParseBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordHeadModel;
import com.ixteto.starlink.flightrecord.engine.ParserFlightRecordManager;
import com.ixteto.starlink.flightrecord.engine.UpLoadBean;
import com.ixteto.starlink.flightrecord.interfaces.IIxtetoFetchFlightRecordCallback;
import com.ixteto.starlink.flightrecord.interfaces.IIxtetoUnZipCallback;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordSynResultCallback;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be shown through show() with an IxtetoFlightRecordListActivity context before syncing or
 * clearing, because the finish, cancel, clear and quota paths call the activity reference that
 * show() sets.
 */
public class IxtetoFlightRecordManagerPop{

    private static final String TAG = "FlightRecordManagerPop";
    /**
     * Message codes for SyncHandler: REFRESH_UI redraws progress and checks for completion,
     * REFRESH_FAILURE ends the sync with a failure toast.
     */
    private static final int REFRESH_UI = 273;
    private static final int REFRESH_FAILURE = 274;
    private final Context mContext;
    private final PopupWindow popupWindow;

    private TextView tvCancel, tvSync, tvClear;
    private TextView tvNotify;
    private ProgressBar barSyncing;
    private View syncView;
    private View clearView;
    /**
     * Used until the user picks another segment: a sync looks one month back, and a clear queries
     * findAll(userId, false).
     */
    private TIME_TYPE timeType = TIME_TYPE.ONE_MONTH;
    private DELETE_TYPE delete_type = DELETE_TYPE.NO_COLLECT;
    /**
     * Public flags read from outside; the default dismiss listener resets both to false.
     */
    public boolean isSyning;
    public boolean isClearing;
    private IxtetoSegmentedGroup synSegmentGroup,deleteSegmentedGroup;
    private IxtetoSegmentedGroup mamagementSegmentedGroup;

    private IxtetoFlightRecordListActivity ixtetoFlightRecordListActivity;
    /**
     * Read once in loadDatas at construction; every request sends and signs these three values, so
     * a later change in the stored preferences is seen only by a newly built popup.
     */
    private String ixtetoId;
    private String actCode;
    private String userCode;
    private CheckBox collectCB;
    private TextView tv_syncing_progress;
    private TextView tv_total_count;
    private RelativeLayout rel_progress;
    private RelativeLayout rel_content;
    private OkHttpManager okHttpManager = new OkHttpManager.Builder().setRetryCount(2).build();
    /**
     * UI-side copies of the counters, written by the callback from initCallback and read by
     * SyncHandler when it redraws.
     */
    private int totalCount;
    private int successCount;
    private int failCount;
    private Gson gson = new Gson();
    private ExecutorService zipThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Reused by the fetch and quota parsers; each assignment replaces the last parsed response.
     */
    private JSONObject jsonObject;
    protected Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Filled by compareFlightRecord: upLoadDataList holds local records without a server id,
     * downLoadDataList holds server records with no local file. Both are cleared at the start of
     * each comparison.
     */
    private ArrayList<FlightRecordBean> upLoadDataList = new ArrayList<>();
    private ArrayList<FlightRecordBean> downLoadDataList = new ArrayList<>();
    /**
     * Archives ready to send, one per accepted upload task; added to under the instance monitor
     * and read by isAllUpload and continueUpLoad.
     */
    private ArrayList<UpLoadBean> upLoadBeanArrayList = new ArrayList<>();
    private IFlightRecordSynResultCallback iFlightRecordSynResultCallback;
    /**
     * Upload task replies still outstanding; set to the upload count before the requests go out
     * and decremented by upLoadReplied.
     */
    private int upLoadCount=0;
    private boolean isJustCollect = false;
    /**
     * Set once dealUpLoadData has issued every task request, so isAllUpload cannot move on while
     * the loop is still sending, even if the replies so far bring upLoadCount to zero.
     */
    private boolean dealAllUpLoadData=false;
    /**
     * The counters that decide completion: synTotal is set by compareFlightRecord, and the other
     * two grow in reportSynResult by one per finished record.
     */
    private int synSuccess;
    private int synFailed;
    private int synTotal;
    /**
     * Single worker that deletes partial files after a failed download.
     */
    private ExecutorService pool;
    /**
     * Guards okCancelableArrayList, which the click handlers clear and cancel while download and
     * upload paths add to it.
     */
    private Lock lock;
    private ArrayList<OKCancelable> okCancelableArrayList = new ArrayList<>();
    /**
     * Set by cancelSyn and cleared when a new sync starts; checked between stages so no new stage
     * or download batch begins after a cancel.
     */
    private boolean isCancel=false;
    /**
     * Carries counter updates from the reporting threads to the UI code in SyncHandler.
     */
    private SyncHandler syncHandler = new SyncHandler(this);

    public IxtetoFlightRecordManagerPop(Context context) {
        mContext = context;

        View popView = ScreenAdapterUtils.getInstance(context, 1920, 1080)
                .adapterViewW(R.layout.view_flight_record_management_pop);

        initView(popView);
        loadDatas();
        setListeners();
        // The popup covers the real screen size rather than a size tied to the anchor.
        popupWindow = new PopupWindow(popView, ScreenRealSizeUtils.getScreenRealWidth(), ScreenRealSizeUtils.getScreenRealHeight());
        popupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(false);
        // Any dismissal clears the busy flags, so the next show starts with no sync or clear
        // marked as running.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isSyning = false;
                isClearing = false;
            }
        });
        pool = Executors.newFixedThreadPool(1);
        lock = new ReentrantLock();
    }

    /**
     * Lookback for a sync: ONE_MONTH and SIX_MONTH subtract that many months from now in getTime,
     * ALL asks for every record taken off up to now.
     */
    public enum TIME_TYPE{
        ONE_MONTH, SIX_MONTH, ALL;
    }

    /**
     * Scope of a local clear, mapped to a table query in deleteLocalFlightRecord.
     */
    public enum DELETE_TYPE{
        NO_COLLECT, ALL;
    }

    /**
     * Both content panes are inflated once here and swapped in and out of rel_content, so their
     * controls keep their state when the user switches tabs; the sync pane starts attached. Each
     * control is looked up in the pane that holds it, since clearView is not attached to rootView
     * and a lookup from rootView would not reach it.
     */
    private void initView(View rootView) {
        syncView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(),
                1920, 1080)
                .adapterViewW(R.layout.view_content_sync_flight_records);
        clearView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(),
                1920, 1080)
                .adapterViewW(R.layout.view_content_clear_local_records);
        rel_content = (RelativeLayout) rootView.findViewById(R.id.rel_content_management);
        rel_content.removeAllViews();
        rel_content.addView(syncView);

        tvCancel = (TextView) rootView.findViewById(R.id.tv_management_cancle);
        collectCB = (CheckBox) syncView.findViewById(R.id.flight_record_syn_cb);
        tvSync = (TextView) syncView.findViewById(R.id.tv_flight_record_start_sync);
        barSyncing= (ProgressBar) syncView.findViewById(R.id.progress_bar_flight_records_sync);
        tvNotify= (TextView) syncView.findViewById(R.id.tv_sync_fail);
        rel_progress = (RelativeLayout) syncView.findViewById(R.id.rel_syncing_progress);
        tv_syncing_progress = (TextView) syncView.findViewById(R.id.tv_syncing_progress);
        tv_total_count = (TextView) syncView.findViewById(R.id.tv_syncing_total);
        tvClear= (TextView) clearView.findViewById(R.id.tv_flight_record_confirm_clear);
        synSegmentGroup = (IxtetoSegmentedGroup) syncView.findViewById(R.id.flight_record_syn_time);
        deleteSegmentedGroup = (IxtetoSegmentedGroup) clearView.findViewById(R.id.flight_record_delete_type);
        mamagementSegmentedGroup = (IxtetoSegmentedGroup) rootView.findViewById(R.id.sg_flight_record_management);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
    }

    private void loadDatas() {
        ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        actCode= SharedPreferencesStore.getString("sp_mycenter", "actCode");
        userCode= SharedPreferencesStore.getString("sp_mycenter", "code");
    }

    /**
     * All three buttons share one OnNoContinuousClickListener that dispatches by view id.
     */
    private void setListeners() {
        tvCancel.setOnClickListener(onNoContinuousClickListener);
        tvSync.setOnClickListener(onNoContinuousClickListener);
        tvClear.setOnClickListener(onNoContinuousClickListener);

        mamagementSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Removing first keeps exactly one pane inside rel_content; an id not matched
                // below leaves it empty.
                rel_content.removeAllViews();
                switch (checkedId){
                    case R.id.rb_sync_flight_records:
                        rel_content.addView(syncView);
                        break;
                    case R.id.rb_clear_flight_records:
                        rel_content.addView(clearView);
                        break;
                }
            }
        });

        // Only records the choice; it takes effect at the next sync start, and this group is
        // disabled while a sync runs.
        synSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.flight_record_time_one_month:
                        timeType = TIME_TYPE.ONE_MONTH;
                        break;
                    case R.id.flight_record_time_three_month:
                        timeType = TIME_TYPE.SIX_MONTH;
                        break;
                    case R.id.flight_record_time_all:
                        timeType = TIME_TYPE.ALL;
                        break;
                }
            }
        });
        // Read when clearManageRecords runs; this group is disabled once a clear starts.
        deleteSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.flight_record_no_collect:
                        delete_type = DELETE_TYPE.NO_COLLECT;
                        break;
                    case R.id.flight_record_all:
                        delete_type = DELETE_TYPE.ALL;
                        break;
                }
            }
        });
    }

    /**
     * 点击同步事件
     */
    private void startManageSync() {
        // Sync needs both a network connection and a non-empty ixtetoId. With no id, the click does
        // nothing.
        if (!NetworkUtils.isConnectNetwork()) {
            ToastUtils.showToast(ResourcesUtils.getString(R.string.mycentre_not_intent));
        }else if(ixtetoId!=null && ixtetoId.length()>0){
            // The favorites-only choice is captured here so toggling the box mid-run cannot change
            // a sync; it drives both the searchFavorited field sent to the server and the
            // filtering in compareFlightRecord.
            isJustCollect = collectCB.isChecked();
            isSyning = true;
            // These controls stay disabled until afterManageSyncFinish or syncFailedNoToast runs.
            tvSync.setEnabled(false);
            tvNotify.setVisibility(View.INVISIBLE);
            tvSync.setText(ResourcesUtils.getString(R.string.flight_record_syning));
            changeRadioGroupState(mamagementSegmentedGroup, false);
            changeRadioGroupState(synSegmentGroup, false);
            collectCB.setEnabled(false);
            // State from a previous run is reset before any request goes out: pending archives,
            // counters, the result callback and the list of cancelable requests.
            upLoadBeanArrayList.clear();
            initCount();
            initCallback();
            lock.lock();
            try {
                okCancelableArrayList.clear();
            } finally {
                lock.unlock();
            }
            // isCancel is cleared only after the reset and right before the fetch, because the
            // fetch callback drops its result while the flag is set.
            isCancel = false;
            sendQueryRecordMsg(timeType);
        }
    }
    /**
     * 删除本地飞行记录
     */
    private void clearManageRecords() {
        final String userId;
        if (ixtetoId != null && ixtetoId.length() != 0){
            userId = ixtetoId;
        }else{
            // Without a stored ixtetoId, clearing uses the "user_default" id.
            userId = "user_default";
        }
        // Deletion touches files and the database, so it runs on a plain thread; the dismiss is
        // posted back through handler, which is bound to the main looper, once deletion ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteLocalFlightRecord(userId, delete_type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissManagerPop();
                    }
                });
            }
        }).start();


    }

    /**
     * Shows the progress row and sets the bar from the UI counters: with 3 of 5 finished the label
     * reads 3 and /5, and the bar stands at 3 out of a max of 5.
     */
    private void syncingManageFlightRecords(){
        tvSync.setVisibility(View.GONE);
        rel_progress.setVisibility(View.VISIBLE);
        barSyncing.setVisibility(View.VISIBLE);
        tv_syncing_progress.setText(successCount + failCount + "");
        tv_total_count.setText("/" + totalCount);
        barSyncing.setMax(totalCount);
        barSyncing.setProgress(successCount + failCount);
    }

    /**
     * Runs once every record has reported; refreshes the list with the activity's current fly SN
     * filter, restores the controls, then either closes the popup or shows how many records
     * succeeded.
     */
    private void afterManageSyncFinish(){
        isSyning = false;
        ixtetoFlightRecordListActivity.refreshData(ixtetoFlightRecordListActivity.getFilter_fly_sn());
        barSyncing.setVisibility(View.GONE);
        rel_progress.setVisibility(View.GONE);
        tvSync.setEnabled(true);
        tvSync.setText(ResourcesUtils.getString(R.string.flight_record_start_syn));
        tvSync.setVisibility(View.VISIBLE);
        changeRadioGroupState(synSegmentGroup, true);
        changeRadioGroupState(mamagementSegmentedGroup, true);
        collectCB.setEnabled(true);
        // A total of 0 lands here too: with nothing to sync, 0 equals 0, so the finish toast shows
        // and the popup closes.
        if (successCount == totalCount){
            ToastUtils.showToast(ResourcesUtils.getString(R.string.flight_record_sync_finish));
            dismissManagerPop();
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            // Only counts above 1 use the plural ending; 0 and 1 share the other text. For 4
            // successes out of 6 the message is the start text, 4, then the plural end.
            if (successCount> 1){
                tvNotify.setText(ResourcesUtils.getString(R.string.flight_record_sync_fail_start) + " " + successCount
                        + " " + ResourcesUtils.getString(R.string.flight_record_sync_fail_end));
            } else {
                tvNotify.setText(ResourcesUtils.getString(R.string.flight_record_sync_fail_start) + " " + successCount
                        + " " + ResourcesUtils.getString(R.string.flight_record_sync_fail_end_record));
            }
            tvNotify.setTextColor(ResourcesUtils.getColor(R.color.flight_record_btn_sync));
        }
    }

    /**
     * Used when every record failed or when the fetch or quota step failed; unlike
     * afterManageSyncFinish it neither refreshes the list nor touches tvNotify.
     */
    private void syncRecordsFailed() {
        ToastUtils.showToast(ResourcesUtils.getString(R.string.flight_record_sync_failure));
        syncFailedNoToast();
    }

    /**
     * Returns the sync pane to idle without a toast; the counters are left as they are.
     */
    public void syncFailedNoToast(){
        isSyning = false;
        barSyncing.setVisibility(View.GONE);
        rel_progress.setVisibility(View.GONE);
        tvSync.setEnabled(true);
        tvSync.setText(ResourcesUtils.getString(R.string.flight_record_start_syn));
        tvSync.setVisibility(View.VISIBLE);
        changeRadioGroupState(mamagementSegmentedGroup, true);
        changeRadioGroupState(synSegmentGroup, true);
        collectCB.setEnabled(true);
    }

    /**
     * A PopupWindow holds one dismiss listener, so this replaces the default one from the
     * constructor, and the caller's listener takes over any reset of isSyning and isClearing.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void show(View anchor) {
        // The finish, clear and quota paths call ixtetoFlightRecordListActivity. It is set only
        // when the context is that activity.
        if (mContext instanceof IxtetoFlightRecordListActivity) {
            ixtetoFlightRecordListActivity = (IxtetoFlightRecordListActivity) mContext;
        }

        // Centered in the anchor's window with no offset.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {

                // The clear pane is locked before the work starts, and nothing in this class
                // re-enables these controls; the popup is dismissed once deletion ends.
                case R.id.tv_flight_record_confirm_clear:
                    tvClear.setText(ResourcesUtils.getString(R.string.flight_record_sync_cleaning_up));
                    tvCancel.setEnabled(false);
                    tvCancel.setAlpha(0.5f);
                    tvClear.setEnabled(false);
                    isClearing = true;
                    changeRadioGroupState(mamagementSegmentedGroup, false);
                    changeRadioGroupState(deleteSegmentedGroup, false);
                    clearManageRecords();
                    break;
                // cancelSyn runs before the dismiss because it reads isSyning to decide whether to
                // refresh the list, and the dismiss listener would already have cleared that flag.
                case R.id.tv_management_cancle:
                    cancelSyn();
                    dismissManagerPop();
                    break;
                case R.id.tv_flight_record_start_sync:
                    startManageSync();
                    break;
                default:
                    break;
            }
        }
    };

    private void initCount(){
        // Only the counters that decide completion are reset; the UI copies are overwritten by the
        // first callback.
        synSuccess = 0;
        synFailed = 0;
        synTotal = 0;
    }

    /**
     * Synchronized because downloads, unzips and uploads report from different threads. Each call
     * pushes the full triple to the callback; the third success out of five, with no failures,
     * sends 3, 0, 5.
     */
    private synchronized void reportSynResult(boolean success) {
        if (success) {
            synSuccess++;
        } else {
            synFailed++;
        }
        if (iFlightRecordSynResultCallback != null) {
            iFlightRecordSynResultCallback.onSynRecord(synSuccess, synFailed, synTotal);
        }
    }

    /**
     * Each task reply calls this once; it shares the monitor with the final block of
     * dealUpLoadData, so the decrement and the completion check cannot interleave with setting
     * dealAllUpLoadData.
     */
    private synchronized void upLoadReplied() {
        upLoadCount--;
        isAllUpload();
    }

    /**
     * 取消同步
     */
    private void cancelSyn(){
        isCancel = true;
        // The list is refreshed only if a sync was running, so records already saved by it show
        // up.
        if(isSyning){
            ixtetoFlightRecordListActivity.refreshData(ixtetoFlightRecordListActivity.getFilter_fly_sn());
        }
        isSyning = false;
        // Cancels every request registered so far; later stages check isCancel before they start.
        lock.lock();
        try{
            if(okCancelableArrayList.size()>0){
                for(OKCancelable okCancelable : okCancelableArrayList){
                    okCancelable.cancel();

                }
            }
        }finally {
            lock.unlock();
        }
        IxtetoLog.e(TAG,"cancel");
    }

    /**
     * 文件同步状态回调
     */
    private void initCallback() {
        // The callback only copies the values and hands the redraw to syncHandler, so the UI is
        // updated by SyncHandler rather than on the reporting thread.
        iFlightRecordSynResultCallback = new IFlightRecordSynResultCallback() {
            @Override
            public void onSynRecord(int success, int fail, int total) {
                IxtetoLog.e(TAG,"success:"+success+"\tfail:"+fail+"\ttotal:"+total);
                successCount = success;
                failCount = fail;
                totalCount = total;
                syncHandler.sendEmptyMessage(REFRESH_UI);
            }

            @Override
            public void onSynRecordFailure() {
                syncHandler.sendEmptyMessage(REFRESH_FAILURE);
            }
        };
    }

    /**
     * 按时间类型计算查询用的时间
     */
    public String getTime(TIME_TYPE time_type){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // ALL leaves the calendar at now; the query then uses it as an upper bound.
        switch (time_type){
            case ONE_MONTH:
                calendar.add(Calendar.MONTH, -1);
                break;
            case SIX_MONTH:
                calendar.add(Calendar.MONTH, -6);
                break;
            default:
                break;
        }
        // Locale.US keeps the digits and the zone text the same whatever the device language; the
        // zzz part appends the short zone name.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
        String time = sdf1.format(calendar.getTime());
        IxtetoLog.e(TAG,time);
        return time;
    }

    /**
     * 发送查询飞行记录消息
     */
    private void sendQueryRecordMsg(TIME_TYPE time_type){
        // Shared by every page of the fetch; each page appends to it, and the last page hands it
        // to the callback.
        final ArrayList<FetchFlightRecord> fetchFlightRecords = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The table read and the favorite marks run on this worker thread, off the UI
                // thread.
                final List<FlightRecordBean> flightRecordBeanList = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId(ixtetoId);
                // The favorite marks are posted without waiting for their replies before the fetch
                // begins.
                filterFavorite(flightRecordBeanList);
                sendQueryRecordMsg(time_type,0,fetchFlightRecords, new IIxtetoFetchFlightRecordCallback() {
                    @Override
                    public void onReceiveData(ArrayList<FetchFlightRecord> flightRecords) {
                        // A cancel that lands during paging discards the result here, so no
                        // uploads or downloads start.
                        if(!isCancel){
                            compareFlightRecord(flightRecords,flightRecordBeanList);
                        }
                    }

                    @Override
                    public void onFailure() {
                        synRecordFailure();
                    }
                });
            }
        }).start();
    }

    /**
     * Splits the local record ids into two comma-separated lists by their collect flag, so
     * collected ids 11 and 12 give "11,12", and posts each non-empty list once. The replies are
     * only logged, so a failed mark does not stop the sync.
     */
    private void filterFavorite(List<FlightRecordBean> flightRecordBeanList){
        String markFlyIds = "";
        String unMarkFlyIds = "";
        int size = flightRecordBeanList.size();
        if(size>0){
            for(int i=0;i<size;i++){
                FlightRecordBean flightRecordBean = flightRecordBeanList.get(i);
                if(flightRecordBean.isCollect()){
                    if( markFlyIds.trim().length()>0){
                        markFlyIds+=",";
                    }
                    markFlyIds+=flightRecordBean.getFlightRecordId();
                }else{
                    if( unMarkFlyIds.trim().length()>0){
                        unMarkFlyIds+=",";
                    }
                    unMarkFlyIds+=flightRecordBean.getFlightRecordId();
                }
            }
        }
        if(markFlyIds.trim().length()>0){
            // The string passed to SignModel.getSignString carries the same values as the form,
            // without the action name a.
            String params = "ixtetoId=" + ixtetoId + "&actCode=" + actCode + "&userCode=" + userCode
                    + "&flyrecordIds=" + markFlyIds;

            FormParams ajaxParams = new FormParams();
            ajaxParams.addForm("a","markFlyidFavorite");
            ajaxParams.addForm("ixtetoId",ixtetoId);
            ajaxParams.addForm("actCode",actCode);
            ajaxParams.addForm("userCode",userCode);
            ajaxParams.addForm("flyrecordIds",markFlyIds);
            ajaxParams.addForm("_sign", SignModel.getSignString(params));
            okHttpManager.post(SignModel.getPersonalCenterUrl(), null, ajaxParams, new ResponseCallBack<String>() {

                @Override
                public void onSuccess(String s) {
                    IxtetoLog.e(TAG,"MARK_FLYID_FAVORITE onSuccess:"+s);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    IxtetoLog.e(TAG,"MARK_FLYID_FAVORITE onFailure");
                }
            });
        }
        if(unMarkFlyIds.trim().length()>0){
            String params = "ixtetoId=" + ixtetoId + "&actCode=" + actCode + "&userCode=" + userCode
                    + "&flyrecordIds=" + unMarkFlyIds;

            FormParams ajaxParams = new FormParams();
            ajaxParams.addForm("a","unmarkFlyidFavorite");
            ajaxParams.addForm("ixtetoId",ixtetoId);
            ajaxParams.addForm("actCode",actCode);
            ajaxParams.addForm("userCode",userCode);
            ajaxParams.addForm("flyrecordIds",unMarkFlyIds);
            ajaxParams.addForm("_sign", SignModel.getSignString(params));
            okHttpManager.post(SignModel.getPersonalCenterUrl(), null, ajaxParams, new ResponseCallBack<String>() {

                @Override
                public void onSuccess(String s) {
                    IxtetoLog.e(TAG,"UNMARK_FLYID_FAVORITE onSuccess:"+s);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    IxtetoLog.e(TAG,"UNMARK_FLYID_FAVORITE onFailure");
                }
            });
        }
    }

    /**
     * Fetches one page starting at offset and, from inside the response parsing, requests the next
     * page until the server total is covered, adding to fetchFlightRecords as it goes. On the
     * paths below the chain ends in onReceiveData or onFailure, and records from earlier pages are
     * delivered instead of a failure whenever any were gathered.
     */
    private void sendQueryRecordMsg(TIME_TYPE time_type, final int offset, final ArrayList<FetchFlightRecord> fetchFlightRecords, final IIxtetoFetchFlightRecordCallback iIxtetoFetchFlightRecordCallback) {

        String params = "ixtetoId=" + ixtetoId + "&actCode=" + actCode + "&userCode=" + userCode
                + "&searchFavorited=" + isJustCollect;

        String dateKey="";
        String dateStr="";
        FormParams ajaxParams = new FormParams();
        // ONE_MONTH and SIX_MONTH send takeoffTimeFrom as a lower bound; ALL sends the current
        // time as takeoffTimeTo, which covers every record up to now.
        switch (time_type){
            case ONE_MONTH:
                dateKey="takeoffTimeFrom";
                dateStr = getTime(TIME_TYPE.ONE_MONTH);
                break;
            case SIX_MONTH:
                dateKey="takeoffTimeFrom";
                dateStr = getTime(TIME_TYPE.SIX_MONTH);
                break;
            case ALL:
                dateKey="takeoffTimeTo";
                dateStr = getTime(TIME_TYPE.ALL);
                break;
            default:
                break;
        }

        // The date pair follows searchFavorited in the signed string, matching the order in which
        // the form fields are added.
        params+="&"+dateKey+"="+dateStr;

        ajaxParams.addForm("a","fetchFlyrecord");
        ajaxParams.addForm("ixtetoId",ixtetoId);
        ajaxParams.addForm("actCode",actCode);
        ajaxParams.addForm("userCode",userCode);
        ajaxParams.addForm("searchFavorited",""+isJustCollect);
        ajaxParams.addForm(dateKey,dateStr);

        // The first page omits idOffset; later pages put it in both the signed string and the
        // form.
        if(offset>0){
            params+="&idOffset="+offset;
            ajaxParams.addForm("idOffset",""+offset);
        }
        ajaxParams.addForm("_sign", SignModel.getSignString(params));
        okHttpManager.post(SignModel.getPersonalCenterUrl(), null,ajaxParams,
                new ResponseCallBack<String>() {
                    // Left empty because parsing and the next page request happen in convert
                    // below.
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public String convert(ResponseInterface response) throws Exception {
                        if (response.isSuccess()) {
                            String result = response.getString();
                            if (isNetWorkActionSuccess(result)) {
                                try {
                                    if (isNetWorkActionSuccess(result)) {
                                        jsonObject = new JSONObject(result);
                                        int flyreIdAmount;
                                        int itemCounts;
                                        // flyreIdAmount is the server total and itemCounts the
                                        // page size; together they decide whether another page is
                                        // requested.
                                        flyreIdAmount = jsonObject.getJSONObject("data")
                                                .getInt("flyreIdAmount");//服务器上有多少飞行记录
                                        itemCounts = jsonObject.getJSONObject("data")
                                                .getInt("itemCounts");//每次返回几条飞行记录
                                        JSONArray jsonArray = jsonObject.getJSONObject("data")
                                                .getJSONArray("flyrecordIds");
                                        int aSize = jsonArray.length();
                                        for (int i = 0; i < aSize; i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            JSONArray files = jsonObject.getJSONArray("files");
                                            int bSize = files.length();
                                            String jStr = jsonObject.toString();
                                            FetchFlightRecord fetchFlightRecord = gson.fromJson(jStr, FetchFlightRecord.class);
                                            for (int j = 0; j < bSize; j++) {
                                                String gStr = files.getJSONObject(j).toString();
                                                IxtetoLog.e(TAG, "FETCH_FLY_RECORD position:" + i + ":" + gStr);
                                                fetchFlightRecord.addFileInfos(gson.fromJson(gStr, FileInfo.class));
                                            }
                                            fetchFlightRecords.add(fetchFlightRecord);
                                        }
                                        // With 45 records and pages of 20: offset 0 asks for
                                        // offset 20 since 45 > 20, offset 20 asks for offset 40
                                        // since 45 > 40, and offset 40 delivers since 45 is not
                                        // above 60.
                                        if(flyreIdAmount>offset+itemCounts){
                                            sendQueryRecordMsg(time_type,offset+itemCounts,fetchFlightRecords,iIxtetoFetchFlightRecordCallback);
                                        }else{
                                            iIxtetoFetchFlightRecordCallback.onReceiveData(fetchFlightRecords);
                                        }
                                    } else {
                                        if(fetchFlightRecords.size()>0){
                                            iIxtetoFetchFlightRecordCallback.onReceiveData(fetchFlightRecords);
                                        }else{
                                            iIxtetoFetchFlightRecordCallback.onFailure();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if(fetchFlightRecords.size()>0){
                                        iIxtetoFetchFlightRecordCallback.onReceiveData(fetchFlightRecords);
                                    }else{
                                        iIxtetoFetchFlightRecordCallback.onFailure();
                                    }
                                }

                            } else if(fetchFlightRecords.size()>0){
                                iIxtetoFetchFlightRecordCallback.onReceiveData(fetchFlightRecords);
                            }else{
                                iIxtetoFetchFlightRecordCallback.onFailure();
                            }
                        }
                        return response.getString();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        IxtetoLog.e(TAG, throwable.toString());
                        if(fetchFlightRecords.size()>0){
                            iIxtetoFetchFlightRecordCallback.onReceiveData(fetchFlightRecords);
                        }else{
                            iIxtetoFetchFlightRecordCallback.onFailure();
                        }
                    }
                });
        IxtetoLog.e(TAG, "size:" + fetchFlightRecords.size());
    }

    /**
     * 删除本地飞行记录
     */
    private void deleteLocalFlightRecord(String userId, DELETE_TYPE delete_type) {
        List<FlightRecordBean> flightRecordBeanList = new ArrayList<>();
        // NO_COLLECT queries findAll(userId, false); ALL takes every record stored for the user.
        switch (delete_type){
            case NO_COLLECT:
                flightRecordBeanList = IxtetoDatabaseManager.instance().getFlightRecordTable()
                        .findAll(userId, false);
                break;
            case ALL:
                flightRecordBeanList = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId(userId);
                break;
        }

        for (FlightRecordBean flightRecordBean:flightRecordBeanList){
            // The record file and the folder named by the MD5 of file name plus SN both sit in the
            // flight record directory; executeZipTask builds that folder name with the same
            // expression and leaves a record's images there.
            File file = new File(DirectoryPath.getFlightRecordPath(), flightRecordBean.getFileName());
            File imageFile = new File(DirectoryPath.getFlightRecordPath(), Md5Utils.getMD5String(flightRecordBean.getFileName() + flightRecordBean.getProSN()));
            FileUtils.deleteFile(file);
            FileUtils.deleteFile(imageFile);
            // The row is removed only when the file is gone, so a file that could not be deleted
            // keeps its entry and shows up again after the refresh.
            if (!file.exists()) {
                IxtetoDatabaseManager.instance().getFlightRecordTable().delete(flightRecordBean);
            }
        }
        // Runs on the clearing thread and refreshes the list with the activity's current fly SN
        // filter.
        ixtetoFlightRecordListActivity.refreshData(ixtetoFlightRecordListActivity.getFilter_fly_sn());
    }

    /**
     * For each record to download: a name that resolves outside Temp counts as a failure, a file
     * already in Temp is unzipped and saved without a request, and anything else starts a
     * cancelable download. isCancel is checked after each record, so the loop stops after the
     * record in hand once a cancel arrives.
     */
    private void dealFlightRecordList(ArrayList<FlightRecordBean> flightRecordBeans){
        final int size = flightRecordBeans.size();
        if (size==0){

        }else {
            for (int i = 0; i < size; i++) {
                final FlightRecordBean flightRecordBean = flightRecordBeans.get(i);
                            File tempDir = new File(DirectoryPath.getFlightRecordPath() + "Temp/");
                            File file = new File(DirectoryPath.getFlightRecordPath() + "Temp/" +
                                    flightRecordBean.getUniqFilename());
                            // A uniqFilename such as "../x" would resolve to the flight record
                            // folder itself, so it is reported as a failure instead of being
                            // downloaded there.
                            if (!isInsideDir(tempDir, file)) {
                                IxtetoLog.e(TAG, "invalid uniqFilename: " + flightRecordBean.getUniqFilename());
                                reportSynResult(false);
                            } else if (file.exists()) {
                                IxtetoLog.e(TAG, file.getName() + ": is exists");
                                // The row is saved right after the unzip is queued; the unzip task
                                // reports the result.
                                executeZipTask(file, flightRecordBean);
                                IxtetoDatabaseManager.instance().getFlightRecordTable().save(flightRecordBean);
                            } else {

                                lock.lock();
                                try{
                                    // Registered under lock so cancelSyn can stop the download.
                                    okCancelableArrayList.add(downLoadRecord(flightRecordBean));
                                }finally {
                                    lock.unlock();
                                }

                            }
                if(isCancel){
                    break;
                }
            }
        }

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first; the
     * appended separator keeps a sibling such as TempX from matching Temp. An IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载指定文件
     * @param flightRecordBean 要下载的飞行记录
     */
    private OKCancelable downLoadRecord(final FlightRecordBean flightRecordBean) {
        String flyrecordId = flightRecordBean.getFlightRecordId();
        final String uniqFilename = flightRecordBean.getUniqFilename();
        // The signed string repeats the ids, flyrecordId and uniqFilename that the form sends.
        String params = "ixtetoId=" + ixtetoId + "&actCode=" + actCode + "&userCode=" + userCode
                + "&flyrecordId=" + flyrecordId + "&uniqFilename=" + uniqFilename;
        final String sign = SignModel.getSignString(params);

        FormParams ajaxParams = new FormParams();
        ajaxParams.addForm("a","downloadFlyrecordFile");
        ajaxParams.addForm("ixtetoId",ixtetoId);
        ajaxParams.addForm("actCode",actCode);
        ajaxParams.addForm("userCode",userCode);
        ajaxParams.addForm("flyrecordId",flyrecordId);
        ajaxParams.addForm("uniqFilename",uniqFilename);
        ajaxParams.addForm("_sign",sign);
        // The file is written straight to Temp/uniqFilename, the path dealFlightRecordList checks,
        // so a later sync that finds the finished file unzips it without a new request.
        return okHttpManager.downloadCancelable(SignModel.getPersonalCenterUrl(), DirectoryPath.getFlightRecordPath() + "Temp/" + uniqFilename, ajaxParams,
                new ResponseCallBack<File>() {

                    @Override
                    public void onSuccess(File file) {
                        IxtetoLog.e(TAG, "downLoadRecord:" + file.getName());
                        if (file.exists()) {
                            // A row with the same SN and creation time already in the table counts
                            // as a failure and the record is not saved again; the downloaded file
                            // stays in Temp.
                            if(IxtetoDatabaseManager.instance().getFlightRecordTable().findRecordsBySNAndTime(flightRecordBean.getProSN(),flightRecordBean.getCreateTime()).size() == 0){
                                IxtetoDatabaseManager.instance().getFlightRecordTable().save(flightRecordBean);
                                executeZipTask(file,flightRecordBean);
                            } else{
                                reportSynResult(false);
                            }
                        }else {
                            reportSynResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Cleanup goes to the single-thread pool; the partial file is removed so
                        // the next sync downloads it again instead of unzipping an incomplete
                        // archive.
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(DirectoryPath.getFlightRecordPath() + "Temp/" +
                                        flightRecordBean.getUniqFilename());
                                if (file.exists()) {
                                    file.delete();
                                }
                                reportSynResult(false);
                            }
                        });
                    }
                });
    }

    /**
     * 解压下载文件
     * @param file 下载的压缩文件
     * @param flightRecordBean 对应的飞行记录
     */
    private void executeZipTask(final File file,final FlightRecordBean flightRecordBean){
        // After onActivityDestroy the executor is null and the task is dropped, so that record
        // never reports a result.
        if(zipThreadPool!=null && !zipThreadPool.isShutdown()){
            zipThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Images stay in this folder; the loop below moves every other extracted file
                    // up into the flight record directory.
                    File unZipDir = new File(DirectoryPath.getFlightRecordPath() + Md5Utils.getMD5String(flightRecordBean.getFileName() + flightRecordBean.getProSN()));
                    if(!unZipDir.exists()){
                        unZipDir.mkdir();
                    }
                    try {
                        // Success is reported from the unzip callback; an IOException deletes the
                        // archive and reports failure, and the move step below still runs.
                        ZipUtils.upZipFile(file, unZipDir.getAbsolutePath(), new IIxtetoUnZipCallback() {
                            @Override
                            public void unZipSuccess() {
                                reportSynResult(true);
                            }
                        });
                    } catch (IOException e) {
                        IxtetoLog.e(TAG, "fileName:" + file.getName());
                        e.printStackTrace();
                        file.delete();
                        reportSynResult(false);
                    }
                    try {
                        File resultFile = new File(unZipDir.getAbsolutePath());
                        if(resultFile.exists() && resultFile.isDirectory()){
                            File[] files = resultFile.listFiles();
                            // Files ending in .jpg or .JPG stay in the folder; each other entry is
                            // copied to the parent directory under the same name, then deleted
                            // here.
                            for(File flightRecordFile: files){
                                if(!flightRecordFile.getName().endsWith(".jpg") && !flightRecordFile.getName().endsWith(".JPG")){
                                    FlightRecordTools.copyFile(flightRecordFile,new File(DirectoryPath.getFlightRecordPath() + flightRecordFile.getName()));
                                    flightRecordFile.delete();
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 比较本地飞行记录与服务器飞行记录
     * @param fetchFlightRecords 服务器飞行记录
     * @param flightRecordBeans 本地飞行记录
     */
    private void compareFlightRecord(ArrayList<FetchFlightRecord> fetchFlightRecords,List<FlightRecordBean> flightRecordBeans){

        downLoadDataList.clear();
        upLoadDataList.clear();
        // Server ids already held by local rows; the value 1 marks presence.
        HashMap<String,Integer> map = new HashMap<>();

        if(flightRecordBeans.size()>0){

            for(FlightRecordBean flightRecordBean:flightRecordBeans){
                String flyId = flightRecordBean.getFlightRecordId();
                // A record with no server id is an upload candidate only if the favorites filter
                // allows it, the parser returns head data for its file, and the file is on disk.
                if(flyId==null || flyId.trim().length()==0){
                    if(isJustCollect && !flightRecordBean.isCollect()){
                        continue;
                    }
                    FlightParseBean flightParseBean = ParserFlightRecordManager.getInstance().getFlightParseBean(flightRecordBean.getFileName());
                    if(flightParseBean == null || flightParseBean.getFlightRecordHeadData() == null){
                        continue;
                    }
                    File file = new File(DirectoryPath.getFlightRecordPath() + flightRecordBean.getFileName());
                    if(file.exists()){
                        upLoadDataList.add(flightRecordBean);
                    }
                }else {
                    map.put(flyId,1);
                }

            }

            // Uploads are started before the download list is built; their task replies count down
            // upLoadCount.
            if(upLoadDataList.size()>0){
                upLoadCount = upLoadDataList.size();
                dealUpLoadData();
            }
        }


        for(FetchFlightRecord fetchFlightRecord: fetchFlightRecords){
            // Server records whose id is already on a local row are skipped.
            if(map.get(fetchFlightRecord.getFlyrecordId())!=null && map.get(fetchFlightRecord.getFlyrecordId())!=0){

            } else {
                // Only the first file's original name is used, cut at the first dot, so "a.b.c"
                // gives "a".
                String fileName = fetchFlightRecord.getFileInfos().get(0).getOriFilename().
                        split("\\.")[0];
                // Only names of the form ixteto_yyyy-MM-dd_[HH-mm-ss-SSS]_n, with n of one to three
                // digits, are downloaded. Other server records are skipped and never counted.
                if (fileName.matches("ixteto_[0-9]{4}-[0,1][0-9]-[0-3][0-9]_\\[[0-2][0-9]-[0-6][0-9]-[0-6][0-9]-[0-9]{3}\\]_[0-9]{1,3}")) {
                    if (isJustCollect) {
                        if (!fetchFlightRecord.isFavorite()) {
                            continue;
                        }
                    }

                    // A local file with that name means the record is already on disk, even if no
                    // row holds its server id.
                    File file = new File(DirectoryPath.getFlightRecordPath() + fileName);
                    if (!file.exists()) {
                        FlightRecordBean flightRecordBeanD = new FlightRecordBean();
                        flightRecordBeanD.setFlightRecordId(fetchFlightRecord.getFlyrecordId());
                        flightRecordBeanD.setUniqFilename(fetchFlightRecord.getFileInfos().get(0).getUniqFilename());
                        flightRecordBeanD.setCollect(fetchFlightRecord.isFavorite());
                        flightRecordBeanD.setProSN(fetchFlightRecord.getProSN());
                        flightRecordBeanD.setCreateTime(FlightRecordTools.parseCreateTimeToLong(fetchFlightRecord.getTakeoffTime()));
                        flightRecordBeanD.setFileName(fileName);
                        downLoadDataList.add(flightRecordBeanD);
                    }
                }
            }
        }

        // Uploads plus downloads give the total the progress bar counts toward.
        synTotal = upLoadDataList.size() + downLoadDataList.size();
        // With uploads pending, downloads wait for isAllUpload or continueUpLoad; otherwise they
        // start here.
        if(upLoadDataList.size()==0 && downLoadDataList.size()>0){
            dealFlightRecordList(downLoadDataList);
        }

        // This first report, such as 0, 0, 4, brings up the progress bar; with nothing to do it is
        // 0, 0, 0, and SyncHandler finishes the sync at once.
        if(iFlightRecordSynResultCallback!=null){
            iFlightRecordSynResultCallback.onSynRecord(synSuccess, synFailed, synTotal);
        }

    }

    private void dealUpLoadData(){
        if(upLoadDataList.size()>0 && !isCancel){
            for(FlightRecordBean flightRecordBean:upLoadDataList){
                String fileName = flightRecordBean.getFileName();
                FlightParseBean flightParseBean = ParserFlightRecordManager.getInstance().getFlightParseBean(fileName);
                upLoadRecord(flightParseBean.getFlightRecordHeadData(),flightParseBean.getFile(),flightRecordBean);
            }
        }
        // Setting the flag under the monitor and checking at once covers the case where every
        // reply already came back while the loop was running.
        synchronized (this) {
            dealAllUpLoadData = true;
            isAllUpload();
        }
    }

    /**
     * Asks the server for an upload task built from the parsed header. On code 1, or on -1001
     * whose reply carries dupfileflyid, it zips the record and its images into the record's name
     * plus .zip and queues an UpLoadBean. Success is reported later by sendFlightRecord, so this
     * method reports only failures.
     */
    private void upLoadRecord(final FlightRecordHeadModel flightRecordHead,final File mFile,final FlightRecordBean flightRecordBean){

        if(flightRecordHead!=null ){

            final String sn = flightRecordHead.getAircraftSn();
            // The signed string repeats the form values in the same order, with SN and location
            // trimmed and counts cast to int, so a change to one needs the same change in the
            // other.
            String params = "ixtetoId=" + ixtetoId
                    + "&actCode=" + actCode
                    + "&userCode=" + userCode
                    + "&proSN=" + sn.trim()
                    + "&flyDistance=" + flightRecordHead.getDistance()
                    + "&flyTimeDuration=" + flightRecordHead.getFlightTime()
                    + "&flyMaxAltitude=" + flightRecordHead.getMaxAltitude()
                    + "&videoTimeDuration=" + flightRecordHead.getVideoTime()
                    + "&takeoffTime=" + FlightRecordTools.timeToDate(flightRecordHead.getFlightAt())
                    + "&locationName=" + flightRecordHead.getLocationName().trim()
                    + "&imageCount=" + (int) flightRecordHead.getImageCount()
                    + "&videoCount=" + (int) flightRecordHead.getVideoCount()
                    + "&firewareInfo=" + flightRecordHead.getFirmwareInfo();

            FormParams ajaxParams = new FormParams();
            ajaxParams.addForm("a","reqUploadFlyrecordTask");
            ajaxParams.addForm("ixtetoId",ixtetoId);
            ajaxParams.addForm("actCode",actCode);
            ajaxParams.addForm("userCode",userCode);
            ajaxParams.addForm("proSN",sn.trim());
            ajaxParams.addForm("flyDistance",""+flightRecordHead.getDistance());
            ajaxParams.addForm("flyTimeDuration",""+flightRecordHead.getFlightTime());
            ajaxParams.addForm("flyMaxAltitude",""+flightRecordHead.getMaxAltitude());
            ajaxParams.addForm("videoTimeDuration",""+flightRecordHead.getVideoTime());
            ajaxParams.addForm("takeoffTime",FlightRecordTools.timeToDate(flightRecordHead.getFlightAt()));
            ajaxParams.addForm("locationName",flightRecordHead.getLocationName().trim());
            ajaxParams.addForm("imageCount",""+(int) flightRecordHead.getImageCount());
            ajaxParams.addForm("videoCount",""+(int) flightRecordHead.getVideoCount());
            ajaxParams.addForm("firewareInfo",flightRecordHead.getFirmwareInfo());
            ajaxParams.addForm("_sign",SignModel.getSignString(params));

            okHttpManager.post(SignModel.getPersonalCenterUrl(),null,ajaxParams,
                    new ResponseCallBack<String>() {


                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public String convert(ResponseInterface response) throws Exception {
                            if(response.isSuccess()){
                                String result = response.getString();
                                String flyRecordId;
                                try {
                                    int code = new JSONObject(result).getInt("code");
                                    IxtetoLog.e(TAG, result);
                                    if (isNetWorkActionSuccess(result) || code == -1001) {

                                        int num = flightRecordHead.getImageCount();
                                        String dirNameStr = IxtetoMD5Util.getMD5String(mFile.getName().trim() + flightRecordHead.getAircraftSn().trim());
                                        // The archive sits next to the record, named as the record
                                        // file plus .zip.
                                        File file = new File(DirectoryPath.getFlightRecordPath(), mFile.getName().trim() + ".zip");

                                        if(code!=-1001){
                                            flyRecordId = new JSONObject(result).getJSONObject("data").getString("flyrecordId");

                                        }else{
                                            flyRecordId = new JSONObject(result).getJSONObject("data").getString("dupfileflyid");
                                        }
                                        ArrayList<File> zipFiles = new ArrayList<>();
                                        zipFiles.add(mFile);
                                        // Images are added only when the header counts any, and
                                        // only names ending in lowercase .jpg from the MD5-named
                                        // folder.
                                        if (num > 0) {
                                            File imageDir = new File(DirectoryPath.getFlightRecordPath() + dirNameStr);
                                            if (imageDir.exists() && imageDir.isDirectory()) {
                                                File[] files = imageDir.listFiles();
                                                for (File imageFile : files) {
                                                    if (imageFile.getName().endsWith(".jpg")) {
                                                        zipFiles.add(imageFile);
                                                    }
                                                }
                                            }
                                        }

                                        ZipUtils.zipFiles(zipFiles, file);
                                        UpLoadBean upLoadBean = new UpLoadBean();
                                        upLoadBean.setFile(file);
                                        upLoadBean.setFlyRecordId(flyRecordId);
                                        upLoadBean.setFavorite(flightRecordBean.isCollect());
                                        // Same monitor as isAllUpload, which reads this list.
                                        synchronized (IxtetoFlightRecordManagerPop.this) {
                                            upLoadBeanArrayList.add(upLoadBean);
                                        }
                                    } else {
                                        reportSynResult(false);
                                    }
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    reportSynResult(false);
                                }finally {
                                    upLoadReplied();
                                }
                            }else{
                                upLoadReplied();
                            }
                            return response.getString();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            reportSynResult(false);
                            upLoadReplied();
                            IxtetoLog.e(TAG, throwable.toString());
                        }
                    });
        } else {
            // A null header still counts as a reply, otherwise upLoadCount would never reach zero.
            upLoadReplied();
        }
    }

    /**
     * Uploads one archive as multipart together with the record id and favorite flag. On code 1
     * the local row found by the archive name gets the server id and a success is reported; on
     * -1001 the row gets dupfileflyid but a failure is still reported. The archive is deleted
     * after a transport-level success and in onFailure.
     */
    private OKCancelable sendFlightRecord(final String flyrecordId, final File file, final boolean isFavorite) {

        String params = "ixtetoId=" + ixtetoId + "&actCode=" + actCode + "&userCode=" + userCode + "&flyrecordId=" + flyrecordId + "&favorite=" + isFavorite;
        final String sign = SignModel.getSignString(params);
        Mutlipart multiparEntity = new Mutlipart();
        multiparEntity.setType("multipart/form-data");
        multiparEntity.addPart("a", "uploadFlyRecord");
        multiparEntity.addPart("ixtetoId", ixtetoId);
        multiparEntity.addPart("actCode", actCode);
        multiparEntity.addPart("userCode", userCode);
        multiparEntity.addPart("flyrecordId", flyrecordId);
        multiparEntity.addPart("favorite", "" + isFavorite);
        multiparEntity.addPart("_sign", sign);
        multiparEntity.addPart("userfile", file.getName(), "application/octet-stream", file);

        return okHttpManager.uploadCancelable(SignModel.getPersonalCenterUrl(), null, multiparEntity, new ResponseCallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public String convert(ResponseInterface response) throws Exception {
                if(response.isSuccess()){
                    String result = response.getString();
                    IxtetoLog.e(TAG, "onSuccess:" + result);
                    if (isNetWorkActionSuccess(result)) {
                        // The name is cut at the first dot, so "rec.zip" becomes "rec" for the
                        // lookup by file name.
                        String fileName = file.getName().trim().split("\\.")[0];
                        List<FlightRecordBean> flightRecordBeans = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByFileName(fileName);
                        if (flightRecordBeans.size() > 0) {
                            FlightRecordBean flightRecordBean = flightRecordBeans.get(0);
                            flightRecordBean.setFlightRecordId(flyrecordId);
                            IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean);
                        }
                        reportSynResult(true);
                    } else {
                        reportSynResult(false);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == -1001) {
                                String flyId = jsonObject.getJSONObject("data").getString("dupfileflyid");
                                String fileName = file.getName().trim().split("\\.")[0];
                                List<FlightRecordBean> flightRecordBeans = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByFileName(fileName);
                                if (flightRecordBeans.size() > 0) {
                                    FlightRecordBean flightRecordBean = flightRecordBeans.get(0);
                                    flightRecordBean.setFlightRecordId(flyId);
                                    IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    file.delete();

                }
                return response.getString();
            }

            @Override
            public void onFailure(Throwable throwable) {
                IxtetoLog.e(TAG, "onFailure:" + throwable.getMessage());
                reportSynResult(false);
                file.delete();
            }
        });
    }

    /**
     * Runs its body once per sync, when no task replies are outstanding and the request loop has
     * finished; clearing the flag stops a second pass. With archives queued it sums their sizes
     * and asks the server for the user's quota; with none it goes straight to downloads.
     */
    private void isAllUpload(){
        if(upLoadCount==0 && dealAllUpLoadData){
                long totalSize = 0;
                dealAllUpLoadData = false;
                if(upLoadBeanArrayList.size()>0) {
                    for (UpLoadBean upLoadBean : upLoadBeanArrayList) {
                        try {
                            FileInputStream fis = new FileInputStream(upLoadBean.getFile());
                            // On a freshly opened file stream available() gives the file's byte
                            // count, which is added to the upload estimate.
                            int size = fis.available();
                            fis.close();
                            totalSize = totalSize + size;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                        String params = "ixtetoId=" + ixtetoId + "&actCode=" + actCode + "&userCode=" + userCode;
                        FormParams ajaxParams = new FormParams();
                        ajaxParams.addForm("a","fetchUserRecordsInfo");
                        ajaxParams.addForm("ixtetoId",ixtetoId);
                        ajaxParams.addForm("actCode",actCode);
                        ajaxParams.addForm("userCode",userCode);
                        ajaxParams.addForm("_sign", SignModel.getSignString(params));
                        final long finalTotalSize = totalSize;
                    okHttpManager.post(SignModel.getPersonalCenterUrl(), null, ajaxParams, new ResponseCallBack<FetchUserRecordsInfo>() {
                        @Override
                        public void onSuccess(FetchUserRecordsInfo fetchUserRecordsInfo) {
                            if (fetchUserRecordsInfo != null) {
                                // Free space is the quota minus the space in use, compared with
                                // the estimated upload size.
                                compareSize(fetchUserRecordsInfo.getSpaceQuota() - fetchUserRecordsInfo.getSpaceInUse(), finalTotalSize);
                            } else {
                                synRecordFailure();
                            }
                        }

                        @Override
                        public FetchUserRecordsInfo convert(ResponseInterface response) throws Exception {
                            if(response.isSuccess()) {
                                String result = response.getString();
                                IxtetoLog.e(TAG, "onSuccess:" + result);
                                try {
                                    if (isNetWorkActionSuccess(result)) {
                                        jsonObject = new JSONObject(result);
                                        String userRecordsInfoStr = jsonObject.getJSONObject("data").getJSONObject("UserRecordsInfo").toString();
                                        return gson.fromJson(userRecordsInfoStr, FetchUserRecordsInfo.class);
                                    } else {
                                        synRecordFailure();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    synRecordFailure();
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            synRecordFailure();
                        }
                    });
                }else{
                    // No accepted tasks: downloads start without the quota check.
                    int downLoadSize = downLoadDataList.size();
                    if(downLoadSize>0 && !isCancel){
                        dealFlightRecordList(downLoadDataList);
                    }
                }

        }
    }

    /**
     * Allows 5% for archive overhead: 1000 bytes of files need 1050. With 1000 free the dialog
     * asks for 50 more; with 1050 or more free the upload goes on.
     */
    private void compareSize(double serviceSpace,double fileSpace){
        double forcastZip = fileSpace*(1.05d);
        if (Double.compare(serviceSpace,forcastZip)<0) {
            ixtetoFlightRecordListActivity.showUpLoadDialog((long) (forcastZip - serviceSpace));
        }else{
            continueUpLoad();
        }
    }

    /**
     * Only code 1 counts as success; an unparsable body counts as failure.
     */
    private boolean isNetWorkActionSuccess(String result){
        boolean isSuccess;
        try {
            int code = new JSONObject(result).getInt("code");
            isSuccess = code==1;
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Resumes after the quota check: sends every archive, registering each request under lock so
     * cancelSyn can stop it, then starts the downloads. A cancel skips both steps.
     */
    public void continueUpLoad() {
        if (upLoadBeanArrayList.size() > 0 && !isCancel ) {
            for (UpLoadBean upLoadBean : upLoadBeanArrayList) {
                lock.lock();
                try{
                    okCancelableArrayList.add(sendFlightRecord(upLoadBean.getFlyRecordId(),
                            upLoadBean.getFile(), upLoadBean.isFavorite()));
                }finally {
                    lock.unlock();
                }
            }
        }
        int downLoadSize = downLoadDataList.size();
        if(downLoadSize>0 && !isCancel){
            dealFlightRecordList(downLoadDataList);
        }

    }

    public void dismissManagerPop() {
        // Does nothing when the popup is not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Only the children are toggled, so the buttons grey out while the group itself stays enabled.
     */
    private void changeRadioGroupState(RadioGroup radioGroup, boolean isEnable) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(isEnable);
        }
    }

    /**
     * Goes through the callback so the failure reaches SyncHandler and then syncRecordsFailed;
     * after onActivityDestroy clears the callback it does nothing.
     */
    public void synRecordFailure() {
        if (iFlightRecordSynResultCallback != null) {
            iFlightRecordSynResultCallback.onSynRecordFailure();
        }
    }

    /**
     * Stops queued and running unzips, drops the callback so no more UI messages are sent,
     * dismisses the popup and closes the flight record table.
     */
    public void onActivityDestroy(){
        if(zipThreadPool !=null){
            zipThreadPool.shutdownNow();
            zipThreadPool = null;
        }
        iFlightRecordSynResultCallback = null;
        dismissManagerPop();
        IxtetoDatabaseManager.instance().getFlightRecordTable().close();
    }

    /**
     * Reaches the popup through WeakHandler; messages are ignored once the owner is gone or the
     * popup is hidden.
     */
    private class SyncHandler extends WeakHandler<IxtetoFlightRecordManagerPop>{

        public SyncHandler(IxtetoFlightRecordManagerPop owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getOwner() != null
                    && getOwner().isShowing()) {

                switch (msg.what) {
                    case REFRESH_UI:
                        syncingManageFlightRecords();

                        // Completion is detected when the counts meet the total. If all records
                        // failed and the total is not zero, as in 0 + 3 = 3, the sync counts as
                        // failed; any success ends in afterManageSyncFinish.
                        if (successCount + failCount == totalCount) {
                            if (successCount == 0 && totalCount != 0 && failCount == totalCount) {
                                syncRecordsFailed();
                            } else {
                                afterManageSyncFinish();
                            }
                        }
                        break;

                    case REFRESH_FAILURE:
                        syncRecordsFailed();
                        break;
                }

            }
        }
    }
}
