/*
 * Stateless static accessors. Each call returns the getInstance() of one request manager, and this
 * class holds no state or lock. Several getters here return the same objects that
 * IxtetoAircraftInfoManager and IxtetoAircraftManager read, so work done through either route
 * reaches one shared instance.
 */
package com.ixteto.sdk.products.aircraft;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraTokenManager;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.requestmanager.IxtetoBatteryRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.requestmanager.IxtetoGimbalRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.requestmanager.IxtetoRCRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.controller.IxtetoFirmVersionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoMissionCommonRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoFollowMissionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoOrbitMissionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoWaypointMissionRequestManager;

/**
 * Entry point to the request managers of the aircraft's devices (here: the camera).
 */
public class IxtetoAircraftRequsetManager {

    /**
     * Returns the same CameraControllerManager as
     * IxtetoAircraftManager.getIxtetoCameraControllerManager, so camera requests and the camera
     * link control use one object.
     */
    public static CameraControllerManager getIxtetoCameraControllerRequestManager() {
        return CameraControllerManager.getInstance();
    }

    public static CameraTokenManager getIxtetoCameraTokenRequestManager() {
        return CameraTokenManager.getInstance();
    }

    /**
     * This instance also supplies the GPS, attitude, home and status objects that
     * IxtetoAircraftInfoManager hands out.
     */
    public static IxtetoFlyControllerRequestManager getIxtetoFlyControllerRequestManager() {
        return IxtetoFlyControllerRequestManager.getInstance();
    }

    public static IxtetoBatteryRequestManager getIxtetoBatteryRequestManager() {
        return IxtetoBatteryRequestManager.getInstance();
    }

    /**
     * This instance also holds the gimbal state returned by
     * IxtetoAircraftInfoManager.getIxtetoGimbalInfo.
     */
    public static IxtetoGimbalRequestManager getIxtetoGimbalRequestManager() {
        return IxtetoGimbalRequestManager.getInstance();
    }

    /**
     * This instance also holds the RC state returned by
     * IxtetoAircraftInfoManager.getRemoteControllerInfo.
     */
    public static IxtetoRCRequestManager getRCRequestManager() {
        return IxtetoRCRequestManager.getInstance();
    }

    /**
     * Each mission type (common, waypoint, orbit, follow) has its own manager. Each is reached
     * through its own getInstance().
     */
    public static IxtetoMissionCommonRequestManager getIxtetoMissionCommonRequestManager() {
        return IxtetoMissionCommonRequestManager.getInstance();
    }

    public static IxtetoFirmVersionRequestManager getIxtetoFirmVersionRequestManager() {
        return IxtetoFirmVersionRequestManager.getInstance();
    }

    public static IxtetoWaypointMissionRequestManager getIxtetoWaypointMissionRequestManager() {
        return IxtetoWaypointMissionRequestManager.getInstance();
    }

    public static IxtetoOrbitMissionRequestManager getIxtetoOrbitMissionRequestManager() {
        return IxtetoOrbitMissionRequestManager.getInstance();
    }

    public static IxtetoFollowMissionRequestManager getIxtetoFollowMissionRequestManager() {
        return IxtetoFollowMissionRequestManager.getInstance();
    }
}
