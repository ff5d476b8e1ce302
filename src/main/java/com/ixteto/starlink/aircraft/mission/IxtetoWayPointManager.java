/*
 * Runs a waypoint mission from the shared static waypointList and checks the flight state before a
 * mission may start. startMission uploads the list. Only when the upload reports success does it
 * send the finish action, a fixed speed and the start command, and it forwards each result to the
 * matching caller callback. checkCanFlyWayPoint and checkCanAddPointFromDrone read the live
 * flight-controller status and warning flags; when they refuse, they show a warning toast through
 * showWarnTosast and return false. All state is static, so every caller shares the same list and
 * settings.
 */
package com.ixteto.starlink.aircraft.mission;

import android.content.Context;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class IxtetoWayPointManager {

    /**
     * startMission uploads whatever this shared list holds at the moment it is called.
     */
    public static ArrayList<IxtetoWaypoint> waypointList = new ArrayList<>();                                // 航点任务列表

    public static IxtetoMissionFinishedType afterTaskType = IxtetoMissionFinishedType.HOVER;             // 任务结束后执行动作

    /**
     * startMission does not read this field or afterTaskType; it takes the finish action and
     * return height as parameters, and its backHeightValue parameter shadows this field.
     */
    public static int backHeightValue = 60;                                            // 返航高度

    public static boolean isAreadyAddToDB = false;

    // 执行航点任务
    public static void startMission(final IxtetoMissionFinishedType afterTaskvalue,
                                    final int backHeightValue,
                                    final IxtetoMissionInterface.IWaypointMissionUploadListener iWaypointMissionUploadListener,
                                    final IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType> missionFinishCallBack,
                                    final IxtetoCompletionCallback.ICompletionCallbackWith<Float> setSpeedCallBack,
                                    final IxtetoCompletionCallback.ICompletionCallbackWith startMissionCallBack){
        // 上传航点信息成功后,设置参数并执行任务
        IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager().uploadWaypoint(waypointList, new IxtetoMissionInterface.IWaypointMissionUploadListener() {
            @Override
            public void onResult(boolean b) {
                // The caller hears the upload outcome first, whether it succeeded or failed; when
                // it is false, nothing more is sent.
                iWaypointMissionUploadListener.onResult(b);
                if (b){
                    // 航点信息上传成功后设置任务结束后执行动作
                    IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager()
                            .setMissionFinishedType(afterTaskvalue, backHeightValue, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType>() {
                                // The finish action and return height sent here come from the
                                // method's parameters.
                                @Override
                                public void onResult(IxtetoMissionFinishedType ixtetoMissionFinishedType) {
                                    missionFinishCallBack.onResult(ixtetoMissionFinishedType);
                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {
                                    missionFinishCallBack.onFailure(ixtetoError);
                                }
                            });
                    // 设置航飞速度
                    IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager()
                            .setMissionFlySpeed(5.0F, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
                                // The speed sent is the constant 5.0F, so the caller cannot choose
                                // it.
                                @Override
                                public void onResult(Float aFloat) {
                                    setSpeedCallBack.onResult(aFloat);
                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {
                                    setSpeedCallBack.onFailure(ixtetoError);
                                }
                            });

                    // 开始任务
                    IxtetoMissionControlManager.startWaypointMission();
                    // The finish-type, speed and start requests go out back to back without
                    // waiting for each other's callbacks; this listener receives only the
                    // execution outcome of the start.
                    IxtetoMissionControlManager.setWaypointEnterListener(new IxtetoMissionControlManager.IMissionExecuteListener() {//接收任务执行返回状态
                        @Override
                        public void onSucess() {
                            // Success is reported as 1, and the listener is removed after either
                            // outcome, so the next startMission registers a fresh one.
                            startMissionCallBack.onResult(1);
                            IxtetoMissionControlManager.removeWaypointEnterListener();
                        }

                        @Override
                        public void onFail() {
                            // Every execution failure is reported as COMMON_TIMEOUT, whatever its
                            // cause.
                            startMissionCallBack.onFailure(IxtetoError.COMMON_TIMEOUT);
                            IxtetoMissionControlManager.removeWaypointEnterListener();
                        }
                    });
                }
            }

            @Override
            public void onProgress(float v) {
                // Upload progress is passed straight through to the caller.
                iWaypointMissionUploadListener.onProgress(v);
            }
        });
    }

    //检测是否可以起飞航点任务
    public static boolean checkCanFlyWayPoint(Context context, List<IxtetoWaypoint> mWayPointList){
        // The conditions are tested in order, so only the first failing one shows a toast, always
        // with level icon 3; result stays false unless every check passes.
        boolean result = false;
        int flyMode = IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode();
        int mainFlyState = IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState();
        // A grounded aircraft is refused before the mode test, so this toast takes priority over
        // the others.
        if (FlyModeCheckUtil.isOnTheGround(flyMode)){
            showWarnTosast(context, R.string.gs_start_notify_no_fly, 3);
        } else if (flyMode == 5 && mainFlyState != 4){  // GPS模式下
            // An empty list is refused even when the mode test passes.
            if (mWayPointList.size() <=0){
                showWarnTosast(context, R.string.toast_no_waypoint, 3);
            } else if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().getBatteryWarning() != 0){ //电池状态
                showWarnTosast(context, R.string.toast_battery_low, 3);
            } else if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().getAirportWarning() != 0){
                showWarnTosast(context, R.string.gs_start_can_not_be_airport, 3);
            } else {
                result = true;
            }
        } else {
            showWarnTosast(context, R.string.gs_start_only_in_gps_mode, 3);
        }
        return result;
    }

    //检测是否可以从飞机当前位置添加航点
    public static boolean checkCanAddPointFromDrone(Context context){
        boolean result;
        int flyMode = IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode();
        int mainFlyState = IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState();
        // Uses the same mode test as checkCanFlyWayPoint but skips the ground, list and warning
        // checks.
        if (flyMode == 5 && mainFlyState != 4){  //GPS模式下
            result = true;
        } else{
            showWarnTosast(context, R.string.fly_point_can_not_create_from_drone, 3);
            result = false;
        }
        return  result;
    }

    public static void showWarnTosast(Context context, int warnTextId, int levelIconId) {
        // The view is built by the warn toast factory and handed to the main activity's static
        // display method.
        View contentView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(warnTextId, levelIconId, context);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(contentView);
    }

}
