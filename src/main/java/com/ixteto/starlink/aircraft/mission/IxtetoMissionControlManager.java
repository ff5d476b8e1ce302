/*
 * Static coordinator for waypoint, follow and orbit missions. init() creates the fly-controller
 * request manager and resets the mode and view flags; it must run before addFlyModeListener or
 * exitAutoPilotFragment, which use that manager. Start and exit methods send SDK requests and
 * report only failures, through onFail. Success is reported separately by the status listener that
 * toAutoPilotFragment registers, which calls onSucess on the enter or exit listener of each
 * mission type according to the current fly mode. exitAutoPilotFragment removes that status
 * listener again under the same TAG.
 */
package com.ixteto.starlink.aircraft.mission;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionStatus;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;

public class IxtetoMissionControlManager {

    /**
     * Key under which the status listener is registered and later removed.
     */
    public static final String TAG = "IxtetoMissionControlManager";
    private static IxtetoMissionControlManager instance_;
    /**
     * Null until init() runs.
     */
    private static IxtetoFlyControllerRequestManager ixtetoFlyControllerRequestManager;
    private static int missionControlMode = 0;
    private static boolean isMissionAutoPilotViewShow;

    /**
     * Each slot holds at most one listener, and setting one replaces the old one. Because the
     * slots are static, a listener stays reachable until its remove method is called.
     */
    private static IMissionExecuteListener waypointEnterListener;
    private static IMissionExecuteListener waypointExitListener;

    private static IMissionExecuteListener orbitEnterListener;
    private static IMissionExecuteListener orbitExitListener;

    private static IMissionExecuteListener followEnterListener;
    private static IMissionExecuteListener followExitListener;

    public static void init() {
        missionControlMode = 0;
        isMissionAutoPilotViewShow = false;
        ixtetoFlyControllerRequestManager = new IxtetoFlyControllerRequestManager();
    }

    public static void addFlyModeListener() {
        ixtetoFlyControllerRequestManager.addFlyControllerStatusListener(TAG, new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            @Override
            public void onFlyControllerStatus(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
                // The three checks are independent, so each update fires one side of every
                // registered pair. For example, while in waypoint mode, waypointEnter, followExit
                // and orbitExit all get onSucess. This happens on every status update, not only
                // when the mode changes, so listeners must tolerate repeated calls.
                int flyMode = ixtetoFlyControllerStatus.getFlyMode();
                if (FlyModeCheckUtil.isWayPointMode(flyMode)) {//判断当前飞行模式
                    if (waypointEnterListener != null) {
                        waypointEnterListener.onSucess();
                    }
                } else {
                    if (waypointExitListener != null) {
                        waypointExitListener.onSucess();
                    }
                }
                if (FlyModeCheckUtil.isFollowMode(flyMode)) {
                    if (followEnterListener != null) {
                        followEnterListener.onSucess();
                    }
                } else {
                    if (followExitListener != null) {
                        followExitListener.onSucess();
                    }
                }
                if (FlyModeCheckUtil.isOrbitMode(flyMode)) {
                    if (orbitEnterListener != null) {
                        orbitEnterListener.onSucess();
                    }
                } else {
                    if (orbitExitListener != null) {
                        orbitExitListener.onSucess();
                    }
                }
            }
        });
    }

    /**
     * Lazily created; all fields and behaviour are static, so the instance carries no state of its
     * own.
     */
    public static IxtetoMissionControlManager getInstance() {
        if (instance_ == null)
            instance_ = new IxtetoMissionControlManager();
        return instance_;
    }

    /**
     * onSucess means the fly status shows the mode was entered or left; onFail means the SDK
     * request to start or stop the mission failed.
     */
    public interface IMissionExecuteListener {
        void onSucess();

        void onFail();
    }

    /**
     * 进入控制用fragment时，同时添加相应的监听 （主要用于判断航点及兴趣点航线是否执行成功）
     *
     * @param missionControl 控制fragment
     * @param fragmentManager  actviity的fragmentmanager
     * @param controlTag 控制容器fragment的标识tag
     */
    public static void toAutoPilotFragment(Fragment missionControl, FragmentManager fragmentManager,
                                           String controlTag) {
        // The status listener is registered before the fragment is shown, so mode reports reach
        // the control fragment's listeners from the start.
        addFlyModeListener();

        FragmentTransaction mTransaction;
        mTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently occupies the right-hand container.
        // commitAllowingStateLoss lets the change go through even after the activity has saved its
        // state, at the risk of the change being lost on restore.
        mTransaction.replace(R.id.fragment_auto_pilot_right, missionControl, controlTag);
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * 退出控制
     */
    public static void exitAutoPilotFragment(Fragment missionControl, FragmentManager fragmentManager) {
        // A null manager skips the fragment removal, but the status listener below is still
        // removed.
        if(fragmentManager != null){
            FragmentTransaction mTransaction;
            mTransaction = fragmentManager.beginTransaction();
            mTransaction.remove(missionControl);
            mTransaction.commitAllowingStateLoss();
        }
        // After this, no onSucess calls arrive, while the stored enter and exit listeners stay set
        // until their remove methods are called.
        ixtetoFlyControllerRequestManager.removeFlyControllerStatusListener(TAG);
    }

    public static void setMissionControlMode(int missionControlModetype) {
        missionControlMode = missionControlModetype;
    }

    public static int getMissionControlMode() {
        return missionControlMode;
    }

    public static void setMissionAutoPilotViewShow(boolean isShow) {
        isMissionAutoPilotViewShow = isShow;
    }

    public static boolean getMissionAutoPilotViewShow() {
        return isMissionAutoPilotViewShow;
    }

    public static void setWaypointEnterListener(IMissionExecuteListener executeListener) {
        waypointEnterListener = executeListener;
    }

    public static void removeWaypointEnterListener() {
        waypointEnterListener = null;
    }

    public static void setWaypointExitListener(IMissionExecuteListener executeListener) {
        waypointExitListener = executeListener;
    }

    public static void removeWaypointExitListener() {
        waypointExitListener = null;
    }

    public static void setOrbitEnterListener(IMissionExecuteListener executeListener) {
        orbitEnterListener = executeListener;
    }

    public static void removeOrbitEnterListener() {
        orbitEnterListener = null;
    }

    public static void setOrbitExitListener(IMissionExecuteListener executeListener) {
        orbitExitListener = executeListener;
    }

    public static void removeOrbitExitListener() {
        orbitExitListener = null;
    }

    public static void setFollowEnterListener(IMissionExecuteListener executeListener) {
        followEnterListener = executeListener;
    }

    public static void removeFollowEnterListener() {
        followEnterListener = null;
    }

    public static void setFollowExitListener(IMissionExecuteListener executeListener) {
        followExitListener = executeListener;
    }

    public static void removeFollowExitListener() {
        followExitListener = null;
    }

    public static void startWaypointMission() {
        // Success is ignored here; it is reported by the status listener once the fly mode reads
        // as waypoint. Only a failed request reaches the enter listener.
        IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager().startWayPointMission(5, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (waypointEnterListener != null) {
                    waypointEnterListener.onFail();
                }
            }
        });
    }

    public static void exitWaypointMission() {
        // Requests FINISH; a failed request goes to the waypoint exit listener, while a successful
        // exit is reported by the status listener.
        IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager().setWayPointMissionStatus(IxtetoMissionStatus.FINISH, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionStatus>() {
            @Override
            public void onResult(IxtetoMissionStatus IxtetoWaypointMissionStatus) {
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (waypointExitListener != null) {
                    waypointExitListener.onFail();
                }
            }
        });
    }

    public static void startFollowMission() {
        // Switches follow ON in FOLLOW mode; only failure is reported from here.
        IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager().switchFollow(IxtetoFollowSwitch.ON, IxtetoFollowMode.FOLLOW, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoFollowSwitch>() {
            @Override
            public void onResult(IxtetoFollowSwitch IxtetoFollowSwitch) {
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (followEnterListener != null) {
                    followEnterListener.onFail();
                }
            }
        });
    }

    public static void exitFollowMission() {
        // Switches follow OFF with the same mode value; failure goes to the follow exit listener.
        IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager().switchFollow(IxtetoFollowSwitch.OFF, IxtetoFollowMode.FOLLOW, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoFollowSwitch>() {
            @Override
            public void onResult(IxtetoFollowSwitch IxtetoFollowSwitch) {
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (followExitListener != null) {
                    followExitListener.onFail();
                }
            }
        });
    }

    public static void startOrbitMission() {
        // Sends START for the orbit mission; the Integer result is ignored and entry is confirmed
        // through the status listener.
        IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().setOrbitMissionStatus(IxtetoMissionStatus.START, new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer result) {
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (orbitEnterListener != null) {
                    orbitEnterListener.onFail();
                }
            }
        });
    }

    public static void exitOrbitMission() {
        // Sends FINISH; failure goes to the orbit exit listener.
        IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().setOrbitMissionStatus(IxtetoMissionStatus.FINISH, new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer integer) {
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (orbitExitListener != null) {
                    orbitExitListener.onFail();
                }
            }
        });
    }
}
