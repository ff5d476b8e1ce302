/*
 * Shows and drives the control panel for a running orbit flight. When attached to a window it
 * inflates a scaled layout, subscribes to the flight controller's status and GPS streams, and
 * unsubscribes from both on detach. Status updates and the realtime orbit info that a caller
 * pushes through updateOrbitRealtimeInfo keep the pause button text, direction label, radius and
 * lap counters in step with the aircraft, while GPS fixes go to the map control to draw the orbit
 * track. Clicks, filtered against rapid repeats, send pause/continue, yaw recovery and exit
 * requests, and panel changes are reported to the owner's view switch listener; calls on that
 * listener and on the map control are skipped while they are null.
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

public class IxtetoAutoPilotOrbitExecuteView extends RelativeLayout {

    private Context mContext;
    private ImageView moreExecute;
    private RelativeLayout execute_exit;
    private Button btn_pause;
    private TextView tv_hide;
    private TextView tv_face_poi;
    private RelativeLayout tv_orbit_cw;
    private TextView tv_gs_favor_execute_radius;
    private TextView tv_auto_pilot_favor_already_round;
    private TextView tv_gs_favor_round_total_count;
    private TextView tv_gs_blue_orientation_show;
    private ImageView iv_gs_blue_orientation;

    /**
     * True while the direction label and icon show counter-clockwise; switchOrientation compares
     * against it so that it redraws only on a change.
     */
    private boolean curOrientation;
    /**
     * Mirrors what the pause button currently offers: true means it shows the continue text. It
     * decides which status the next click requests.
     */
    private boolean isPause;
    /**
     * Status sent by the last pause click; the failure callback reads this field, so a second
     * click before the reply arrives changes what that callback checks.
     */
    private IxtetoMissionStatus tempIxtetoMissionStatus;
    private IAutoPilotModeViewSwitchListener mViewSwitcherListener;
    private IOrbitMapCommonControl orbitMapCommonControl;
    /**
     * Created on the first exit click and reused afterwards; dismissed on detach if it is still
     * showing.
     */
    private NotificationDialog showExitOrbitDialog;
    /**
     * Key for the GPS listener; the same key must be passed on removal in onDetachedFromWindow.
     */
    private static String TAG_GPSINFO = "IxtetoAutoPilotOrbitExecuteView_GPS_INFO";

    public IxtetoAutoPilotOrbitExecuteView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoAutoPilotOrbitExecuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoAutoPilotOrbitExecuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Children are built on every attach, not in the constructors, so the fields are null until
     * the first attach; the order matters because setListeners needs the views found by initView.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }

    private void initView() {
        // Clears the previous inflation so that a detach and re-attach does not stack a second
        // copy of the layout.
        removeAllViews();
        // Scales the layout against a 1920 by 1080 design size before adding it.
        View orbitExecuteView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920,
                1080).adapterViewW(R.layout.view_auto_pilot_orbit_execute);
        addView(orbitExecuteView);
        // Makes the panel consume touches so that they do not fall through to views underneath.
        orbitExecuteView.setClickable(true);
        moreExecute = (ImageView) orbitExecuteView.findViewById(R.id.iv_orbit_execute_more);
        execute_exit = (RelativeLayout) orbitExecuteView.findViewById(R.id.rl_gs_favor_mission_exit);
        tv_hide = (TextView) orbitExecuteView.findViewById(R.id.tv_orbit_hide);
        tv_face_poi = (TextView) orbitExecuteView.findViewById(R.id.tv_auto_pilot_favor_face_center);
        tv_orbit_cw = (RelativeLayout) orbitExecuteView.findViewById(R.id.rl_gs_fly_point_orientation);
        btn_pause = (Button) orbitExecuteView.findViewById(R.id.btn_gs_favor_mission_pause);
        tv_gs_favor_execute_radius = (TextView) orbitExecuteView.findViewById(R.id.tv_gs_favor_execute_radius);
        tv_auto_pilot_favor_already_round = (TextView) orbitExecuteView.findViewById(R.id.tv_auto_pilot_favor_already_round);
        tv_gs_favor_round_total_count = (TextView) orbitExecuteView.findViewById(R.id.tv_gs_favor_round_total_count);
        tv_gs_blue_orientation_show = (TextView) orbitExecuteView.findViewById(R.id.tv_gs_blue_orientation_show);
        iv_gs_blue_orientation = (ImageView) orbitExecuteView.findViewById(R.id.iv_gs_blue_orientation);
    }

    private void loadDatas() {
        // Seeds the direction flag from the sign of the configured orbit speed; a first realtime
        // update then redraws the label only if its direction differs from this seed.
        curOrientation = IxtetoOrbitManager.orbit.getSpeed() > 0;
        // Assumes the layout's initial button text is the pause text.
        isPause = false;
    }

    private void setListeners() {
        moreExecute.setOnClickListener(onNoContinuousClickListener);
        execute_exit.setOnClickListener(onNoContinuousClickListener);
        tv_hide.setOnClickListener(onNoContinuousClickListener);
        tv_face_poi.setOnClickListener(onNoContinuousClickListener);
        tv_orbit_cw.setOnClickListener(onNoContinuousClickListener);
        btn_pause.setOnClickListener(onNoContinuousClickListener);
        // Registered under the class name as key, which onDetachedFromWindow uses to remove it.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(IxtetoAutoPilotOrbitExecuteView.class.toString(), new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            @Override
            public void onFlyControllerStatus(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
                // As soon as a status report shows a mode other than orbit, the owner is told to
                // drop this panel and the user gets a warning and a sound. This happens only when
                // a switch listener is set.
                if (!FlyModeCheckUtil.isOrbitMode(ixtetoFlyControllerStatus.getFlyMode())) {
                    if (mViewSwitcherListener != null) {
                        mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_NULL);
                        showWarnToast(R.string.exit_autopilot_mode, 4);
                        PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_orbit_mission_completed, 5);
                    }
                }

                // fly mode 16: orbiting, 18: orbit paused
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
                // Track dots are added only while the aircraft is in orbit mode, so fixes arriving
                // after the orbit ends are ignored.
                if (orbitMapCommonControl != null && FlyModeCheckUtil.isOrbitMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                    orbitMapCommonControl.addOrbitDotLine(ixtetoGPSInfo);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both removals use the same keys as in setListeners; without them the callbacks would
        // keep touching this detached view.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener(IxtetoAutoPilotOrbitExecuteView.class.toString());
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeGPSInfoListener(TAG_GPSINFO);
        // Closes an open exit dialog so that it does not outlive the panel's window.
        if (showExitOrbitDialog != null && showExitOrbitDialog.isShowing()) {
            showExitOrbitDialog.dismissDialog();
        }
    }

    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.iv_orbit_execute_more:
                    if (mViewSwitcherListener != null) {
                        mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_EXIT_MORE);
                    }
                    break;
                case R.id.rl_gs_favor_mission_exit:
                    // The first click builds the dialog through the helper; later clicks only show
                    // the same instance again.
                    if (showExitOrbitDialog == null) {
                        showExitOrbitDialog = new MapNotificationUtil().showExitAutoPilotDialog(mContext, R.string.gs_favor_point_exit, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Orbit mode is checked again when the user confirms, because the
                                // orbit may have ended while the dialog was open.
                                if (FlyModeCheckUtil.isOrbitMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                                    exitOrbitMission();
                                }
                            }
                        });
                    } else {
                        showExitOrbitDialog.showDialog();
                    }

                    break;
                case R.id.tv_orbit_hide:
                    if (mViewSwitcherListener != null) {
                        mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_HIDE);
                    }

                    break;
                case R.id.tv_auto_pilot_favor_face_center:

                    // A successful reply needs no action; only a failure raises a warning.
                    IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().yawRecover(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            showWarnTosast(R.string.yaw_recovery_fail, 3);
                        }
                    });


                    break;
                case R.id.btn_gs_favor_mission_pause:
                    // Picks the opposite of what the button shows. isPause is not flipped here; it
                    // changes only when a later status or realtime update reports mode 16 or 18
                    // and calls switchPauseState.
                    tempIxtetoMissionStatus = isPause ? IxtetoMissionStatus.CONTINUE : IxtetoMissionStatus.PAUSE;
                    IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().setOrbitMissionStatus(tempIxtetoMissionStatus, new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                        @Override
                        public void onResult(Integer integer) {

                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            // A failure is reported only if the aircraft is not already in the
                            // requested mode. For example, a CONTINUE request that fails while the
                            // mode is already 16 shows no warning.
                            if (tempIxtetoMissionStatus == IxtetoMissionStatus.CONTINUE) {
                                if (!(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 16))
                                    showWarnTosast(R.string.start_fly_point_fail, 3);
                            } else if (tempIxtetoMissionStatus == IxtetoMissionStatus.PAUSE) {
                                if (!(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 18)) {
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
     * Locks the panel controls for five seconds, asks the mission manager to leave the orbit, and
     * listens for the result. Both outcomes remove the listener, so it handles a single exit
     * attempt.
     */
    public void exitOrbitMission() {
        setExitEnableDelay();
        IxtetoMissionControlManager.exitOrbitMission();
        IxtetoMissionControlManager.setOrbitExitListener(new IxtetoMissionControlManager.IMissionExecuteListener() {
            @Override
            public void onSucess() {
                // On success, as on an outside mode change, the panel is dropped and the user is
                // warned, but only when a switch listener is set. The listener is removed in
                // either case.
                if (mViewSwitcherListener != null) {
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_NULL);
                    showWarnToast(R.string.exit_autopilot_mode, 4);
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_orbit_mission_completed, 5);
                }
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
     * Holds off further input for 5000 ms while an exit is pending. The exit area gets a click
     * delay while the other controls get an enable delay, and the direction control is not
     * included.
     */
    private void setExitEnableDelay() {
        int delayTime = 5000;
        ClickDelayUtils.setOnEnableDelay(moreExecute, delayTime);
        ClickDelayUtils.setOnClickDelay(execute_exit, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_hide, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_face_poi, delayTime);
        ClickDelayUtils.setOnEnableDelay(btn_pause, delayTime);
    }

    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener autoPilotModeViewSwitchListener) {
        mViewSwitcherListener = autoPilotModeViewSwitchListener;
    }

    /**
     * Called by the owner with each realtime orbit report. The null checks cover calls made before
     * the first attach has inflated the views.
     */
    public void updateOrbitRealtimeInfo(IxtetoOrbitRealtimeInfo ixtetoOrbitRealtimeInfo) {
        if (tv_gs_favor_execute_radius != null) {
            // The radius is converted to meters or feet to suit the unit setting and then suffixed
            // with the unit string.
            tv_gs_favor_execute_radius.setText(NumUtil.getUnitLengthMeterOrFeetDoubleNum(ixtetoOrbitRealtimeInfo.getRadius()) + NumUtil.getUnit());
        }
        if (tv_auto_pilot_favor_already_round != null) {
            tv_auto_pilot_favor_already_round.setText(ixtetoOrbitRealtimeInfo.getLap() + "");
        }
        if (tv_gs_favor_round_total_count != null) {

            // a lap count of 0 or out of range is shown as endless
            if (IxtetoOrbitManager.orbit.getRound() < 1000 && IxtetoOrbitManager.orbit.getRound() > 0) {
                tv_gs_favor_round_total_count.setText("/" + (int) IxtetoOrbitManager.orbit.getRound());
            } else if (IxtetoOrbitManager.orbit.getRound() == 0){
                tv_gs_favor_round_total_count.setText("/" + "\u221E" );
            } else {
                tv_gs_favor_round_total_count.setText("/" + "\u221E");
            }
        }
        // A negative velocity is shown as counter-clockwise. Zero or positive velocity is shown as
        // clockwise.
        if (ixtetoOrbitRealtimeInfo.getVelocitySpeed() < 0) {
            switchOrientation(true);
        } else {
            switchOrientation(false);
        }
        // Keeps the button in step with the actual flight mode, so a pause or continue that took
        // effect is reflected even if its request callback reported nothing.
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 16) {
            switchPauseState(false);
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 18) {
            switchPauseState(true);
        }
    }

    /**
     * Changes the button text and the flag only when the state differs, so repeated reports of the
     * same mode cost nothing. A paused orbit gets the continue text.
     */
    private void switchPauseState(boolean isPaused) {
        if (isPause != isPaused) {
            if (btn_pause != null) {
                btn_pause.setText(isPaused ? R.string.gs_fly_point_go_on : R.string.gs_fly_point_pause);
            }
            isPause = isPaused;
        }
    }

    /**
     * Redraws only when the requested direction differs from the one shown and both views exist;
     * the flag is left unchanged while the views are null, so a later call retries.
     */
    private void switchOrientation(boolean orientation) {
        if ((curOrientation == !orientation) && tv_gs_blue_orientation_show != null && iv_gs_blue_orientation != null) {
            tv_gs_blue_orientation_show.setText(ResourcesUtils.getString(orientation ? R.string.gs_fly_point_ccw : R.string.gs_fly_point_cw));
            iv_gs_blue_orientation.setImageResource(orientation ? R.mipmap.icon_auto_pilot_green_ccw : R.mipmap.icon_auto_pilot_green_cw);
            curOrientation = orientation;
        }
    }

    /**
     * Builds a warning view from a string resource and a type code through the factory, and hands
     * it to the main activity's static display method.
     */
    public void showWarnTosast(int msg_id, int type) {
        View warn_view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(msg_id, type, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warn_view);
    }

    public void setOrbitMapCommonControl(IOrbitMapCommonControl orbitMapCommonControl) {
        this.orbitMapCommonControl = orbitMapCommonControl;
    }

    /**
     * Does the same as showWarnTosast; within this class it is used only for the exit notice.
     */
    private void showWarnToast(int msg_id, int type) {
        View warn_view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(msg_id, type, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warn_view);
    }
}
