/*
 * Stateless static getters. Each one hands back the object held by a request manager or parser,
 * which it gets through that class's getInstance() or getInstance_(). This class keeps no copy and
 * takes no lock. Whether a returned object is a snapshot or is changed later by telemetry is
 * decided by its holder, so callers should assume neither.
 */
package com.ixteto.sdk.products.aircraft;

import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.parser.BatteryInfoParser;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAltitudeAndSpeedInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser.ErrorWarningParser;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.info.IxtetoGimbalInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.requestmanager.IxtetoGimbalRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.info.IxtetoRemoteControllerInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.requestmanager.IxtetoRCRequestManager;

/**
 * The aircraft's last known state, kept current by the telemetry; never null.
 */
public class IxtetoAircraftInfoManager {

    /**
     * The GPS, altitude and speed, attitude, home, status and fly-controller info getters all come
     * from one IxtetoFlyControllerRequestManager.
     */
    public static IxtetoGPSInfo getIxtetoFlyControllerGPSInfo() {
        return IxtetoFlyControllerRequestManager.getInstance().getGPSInfo();
    }

    public static IxtetoAltitudeAndSpeedInfo getIxtetoFlyControllerAltitudeAndSpeedInfo() {
        return IxtetoFlyControllerRequestManager.getInstance().getAltitudeAndSpeedInfo();
    }

    public static IxtetoAttitudeInfo getIxtetoFlyControllerAttitudeInfo() {
        return IxtetoFlyControllerRequestManager.getInstance().getAttitudeInfo();
    }

    public static IxtetoHome getIxtetoFlyControllerHomeInfo() {
        return IxtetoFlyControllerRequestManager.getInstance().getHome();
    }

    public static IxtetoFlyControllerStatus getFlyControllerStatus() {
        return IxtetoFlyControllerRequestManager.getInstance().getFlyControllerStatus();
    }

    /**
     * Error warnings come from ErrorWarningParser, not from the flight-controller request manager.
     */
    public static IxtetoErrorWarning getIxtetoErrorWarning() {
        return ErrorWarningParser.getInstance().getErrorWarning();
    }

    /**
     * The battery state is read from BatteryInfoParser, not from IxtetoBatteryRequestManager.
     */
    public static IxtetoBatteryInfo getIxtetoBatteryInfo() {
        return BatteryInfoParser.getInstance_().getBatteryInfo();
    }

    /**
     * The same IxtetoGimbalRequestManager is returned by
     * IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager.
     */
    public static IxtetoGimbalInfo getIxtetoGimbalInfo() {
        return IxtetoGimbalRequestManager.getInstance().getGimbalInfo();
    }

    public static IxtetoFlyControllerInfo getIxtetoFlyControllerInfo() {
        return IxtetoFlyControllerRequestManager.getInstance().getFlyControllerInfo();
    }

    /**
     * The holder is IxtetoRCRequestManager, which IxtetoAircraftRequsetManager.getRCRequestManager
     * also returns.
     */
    public static IxtetoRemoteControllerInfo getRemoteControllerInfo() {
        return IxtetoRCRequestManager.getInstance().getRemoteControllerInfo();
    }

    public static IxtetoAircraftComponentSNVersionInfo getAircraftComponentSNVersionInfo() {
        // Here the info class is its own holder: the getter returns
        // IxtetoAircraftComponentSNVersionInfo.getInstance_() directly.
        return IxtetoAircraftComponentSNVersionInfo.getInstance_();
    }
}
