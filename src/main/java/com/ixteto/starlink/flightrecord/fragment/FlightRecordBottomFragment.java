/*
 * Bottom control bar for replaying a flight record on the map screen. It shows the seek bar,
 * current and total playback time, take-off date, location, playback speed, a remote-stick overlay
 * and favourite state, and sends user actions to the hosting map activity. The host calls initData
 * with a record position and its data points. That call copies the lists, stores the header and
 * bean, sizes the seek bar to the point count and posts a message whose handler fills in the first
 * labels. The activity then pushes progress, stick values and times back through the public update
 * methods, which use the view fields directly, so the views must be inflated first.
 */
package com.ixteto.starlink.flightrecord.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordMapActivity;
import com.ixteto.starlink.flightrecord.engine.FlightParseBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordHeadModel;
import com.ixteto.starlink.flightrecord.engine.ParserFlightRecordManager;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTransformTools;
import com.ixteto.starlink.flightrecord.widget.FlightRecordRemotePop;

import java.util.ArrayList;

/**
 * Several methods read the host activity field without a null check, so this bar expects to live
 * inside the map activity.
 */
public class FlightRecordBottomFragment extends IxtetoBaseFragment {
    private SeekBar seekBar;
    private TextView flightAtTimeTextView;      //飞行开始时间
    private TextView nowTimeTextView;           //当前播放时间
    private TextView totalTimeTextView;         //总播放时间
    private TextView speedTextView;             //播放速度文本 x2
    private TextView locationTextView;          //地理坐标
    private RelativeLayout rel_nextRecord;      //下一个飞行记录
    private RelativeLayout rel_lastRecord;      //上一个飞行记录
    private ImageView nextImage;                //下一个飞行记录按钮
    private ImageView lastImage;                //上一个飞行记录按钮
    private ImageView playRecordImage;          //播放/暂停 按钮
    private ImageView remoteImage;              //遥控器 按钮
    private ImageView collectImage;             //收藏  按钮
    private LinearLayout bottomBar_ll;          //底部 bottom布局
    private FlightRecordRemotePop flightRecordRemotePop;        //遥控器气泡

    /**
     * Snapshot of every parsed record from the parser manager. initData refreshes it and indexes
     * it by the position it is given.
     */
    private ArrayList<FlightParseBean> flightParseBeanArrayList = new ArrayList<>();
    /**
     * Data points of the record on screen, in playback order. The first point gives the starting
     * time, the last gives the total span, and the count sets the seek bar range.
     */
    private ArrayList<FlightRecordData> flightDataArrayList = new ArrayList<>();
    private FlightRecordHeadModel flightRecordHead;
    private FlightRecordBean flightRecordBean;

    private IxtetoFlightRecordMapActivity ixtetoFlightRecordMapActivity;
    /**
     * The only message what value that switchHandler acts on.
     */
    private static final int INIT_FLIGHT_RECORD_BOTTOM = 0;
    /**
     * Playback multiplier. The speed label cycles it through 1, 2, 4, 8 and back to 1.
     */
    private int speed = 1;
    /**
     * Kept so that onCreateView can apply a maximum set before the view existed.
     */
    private int max = 100;

    /**
     * Initialisation is posted through this handler instead of run inline, so the label updates
     * run on a later message pass.
     */
    public final Handler mHandler = new DroneHandler(this);

    /**
     * Reaches the fragment through WeakHandler's owner. Messages are dropped once the owner is
     * gone or detached, so a queued init does not touch a fragment that has left its activity.
     */
    private static class DroneHandler extends WeakHandler<FlightRecordBottomFragment> {
        public DroneHandler(FlightRecordBottomFragment t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            FlightRecordBottomFragment flightRecordBottomFragment = getOwner();
            if (flightRecordBottomFragment == null || flightRecordBottomFragment.isDetached()) {
                return;
            }
            flightRecordBottomFragment. switchHandler(msg.what);
        }
    }

    private void switchHandler(int what) {
        switch (what) {
            case INIT_FLIGHT_RECORD_BOTTOM:
                // With no data points nothing is reset, so the labels keep whatever the previous
                // record or the layout defaults showed.
                if (flightDataArrayList.size() > 0) {
                    updateSeekBar(0);
                    // Resets all four stick channels of the overlay to the same value before the
                    // first playback update arrives.
                    updateRemoteValue(new int[]{1024,1024,1024,1024});
                    updateNowTime(flightDataArrayList.get(0));
                    setTotalTime(flightDataArrayList.get(flightDataArrayList.size() - 1));
                    // Location falls back in order: the header's location name, then the bean's
                    // location, then a localised unknown label. The header must already be set;
                    // initData stores it before posting this message.
                    String locationStr = flightRecordHead.getLocationName();
                    if (!TextUtils.isEmpty(locationStr)) {
                        locationTextView.setText(locationStr);
                    } else {
                        locationStr = flightRecordBean.getLocation();
                        if (!TextUtils.isEmpty(locationStr)) {
                            locationTextView.setText(locationStr);
                        } else {
                            locationTextView.setText(ResourcesUtils.getString(R.string.flight_record_location_unknown));
                        }
                    }

                    // Take-off time is converted with the header's time zone into a date and time
                    // separated by one space. A two-part split keeps only the date; any other part
                    // count leaves the full string.
                    String time = FlightRecordTransformTools.transformTimeOffset(flightRecordHead.getFlightAt(), flightRecordHead.getTimeZone(), "MM.dd.yyyy HH:mm:ss");
                    String[] timeStr = time.split(" ");
                    if (timeStr.length == 2) {
                        time = timeStr[0];
                    }

                    if (time != null && time.length() > 0) {
                        flightAtTimeTextView.setText(time);
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_record_fragment_bottom_bar, container, false);
        // Scales the inflated views from a 1920 by 1080 design size through the base fragment's
        // screen adapter.
        getScreenAdapter(1920, 1080).adapterViewW(view);

        seekBar = (SeekBar) view.findViewById(R.id.flight_record_map_play_progress);
        // Applies a maximum that setSeekBarMax may have stored before the view was created.
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Play state captured when a drag starts and restored when it ends.
            boolean  isPlay;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by updateSeekBar is ignored here, so playback
                // updates do not loop back into the activity.
                if (fromUser) {
                    ixtetoFlightRecordMapActivity.setCount(progress,true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isPlay = ixtetoFlightRecordMapActivity.getPlayState();
                // Playback is paused for the duration of the drag. The captured state then decides
                // whether it resumes on release.
                ixtetoFlightRecordMapActivity.setPlayState(false,false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ixtetoFlightRecordMapActivity.setPlayState(isPlay);
            }
        });

        flightAtTimeTextView = (TextView) view.findViewById(R.id.flight_record_map_date);

        speedTextView = (TextView) view.findViewById(R.id.flight_record_map_record_play_speed);
        speedTextView.setText("X" + speed);
        speedTextView.setOnClickListener(onNoContinuousClickListener);

        totalTimeTextView = (TextView) view.findViewById(R.id.flight_record_map_record_total_time);
        totalTimeTextView.setText("/00:00:00");

        nowTimeTextView = (TextView) view.findViewById(R.id.flight_record_map_record_now_time);
        nowTimeTextView.setText("00:00:00");

        locationTextView = (TextView) view.findViewById(R.id.flight_record_map_location);

        rel_lastRecord = (RelativeLayout) view.findViewById(R.id.flight_record_map_last);
        rel_lastRecord.setOnClickListener(onNoContinuousClickListener);

        rel_nextRecord = (RelativeLayout) view.findViewById(R.id.flight_record_map_next);
        rel_nextRecord.setOnClickListener(onNoContinuousClickListener);

        RelativeLayout rel_remote = (RelativeLayout) view.findViewById(R.id.rel_flight_record_map_remote);
        rel_remote.setOnClickListener(onNoContinuousClickListener);

        RelativeLayout rel_play = (RelativeLayout) view.findViewById(R.id.rel_flight_record_map_play);
        rel_play.setOnClickListener(onNoContinuousClickListener);

        nextImage = (ImageView) view.findViewById(R.id.flight_record_map_next_iv);
        lastImage = (ImageView) view.findViewById(R.id.flight_record_map_last_iv);
        playRecordImage = (ImageView) view.findViewById(R.id.iv_flight_record_map_play);
        remoteImage = (ImageView) view.findViewById(R.id.iv_flight_record_map_remote);
        collectImage = (ImageView) view.findViewById(R.id.flight_record_map_collect);
        collectImage.setOnClickListener(onNoContinuousClickListener);

        bottomBar_ll = (LinearLayout) view.findViewById(R.id.flight_record_bottom_bar_ll);
        // Registering a listener makes the bar clickable, so taps on its empty areas are consumed
        // by the bar itself.
        bottomBar_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //遥控器
        flightRecordRemotePop = (FlightRecordRemotePop) view.findViewById(R.id.flight_record_remote_view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is stored only if it is the map activity; otherwise the field stays null.
        if (getActivity() instanceof IxtetoFlightRecordMapActivity) {
            ixtetoFlightRecordMapActivity = (IxtetoFlightRecordMapActivity) getActivity();
        }
    }


    /**
     * Stores the maximum and applies it if the view exists. initData passes the data point count,
     * so seek progress runs from zero up to that count.
     */
    public void setSeekBarMax (int max){
        this.max = max;
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    public void setFlightRecordHead(FlightRecordHeadModel flightRecordHead) {
        this.flightRecordHead = flightRecordHead;
    }

    /**
     * The collect icon is refreshed only when both the view and the bean exist. Otherwise the icon
     * keeps its previous state until changeCollectState is called.
     */
    public void setFlightRecordBean(FlightRecordBean flightRecordBean) {
        this.flightRecordBean = flightRecordBean;
        if(collectImage != null && flightRecordBean != null){
            changeCollectState(flightRecordBean.isCollect());
        }
    }

    /**
     * Replaces the bar's state with the record at position in the parser manager's list. The bean
     * and header are stored before the init message is posted, because the handler reads them. The
     * caller's points are added into this fragment's own list, so later changes to the caller's
     * list do not affect it.
     */
    public void initData(int position, FlightRecordBean flightRecordBean, ArrayList<FlightRecordData> flightDataArrayList) {
        flightParseBeanArrayList.clear();
        this.flightDataArrayList.clear();
        flightParseBeanArrayList.addAll(ParserFlightRecordManager.getInstance().getFlightParseBeanArrayList());
        FlightParseBean flightParseBean = flightParseBeanArrayList.get(position);
        this.flightDataArrayList.addAll(flightDataArrayList);
        setFlightRecordBean(flightRecordBean);
        setFlightRecordHead(flightParseBean.getFlightRecordHeadData());
        setSeekBarMax(flightDataArrayList.size());
        mHandler.sendEmptyMessage(INIT_FLIGHT_RECORD_BOTTOM);

        // Next is disabled on the last record and previous on the first. With three records,
        // position 2 disables next, position 0 disables previous, and position 1 enables both; a
        // single record disables both.
        if (position == flightParseBeanArrayList.size() - 1) {
            setNextRecordEnable(false);
        } else {
            setNextRecordEnable(true);
        }

        if (position == 0) {
            setLastRecordEnable(false);
        } else {
            setLastRecordEnable(true);
        }
    }

    public void updateSeekBar(int progress){
        // Called for playback progress. Because fromUser is false here, the seek listener does not
        // forward it back to the activity.
        seekBar.setProgress(progress);
    }
    public void updateRemoteValue(int[] value){
        flightRecordRemotePop.updateRemoteValue(value);
    }
    //isPlay 显示暂停按钮，反之显示播放按钮
    public void changePlayState(boolean isPlay) {
        if(isPlay){
            playRecordImage.setBackgroundResource(R.drawable.flight_record_pause_btn);
        }else{
            playRecordImage.setBackgroundResource(R.drawable.flight_record_play_btn);
        }
    }

    public void changeCollectState(boolean isCollect) {
        if(isCollect){
            // Chooses the filled or empty collect icon from the flag passed in.
            collectImage.setImageDrawable(getResources().getDrawable(R.mipmap.flight_record_map_collect_record));
        }else{
            collectImage.setImageDrawable(getResources().getDrawable(R.mipmap.flight_record_map_no_collect_record));
        }
    }

    /**
     * One listener serves every bar button and branches on the clicked view's id.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.rel_flight_record_map_remote: //遥控器
                    // Toggles the stick overlay and switches the remote icon between its normal
                    // and pressed images to match.
                    if(flightRecordRemotePop.getVisibility() == View.VISIBLE){
                        flightRecordRemotePop.setVisibility(View.GONE);
                        remoteImage.setBackgroundResource(R.mipmap.flight_record_map_remote_normal);
                    }else{
                        flightRecordRemotePop.setVisibility(View.VISIBLE);
                        remoteImage.setBackgroundResource(R.mipmap.flight_record_map_remote_press);
                    }
                    break;
                case R.id.flight_record_map_last: //上一条播放数据
                    ixtetoFlightRecordMapActivity.changeFlightData(false);
                    break;
                case R.id.rel_flight_record_map_play: //播放
                    if(ixtetoFlightRecordMapActivity != null){
                        // Flips the activity's current play state. The activity's own state, not
                        // the button image, decides the new value.
                        ixtetoFlightRecordMapActivity.setPlayState(!ixtetoFlightRecordMapActivity.getPlayState());
                    }
                    break;
                case R.id.flight_record_map_next: //下一条播放数据
                    ixtetoFlightRecordMapActivity.changeFlightData(true);
                    break;
                case R.id.flight_record_map_record_play_speed: //倍速
                    // Doubling from 1 gives 1, 2, 4 and 8; at 8 it wraps back to 1. The new value
                    // is shown on the label and passed to the activity.
                    if(speed != 8){
                        speed = speed * 2;
                    }else{
                        speed = 1;
                    }
                    speedTextView.setText("X" + speed);
                    if(ixtetoFlightRecordMapActivity != null){
                        ixtetoFlightRecordMapActivity.setSpeed(speed);
                    }
                    break;
                case R.id.flight_record_map_collect: //收藏
                    if(flightRecordBean != null){
                        // The flag on the bean is flipped first. The icon is redrawn only when the
                        // table update returns true.
                        flightRecordBean.setCollect(!flightRecordBean.isCollect());
                        if(IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean)){
                            changeCollectState(flightRecordBean.isCollect());
                        }
                    }
                    break;

            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removing the listener stops taps on the whole area, not just the image, and the image is
     * disabled along with it.
     */
    public void setNextRecordEnable(boolean isEnable) {
        if (isEnable) {
            rel_nextRecord.setOnClickListener(onNoContinuousClickListener);
        } else {
            rel_nextRecord.setOnClickListener(null);
        }
        nextImage.setEnabled(isEnable);
    }

    public void setLastRecordEnable(boolean isEnable) {
        if (isEnable) {
            rel_lastRecord.setOnClickListener(onNoContinuousClickListener);
        } else {
            rel_lastRecord.setOnClickListener(null);
        }
        lastImage.setEnabled(isEnable);
    }

    /**
     * Total time is the given point's flight span, formatted by FormatUtil with a leading slash to
     * match the "/00:00:00" placeholder. Init passes the last point.
     */
    public void setTotalTime(FlightRecordData flightRecordData) {
        long ms = flightRecordData.getFlightSpan();
        totalTimeTextView.setText("/" + FormatUtil.msFormatTime(ms));
    }

    public void updateNowTime(FlightRecordData flightRecordData) {
        // Shows a point's flight span as the current time. Init passes the first point.
        nowTimeTextView.setText(FormatUtil.msFormatTime(flightRecordData.getFlightSpan()));
    }

}
