package com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_mission_state;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoMissionState;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The flight commands every mission shares: take off, land, go home, halt, yaw recover, the home
 * point, what the aircraft does when a mission ends and the mission speed; and the aircraft's
 * mission state. The commands answer 0 when the aircraft accepted them and fail when it refused.
 */
public class IxtetoMissionCommonRequestManager extends IxtetoCommandRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final IxtetoMissionCommonRequestManager instance_ = new IxtetoMissionCommonRequestManager();

    /** The state's setter is protected: this holder fills it. */
    private static class State extends IxtetoMissionState {
        void update(msg_mission_state msg) {
            setWpMode(msg.wp_mode);
        }
    }

    private final State state = new State();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoMissionState>> stateListeners = new ConcurrentHashMap<>();

    public static IxtetoMissionCommonRequestManager getInstance() {
        return instance_;
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        return IxtetoMavlinkCore.getInstance().sendMessage(message);
    }

    @Override
    public void onMessage(MAVLinkMessage message) {
        state.update((msg_mission_state) message);
        notifyListeners(stateListeners, state);
    }

    public void addMissionStateRealTimeInfoListener(String key, IIxtetoRCLongTimeCallbackWith<IxtetoMissionState> listener) {
        stateListeners.put(key, listener);
    }

    public void removeMissionStateRealTimeInfoListener(String key) {
        stateListeners.remove(key);
    }

    private void flightCommand(int command, float param1, float param2, float param3, ICompletionCallbackWith<Integer> callback) {
        request(new msg_command_long(command, 0, param1, param2, param3), callback, RESULT);
    }

    public void takeOff(ICompletionCallbackWith<Integer> callback) {
        flightCommand(msg_command_long.CMD_TAKEOFF, 0, 0, 0, callback);
    }

    public void land(ICompletionCallbackWith<Integer> callback) {
        flightCommand(msg_command_long.CMD_LAND, 0, 0, 0, callback);
    }

    public void goHome(ICompletionCallbackWith<Integer> callback) {
        flightCommand(msg_command_long.CMD_GO_HOME, 0, 0, 0, callback);
    }

    /** Stops where the aircraft is and hovers. */
    public void halt(ICompletionCallbackWith<Integer> callback) {
        flightCommand(msg_command_long.CMD_HALT, 0, 0, 0, callback);
    }

    /** Turns the nose back to the heading before the mission. */
    public void yawRecover(ICompletionCallbackWith<Boolean> callback) {
        request(new msg_command_long(msg_command_long.CMD_YAW_RECOVER, 0, 0, 0, 0), callback, new Answer<Boolean>() {
            @Override
            public Boolean parse(msg_command_ack ack) {
                return true;
            }
        });
    }

    /** The home point becomes where the aircraft is now. */
    public void setFlyLocationToHome(ICompletionCallbackWith<Integer> callback) {
        flightCommand(msg_command_long.CMD_SET_HOME, 0, 0, 0, callback);
    }

    /** The home point becomes the phone's position. */
    public void setPhoneLocationToHome(float lat, float lng, ICompletionCallbackWith<Integer> callback) {
        flightCommand(msg_command_long.CMD_SET_HOME, 1, lat, lng, callback);
    }

    /** backHeight in metres, for RETURNHOME. */
    public void setMissionFinishedType(IxtetoMissionFinishedType type, int backHeight, ICompletionCallbackWith<IxtetoMissionFinishedType> callback) {
        request(new msg_command_long(msg_command_long.CMD_MISSION_FINISHED_TYPE, 0, type.getValue(), backHeight, 0), callback,
                enumAnswer(IxtetoMissionFinishedType.values()));
    }

    /** Metres per second. */
    public void setMissionFlySpeed(float speed, ICompletionCallbackWith<Float> callback) {
        request(new msg_command_long(msg_command_long.CMD_MISSION_FLY_SPEED, 0, speed, 0, 0), callback, FLOAT);
    }
}
