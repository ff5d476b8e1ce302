/*
 * Drives the expanded screen shown while an orbit mission runs. Each time the view is attached it
 * rebuilds its layout, resets its pause and direction state and registers listeners for
 * flight-controller status and GPS fixes, and each detach removes them. The host pushes realtime
 * orbit data into updateOrbitRealtimeInfo, which refreshes the radius, lap, lap-time, speed,
 * direction and pause widgets. Button clicks either ask the host listener to swap to another orbit
 * view or send mission requests (yaw reset, pause/continue, exit), reporting failures as warning
 * toasts. Pause state is never set by a click, only by the flight mode reported afterwards.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoOrbitRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.IxtetoOrbitManager;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IOrbitMapCommonControl;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * RelativeLayout whose content is inflated in onAttachedToWindow rather than in a constructor, so
 * the widget fields stay null until the first attach; the null checks in the update methods rely
 * on this.
 */
public class IxtetoAutoPilotOrbitExecuteMoreView  extends RelativeLayout {
    private ImageView lessExecute;
    private RelativeLayout orbit_exit;
    private TextView tv_hide;
    private TextView tv_face_poi;
    private RelativeLayout tv_orbit_cw;
    private Button btn_pause;
    private TextView gs_favor_more_radius;
    private TextView time_need_for_one_lap;
    private TextView tv_gs_favor_more_speed_value;
    private TextView tv_current_lap;
    private TextView tv_total_lap;
    private TextView tv_gs_blue_orientation_more_show;
    private ImageView iv_gs_blue_orientation_more;
    /**
     * Direction flag last drawn by switchOrientation, where true selects the counter-clockwise
     * label and icon; loadDatas seeds it from the sign of the planned orbit speed.
     */
    private boolean curOrientation;

    private Context mContext;

    private IAutoPilotModeViewSwitchListener mViewSwitcherListener;

    private IxtetoAutoPilotOrbitSticksHelpView ixteto_pilot_orbit_stick_help_view;


    /**
     * Mirror of the aircraft's paused state, set only by switchPauseState from the flight mode,
     * and read by the pause button to choose between PAUSE and CONTINUE.
     */
    private boolean isPause;

    /**
     * Built lazily on the first exit click and cached so later clicks reshow the same dialog;
     * onDetachedFromWindow dismisses it if it is still open.
     */
    private NotificationDialog showExitOrbitDialog;

    private IOrbitMapCommonControl orbitMapCommonControl;

    /**
     * Status sent by the latest pause/continue click, kept in a field so the asynchronous failure
     * callback can tell which request failed.
     */
    private IxtetoMissionStatus tempIxtetoMissionStatus;
    /**
     * Key under which the GPS listener is registered and later removed; both calls must use the
     * same string.
     */
    private static String TAG_GPSINFO = IxtetoAutoPilotOrbitExecuteMoreView.class.getSimpleName()+"_GPS_INFO";


    /**
     * One shared click handler for every button, dispatching on the clicked view id; the class
     * name suggests rapid repeat clicks are filtered before this runs.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.iv_orbit_execute_less:
                    //切换至轻量态执行界面
                    if (mViewSwitcherListener != null) {
                        // Only asks the host to switch to the light execute view; this view does
                        // not hide itself.
                        mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_EXECUTE);
                    }
                    break;
                case R.id.rl_gs_favor_mission_exit:
                    //退出环绕模式
                    if (showExitOrbitDialog==null) {
                        // The confirm handler passed here calls exitOrbitMission, so the mission
                        // is exited only after the user confirms in the dialog.
                        showExitOrbitDialog = new MapNotificationUtil().showExitAutoPilotDialog(mContext,R.string.gs_favor_point_exit, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitOrbitMission();
                            }
                        });
                    }else{
                        showExitOrbitDialog.showDialog();
                    }
                    break;
                case R.id.tv_orbit_hide:
                    //点击隐藏
                    if (mViewSwitcherListener != null) {
                        mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_HIDE);
                    }

                    break;

                // Sends a yaw-recover request; success needs no feedback because the aircraft's
                // heading changes, and only a failure raises a level-3 toast.
                case R.id.tv_gs_favor_more_center:
                    //航向复位

                    IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().yawRecover(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            //复位失败提示
                            showWarnToast(R.string.yaw_recovery_fail, 3);
                        }
                    });
                    break;
                // The requested status is the opposite of isPause, for example CONTINUE when
                // isPause is true; isPause itself is left alone until the flight mode confirms the
                // change.
                case R.id.btn_gs_favor_more_pause:
                    //暂停继续键
                    tempIxtetoMissionStatus = isPause ? IxtetoMissionStatus.CONTINUE : IxtetoMissionStatus.PAUSE;
                    IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().setOrbitMissionStatus(tempIxtetoMissionStatus, new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                        @Override
                        public void onResult(Integer integer) {

                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            // A failure toast is suppressed when the flight mode already equals
                            // the value this view treats as the requested state (16 for running,
                            // 18 for paused), so no error shows when the aircraft is in that state
                            // anyway.
                            if (tempIxtetoMissionStatus == IxtetoMissionStatus.CONTINUE) {
                                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 16) {
                                    showWarnTosast(R.string.start_fly_point_fail, 3);
                                }
                            } else if (tempIxtetoMissionStatus == IxtetoMissionStatus.PAUSE) {
                                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 18) {
                                    showWarnTosast(R.string.pause_fly_point_fail, 3);
                                }
                            }
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Each constructor keeps the given context for the dialog and warning toasts; no layout is
     * created until the view is attached.
     */
    public IxtetoAutoPilotOrbitExecuteMoreView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
    }

    public IxtetoAutoPilotOrbitExecuteMoreView(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        this.mContext = mContext;
    }

    public IxtetoAutoPilotOrbitExecuteMoreView(Context context) {
        super(context);
        mContext=context;
    }

    /**
     * Order matters: initView must fill the widget fields before setListeners attaches handlers to
     * them, and loadDatas resets state on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }

    private void initView() {
        // Clearing first keeps a re-attach from stacking a second copy of the layout; the layout
        // is scaled to a 1920x1080 design size before it is added.
        removeAllViews();
        View view= ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(),1920,1080).adapterViewW(R.layout.view_auto_pilot_orbit_exit);
        addView(view);
        view.setClickable(true);
        lessExecute = (ImageView) view.findViewById(R.id.iv_orbit_execute_less);
        orbit_exit = (RelativeLayout) view.findViewById(R.id.rl_gs_favor_mission_exit);
        tv_hide = (TextView) view.findViewById(R.id.tv_orbit_hide);
        tv_face_poi = (TextView) view.findViewById(R.id.tv_gs_favor_more_center);
        //顺时逆时
        tv_orbit_cw = (RelativeLayout) view.findViewById(R.id.rl_gs_favor_more_reverse);
        //暂停
        btn_pause = (Button) view.findViewById(R.id.btn_gs_favor_more_pause);

        gs_favor_more_radius = (TextView) view.findViewById(R.id.gs_favor_more_radius);
        time_need_for_one_lap = (TextView) view.findViewById(R.id.time_need_for_one_lap);
        tv_gs_favor_more_speed_value = (TextView) view.findViewById(R.id.tv_gs_favor_more_speed_value);
        tv_current_lap = (TextView) view.findViewById(R.id.tv_current_lap);
        tv_total_lap = (TextView) view.findViewById(R.id.tv_total_lap);
        tv_gs_blue_orientation_more_show = (TextView) view.findViewById(R.id.tv_gs_blue_orientation_more_show);
        iv_gs_blue_orientation_more = (ImageView) view.findViewById(R.id.iv_gs_blue_orientation_more);

        // Stick-help child view refreshed from outside through setStickViewUpdate.
        ixteto_pilot_orbit_stick_help_view  = (IxtetoAutoPilotOrbitSticksHelpView) view.findViewById(R.id.ixteto_pilot_orbit_stick_help_view);
    }

    /**
     * Refreshes the remote-controller stick help child, swallowing and printing any exception so a
     * failed refresh cannot propagate to the caller.
     */
    public void setStickViewUpdate() {
        try {
            if (ixteto_pilot_orbit_stick_help_view != null) {
                ixteto_pilot_orbit_stick_help_view.updateRcSticksView();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDatas() {
        // Pause state starts false on each attach; the first flight-mode update with mode 18 sets
        // it to paused.
        isPause=false;
        curOrientation=IxtetoOrbitManager.orbit.getSpeed()>0;
    }

    /**
     * Registers the fly-controller status listener under the class name string and the GPS
     * listener under TAG_GPSINFO; onDetachedFromWindow removes both with the same keys.
     */
    private void setListeners() {
        lessExecute.setOnClickListener(onNoContinuousClickListener);
        orbit_exit.setOnClickListener(onNoContinuousClickListener);
        tv_hide.setOnClickListener(onNoContinuousClickListener);
        tv_face_poi.setOnClickListener(onNoContinuousClickListener);
        tv_orbit_cw.setOnClickListener(onNoContinuousClickListener);
        btn_pause.setOnClickListener(onNoContinuousClickListener);
        //监听飞行模式改变
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(IxtetoAutoPilotOrbitExecuteMoreView.class.toString(), new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            @Override
            public void onFlyControllerStatus(IxtetoFlyControllerStatus info) {
                //监听到退出环绕模式 进入手动模式
                if (!FlyModeCheckUtil.isOrbitMode(info.getFlyMode())) {
                    // Leaving orbit mode for any reason, including a manual stick takeover, tells
                    // the host to drop the orbit view and plays the completion sound with a
                    // level-4 toast.
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_NULL);
                    showWarnToast(R.string.exit_autopilot_mode, 4);
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_orbit_mission_completed,5);
                }
                // Pause state is read from the manager's cached flight status rather than the
                // callback argument; mode 16 clears the pause flag, mode 18 sets it, and any other
                // mode leaves it as it was.
                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 16) {
                    switchPauseState(false);
                } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 18) {
                    switchPauseState(true);
                }

            }
        });

        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addGPSInfoListener(TAG_GPSINFO, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>() {
            @Override
            public void onReceiveMsg(IxtetoGPSInfo ixtetoGPSInfo) {
                // Each GPS fix is forwarded to the map for drawing the orbit trail, but only while
                // a map control is set and the flight mode is still an orbit mode.
                if (orbitMapCommonControl != null &&
                        FlyModeCheckUtil.isOrbitMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                    orbitMapCommonControl.addOrbitDotLine(ixtetoGPSInfo);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeGPSInfoListener(TAG_GPSINFO);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener(IxtetoAutoPilotOrbitExecuteMoreView.class.toString());
        // Dismisses the exit dialog if it is still open so it does not outlive the view.
        if (showExitOrbitDialog != null && showExitOrbitDialog.isShowing()) {
            showExitOrbitDialog.dismissDialog();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Public so the exit dialog's confirm handler and outside callers can start the exit; the
     * view's buttons are held back for five seconds while the request runs.
     */
    public void exitOrbitMission(){
        setExitEnableDelay();
        // The exit listener is set after the exit call and removes itself after either outcome, so
        // each listener handles one exit attempt only.
        IxtetoMissionControlManager.exitOrbitMission();
        /** 退出环绕航线的结果会回调此监听 */
        IxtetoMissionControlManager.setOrbitExitListener(new IxtetoMissionControlManager.IMissionExecuteListener() {
            @Override
            public void onSucess() {
                if (mViewSwitcherListener != null) {
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_NULL);
                    showWarnToast(R.string.exit_autopilot_mode, 4);
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_orbit_mission_completed,5);
                }
                // On success the host switches to the null view, matching what the status listener
                // does when orbit mode ends.
                IxtetoMissionControlManager.removeOrbitExitListener();
            }

            @Override
            public void onFail() {
                showWarnTosast(R.string.exit_mission_fail, 3);
                IxtetoMissionControlManager.removeOrbitExitListener();
            }
        });
    }

    /**
     * Passes each control with 5000 ms to ClickDelayUtils; the exit area goes through
     * setOnClickDelay and the other controls through setOnEnableDelay.
     */
    private void setExitEnableDelay() {
        int time = 5 * 1000;
        ClickDelayUtils.setOnEnableDelay(lessExecute, time);
        ClickDelayUtils.setOnClickDelay(orbit_exit, time);
        ClickDelayUtils.setOnEnableDelay(tv_hide, time);
        ClickDelayUtils.setOnEnableDelay(tv_face_poi, time);
        ClickDelayUtils.setOnEnableDelay(btn_pause, time);
    }

    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener mViewSwitcherListener) {
        this.mViewSwitcherListener = mViewSwitcherListener;
    }

    /**
     * Called with each realtime orbit sample; every widget is null-checked because data may arrive
     * before the first attach has inflated the layout.
     */
    public void updateOrbitRealtimeInfo(IxtetoOrbitRealtimeInfo ixtetoOrbitRealtimeInfo) {
        // 环绕半径
        if (gs_favor_more_radius!=null) {
            gs_favor_more_radius.setText(NumUtil.getUnitLengthMeterOrFeetDoubleNum(ixtetoOrbitRealtimeInfo.getRadius())+NumUtil.getUnit());
        }
        //当前圈数
        if (tv_current_lap!=null) {
            tv_current_lap.setText(ixtetoOrbitRealtimeInfo.getLap()+"");
        }
        //总圈数
        if (tv_total_lap!=null) {
            //最大圈数为999，超出或为0时显示无穷
            if (IxtetoOrbitManager.orbit.getRound()<1000 && IxtetoOrbitManager.orbit.getRound()>0){
                // Only planned rounds from 1 to 999 are shown as a number, for example 5 shows
                // "5"; a round count of 0, 1000 or more shows "∞".
                tv_total_lap.setText((int)IxtetoOrbitManager.orbit.getRound()+"");
            } else if (IxtetoOrbitManager.orbit.getRound() == 0){
                tv_total_lap.setText("∞");
            }else{
                tv_total_lap.setText("∞");
            }

        }
        //绕一圈需要时间
        if (time_need_for_one_lap!=null) {
            // Speeds within ±0.1 leave the lap time blank, which also avoids dividing by zero in
            // the next line.
            if (ixtetoOrbitRealtimeInfo.getVelocitySpeed()>0.1 || ixtetoOrbitRealtimeInfo.getVelocitySpeed()<-0.1) {
                // Lap time is circumference divided by speed, for example radius 20 and speed -2
                // give 2π·20/-2 ≈ -62.8, shown as "62 s" after abs and truncation.
                double lapTime = 2 * Math.PI * ixtetoOrbitRealtimeInfo.getRadius() / ixtetoOrbitRealtimeInfo.getVelocitySpeed();
                time_need_for_one_lap.setText((int) Math.abs(lapTime) + " s");
            }else{
                time_need_for_one_lap.setText("");
            }
        }
        //速度
        if(tv_gs_favor_more_speed_value!=null){
            tv_gs_favor_more_speed_value.setText(NumUtil.getUnitSpeedDoubleValue(ixtetoOrbitRealtimeInfo.getVelocitySpeed())+NumUtil.getSpeedUnit());
        }
        //方向
        if (ixtetoOrbitRealtimeInfo.getVelocitySpeed() < 0) {
            // A negative speed selects the counter-clockwise display and zero or positive selects
            // clockwise; switchOrientation redraws only when this differs from curOrientation.
            switchOrientation(true);
        } else {
            switchOrientation(false);
        }

        // Re-syncs the pause button on every sample, so the label follows the flight mode even if
        // the status listener missed a change.
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 16) {
            switchPauseState(false);
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 18) {
            switchPauseState(true);
        }
    }

    /**
     * Updates the button label only when the state changes; isPause is still updated when the
     * button is null.
     */
    private void switchPauseState(boolean b) {
        if (isPause != b) {
            if (btn_pause!=null) {
                btn_pause.setText(b ? R.string.gs_fly_point_go_on : R.string.gs_fly_point_pause);
            }
            isPause = b;
        }

    }

    /**
     * curOrientation is updated only when both direction widgets exist, so a change that arrives
     * before inflation is drawn on a later call.
     */
    private void switchOrientation(boolean orientation) {
        if (curOrientation != orientation) {
            if (tv_gs_blue_orientation_more_show!=null&&iv_gs_blue_orientation_more!=null) {
                tv_gs_blue_orientation_more_show.setText(ResourcesUtils.getString( orientation? R.string.gs_fly_point_ccw : R.string.gs_fly_point_cw));
                iv_gs_blue_orientation_more.setImageResource( orientation ? R.mipmap.icon_auto_pilot_green_ccw : R.mipmap.icon_auto_pilot_green_cw);
                curOrientation=orientation;
            }
        }
    }
    /**
     * Builds a warning toast view at the given level from the factory and hands it to the main
     * activity for display.
     */
    public void showWarnToast(int resId, int warnLevel) {
        View ixtetoWarnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(resId, warnLevel, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(ixtetoWarnToastView);
    }
    public void setOrbitMapCommonControl(IOrbitMapCommonControl orbitMapCommonControl) {
        this.orbitMapCommonControl = orbitMapCommonControl;
    }
    /**
     * Same behaviour as showWarnToast; the second parameter is passed to the factory as the
     * warning level.
     */
    public void showWarnTosast(int resId,int type){
        View ixtetoWarnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(resId, type,mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(ixtetoWarnToastView);
    }
}
