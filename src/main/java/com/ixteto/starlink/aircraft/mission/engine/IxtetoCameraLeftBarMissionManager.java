/*
 * Runs the left button bar of the aircraft camera screen: take-off and land, go-home, set-home and
 * the autopilot menu that starts orbit, follow or waypoint missions. The constructor finds the
 * bar's views and registers a flight-controller status listener and a heartbeat listener. Each
 * status update refreshes the button icons and the cancel popups, reopens a waypoint or orbit
 * mission screen when the aircraft is already in that mode, and re-enables the autopilot menu.
 * Button clicks arrive through onLeftBtnClick. The active mission is tracked in the control mode
 * held by IxtetoMissionControlManager, and clearState must run to unregister both listeners.
 */
package com.ixteto.starlink.aircraft.mission.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowSwitch;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraLeftView;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.fragment.IxtetoFollowFragment;
import com.ixteto.starlink.aircraft.mission.fragment.IxtetoOrbitFragment;
import com.ixteto.starlink.aircraft.mission.fragment.IxtetoWaypointFragment;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutopilotMenuPopWindow;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoCancelLandOrGoHomePopWindow;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoGoHomePopwindow;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoLandPopwindow;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoSetHomePopwindow;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoTakeoffPopwindow;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoCameraLeftBarMissionManager {

    /**
     * Views looked up once in initView from the bar passed to the constructor; the popups below
     * use them as anchors or take their heights.
     */
    private View ll_camera_left_bar_container;
    private View rl_autopilot_function_btn;
    private View rl_take_off_function_btn;
    private ImageView iv_take_off_and_land;
    private ImageView iv_go_home;
    private View rl_go_home_btn;
    private View rl_set_home_btn;

    private ImageView iv_autopilot;

    private Context mContext;
    private View ixteto_aircraft_camera_left_bar;

    /**
     * The three dialogs are built on first use and reused afterwards; the note and offline dialogs
     * get fresh button listeners on every showing.
     */
    private NotificationDialog autopilotNoteDialog;
    private NotificationDialog offlineMissionWarningDialog;
    private NotificationDialog openPhoneGPSDialog;

    /**
     * Taken from whichever activity built this manager; when it is null, setListener registers
     * nothing and no status updates arrive.
     */
    private IxtetoMapFragment ixtetoMapFragment;

    private IxtetoCameraLeftView.OnIxtetoCameraBackClickListener onBackClickListener;

    //落Popwindow
    private IxtetoLandPopwindow ixtetoLandPopWindow;
    //起飞Popwindow
    private IxtetoTakeoffPopwindow ixtetoTakeOffPopWindow;
    //返航Popwindow
    private IxtetoGoHomePopwindow ixtetoGoHomePopWindow;
    //设定返航点Popwindow
    private  IxtetoSetHomePopwindow ixtetoSetHomePopWindow;

    //自主任务
    private IxtetoAutopilotMenuPopWindow ixtetoAutopilotMenuPopWindow;
    /**
     * The fragment most recently created for each mission type; shCurrAutoPilotView and
     * removeAllFragment act on these references.
     */
    private IxtetoFollowFragment followFragment;
    private IxtetoOrbitFragment orbitFragment;
    private IxtetoWaypointFragment waypointFragment;
    
    /**
     * Cancel popups built lazily by the show methods; each sizes itself from its anchor button's
     * height as read at creation.
     */
    private IxtetoCancelLandOrGoHomePopWindow landCancelPopWindow;
    private IxtetoCancelLandOrGoHomePopWindow goHomeCancelPopWindow;
    /**
     * Built on the first showExitFollowDialog call; later calls only show the same dialog again.
     */
    private NotificationDialog showExitAutoPilotDialog;

    public IxtetoCameraLeftBarMissionManager(Context mContext, View ixteto_aircraft_camera_left_bar, IxtetoCameraLeftView.OnIxtetoCameraBackClickListener onBackClickListener) {

        this.ixteto_aircraft_camera_left_bar = ixteto_aircraft_camera_left_bar;
        this.onBackClickListener = onBackClickListener;
        this.mContext = mContext;

        // Any context that is not the main activity must be the onboarding activity, or the cast
        // throws ClassCastException.
        if (mContext instanceof IxtetoAircraftMainActivity) {
            this.ixtetoMapFragment = ((IxtetoAircraftMainActivity) mContext).getIxtetoMapFragment();
        } else {
            this.ixtetoMapFragment = ((IxtetoAircraftOnboardingActivity) mContext).getIxtetoMapFragment();
        }
        // Views must be found before listeners are registered, because a status update calls
        // setTakeOffAndLandIv, which uses iv_take_off_and_land without a null check.
        initView();
        setListener();
    }

    private void setListener() {
        if (ixtetoMapFragment != null) {
            // Each listener's own toString value is its registry key; clearState removes both
            // listeners with the same keys.
            IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(iFlyControllerStatusListener.toString(), iFlyControllerStatusListener);
            IxtetoProductManager.addIIxtetoHeartBeatListener(iIxtetoHeartBeatListener.toString(), iIxtetoHeartBeatListener);
        }
    }

    /**
     * Reacts only for the CAM_PRO, X_STAR and UNKNOWN product types and only when the heartbeat
     * stops or errors; all other statuses are ignored.
     */
    private IIxtetoHeartBeatListener iIxtetoHeartBeatListener = new IIxtetoHeartBeatListener() {
        @Override
        public void onHeartBeatStatus(IxtetoHeartBeatStatus heartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
            if (ixtetoProductInfo.getProductType() == IxtetoProductType.CAM_PRO || ixtetoProductInfo.getProductType() == IxtetoProductType.X_STAR || ixtetoProductInfo.getProductType() == IxtetoProductType.UNKNOWN) {
                switch (heartBeatStatus) {
                    case HEARTBEAT_STOP:
                    case HEARTBEAT_ERROR:
                        // The offline check runs only while the autopilot menu is open, which also
                        // keeps isInChina from touching a null popup.
                        if (ixtetoAutopilotMenuPopWindow != null
                                && ixtetoAutopilotMenuPopWindow.isShowing()) {
                            isInChina();
                        }
                        break;
                }
            }
        }
    };


    /**
     * Decides what the autopilot menu offers once the aircraft is offline, based on the phone's
     * own GPS. The caller must ensure ixtetoAutopilotMenuPopWindow is not null.
     */
    private void isInChina() {
        if (PhoneGPS.checkPhoneGpsIsValid(mContext)) {
            if (PhoneGPS.getLocation() != null) {
                // The menu is enabled in offline mode when the location fails the IsInsideChina
                // test or isGSChinaSupport returns true; otherwise the whole menu is disabled and
                // a log entry is written.
                if (!MapRectifyUtil.IsInsideChina(new IxtetoLatLng(PhoneGPS.getLocation().getLatitude(), PhoneGPS.getLocation().getLongitude())) || DirectoryPath.isGSChinaSupport()) {
                    ixtetoAutopilotMenuPopWindow.setOfflineEnable();
                    ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_notify_auto_pilot_disabled);
                } else {
                    ixtetoAutopilotMenuPopWindow.setEnable(false);
                    ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_notify_all_auto_pilot_disabled);
                    IxtetoLog.e("VRTelemetry", "block China");
                }
            } else if (DirectoryPath.isGSChinaSupport()) {
                ixtetoAutopilotMenuPopWindow.setOfflineEnable();
                ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_notify_auto_pilot_disabled);
            }
        } else {
            // If phone GPS is not valid, the open-GPS dialog is built once and shown again on
            // later calls.
            if (null == openPhoneGPSDialog) {
                PhoneGPS phoneGPS = new PhoneGPS();
                openPhoneGPSDialog = phoneGPS.showOpenPhoneGPSDialog(mContext);
                openPhoneGPSDialog.showDialogForWarnManager();
            } else {
                openPhoneGPSDialog.showDialogForWarnManager();
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first one that fails, so its reason is the
     * only one shown. For example, with a normal heartbeat, an invalid compass and a nonzero
     * battery warning, the compass branch decides. With no menu popup every check is skipped and
     * the result is true.
     */
    private boolean checkCanUseAutoMode() {
        if (ixtetoAutopilotMenuPopWindow != null) {
            if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
                // The popup is changed only while it is showing; the false result is returned
                // either way, so callers skip the re-enable.
                if (ixtetoAutopilotMenuPopWindow.isShowing()) {
                    ixtetoAutopilotMenuPopWindow.setEnable(false);
                    ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_notify_auto_pilot_disabled);
                }
                return false;
            } else if ((IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 5
                    && !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid())
                    || IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() == 4) {
                if (ixtetoAutopilotMenuPopWindow.isShowing()) {
                    ixtetoAutopilotMenuPopWindow.setEnable(false);
                    ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_notify_gps);
                }
                return false;
            } else if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isCompassValid()) {
                if (ixtetoAutopilotMenuPopWindow.isShowing()) {
                    ixtetoAutopilotMenuPopWindow.setEnable(false);
                    ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_notify_all_auto_pilot_disabled);
                }
                return false;
            } else if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().getBatteryWarning() != 0) {
                if (ixtetoAutopilotMenuPopWindow.isShowing()) {
                    ixtetoAutopilotMenuPopWindow.setEnable(false);
                    ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_notify_all_auto_pilot_disabled);
                }
                return false;
            } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() != 2) {//不在GPS模式
                if (ixtetoAutopilotMenuPopWindow.isShowing()) {
                    ixtetoAutopilotMenuPopWindow.setEnable(false);

                    ixtetoAutopilotMenuPopWindow.setReason(R.string.gs_start_only_in_gps_mode);
                }
                return false;
            } else if (IxtetoAircraftInfoManager.getIxtetoFlyControllerInfo().getIxtetoBeginnerMode() == IxtetoBeginnerMode.ON) {
                if (ixtetoAutopilotMenuPopWindow.isShowing()) {
                    ixtetoAutopilotMenuPopWindow.setEnable(false);
                    ixtetoAutopilotMenuPopWindow.setReason(R.string.beginner_mode_can_not_use_autopilot);
                }
                return false;
            }
        }
        return true;
    }

    private IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener iFlyControllerStatusListener
            = new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
        // Each status update runs five steps in order: icons, cancel popups, waypoint restore,
        // orbit restore, then menu re-enable.
        @Override
        public void onFlyControllerStatus(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
            // The icons are reset first so checkCancelState can then replace them with the cancel
            // icon; in the reverse order the cancel icon would be overwritten on every update.
            setTakeOffAndLandIv(ixtetoFlyControllerStatus);
            checkCancelState(ixtetoFlyControllerStatus);
            // Missions resume only on the main activity (the onboarding screen builds this manager
            // too).
            if(null!=ixtetoMapFragment && null!=ixtetoMapFragment.getMapCommonControl() &&
                    null!=ixtetoMapFragment.getMapCommonControl().getDroneLocation() &&
                    mContext instanceof IxtetoAircraftMainActivity && ((IxtetoAircraftMainActivity) mContext).getIxtetoMapFragment() != null){
                // Waypoint restore needs a known drone location. Exceptions are caught so a failed
                // restore does not stop the orbit check and the menu update below.
                try {
                    switchToAutoMission(ixtetoFlyControllerStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //轨道模式进入恢复
            if(null!=ixtetoMapFragment && null!=ixtetoMapFragment.getMapCommonControl() &&
                    null!=ixtetoMapFragment.getMapCommonControl().getHomeLocation() &&
                    mContext instanceof IxtetoAircraftMainActivity && ((IxtetoAircraftMainActivity) mContext).getIxtetoMapFragment() != null){
                // Orbit restore needs a home location instead. Because waypoint restore may
                // already have set the control mode, the orbit branch then finds a mission active
                // and does nothing.
                try {
                    switchToOrbitMission(ixtetoFlyControllerStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the passing case is handled here; when a check fails, checkCanUseAutoMode has
            // already disabled the open menu and set its reason.
            if (checkCanUseAutoMode()) {
                if (ixtetoAutopilotMenuPopWindow != null) {
                    ixtetoAutopilotMenuPopWindow.setEnable(true);
                    // Reason 0 is passed after enabling, in place of the string resource used when
                    // disabled.
                    ixtetoAutopilotMenuPopWindow.setReason(0);
                }
            }
        }
    };

    /**
     * Handed to every mission fragment; when called, the autopilot button goes back to its default
     * icon and background.
     */
    private IOnChangeFkeyState iOnChangeFkeyState = new IOnChangeFkeyState() {
        @Override
        public void onChangeFKeyState() {
            changeFKeyState(R.mipmap.icon_camera_left_bar_autopilot_function, R.drawable.selector_camera_left_autopilot_function_btn_bg);
        }
    };


    /**
     * 切换到轨道任务
     *
     * @param ixtetoFlyControllerStatus
     */
    private void switchToOrbitMission(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
        // Enters the orbit screen only when no mission screen is active. Setting the orbit control
        // mode straight after makes repeated status updates in orbit mode do nothing.
        if (FlyModeCheckUtil.isOrbitMode(ixtetoFlyControllerStatus.getFlyMode())) {
            // Fires only when no mission control mode is active; the right bar is hidden before
            // the orbit fragment is added.
            if (IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_NULL_CONTROL_MODE) {
                ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.GONE);
                orbitFragment = new IxtetoOrbitFragment();
                orbitFragment.setOnFkeyChangeListener(iOnChangeFkeyState);
                Bundle orbitBundle = new Bundle();
                // Orbit entry from flight status passes RESTORE; the menu path in
                // switchAutoPilotMode passes no arguments.
                orbitBundle.putInt(MissionConstant.MISSION_ORBIT_VIEW_KEY, MissionConstant.MISSION_ORBIT_VIEW_RESTORE);
                orbitFragment.setArguments(orbitBundle);
                changeFKeyState(R.mipmap.icon_auto_pilot_fly_favor_point);
                IxtetoMissionControlManager.toAutoPilotFragment(orbitFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager(), "orbit");
                IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_ORBIT_CONTROL_MODE);
            }
        }
    }

    /**
     * 切换到航点任务
     *
     * @param ixtetoFlyControllerStatus
     */
    private void switchToAutoMission(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
        // Requires the flight controller to report a waypoint fly mode; other modes leave the
        // mission screens untouched.
        if (FlyModeCheckUtil.isWayPointMode(ixtetoFlyControllerStatus.getFlyMode())) {
            // The no-mission guard and setting the waypoint control mode afterwards stop each
            // status update from stacking another waypoint fragment.
            if (IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_NULL_CONTROL_MODE) {
                ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.GONE);
                waypointFragment = new IxtetoWaypointFragment();
                waypointFragment.setOnFkeyChangeListener(iOnChangeFkeyState);
                Bundle waypointBundle = new Bundle();
                // The status-driven entry passes RESTORE, unlike changeFragment, which passes
                // CREATE for a user-started waypoint mission.
                waypointBundle.putInt(MissionConstant.MISSION_WAYPOINT_VIEW_KEY, MissionConstant.MISSION_WAYPOINT_VIEW_RESTORE);
                waypointFragment.setArguments(waypointBundle);
                changeFKeyState(R.mipmap.icon_auto_pilot_fly_waypoint);
                IxtetoMissionControlManager.toAutoPilotFragment(waypointFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager(), "waypoint");
                IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_WAYPOINT_CONTROL_MODE);
            }
        }
    }

    /**
     * 检测取消功能状态
     * @param ixtetoFlyControllerStatus
     */
    private void checkCancelState(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
        // Fly mode 2 pairs with the take-off/land button and go-home modes with the go-home
        // button. Showing one cancel popup dismisses the other, so at most one is open.
        int flyMode = ixtetoFlyControllerStatus.getFlyMode();
        if (flyMode == 2) {
            // With battery warning 2 no cancel is offered: the plain land icon comes back and the
            // land-cancel popup is closed. Any other warning value shows the cancel icon and
            // popup.
            if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().getBatteryWarning() !=2) {
                if (iv_take_off_and_land != null) {
                    iv_take_off_and_land.setImageResource(R.mipmap.icon_land_go_home_cancle_pause);
                }
                dismissGoHomeCancelPopupWindow();
                showLandCancelPopupWindow();
            } else {
                if (iv_take_off_and_land != null) {
                    iv_take_off_and_land.setImageResource(R.mipmap.icon_camera_left_bar_land);
                }
                dismissLandCancelPopupWindow();
            }
        } else if(FlyModeCheckUtil.isGoHomeMode(flyMode)){
            // Same rule for go-home: battery warning 2 restores the plain go-home icon and hides
            // its cancel popup.
            if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().getBatteryWarning() !=2) {
                if (iv_go_home != null){
                    iv_go_home.setImageResource(R.mipmap.icon_land_go_home_cancle_pause);
                }
                dismissLandCancelPopupWindow();
                showCancelGohomePopupWindow();
            }else {
                if (iv_go_home != null){
                    iv_go_home.setImageResource(R.mipmap.icon_camera_left_bar_go_home);
                }
                dismissGoHomeCancelPopupWindow();
            }
        } else {
            // In every other mode both cancel popups are closed; the icons were already reset by
            // setTakeOffAndLandIv.
            dismissGoHomeCancelPopupWindow();
            dismissLandCancelPopupWindow();
        }

    }

    /**
     * 回家取消弹框显示
     */
    private void showCancelGohomePopupWindow() {
        // The height of rl_go_home_btn is read only when the popup is first built and is reused
        // afterwards.
        if (goHomeCancelPopWindow == null) {
            goHomeCancelPopWindow = new IxtetoCancelLandOrGoHomePopWindow(mContext, rl_go_home_btn.getHeight());
            goHomeCancelPopWindow.setCancelPopContentTv(R.string.mission_go_home_cancel);
        }
        // Showing is skipped while already open, because this runs on every status update; a
        // failure to attach the popup is caught and printed.
        if (!goHomeCancelPopWindow.isShowing()) {
            try {
                goHomeCancelPopWindow.showAsDropDown(rl_go_home_btn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏降落取消弹框
     */
    private void dismissLandCancelPopupWindow() {
        // Both dismiss helpers tolerate a popup that was never built or is already closed, so
        // checkCancelState can call them on every update.
        if (landCancelPopWindow != null && landCancelPopWindow.isShowing()) {
            landCancelPopWindow.dismiss();
        }
    }

    /**
     * 隐藏回家取消弹框
     */
    private void dismissGoHomeCancelPopupWindow() {
        if (goHomeCancelPopWindow != null && goHomeCancelPopWindow.isShowing()) {
            goHomeCancelPopWindow.dismiss();
        }
    }

    /**
     * 落取消弹框显示
     */
    private void showLandCancelPopupWindow() {
        // Built on first use with the height of the take-off button it drops down from.
        if (landCancelPopWindow == null) {
            landCancelPopWindow = new IxtetoCancelLandOrGoHomePopWindow(mContext, rl_take_off_function_btn.getHeight());
            landCancelPopWindow.setCancelPopContentTv(R.string.mission_land_cancel);
        }
        if (!landCancelPopWindow.isShowing()) {
            try {
                landCancelPopWindow.showAsDropDown(rl_take_off_function_btn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void setTakeOffAndLandIv(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
        // Picks land or take-off from the fly mode; the go-home icon is reset to its plain form on
        // every update.
        if (FlyModeCheckUtil.isAlreadyFlyMode(ixtetoFlyControllerStatus.getFlyMode())) {
            iv_take_off_and_land.setImageResource(R.mipmap.icon_camera_left_bar_land);
        } else {
            iv_take_off_and_land.setImageResource(R.mipmap.icon_camera_left_bar_take_off);
        }
        if (iv_go_home != null){
            iv_go_home.setImageResource(R.mipmap.icon_camera_left_bar_go_home);
        }
    }

    private void initView() {
        // All lookups are relative to the bar view passed in, so the ids must exist in that
        // layout.
        ll_camera_left_bar_container = ixteto_aircraft_camera_left_bar.findViewById(R.id.ll_camera_left_bar_container);
        iv_take_off_and_land = (ImageView) ixteto_aircraft_camera_left_bar.findViewById(R.id.camera_left_bar_takeoff_land);
        iv_go_home = (ImageView) ixteto_aircraft_camera_left_bar.findViewById(R.id.camera_left_bar_go_home_iv);
        rl_autopilot_function_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_autopilot_function_btn);
        rl_take_off_function_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_take_off_function_btn);
        rl_go_home_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_go_home_btn);
        rl_set_home_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_set_home_btn);
        iv_autopilot = (ImageView) ixteto_aircraft_camera_left_bar.findViewById(R.id.img_gs_fly);
    }


    public void onLeftBtnClick(View view) {
        // Closes the other popups first but keeps the one belonging to the clicked button, so the
        // show methods below can toggle it shut on a second click.
        dismissAllPopWindow(view.getId());
        switch (view.getId()) {
            case R.id.rl_camera_back_btn:
                // The back listener is called without a null check here, unlike in
                // showExitFollowDialog.
                onBackClickListener.onBackClick();
                break;
            case R.id.rl_autopilot_function_btn: //自主任务
                // The autopilot note appears on each click until the user confirms it once in
                // showAutopilotNote.
                if (MapSPUtil.isNeedShowAutopilotNote()) {
                    showAutopilotNote();
                } else {
                    gotoAutopilot();
                }
                break;
            case R.id.rl_take_off_function_btn://起飞 落?
                // In fly mode 2 the button sends a cancel through the land-cancel popup, which
                // exists only if checkCancelState has shown it; the break also skips the analytics
                // event.
                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 2) {
                    if (landCancelPopWindow != null) {
                        landCancelPopWindow.sendCancelGoHomeComand();
                    }
                    break;
                } else if (FlyModeCheckUtil.isAlreadyFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                    showLandPopWindow();
                } else {
                    showTakeOffPopWindow();
                }
                GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Function", "Takeoff_Landing");
                break;
            case R.id.rl_go_home_btn://返航
                // In go-home mode a click cancels through the go-home cancel popup, with no
                // analytics event; otherwise the go-home popup is toggled.
                if (FlyModeCheckUtil.isGoHomeMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                    if (goHomeCancelPopWindow != null) {
                        goHomeCancelPopWindow.sendCancelGoHomeComand();
                    }
                    break;
                } else {
                    showGoHomePopWindow();
                }
                GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Function", "Go_Home");
                break;
            case R.id.rl_set_home_btn://设定返航点
                showSetHomePopWindow();
                GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Set_Home");
                break;
        }
    }

    /**
     * 显示设定返航点Popwindow
     */
    private void showSetHomePopWindow(){
        // The popup is reused once built, but its dismiss listener is replaced on every show.
        if (checkCanSetHomePoint()){
            if (ixtetoSetHomePopWindow == null) {
                ixtetoSetHomePopWindow = new IxtetoSetHomePopwindow(mContext);
            }
            ixtetoSetHomePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss the black background returns right away, while clicking is
                    // re-enabled only 200 ms later on a Handler of the calling thread's looper.
                    rl_set_home_btn.setBackgroundResource(R.drawable.shape_set_home_bg_black);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_set_home_btn.setClickable(true);
                        }
                    },200);
                }
            });
            // While the popup is open the button turns blue and stops taking clicks, so a second
            // tap cannot reopen it until the delayed re-enable.
            if (!ixtetoSetHomePopWindow.isShowing()) {
                try {
                    ixtetoSetHomePopWindow.showAsDropDown(rl_set_home_btn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rl_set_home_btn.setBackgroundResource(R.drawable.shape_set_home_bg_blue);
                rl_set_home_btn.setClickable(false);
            }
        }
    }

    /**
     * 检测是否能设置Home点
     */
    private boolean checkCanSetHomePoint() {
        // Starts false and turns true only in the last branch. Fly mode 0 and an active mission
        // each show a warn toast at priority 3; go-home, mode 2 or any auto fly mode return false
        // without a toast.
        boolean isCanSetHomePoint = false;
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 0) {
            showWarnTosast(R.string.disarm_cannot_set_home_point, 3);
        } else if (IxtetoMissionControlManager.getMissionControlMode() != MissionConstant.MISSION_NULL_CONTROL_MODE) {
            showWarnTosast(R.string.autopilot_can_not_set_home_point, 3);
        } else if (!(FlyModeCheckUtil.isGoHomeMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode()))
                && IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 2
                && !(FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode()))) {
            isCanSetHomePoint = true;
        }
        return isCanSetHomePoint;
    }

    /**
     * 隐藏所有PopWindow
     *
     * @param id
     */
    private void dismissAllPopWindow(int id) {
        // Each popup is closed only when it is open and the click came from another button;
        // dismiss failures are caught and printed.
        if (ixtetoTakeOffPopWindow != null && ixtetoTakeOffPopWindow.isShowing() && id !=R.id.rl_take_off_function_btn) {
            try {
                ixtetoTakeOffPopWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ixtetoLandPopWindow != null && ixtetoLandPopWindow.isShowing() && id !=R.id.rl_take_off_function_btn) {
            try {
                ixtetoLandPopWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The set-home popup is not closed here; it blocks clicks on its own button while open.
        if (ixtetoGoHomePopWindow != null && ixtetoGoHomePopWindow.isShowing() && id !=R.id.rl_go_home_btn) {
            try {
                ixtetoGoHomePopWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示落Popwindow
     */
    private void showLandPopWindow() {
        // Land, take-off and go-home popups are sized from the whole bar container and all
        // anchored below the autopilot button, so they open in the same place.
        if (ixtetoLandPopWindow == null) {
            ixtetoLandPopWindow = new IxtetoLandPopwindow(mContext, ll_camera_left_bar_container.getHeight());
        }
        // A second call while open closes the popup, which makes the button a toggle.
        if (!ixtetoLandPopWindow.isShowing()) {
            try {
                ixtetoLandPopWindow.showAsDropDown(rl_autopilot_function_btn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ixtetoLandPopWindow.dismiss();
        }
    }

    /**
     * 显示起飞Popupwindow
     */
    private void showTakeOffPopWindow() {
        // Same toggle pattern as the land popup, with the dismiss also wrapped in a try.
        if (ixtetoTakeOffPopWindow == null) {
            ixtetoTakeOffPopWindow = new IxtetoTakeoffPopwindow(mContext, ll_camera_left_bar_container.getHeight());
        }
        if (!ixtetoTakeOffPopWindow.isShowing()) {
            try {
                ixtetoTakeOffPopWindow.showAsDropDown(rl_autopilot_function_btn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ixtetoTakeOffPopWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示GoHome Popupwindow
     */
    private void showGoHomePopWindow() {
        // Same toggle pattern, anchored below the autopilot button like the other flight popups.
        if (ixtetoGoHomePopWindow == null) {
            ixtetoGoHomePopWindow = new IxtetoGoHomePopwindow(mContext, ll_camera_left_bar_container.getHeight());
        }
        if (!ixtetoGoHomePopWindow.isShowing()) {
            try {
                ixtetoGoHomePopWindow.showAsDropDown(rl_autopilot_function_btn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ixtetoGoHomePopWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Also reached from the note dialog's confirm button once the note has been accepted.
     */
    private void gotoAutopilot() {
        // With no mission active the menu opens. Otherwise the active mission's own view
        // is toggled.
        if (IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_NULL_CONTROL_MODE) {
            showAutopilotMenu();
        } else {
            shCurrAutoPilotView(false);
        }
    }

    private void showAutopilotMenu() {
        // The popup and its listener are built only once, so the listener keeps the isOfflineMode
        // value from the first call. The waypoint case of switchAutoPilotMode checks the heartbeat
        // again anyway.
        boolean isOfflineMode = !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal();
        ((IxtetoAircraftMainActivity) mContext).dismissHistoChart();
        if (ixtetoAutopilotMenuPopWindow == null) {
            ixtetoAutopilotMenuPopWindow = new IxtetoAutopilotMenuPopWindow(mContext, new IxtetoAutopilotMenuPopWindow.IAutopilotSwitchListener() {

                @Override
                public void onAutopilotSwitchListener(int mode) {
                    switchAutoPilotMode(mode, isOfflineMode);
                }
            });
        }
        // Enable state and reason are set after showing, because the offline and
        // checkCanUseAutoMode paths change the popup only while it is showing.
        ixtetoAutopilotMenuPopWindow.showAutopilotMenuPop(ixteto_aircraft_camera_left_bar);

        // Offline, availability depends on phone GPS and location through isInChina; online, a
        // passing check enables the menu, while a failing one has already disabled it with a
        // reason.
        if (isOfflineMode) {
            isInChina();
        } else if (checkCanUseAutoMode()) {
            ixtetoAutopilotMenuPopWindow.setEnable(true);
            ixtetoAutopilotMenuPopWindow.setReason(0);
        }
    }

    private void showAutopilotNote() {
        // Cancel only dismisses, so the note appears again next time; confirm stores the flag
        // through MapSPUtil, then goes on to the autopilot.
        if (autopilotNoteDialog == null) {
            autopilotNoteDialog = new NotificationDialog(mContext);
        }
        autopilotNoteDialog.setTitle(R.string.mission_autopilot_note_title)
                .setContent(R.string.mission_autopilot_note_content)
                .setCancelClickListener(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autopilotNoteDialog.dismissDialog();

                    }
                }).setOkClickListener(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapSPUtil.setIsNeedShowAutopilotNote(mContext);
                autopilotNoteDialog.dismissDialog();
                gotoAutopilot();
            }
        }).showDialog();
    }

    /**
     * One-argument form used when a mission starts: the new mission icon goes on a fixed mission
     * background.
     */
    public void changeFKeyState(int imgId) {
        if (rl_autopilot_function_btn != null) {
            rl_autopilot_function_btn.setBackgroundResource(R.drawable.selector_auto_pilot_gray_blue_black_right_top);
        }
        if (iv_autopilot != null) {
            iv_autopilot.setImageResource(imgId);
        }
    }

    /**
     * Two-argument form used by iOnChangeFkeyState to put back the default icon and background.
     * The null checks cover views cleared by clearState.
     */
    public void changeFKeyState(int imgId, int bgId) {
        if (rl_autopilot_function_btn != null) {
            rl_autopilot_function_btn.setBackgroundResource(bgId);
        }
        if (iv_autopilot != null) {
            iv_autopilot.setImageResource(imgId);
        }
    }

    /**
     * Passes true, where the autopilot button path in gotoAutopilot passes false, so the fragment
     * can tell the two callers apart.
     */
    public void setAutoPilotViewWithBottomClick() {
        shCurrAutoPilotView(true);
    }

    public void showExitFollowDialog() {
        if (showExitAutoPilotDialog == null) {
            // The confirm action turns follow off for the follow mode and then calls the back
            // listener at once, without waiting for any result.
            showExitAutoPilotDialog = new MapNotificationUtil().showExitAutoPilotDialog(mContext
                    , R.string.gs_follow_hotpoint_exit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The follow-off request is sent three times in a row; every callback
                            // is empty, so neither a result nor a failure changes anything here.
                            IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager().switchFollow(IxtetoFollowSwitch.OFF, IxtetoFollowMode.FOLLOW, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoFollowSwitch>() {
                                @Override
                                public void onResult(IxtetoFollowSwitch ixtetoFollowSwitch) {

                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {

                                }
                            });
                            IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager().switchFollow(IxtetoFollowSwitch.OFF, IxtetoFollowMode.FOLLOW, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoFollowSwitch>() {
                                @Override
                                public void onResult(IxtetoFollowSwitch ixtetoFollowSwitch) {

                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {

                                }
                            });
                            IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager().switchFollow(IxtetoFollowSwitch.OFF, IxtetoFollowMode.FOLLOW, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoFollowSwitch>() {
                                @Override
                                public void onResult(IxtetoFollowSwitch ixtetoFollowSwitch) {

                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {

                                }
                            });

                            // Runs right after the requests are sent, without waiting for their
                            // callbacks.
                            if (onBackClickListener != null) {
                                onBackClickListener.onBackClick();
                            }
                        }
                    }
            );
        } else {
            showExitAutoPilotDialog.showDialog();
        }
    }

    public void clearState() {
        // Closes the menu, drops view references so later changeFKeyState calls skip them, and
        // unregisters both listeners. After this call no status or heartbeat update reaches the
        // manager.
        if (ixtetoAutopilotMenuPopWindow != null && ixtetoAutopilotMenuPopWindow.isShowing()) {
            ixtetoAutopilotMenuPopWindow.dismissPop();
        }
        ixteto_aircraft_camera_left_bar = null;
        rl_autopilot_function_btn = null;
        iv_go_home = null;
        iv_autopilot = null;
        // Removal uses the same toString keys as setListener, even if setListener registered
        // nothing.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener(iFlyControllerStatusListener.toString());
        IxtetoProductManager.removeIIxtetoHeartBeatListener(iIxtetoHeartBeatListener.toString());
    }


    /**
     * Closes the menu as a side effect and reports whether it was open, so a caller can use the
     * result to treat the menu as the thing just closed.
     */
    public boolean isAutoPilotPopShown() {
        boolean isShowing = false;
        if (ixtetoAutopilotMenuPopWindow != null && ixtetoAutopilotMenuPopWindow.isShowing()) {
            isShowing = true;
        }
        if (isShowing) {
            ixtetoAutopilotMenuPopWindow.dismissPop();
        }
        return isShowing;
    }

    /**
     * Read-only counterpart of isAutoPilotPopShown; it never closes the menu.
     */
    public boolean getAutoPilotPopIsShowing() {
        return ixtetoAutopilotMenuPopWindow != null && ixtetoAutopilotMenuPopWindow.isShowing();
    }


    /**
     * The right bar is hidden for every value, including an unknown mode, which then does nothing
     * else. The orbit and follow cases open their fragments at once and set the control mode after
     * adding them.
     */
    public void switchAutoPilotMode(int whichMissionMode, boolean isOfflineMode) {
        ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.GONE);
        switch (whichMissionMode) {

            case MissionConstant.MISSION_ORBIT_CONTROL_MODE:
                orbitFragment = new IxtetoOrbitFragment();
                orbitFragment.setOnFkeyChangeListener(iOnChangeFkeyState);
                changeFKeyState(R.mipmap.icon_auto_pilot_fly_favor_point);
                IxtetoMissionControlManager.toAutoPilotFragment(orbitFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager(), "orbit");
                IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_ORBIT_CONTROL_MODE);
                break;
            case MissionConstant.MISSION_FOLLOW_CONTROL_MODE:
                changeFKeyState(R.mipmap.icon_auto_pilot_fly_hot_follow);
                followFragment = new IxtetoFollowFragment();
                followFragment.setOnFkeyChangeListener(iOnChangeFkeyState);
                IxtetoMissionControlManager.toAutoPilotFragment(followFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager(), "follow");
                IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_FOLLOW_CONTROL_MODE);
                break;
            case MissionConstant.MISSION_WAYPOINT_CONTROL_MODE:
                // The heartbeat is checked again at selection time; offline, a warning dialog must
                // be confirmed before the waypoint fragment opens.
                if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
                    showOfflineMissionWarning();
                } else {
                    changeFragment();
                }
                break;
        }
    }

    /**
     * Routes to the fragment of the current control mode; with no mission, or a mode whose
     * fragment is null, nothing happens.
     */
    public void shCurrAutoPilotView(boolean clickFrom) {
        if (IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_ORBIT_CONTROL_MODE) {
            if (orbitFragment != null) {
                orbitFragment.shOrbitCurrView(clickFrom);
            }
        } else if (IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_FOLLOW_CONTROL_MODE) {
            if (followFragment != null) {
                followFragment.shFollowCurrView(clickFrom);
            }
        } else if (IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_WAYPOINT_CONTROL_MODE) {
            if (waypointFragment != null) {
                // The waypoint fragment also gets the shared view-shown flag from
                // IxtetoMissionControlManager.
                waypointFragment.showWaypointCurrView(IxtetoMissionControlManager.getMissionAutoPilotViewShow(), clickFrom);
            }
        }
    }

    private void showWarnTosast(int messageId, int priority) {
        // The toast view is built from a message and priority, then handed to the activity's
        // static display method.
        View inflate = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(messageId, priority, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(inflate);
    }

    /**
     * Implemented only by iOnChangeFkeyState in this class and passed to each mission fragment.
     */
    public interface IOnChangeFkeyState {
        void onChangeFKeyState();
    }

    public void dismissPopOnStop() {
        // Uses the popup's own stop-time dismiss in place of dismissPop.
        if (ixtetoAutopilotMenuPopWindow != null && ixtetoAutopilotMenuPopWindow.isShowing()) {
            ixtetoAutopilotMenuPopWindow.dismissPopOnStop();
        }
    }

    public void removeAllFragment() {
        // Fragments are removed only when the context is the main activity; the fields keep their
        // references and the control mode is left as it was.
        if (orbitFragment != null) {
            if (mContext instanceof IxtetoAircraftMainActivity) {
                IxtetoMissionControlManager.exitAutoPilotFragment(orbitFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager());
            }
        }
        if (followFragment != null) {
            if (mContext instanceof IxtetoAircraftMainActivity) {
                IxtetoMissionControlManager.exitAutoPilotFragment(followFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager());
            }
        }
        if (waypointFragment != null) {
            if (mContext instanceof IxtetoAircraftMainActivity) {
                IxtetoMissionControlManager.exitAutoPilotFragment(waypointFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager());
            }
        }
    }

    private void showOfflineMissionWarning() {
        // Cancel closes the dialog and shows the right bar again, undoing the hide in
        // switchAutoPilotMode; confirm opens the waypoint planner anyway.
        if (offlineMissionWarningDialog == null) {
            offlineMissionWarningDialog = new NotificationDialog(mContext);
        }
        offlineMissionWarningDialog.setTitle(R.string.mission_autopilot_note_title)
                .setContent(R.string.mission_offline_planner_note_content)
                .setCancelClickListener(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        offlineMissionWarningDialog.dismissDialog();
                        ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.VISIBLE);
                    }
                }).setOkClickListener(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offlineMissionWarningDialog.dismissDialog();
                changeFragment();
            }
        }).showDialog();
    }

    private void changeFragment() {
        // Always builds a new waypoint fragment and sets the waypoint control mode after adding
        // it, so status-driven waypoint restore then finds a mission active and skips.
        waypointFragment = new IxtetoWaypointFragment();
        waypointFragment.setOnFkeyChangeListener(iOnChangeFkeyState);
        Bundle waypointBundle = new Bundle();
        // Passes CREATE, unlike the status-driven waypoint entry, which passes RESTORE.
        waypointBundle.putInt(MissionConstant.MISSION_WAYPOINT_VIEW_KEY, MissionConstant.MISSION_WAYPOINT_VIEW_CREATE);
        waypointFragment.setArguments(waypointBundle);
        changeFKeyState(R.mipmap.icon_auto_pilot_fly_waypoint);
        IxtetoMissionControlManager.toAutoPilotFragment(waypointFragment, ((IxtetoAircraftMainActivity) mContext).getSupportFragmentManager(), "waypoint");
        IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_WAYPOINT_CONTROL_MODE);
    }

}
