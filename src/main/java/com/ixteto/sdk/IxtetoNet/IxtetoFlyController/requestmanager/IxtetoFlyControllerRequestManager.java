/*
 * Receives the flight controller's MAVLink streams once register() has subscribed it: each
 * telemetry message updates one info holder in place, then the listeners keyed for that stream. A
 * system status also refreshes the error-warning snapshot and feeds the compass, status and
 * warning listeners. Holders and listener maps are static, so every instance reads and fills the
 * same state. Settings and commands go out through the inherited setParam, getParam, request and
 * command calls. Their answers come back as COMMAND_ACK, which are offered to this manager first,
 * then to the battery, gimbal and mission managers, and finally to the product manager.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_home_position;
import com.MAVLink.Messages.ardupilotmega.msg_mission_state;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_version_info;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.requestmanager.IxtetoBatteryRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.controller.IxtetoFirmVersionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoAttiModeSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoLedPilotLamp;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAltitudeAndSpeedInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser.ErrorWarningParser;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.util.SensitiveUtil;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.requestmanager.IxtetoGimbalRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoMissionCommonRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;
import com.ixteto.sdk.products.requestmanager.ProductAircraftRequestManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The flight controller's telemetry (each stream updates its info holder, then its listeners) and
 * its settings and commands. Listeners are shared by every instance (screens also create their
 * own); the aircraft link's answers reach the registered one.
 */
public class IxtetoFlyControllerRequestManager extends IxtetoCommandRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    /**
     * The instance getInstance() hands out. Other code may still construct its own, and those
     * share every static holder and map below.
     */
    private static final IxtetoFlyControllerRequestManager instance_ = new IxtetoFlyControllerRequestManager();

    /** The status setters are protected: this holder fills them. */
    private static class Status extends IxtetoFlyControllerStatus {
        /**
         * Called only from onSysStatus, before the status listeners are posted. Those listeners
         * get this same object by reference, so a later message may change it before they run.
         */
        void update(msg_sys_status msg) {
            setState(msg.fc_state);
            setFlyMode(msg.fly_mode);
            setMainFlyState(msg.main_fly_state);
        }
    }

    /**
     * Each holder is mutated in place and passed to listeners by reference, so a listener that
     * keeps one sees it change with the next message.
     */
    private static final IxtetoGPSInfo gpsInfo = new IxtetoGPSInfo();
    private static final IxtetoAltitudeAndSpeedInfo altitudeAndSpeedInfo = new IxtetoAltitudeAndSpeedInfo();
    private static final IxtetoAttitudeInfo attitudeInfo = new IxtetoAttitudeInfo();
    private static final IxtetoHome home = new IxtetoHome();
    private static final Status status = new Status();
    private static final IxtetoFlyControllerInfo info = new IxtetoFlyControllerInfo();

    /**
     * Keyed by a caller-chosen string: adding under a key already present replaces the earlier
     * listener, and removing an absent key does nothing. The maps are concurrent, so adds and
     * removes may run while a message is iterating them.
     */
    private static final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>> gpsListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoAltitudeAndSpeedInfo>> altitudeListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoAttitudeInfo>> attitudeListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoHome>> homeListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoRCLongTimeCallbackWith<Float>> heightListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>> compassListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener> statusListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener> warningListeners = new ConcurrentHashMap<>();
    private static final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoLedPilotLamp>> ledListeners = new ConcurrentHashMap<>();

    public static IxtetoFlyControllerRequestManager getInstance() {
        return instance_;
    }

    /**
     * Subscribes this manager to the six ids that onMessage handles. It also routes version info
     * and mission state straight to their own managers, so those two depend on this call too.
     */
    public void register(IxtetoMavlinkCore core) {
        core.addMessageHandler(msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS, this);
        core.addMessageHandler(msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT, this);
        core.addMessageHandler(msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT, this);
        core.addMessageHandler(msg_attitude.MAVLINK_MSG_ID_ATTITUDE, this);
        core.addMessageHandler(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION, this);
        core.addMessageHandler(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, this);
        core.addMessageHandler(msg_version_info.MAVLINK_MSG_ID_VERSION_INFO, IxtetoFirmVersionRequestManager.getInstance());
        core.addMessageHandler(msg_mission_state.MAVLINK_MSG_ID_MISSION_STATE, IxtetoMissionCommonRequestManager.getInstance());
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        // Frames always leave through the core singleton, not through the core passed to
        // register().
        return IxtetoMavlinkCore.getInstance().sendMessage(message);
    }

    /** An answer of the aircraft goes to whichever of its command managers waits for it. */
    private void onCommandAck(msg_command_ack ack) {
        // A short-circuit chain in which each onAck result is read as "claimed". An ack stops at
        // the first manager that accepts it, and the product manager receives only what all the
        // others declined.
        if (!onAck(ack) && !IxtetoBatteryRequestManager.getInstance().onAck(ack)
                && !IxtetoGimbalRequestManager.getInstance().onAck(ack)
                && !IxtetoMissionCommonRequestManager.getInstance().onAck(ack)) {
            ProductAircraftRequestManager.getInstance().onAck(ack);
        }
    }

    @Override
    public void onMessage(MAVLinkMessage message) {
        // Dispatch by message id. Only ids subscribed in register() arrive, and any other id falls
        // to the empty default.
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
                // Height listeners get the relative altitude alone: MAVLink's millimetre field
                // divided by 1000f, so 12345 gives 12.345 m.
                notifyListeners(heightListeners, ((msg_global_position_int) message).relative_alt / 1000f);
                break;
            case msg_attitude.MAVLINK_MSG_ID_ATTITUDE:
                attitudeInfo.update((msg_attitude) message);
                notifyListeners(attitudeListeners, attitudeInfo);
                break;
            case msg_home_position.MAVLINK_MSG_ID_HOME_POSITION:
                home.update((msg_home_position) message);
                notifyListeners(homeListeners, home);
                break;
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                onCommandAck((msg_command_ack) message);
                break;
            default:
                break;
        }
    }

    private void onSysStatus(msg_sys_status msg) {
        // The status and the warning object are both refreshed before any listener is fed, so the
        // compass, status and warning listeners all see this message's data.
        status.update(msg);
        ErrorWarningParser.getInstance().parseSysStatus(msg);
        // Compass calibration progress has no message of its own: it is read from the warning
        // object that the line above just updated.
        notifyListeners(compassListeners, ErrorWarningParser.getInstance().getErrorWarning().getCompassStatus());
        // The listeners are copied before posting. A listener added or removed after this point
        // does not change who receives this status.
        final ArrayList<IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener> statusTargets = new ArrayList<>(statusListeners.values());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener listener : statusTargets) {
                    listener.onFlyControllerStatus(status);
                }
            }
        });
        // Called last, so on the same handler the warning post follows the status post.
        notifyErrorWarning();
    }

    /** The current warning to every warning listener, on the main thread: after each system status and each change of a link. */
    public void notifyErrorWarning() {
        // The parser's single shared object, not a snapshot: by the time the post runs, a newer
        // system status or link change may already have altered it.
        final IxtetoErrorWarning warning = ErrorWarningParser.getInstance().getErrorWarning();
        final ArrayList<IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener> warningTargets = new ArrayList<>(warningListeners.values());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener listener : warningTargets) {
                    listener.onErrorWarning(warning);
                }
            }
        });
    }

    /**
     * The getters return the live holders, never copies, and their fields change as messages
     * arrive.
     */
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

    public IxtetoFlyControllerInfo getFlyControllerInfo() {
        return info;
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

    /**
     * Status listeners are run through mHandler with the shared status object after each system
     * status; they are not called from the receive path directly.
     */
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

    /** Sets the lamp; the lamp the aircraft then reports goes to every lamp listener. */
    public void addLedLampListener(IxtetoLedPilotLamp lamp, String key, IIxtetoRCLongTimeCallbackWith<IxtetoLedPilotLamp> listener) {
        // The listener is stored before the request is sent, so it is already registered when the
        // answer arrives. The confirmed lamp then goes to every lamp listener, not just this one.
        ledListeners.put(key, listener);
        setParam(msg_command_long.PARAM_LED_LAMP, lamp.getValue(), new ICompletionCallbackWith<IxtetoLedPilotLamp>() {
            @Override
            public void onResult(IxtetoLedPilotLamp result) {
                notifyListeners(ledListeners, result);
            }

            // A failed set is reported to no one, so lamp listeners hear only of a lamp the
            // aircraft confirmed.
            @Override
            public void onFailure(IxtetoError error) {
            }
        }, enumAnswer(IxtetoLedPilotLamp.values()));
    }

    public void removeLedLampListener(String key) {
        ledListeners.remove(key);
    }

    public void queryLedPilotLamp(ICompletionCallbackWith<IxtetoLedPilotLamp> callback) {
        // The answer goes to the given callback only, not to the lamp listeners.
        getParam(msg_command_long.PARAM_LED_LAMP, callback, enumAnswer(IxtetoLedPilotLamp.values()));
    }

    /** Metres; answers the height the aircraft now keeps. */
    public void setMaxHeight(double height, ICompletionCallbackWith<Float> callback) {
        // The double is narrowed to float for the parameter, and the answer is decoded by the
        // inherited FLOAT parser.
        setParam(msg_command_long.PARAM_MAX_HEIGHT, (float) height, callback, FLOAT);
    }

    public void queryMaxHeight(ICompletionCallbackWith<Float> callback) {
        getParam(msg_command_long.PARAM_MAX_HEIGHT, callback, FLOAT);
    }

    public void setMaxRange(double range, ICompletionCallbackWith<Float> callback) {
        setParam(msg_command_long.PARAM_MAX_RANGE, (float) range, callback, FLOAT);
    }

    public void queryMaxRange(ICompletionCallbackWith<Float> callback) {
        getParam(msg_command_long.PARAM_MAX_RANGE, callback, FLOAT);
    }

    public void setReturnHeight(double height, ICompletionCallbackWith<Float> callback) {
        setParam(msg_command_long.PARAM_RETURN_HEIGHT, (float) height, callback, FLOAT);
    }

    public void queryReturnHeight(ICompletionCallbackWith<Float> callback) {
        getParam(msg_command_long.PARAM_RETURN_HEIGHT, callback, FLOAT);
    }

    /** Metres per second. */
    public void setHorizontalSpeed(float speed, ICompletionCallbackWith<Float> callback) {
        setParam(msg_command_long.PARAM_HORIZONTAL_SPEED, speed, callback, FLOAT);
    }

    public void queryHorizontalSpeed(ICompletionCallbackWith<Float> callback) {
        getParam(msg_command_long.PARAM_HORIZONTAL_SPEED, callback, FLOAT);
    }

    /** The app's coefficient goes to the aircraft as its yaw sensitivity; the answer is that sensitivity. */
    public void setYawSenCoefficient(float coefficient, ICompletionCallbackWith<Double> callback) {
        // Worked example: coefficient 0.5 is sent as 1 / (1 - 0.5) = 2.0, and 0.2 as 1.25. The
        // callback gets the aircraft's value unchanged, so a caller wanting the coefficient back
        // converts it with sensitive2Coefficient, where 2.0 gives 0.5.
        setParam(msg_command_long.PARAM_YAW_SENSITIVITY, (float) SensitiveUtil.coefficient2Sensitive(coefficient), callback, DOUBLE);
    }

    public void queryYawSenCoefficient(ICompletionCallbackWith<Double> callback) {
        // The result is the stored sensitivity decoded by DOUBLE, not the coefficient.
        getParam(msg_command_long.PARAM_YAW_SENSITIVITY, callback, DOUBLE);
    }

    /**
     * Reads the first entry of the acknowledgement's values as a double, and is shared by the yaw
     * sensitivity set and query.
     */
    private static final Answer<Double> DOUBLE = new Answer<Double>() {
        @Override
        public Double parse(msg_command_ack ack) {
            return (double) ack.values[0];
        }
    };

    /** The beginner mode the aircraft answers is also kept in the settings snapshot. */
    private static final Answer<IxtetoBeginnerMode> BEGINNER_MODE = new Answer<IxtetoBeginnerMode>() {
        // The mapping from number to constant is delegated to the inherited enum decoder, built
        // once over the enum's constants.
        private final Answer<IxtetoBeginnerMode> parse = enumAnswer(IxtetoBeginnerMode.values());

        @Override
        public IxtetoBeginnerMode parse(msg_command_ack ack) {
            IxtetoBeginnerMode mode = parse.parse(ack);
            // Because set and query both use this parser, either answer refreshes the static
            // settings snapshot that getFlyControllerInfo() returns.
            info.setIxtetoBeginnerMode(mode);
            return mode;
        }
    };

    public void setBeginnerMode(IxtetoBeginnerMode mode, ICompletionCallbackWith<IxtetoBeginnerMode> callback) {
        // The enum's numeric value is what is written; the answer passes through BEGINNER_MODE.
        setParam(msg_command_long.PARAM_BEGINNER_MODE, mode.getValue(), callback, BEGINNER_MODE);
    }

    public void queryBeginnerMode(ICompletionCallbackWith<IxtetoBeginnerMode> callback) {
        getParam(msg_command_long.PARAM_BEGINNER_MODE, callback, BEGINNER_MODE);
    }

    public void setAttiModeSwitch(IxtetoAttiModeSwitch mode, ICompletionCallbackWith<IxtetoAttiModeSwitch> callback) {
        // Each call builds a fresh decoder over the enum's constants, and set and query decode the
        // answer alike.
        setParam(msg_command_long.PARAM_ATTI_SWITCH, mode.getValue(), callback, enumAnswer(IxtetoAttiModeSwitch.values()));
    }

    public void queryAttiModeSwitch(ICompletionCallbackWith<IxtetoAttiModeSwitch> callback) {
        getParam(msg_command_long.PARAM_ATTI_SWITCH, callback, enumAnswer(IxtetoAttiModeSwitch.values()));
    }

    /** Back to the aircraft's default log frequency; 0 when done. */
    public void restoreSDLogFrequency(ICompletionCallbackWith<Integer> callback) {
        // A bare command with zero arguments rather than a parameter write, and its answer is
        // decoded by the inherited RESULT parser.
        request(new msg_command_long(msg_command_long.CMD_RESTORE_SD_LOG_FREQUENCY, 0, 0, 0, 0), callback, RESULT);
    }

    /** The steps reach the calibrate-compass listeners with the system status. */
    public void startCalibrateCompass() {
        // No callback is attached, so progress is only visible through the compass listeners fed
        // by each system status.
        command(msg_command_long.CMD_CALIBRATE_COMPASS, 0);
    }

    /** Asks the aircraft to write its flight data out. */
    public void readFlyData() {
        // Sent with argument 0 and no callback; any acknowledgement is left to the ack chain in
        // onCommandAck.
        command(msg_command_long.CMD_READ_FLY_DATA, 0);
    }
}
