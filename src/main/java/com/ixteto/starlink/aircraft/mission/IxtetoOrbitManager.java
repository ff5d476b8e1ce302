/*
 * Holds static orbit-mission state and the preflight check for entering an orbit route. The check
 * reads live warning and fly-controller status from IxtetoAircraftInfoManager and, on the first
 * failing condition, shows a warning toast through the main activity.
 */
package com.ixteto.starlink.aircraft.mission;

import android.content.Context;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;

public class IxtetoOrbitManager {
    /**
     * Shared and public, and it defaults to creating the point from the drone;
     * setCreatePointFromType changes it for every user.
     */
    public static int OrbitPointCreateType = MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_DRONE;
    /**
     * A single shared orbit object that any caller can read or modify.
     */
    public static IxtetoOrbit orbit = new IxtetoOrbit();

    public static void setCreatePointFromType(int createPointFromType) {
        OrbitPointCreateType = createPointFromType;
    }

    /**
     * 判断环绕飞行模式下是否可以进入航线
     */
    public static boolean checkCanFlyOrbit(Context mContext) {
        // Conditions are checked in a fixed order and only the first failure shows a toast.
        // Example: fly mode 5, main state 2, battery warning 0, airport warning 1 fails only on
        // the airport check and returns false.
        boolean canFly = false;
        boolean batteryOk;
        // The low-battery toast below is shown when the flag is false.
        if (0 == IxtetoAircraftInfoManager.getIxtetoErrorWarning().getBatteryWarning()) {
            batteryOk = true;
        } else {
            batteryOk = false;
        }
        int airportWarning = IxtetoAircraftInfoManager.getIxtetoErrorWarning().getAirportWarning();
        int flyMode = IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode();
        int mainFLyMode = IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState();
        // The ground check comes first, so a grounded aircraft gets the no-fly message even when
        // the mode check would also fail.
        if (FlyModeCheckUtil.isOnTheGround(flyMode)) {
            showWarnTosast(R.string.gs_start_notify_no_fly, 3, mContext);
        } else if (flyMode != 5 || mainFLyMode == 4) {
            showWarnTosast(R.string.gs_start_only_in_gps_mode, 3, mContext);
        } else {
            if (!batteryOk) {
                showWarnTosast(R.string.toast_battery_low, 3, mContext);
            } else if (airportWarning != 0) {
                showWarnTosast(R.string.gs_start_can_not_be_airport, 3, mContext);
            } else {
                canFly = true;
            }
        }
        return canFly;
    }

    /**
     * Builds the toast view with the factory and hands it to the main activity's static display
     * method; the Context is used only to build the view.
     */
    public static void showWarnTosast(int stringId, int iconId, Context mContext) {
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, iconId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }
}
