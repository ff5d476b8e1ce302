package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_home_position;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAltitudeAndSpeedInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser.ErrorWarningParser;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoBaseRequestManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The flight controller's telemetry: each stream updates its info holder, then its listeners.
 */
public class IxtetoFlyControllerRequestManager extends IxtetoBaseRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final IxtetoFlyControllerRequestManager instance_ = new IxtetoFlyControllerRequestManager();

    /** The status setters are protected: this holder fills them. */
    private static class Status extends IxtetoFlyControllerStatus {
        void update(msg_sys_status msg) {
            setState(msg.fc_state);
            setFlyMode(msg.fly_mode);
            setMainFlyState(msg.main_fly_state);
        }
    }

    private final IxtetoGPSInfo gpsInfo = new IxtetoGPSInfo();
    private final IxtetoAltitudeAndSpeedInfo altitudeAndSpeedInfo = new IxtetoAltitudeAndSpeedInfo();
    private final IxtetoAttitudeInfo attitudeInfo = new IxtetoAttitudeInfo();
    private final IxtetoHome home = new IxtetoHome();
    private final Status status = new Status();

    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>> gpsListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoAltitudeAndSpeedInfo>> altitudeListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoAttitudeInfo>> attitudeListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoHome>> homeListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<Float>> heightListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>> compassListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener> statusListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener> warningListeners = new ConcurrentHashMap<>();

    public static IxtetoFlyControllerRequestManager getInstance() {
        return instance_;
    }

    public void register(IxtetoMavlinkCore core) {
        core.addMessageHandler(msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS, this);
        core.addMessageHandler(msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT, this);
        core.addMessageHandler(msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT, this);
        core.addMessageHandler(msg_attitude.MAVLINK_MSG_ID_ATTITUDE, this);
        core.addMessageHandler(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION, this);
    }

    @Override
    public void onMessage(MAVLinkMessage message) {
        switch (message.msgid) {
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
                onSysStatus((msg_sys_status) message);
                break;
            case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT:
                gpsInfo.update((msg_gps_raw_int) message);
                notifyListeners(gpsListeners, gpsInfo);
                break;
            case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
                altitudeAndSpeedInfo.update((msg_global_position_int) message);
                notifyListeners(altitudeListeners, altitudeAndSpeedInfo);
                notifyListeners(heightListeners, altitudeAndSpeedInfo.getAltitude());
                break;
            case msg_attitude.MAVLINK_MSG_ID_ATTITUDE:
                attitudeInfo.update((msg_attitude) message);
                notifyListeners(attitudeListeners, attitudeInfo);
                break;
            case msg_home_position.MAVLINK_MSG_ID_HOME_POSITION:
                home.update((msg_home_position) message);
                notifyListeners(homeListeners, home);
                break;
            default:
                break;
        }
    }

    private void onSysStatus(msg_sys_status msg) {
        status.update(msg);
        ErrorWarningParser.getInstance().parseSysStatus(msg);
        final IxtetoErrorWarning warning = ErrorWarningParser.getInstance().getErrorWarning();
        notifyListeners(compassListeners, warning.getCompassStatus());
        final ArrayList<IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener> statusTargets = new ArrayList<>(statusListeners.values());
        final ArrayList<IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener> warningTargets = new ArrayList<>(warningListeners.values());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener listener : statusTargets) {
                    listener.onFlyControllerStatus(status);
                }
                for (IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener listener : warningTargets) {
                    listener.onErrorWarning(warning);
                }
            }
        });
    }

    public IxtetoGPSInfo getGPSInfo() {
        return gpsInfo;
    }

    public IxtetoAltitudeAndSpeedInfo getAltitudeAndSpeedInfo() {
        return altitudeAndSpeedInfo;
    }

    public IxtetoAttitudeInfo getAttitudeInfo() {
        return attitudeInfo;
    }

    public IxtetoHome getHome() {
        return home;
    }

    public IxtetoFlyControllerStatus getFlyControllerStatus() {
        return status;
    }

    public void addGPSInfoListener(String key, IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo> listener) {
        gpsListeners.put(key, listener);
    }

    public void removeGPSInfoListener(String key) {
        gpsListeners.remove(key);
    }

    public void addAltitudeAndSpeedInfoListener(String key, IIxtetoRCLongTimeCallbackWith<IxtetoAltitudeAndSpeedInfo> listener) {
        altitudeListeners.put(key, listener);
    }

    public void removeAltitudeAndSpeedInfoListener(String key) {
        altitudeListeners.remove(key);
    }

    public void addAttitudeInfoListener(String key, IIxtetoRCLongTimeCallbackWith<IxtetoAttitudeInfo> listener) {
        attitudeListeners.put(key, listener);
    }

    public void removeAttitudeInfoListener(String key) {
        attitudeListeners.remove(key);
    }

    public void addHomeInfoListener(String key, IIxtetoRCLongTimeCallbackWith<IxtetoHome> listener) {
        homeListeners.put(key, listener);
    }

    public void removeHomeInfoListener(String key) {
        homeListeners.remove(key);
    }

    public void addFCHeightInfoListener(String key, IIxtetoRCLongTimeCallbackWith<Float> listener) {
        heightListeners.put(key, listener);
    }

    public void removeFCHeightInfoListener(String key) {
        heightListeners.remove(key);
    }

    public void addCalibrateCompassListener(String key, IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus> listener) {
        compassListeners.put(key, listener);
    }

    public void removeCalibrateCompassListener(String key) {
        compassListeners.remove(key);
    }

    public void addFlyControllerStatusListener(String key, IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener listener) {
        statusListeners.put(key, listener);
    }

    public void removeFlyControllerStatusListener(String key) {
        statusListeners.remove(key);
    }

    public void addFlyControllerErrorWarningListener(String key, IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener listener) {
        warningListeners.put(key, listener);
    }

    public void removeFlyControllerErrorWarningListener(String key) {
        warningListeners.remove(key);
    }
}
