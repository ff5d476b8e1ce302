/*
 * Replays one parsed flight record on a map with header, bottom and right-bar fragments. onCreate
 * picks a record by the "POSITION_DATA_KEY" extra, using copies of the parser and record managers'
 * lists. Parsing fills the data lists, and INIT_MAP_ACTIVITY then initialises the fragments. One
 * background thread drives playback: while isPlay is set, it posts the current index every 200 ms
 * and advances count by speedLevel. All view updates go through the weak-reference handler. count,
 * isPlay, speedLevel and the data lists are shared between that thread, the parser callback and
 * the public methods that set play state, position, speed or record.
 */
package com.ixteto.starlink.flightrecord.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.warn.adapter.IxtetoWarnToastAdapter;
import com.ixteto.starlink.aircraft.warn.widget.IxtetoWarnToastViewGroup;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.IxtetoProgressDialog;
import com.ixteto.starlink.flightrecord.engine.FlightParseBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBeanManager;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideFullModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;
import com.ixteto.starlink.flightrecord.engine.ParserFlightRecordManager;
import com.ixteto.starlink.flightrecord.fragment.FlightRecordBottomFragment;
import com.ixteto.starlink.flightrecord.fragment.FlightRecordHeaderFragment;
import com.ixteto.starlink.flightrecord.fragment.FlightRecordMapFragment;
import com.ixteto.starlink.flightrecord.fragment.FlightRecordMapRightStateBarFragment;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordParserCallback;
import com.ixteto.starlink.flightrecord.utils.FlightRecordWarnToast;

import java.io.File;
import java.util.ArrayList;

public class IxtetoFlightRecordMapActivity extends IxtetoBaseActivity
        implements FlightRecordMapRightStateBarFragment.OnMapRightStateBarFragmentInteractionListener {


    /**
     * 播放，暂停状态同步
     */
    private static final int UPDATE_RECORD_PLAY_STATE = 0;

    /**
     * 更新seek bar
     */
    private static final int UPDATE_RECORD_SEEK_BAR = 1;

    /**
     * 更新当前播放时间
     */
    private static final int UPDATE_RECORD_NOW_TIME = 2;

    /**
     * 设置总时长
     */
    private static final int SET_TOTAL_TIME = 3;

    /**
     * 更新 页面右上角header,UI右上角header Fragment界面
     */
    private static final int UPDATE_FLY_STATE = 4;

    /**
     * 更新 首页底部 遥控器 UI
     */
    private static final int UPDATE_REMOTE_VALUE = 5;

    /**
     * 更新经纬度显示
     */
    private static final int UPDATE_FLY_LAT_LNG = 6;

    /**
     * Posted by the parser callback after the data lists are filled. Its handler calls initData
     * and then dismisses the progress dialog.
     */
    private static final int INIT_MAP_ACTIVITY = 7;

    /**
     * 更新所有
     */
    private static final int UPDATE_ALLDATA = 8;

    /**
     * 只更新飞行轨迹
     */
    private static final int UPDATE_FLY_LINE = 9;

    /**
     * Posted when parsing fails. Its handler only dismisses the progress dialog and leaves the
     * fragments as they were.
     */
    private static final int PARSE_FAILED = 10;

    private static final String TAG = "IxtetoFlightRecordMapActivity";

    /**
     * 倍速等级
     */
    private  int speedLevel = 1;

    /**
     * Created and started by moveMark only while this field is null, so at most one playback
     * thread exists. onDestroy sets it back to null.
     */
    private Thread moveMarkThread;

    private FlightRecordMapFragment flightRecordMapFragment ;

    private FlightRecordHeaderFragment flightRecordHeaderFragment;

    private FlightRecordBottomFragment flightRecordBottomFragment;

    private FlightRecordMapRightStateBarFragment flightRecordMapRightStateBarFragment;

    /**
     * Copy of the parser manager's list, taken in onCreate. position indexes into it, and
     * changeFlightData moves through it.
     */
    private ArrayList<FlightParseBean> flightParseBeanArrayList = new ArrayList<>();

    /**
     * Copy of the record manager's list. A record is matched to the chosen parse entry by file
     * name.
     */
    private ArrayList<FlightRecordBean> flightRecordBeanArrayList = new ArrayList<>();

    /**
     * Samples of the current record in playback order; count and message arg1 index into it.
     * parserData empties it, and the parser callback refills it.
     */
    private ArrayList<FlightRecordData> flightRecordDataArrayList = new ArrayList<>();

    /**
     * Media entries of the current record, handed to the map fragment with the samples.
     */
    private ArrayList<FlightRecordData> flightRecordImageVideoDataArrayList = new ArrayList<>();

    private FlightParseBean flightParseBean;

    /**
     * Record matched by file name. If no name matches, it keeps its earlier value, which is null
     * on first creation.
     */
    private FlightRecordBean flightRecordBean;

    private FragmentManager mFragmentManager;

    /** 记录当前播放的节点 */
    private int count = 0;

    /**
     * The playback thread only advances count while this is true. setPlayState and the thread's
     * end-of-record branch change it. Volatile, as the playback thread's loop reads it from another
     * thread (else it may never see a change).
     */
    private volatile boolean isPlay = false;

    /**
     * Set by setLatLng. The UPDATE_FLY_LAT_LNG and UPDATE_ALLDATA cases display it.
     */
    private IxtetoLatLng ixtetoLatLng;

    private View rootView;

    private IxtetoProgressDialog ixtetoProgressDialog;

    private TextView latLngTv;

    /**
     * Index of the shown record in flightParseBeanArrayList. onCreate checks it is in range, and
     * changeFlightData moves or wraps it.
     */
    private int position;

    /** 保护线程销毁 */
    private volatile boolean isQuit = false;

    /** 警告浮标 */
    private FlightRecordWarnToast flightRecordWarnToast;

    /**
     * 弱引用
     */
    public final Handler mHandler = new DroneHandler(this);

    /**
     * Shared by the warn-toast view group and FlightRecordWarnToast, so updates made through the
     * latter reach the view through this adapter.
     */
    IxtetoWarnToastAdapter ixtetoWarnToastAdapter = new IxtetoWarnToastAdapter();

    /**
     * Required by the right-bar fragment interface. It has no effect here.
     */
    @Override
    public void onOnMapRightStateBarFragmentInteraction(int uri) {

    }

    /**
     * 使用Handler,防止异步回调
     * @param msg 消息
     */
    private void switchHandler(Message msg) {
        // Each case reads count when the message is handled, not when it was posted, so it shows
        // the newest index. The size checks matter because a new parse can empty the list between
        // posting and handling.
        switch (msg.what) {
            case UPDATE_RECORD_PLAY_STATE:
                // setPlayState with true also syncs the play button and calls moveMark. Because
                // onResume posts this, the playback thread is started on resume even while paused.
                setPlayState(isPlay);
                break;
            case UPDATE_RECORD_SEEK_BAR:
                flightRecordBottomFragment.updateSeekBar(count);
                break;
            case UPDATE_RECORD_NOW_TIME:
                if(count < flightRecordDataArrayList.size()) {
                    flightRecordBottomFragment.updateNowTime(flightRecordDataArrayList.get(count));
                }
                break;
            case SET_TOTAL_TIME:
                // Total time comes from the last sample. With zero or one sample nothing is set,
                // which is the case when onResume posts this before parsing has finished.
                if(flightRecordDataArrayList.size() > 1) {
                    flightRecordBottomFragment.setTotalTime(
                            flightRecordDataArrayList.get(flightRecordDataArrayList.size() - 1));
                }
                break;
            case UPDATE_FLY_STATE:
                if(count < flightRecordDataArrayList.size()) {
                    flightRecordHeaderFragment.updateView(flightRecordDataArrayList.get(count));
                    // At index 0 the warn toast's clearData is called before updateWarn, so each
                    // pass from the start begins with a clear call.
                    if(count == 0) {
                        flightRecordWarnToast.clearData();
                    }
                    flightRecordWarnToast.updateWarn(flightRecordDataArrayList.get(count));
                }
                break;
            case UPDATE_REMOTE_VALUE:
                if(count < flightRecordDataArrayList.size()) {
                    updateBottomRemote(flightRecordDataArrayList.get(count));
                }
                break;
            case UPDATE_FLY_LAT_LNG:
                showLatLng(ixtetoLatLng);
                break;
            case INIT_MAP_ACTIVITY:
                // Uses the flightParseBean and flightRecordBean fields as they are when this
                // message runs, which after changeFlightData are the new record's.
                initData(flightParseBean,flightRecordBean);
                if (ixtetoProgressDialog!=null && ixtetoProgressDialog.isShowing()) {
                    hideNavigationBar();
                    ixtetoProgressDialog.dismiss();
                }
                break;
            case UPDATE_ALLDATA:
                // arg1 carries the index the playback thread had when it posted. The end-of-record
                // branch sends an empty message, so arg1 is 0 and all views return to the first
                // sample.
                int pos = msg.arg1;
                if(pos < flightRecordDataArrayList.size()) {
                    // update seek bar
                    flightRecordBottomFragment.updateSeekBar(pos);
                    // update 底部时间
                    flightRecordBottomFragment.updateNowTime(flightRecordDataArrayList.get(pos));
                    // update 右上角Header
                    flightRecordHeaderFragment.updateView(flightRecordDataArrayList.get(pos));
                    if(pos == 0) {
                        flightRecordWarnToast.clearData();
                    }
                    flightRecordWarnToast.updateWarn(flightRecordDataArrayList.get(pos));
                    // update 遥控器
                    updateBottomRemote(flightRecordDataArrayList.get(pos));
                    // update 地图上飞行器位置和轨迹
                    flightRecordMapFragment.moveMark(pos);
                    // update 经纬度值
                    showLatLng(ixtetoLatLng);
                }
                break;
            case UPDATE_FLY_LINE:
                flightRecordMapFragment.moveMark(count);
                break;
            case PARSE_FAILED:
                // Without this dismissal the non-cancellable progress dialog would stay on screen
                // after a failed parse.
                if (ixtetoProgressDialog!=null && ixtetoProgressDialog.isShowing()) {
                    hideNavigationBar();
                    ixtetoProgressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = ScreenAdapterUtils.getInstance(IxtetoFlightRecordMapActivity.this, 1920, 1080).adapterViewW(R.layout.flight_record_map_layout);
        setContentView(rootView);
        mFragmentManager = getSupportFragmentManager();
        initFragment();
        initView();
        ixtetoProgressDialog = new IxtetoProgressDialog(this,false);
        ixtetoProgressDialog.setCancelable(false);
        // Copies are taken once, so later changes in the managers' lists do not reach this
        // activity.
        flightParseBeanArrayList.addAll(ParserFlightRecordManager.getInstance().getFlightParseBeanArrayList());
        flightRecordBeanArrayList.addAll(FlightRecordBeanManager.getInstance().getFlightRecordBeanArrayList());
        int size = flightParseBeanArrayList.size();
        position = getIntent().getIntExtra("POSITION_DATA_KEY", -1);
        // With 3 records, valid positions are 0 to 2. A missing extra (-1) or position 3 finishes
        // the activity. With no records, size-1 is -1, so any position from 0 upward also
        // finishes.
        if(position == -1 || position > size-1) {
            finish();
            return;
        }
        flightParseBean = flightParseBeanArrayList.get(position);
        // Compares names case-insensitively against the trimmed parse file name. The first match
        // wins, and with no match flightRecordBean stays null.
        for(FlightRecordBean flightRecordBean : flightRecordBeanArrayList) {
            if(flightRecordBean.getFileName().equalsIgnoreCase(flightParseBean.getFile().getName().trim())) {
                this.flightRecordBean = flightRecordBean;
                break;
            }
        }
        // Shows the progress dialog and starts parsing. The fragments are filled only when
        // INIT_MAP_ACTIVITY is handled.
        parserData(flightParseBean);
    }

    private void initThread() {
        // Runs until isQuit is set or it is interrupted. The pause flag only stops count from
        // advancing; it does not end the thread.
        moveMarkThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isQuit) {
                        if(isPlay) {
                            int size = flightRecordDataArrayList.size();
                            if(count < size-1) {
                                Message msg = new Message();
                                msg.what = UPDATE_ALLDATA;
                                // The index is copied into arg1 because count changes right after
                                // posting, before the handler runs.
                                msg.arg1 = count;
                                mHandler.sendMessage(msg);
                                // Steps are clamped to the last index. With 10 samples (last index
                                // 9), count 8 and speedLevel 4, only 1 remains, so count becomes
                                // 9, and the next pass takes the end-of-record branch.
                                if((size-1-count) >= speedLevel) {
                                    count += speedLevel;
                                } else {
                                    count += (size-1-count);
                                }
                                // One step every 200 ms. At speedLevel 1, 1000 samples take about
                                // 200 seconds; at speedLevel 2, about 100.
                                sleep(200);
                            } else if(count >= size-1) {
                                count = 0;
                                isPlay = false;
                                mHandler.sendEmptyMessage(UPDATE_RECORD_PLAY_STATE);
                                mHandler.sendEmptyMessage(UPDATE_ALLDATA);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * 解析数据
     * @param flightParseBean 解析配置实体
     */
    private void parserData(FlightParseBean flightParseBean) {
        // The dialog can't be cancelled. It is dismissed in the INIT_MAP_ACTIVITY case after
        // initData, or in the PARSE_FAILED case.
        ixtetoProgressDialog.show();
        // Each old sample's clear is called, then both lists are emptied, before the parser can
        // append new data. Without this, a new record's samples would be appended after the old
        // ones.
        clearData();
        // The callback appends straight to the member lists and only posts a message, so all view
        // work stays in the handler.
        ParserFlightRecordManager.getInstance().parserFlightRecord(flightParseBean, new IFlightRecordParserCallback() {

            @Override
            public void onParserDataComplete(ArrayList<FlightRecordData> flightData,ArrayList<FlightRecordData> filghtMediaData) {
                flightRecordDataArrayList.addAll(flightData);
                flightRecordImageVideoDataArrayList.addAll(filghtMediaData);
                mHandler.sendEmptyMessage(INIT_MAP_ACTIVITY);
            }

            @Override
            public void onParserDataFailed() {
                mHandler.sendEmptyMessage(PARSE_FAILED);
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initView() {
        latLngTv = (TextView)findViewById(R.id.flight_record_lat_lng_tv);
        // Placeholder text until the first position is shown.
        latLngTv.setText("0.000000,0.000000");
        IxtetoWarnToastViewGroup warnToastViewGroup = (IxtetoWarnToastViewGroup)findViewById(R.id.flight_record_warn_toast);
        warnToastViewGroup.setAdapter(ixtetoWarnToastAdapter);
        // Both the view group and FlightRecordWarnToast use the adapter created in the field
        // initialiser.
        flightRecordWarnToast = new FlightRecordWarnToast(ixtetoWarnToastAdapter);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        flightRecordMapFragment = new FlightRecordMapFragment();
        flightRecordHeaderFragment = new FlightRecordHeaderFragment();
        // The back listener is set before the fragment is added, so it is in place before the
        // header is shown.
        flightRecordHeaderFragment.setOnBackClickerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flightRecordBottomFragment = new FlightRecordBottomFragment();
        flightRecordMapRightStateBarFragment = new FlightRecordMapRightStateBarFragment();
        // commit schedules the replacements rather than running them at once. The fragments' views
        // appear later, and the handler fills them once parsing completes.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.map_container, flightRecordMapFragment);
        transaction.replace(R.id.flight_record_bottom_bar,flightRecordBottomFragment);
        transaction.replace(R.id.flight_record_header_bar,flightRecordHeaderFragment);
        transaction.replace(R.id.flight_record_right_bar,flightRecordMapRightStateBarFragment);
        transaction.commit();
    }


    /**
     * 初始化数据
     * @param flightParseBean 解析配置实体
     * @param flightRecordBean 飞行记录数据实体
     */
    private void initData(FlightParseBean flightParseBean,FlightRecordBean flightRecordBean) {
        // 地图上轨迹线数据
        flightRecordMapFragment.setFlightParser(flightParseBean,flightRecordDataArrayList,flightRecordImageVideoDataArrayList);
        // 底部播放时间数据
        flightRecordBottomFragment.initData(position,flightRecordBean,flightRecordDataArrayList);
        // 头部数据
        flightRecordHeaderFragment.initData();
    }


    /**
     * 设置地图上飞行器坐标
     * @param ixtetoLatLng 飞行器坐标
     */
    public void setLatLng(IxtetoLatLng ixtetoLatLng) {
        // May be called from any thread. The text view is updated later, through the handler.
        this.ixtetoLatLng = ixtetoLatLng;
        mHandler.sendEmptyMessage(UPDATE_FLY_LAT_LNG);
    }

    /**
     * 设置播放速度
     * @param speedLevel 播放速度，1 为正常速度，2为2倍，依次类推
     */
    public void setSpeed(int speedLevel) {
        // The playback thread reads this at each step. Speed 2 advances two samples per 200 ms
        // tick.
        this.speedLevel = speedLevel;
    }

    /**
     * 获取播放暂停状态
     * @return true 播放中, false 暂停中
     */
    public boolean getPlayState () {
        return isPlay;
    }

    /**
     * 设置地图的播放状态
     * @param isPlay true 播放状态, false 暂停状态
     */
    public void setPlayState(boolean isPlay) {
        // Always syncs the play button as well. Use the two-argument form to skip that.
        setPlayState(isPlay,true);
    }


    /**
     * 更新右下角 遥控器模拟
     */
    public void updateBottomRemote(FlightRecordData flightRecordData) {
        // All four values default to 1024 for a data type outside the four handled below. Each
        // handled type supplies them in the order left horizontal, left vertical, right
        // horizontal, right vertical.
        int[] value = new int[]{1024,1024,1024,1024};
        switch (flightRecordData.getDataType()) {
            case FlightRecordData.TYPE_OUT_SIDE_FULL : {
                FlightRecordOutSideFullModel flightRecordOutSideFullData = (FlightRecordOutSideFullModel) flightRecordData;
                value = new int[]{flightRecordOutSideFullData.getmLeftHorizontal(),
                        flightRecordOutSideFullData.getmLeftVertical(),
                        flightRecordOutSideFullData.getmRightHorizontal(),
                        flightRecordOutSideFullData.getmRightVertical()};
                break;
            }
            case FlightRecordData.TYPE_OUT_SIDE_BASE : {
                FlightRecordOutSideBaseModel flightOutsideBaseRecord =
                        (FlightRecordOutSideBaseModel)flightRecordData;
                value = new int[]{flightOutsideBaseRecord.getmLeftHorizontal(),
                        flightOutsideBaseRecord.getmLeftVertical(),
                        flightOutsideBaseRecord.getmRightHorizontal(),
                        flightOutsideBaseRecord.getmRightVertical()};
                break;
            }
            case FlightRecordData.TYPE_IN_SIDE_FULL : {
                FlightRecordInSideFullModel flightInsideFullRecord = (FlightRecordInSideFullModel) flightRecordData;
                value = new int[]{flightInsideFullRecord.getmLeftHorizontal(),
                        flightInsideFullRecord.getmLeftVertical(),
                        flightInsideFullRecord.getmRightHorizontal(),
                        flightInsideFullRecord.getmRightVertical()};
                break;
            }
            case FlightRecordData.TYPE_IN_SIDE_BASE : {
                FlightRecordInSideBaseModel flightInsideBaseRecord = (FlightRecordInSideBaseModel) flightRecordData;
                value = new int[]{flightInsideBaseRecord.getmLeftHorizontal(),
                        flightInsideBaseRecord.getmLeftVertical(),
                        flightInsideBaseRecord.getmRightHorizontal(),
                        flightInsideBaseRecord.getmRightVertical()};
                break;
            }
            default:
                break;
        }
        // The array is always four elements long, whichever branch ran.
        flightRecordBottomFragment.updateRemoteValue(value);
    }

    /**
     * 设置播放状态并启动轨迹播放
     * @param isPlay 是否播放
     * @param isSynchronize true 需要同步播放按钮状态, false 不同步
     */
    public void setPlayState(boolean isPlay,boolean isSynchronize) {
        // Passing false leaves the play button as it is and only changes playback.
        if(isSynchronize) {
            flightRecordBottomFragment.changePlayState(isPlay);
        }
        this.isPlay = isPlay;
        // moveMark starts the thread only on its first call. After that, isPlay alone pauses and
        // resumes playback.
        moveMark();
    }

    /**
     * @param progress  飞行数据记录时间点
     * @param updateHead true : 更新头部数据
     */
    public void setCount(int progress, boolean updateHead) {
        // Jumps to a sample and updates most views directly, not through the handler; only the
        // lat/lng text is posted.
        int dataSize = flightRecordDataArrayList.size();
        // An index past the end is clamped by recursion: with 100 samples, progress 150 becomes
        // setCount(99, true). With no samples nothing happens.
        if(progress < dataSize) {
            count = progress;
            // update 底部遥控器
            FlightRecordData flightRecordData = flightRecordDataArrayList.get(count);
            updateBottomRemote(flightRecordData);
            // update 地图上飞行器位置和轨迹
            flightRecordMapFragment.moveMark(count);
            // Posted, so it shows whatever ixtetoLatLng holds once the handler runs.
            mHandler.sendEmptyMessage(UPDATE_FLY_LAT_LNG);
            flightRecordBottomFragment.updateNowTime(flightRecordData);
            flightRecordHeaderFragment.updateView(flightRecordData);
            flightRecordWarnToast.clearData();
            // 数据类型 0 和 2 为完整记录
            if(updateHead && (flightRecordData.getDataType() != FlightRecordData.TYPE_OUT_SIDE_FULL
                    && flightRecordData.getDataType() != FlightRecordData.TYPE_IN_SIDE_FULL)) {
                // Walks back from count down to index 1, looking for the nearest full record to
                // show in the header. For example, if count 7 is a base record and index 4 is
                // full, the header shows sample 4's data.
                for (int i = count; i >0; i--) {
                    flightRecordData = flightRecordDataArrayList.get(i);
                    if(flightRecordData.getDataType() == FlightRecordData.TYPE_OUT_SIDE_FULL
                            || flightRecordData.getDataType() == FlightRecordData.TYPE_IN_SIDE_FULL) {
                        flightRecordHeaderFragment.updateView(flightRecordData);
                        flightRecordWarnToast.clearData();
                        break;
                    }
                }
            }
        } else {
            // Reached only when progress is at or past the end. Without the size check, an empty
            // list would recurse with index -1.
            if(dataSize > 0) {
                setCount(flightRecordDataArrayList.size()-1,true);
            }
        }
    }

    /**
     * 显示经纬度值
     */
    private void showLatLng(IxtetoLatLng ixtetoLatLng) {
        // A null position leaves the previous text. Six decimals are kept, so 22.5 shows as
        // "22.500000".
        if(ixtetoLatLng != null) {
            String lat = TransformUtils.getDecimalFormatValue(ixtetoLatLng.getLatitude(), "##0.000000");
            String lng = TransformUtils.getDecimalFormatValue(ixtetoLatLng.getLongitude(), "##0.000000");
            latLngTv.setText(lat+","+lng);
        }
    }

    /**
     * 跟新地图上定位视图
     */
    public void updateDroneLocation() {
        flightRecordMapFragment.updateCameraPosition();
    }

    /**
     * Moves position to the next or previous record and reparses it. At the last record, "next"
     * disables the next button and reparses the same record. At the first, "previous" disables the
     * last button and wraps to the final index: with 5 records, 0 becomes 4.
     */
    public void changeFlightData(boolean isNext) {
        int size;
        if(isNext) {
            size = flightParseBeanArrayList.size();
            if(position == size-1) {
                flightRecordBottomFragment.setNextRecordEnable(false);
            } else {
                flightRecordBottomFragment.setNextRecordEnable(true);
                position += 1;
            }
        } else {
            if(position == 0) {
                flightRecordBottomFragment.setLastRecordEnable(false);
                position = flightParseBeanArrayList.size()-1;
            } else {
                flightRecordBottomFragment.setLastRecordEnable(true);
                position -= 1;
            }
        }
        // Playback is paused and rewound before the lists are cleared, so the thread does not keep
        // stepping through data that is being replaced.
        setPlayState(false);
        count = 0;
        flightParseBean = flightParseBeanArrayList.get(position);
        File file = flightParseBean.getFile();
        for(FlightRecordBean flightRecordBean : flightRecordBeanArrayList) {
            // Unlike onCreate, the name is compared without trimming. With no match, the previous
            // record's flightRecordBean is kept.
            if(flightRecordBean.getFileName().equalsIgnoreCase(file.getName())) {
                this.flightRecordBean = flightRecordBean;
                break;
            }
        }
        parserData(flightParseBean);
    }

    /**
     * 获取地图Fragment
     * @return 地图Fragment
     */
    public FlightRecordMapFragment getFlightRecordMapFragment() {
        return flightRecordMapFragment;
    }

    /**
     * 获得Activity根视图
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        // Both are posted, so they run after onResume returns. The first also starts the playback
        // thread if it is not running yet.
        mHandler.sendEmptyMessage(UPDATE_RECORD_PLAY_STATE);
        mHandler.sendEmptyMessage(SET_TOTAL_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback only. The thread keeps running so that resuming can continue from the
        // same count.
        setPlayState(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isPlay and setting isQuit makes the loop exit, and the interrupt wakes the
        // thread if it is in its 200 ms sleep.
        if(isPlay) {
            isPlay = false;
        }
        isQuit = true;
        if(moveMarkThread != null) {
            moveMarkThread.interrupt();
            moveMarkThread = null;
        }
    }


    /**
     * 播放飞行轨迹
     */
    private void moveMark() {
        try {
            // The null check keeps moveMark from starting a second thread. The catch covers start
            // being called on a thread that has already been started.
            if(moveMarkThread == null) {
                initThread();
                moveMarkThread.start();
            }
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }


    private void clearData () {
        // Calls each sample's clear before dropping it from the list.
        if(flightRecordDataArrayList.size() > 0) {
            for(FlightRecordData flightRecordData : flightRecordDataArrayList) {
                flightRecordData.clear();
            }
        }
        if(flightRecordImageVideoDataArrayList.size() > 0) {
            for(FlightRecordData flightRecordData : flightRecordImageVideoDataArrayList) {
                flightRecordData.clear();
            }
        }
        flightRecordDataArrayList.clear();
        flightRecordImageVideoDataArrayList.clear();
    }

    /**
     * 弱引用Handler,防止内存泄露
     */
    private static class DroneHandler extends WeakHandler<IxtetoFlightRecordMapActivity> {

        public DroneHandler(IxtetoFlightRecordMapActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // getOwner may return null once the activity is gone, and the isDestroyed check drops
            // messages that arrive after destruction, so switchHandler never touches destroyed
            // views.
            IxtetoFlightRecordMapActivity flightRecordActivity = getOwner();
            if (flightRecordActivity != null && !flightRecordActivity.isDestroyed()) {
                flightRecordActivity.switchHandler(msg);
            }
        }
    }
}
