package com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_orbit;
import com.MAVLink.Messages.ardupilotmega.msg_orbit_realtime;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoOrbitMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoOrbitRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The orbit (point of interest): the orbit is sent to the aircraft, then started, paused,
 * continued and finished by status; its centre may follow the phone (the positions the follow
 * manager sends). While it runs, its centre, radius, speed and laps reach the realtime listeners;
 * the fly mode (16 running, 18 paused) comes with the flight controller's status.
 */
public class IxtetoOrbitMissionRequestManager extends IxtetoCommandRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final IxtetoOrbitMissionRequestManager instance_ = new IxtetoOrbitMissionRequestManager();

    /** The info's setters are protected: this holder fills them. */
    private static class RealtimeInfo extends IxtetoOrbitRealtimeInfo {
        void update(msg_orbit_realtime msg) {
            setCoord(new IxtetoCoord3D(msg.lat / 1e7, msg.lon / 1e7));
            setRadius(msg.radius);
            setVelocitySpeed(msg.velocity);
            setLap(msg.lap);
        }
    }

    private final Map<String, IxtetoMissionInterface.IOrbitRealtimeInfoListener> realtimeListeners = new ConcurrentHashMap<>();
    /** The orbit the aircraft last reported; it comes just before its answer to CMD_ORBIT_DATA. */
    private volatile IxtetoOrbit reported;

    private final Answer<IxtetoOrbit> reportedOrbit = new Answer<IxtetoOrbit>() {
        @Override
        public IxtetoOrbit parse(msg_command_ack ack) {
            return reported;
        }
    };

    public static IxtetoOrbitMissionRequestManager getInstance() {
        return instance_;
    }

    private IxtetoOrbitMissionRequestManager() {
    }

    public void register(IxtetoMavlinkCore core) {
        core.addMessageHandler(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, this);
        core.addMessageHandler(msg_orbit.MAVLINK_MSG_ID_ORBIT, this);
        core.addMessageHandler(msg_orbit_realtime.MAVLINK_MSG_ID_ORBIT_REALTIME, this);
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        return IxtetoMavlinkCore.getInstance().sendMessage(message);
    }

    @Override
    public void onMessage(MAVLinkMessage message) {
        switch (message.msgid) {
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                onAck((msg_command_ack) message);
                break;
            case msg_orbit.MAVLINK_MSG_ID_ORBIT:
                reported = toOrbit((msg_orbit) message);
                break;
            case msg_orbit_realtime.MAVLINK_MSG_ID_ORBIT_REALTIME:
                final RealtimeInfo info = new RealtimeInfo();
                info.update((msg_orbit_realtime) message);
                final List<IxtetoMissionInterface.IOrbitRealtimeInfoListener> targets = new ArrayList<>(realtimeListeners.values());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IxtetoMissionInterface.IOrbitRealtimeInfoListener listener : targets) {
                            listener.onOrbitRealtimeInfo(info);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private static IxtetoOrbit toOrbit(msg_orbit msg) {
        IxtetoOrbit orbit = new IxtetoOrbit();
        orbit.setLat((float) (msg.lat / 1e7));
        orbit.setLng((float) (msg.lon / 1e7));
        orbit.setRadius(msg.radius);
        orbit.setSpeed(msg.speed);
        orbit.setReturnHeight(msg.return_height);
        orbit.setRound((short) msg.round);
        orbit.setFollowMode(msg.follow_mode == IxtetoOrbitMode.PhoneLocation.getValue() ? IxtetoOrbitMode.PhoneLocation : IxtetoOrbitMode.FixPoint);
        for (IxtetoMissionFinishedType type : IxtetoMissionFinishedType.values()) {
            if (type.getValue() == msg.finish_type) {
                orbit.setMissionFinishType(type);
            }
        }
        return orbit;
    }

    /** Sends the orbit; true once the aircraft took it. It starts with setOrbitMissionStatus(START). */
    public void startOrbitMission(IxtetoOrbit orbit, ICompletionCallbackWith<Boolean> callback) {
        msg_orbit msg = new msg_orbit();
        msg.lat = (int) Math.round(orbit.getLat() * 1e7);
        msg.lon = (int) Math.round(orbit.getLng() * 1e7);
        msg.radius = orbit.getRadius();
        msg.speed = orbit.getSpeed();
        msg.return_height = orbit.getReturnHeight();
        msg.round = orbit.getRound();
        msg.follow_mode = orbit.getFollowMode() == null ? IxtetoOrbitMode.FixPoint.getValue() : orbit.getFollowMode().getValue();
        msg.finish_type = orbit.getMissionFinishType() == null ? IxtetoMissionFinishedType.HOVER.getValue() : orbit.getMissionFinishType().getValue();
        request(msg, msg_command_long.CMD_ORBIT_UPLOAD, 0, callback, ACCEPTED);
    }

    /** START, PAUSE, CONTINUE or FINISH; 0 when the aircraft accepted it. */
    public void setOrbitMissionStatus(IxtetoMissionStatus status, ICompletionCallbackWith<Integer> callback) {
        request(new msg_command_long(msg_command_long.CMD_ORBIT_STATUS, 0, status.getValue(), 0, 0), callback, RESULT);
    }

    /** The orbit's centre follows the phone from now on. */
    public void setMyLocationToOrbit(ICompletionCallbackWith<Boolean> callback) {
        request(new msg_command_long(msg_command_long.CMD_MY_LOCATION_TO_ORBIT, 0, 0, 0, 0), callback, ACCEPTED);
    }

    /**
     * The orbit the aircraft holds (to pick up an orbit that runs); fails when it holds none, and
     * gives null when no orbit came before the answer.
     */
    public void requestOrbitData(ICompletionCallbackWith<IxtetoOrbit> callback) {
        reported = null;
        request(new msg_command_long(msg_command_long.CMD_ORBIT_DATA, 0, 0, 0, 0), callback, reportedOrbit);
    }

    public void addRealTimeOrbitInfoListener(String key, IxtetoMissionInterface.IOrbitRealtimeInfoListener listener) {
        realtimeListeners.put(key, listener);
    }

    public void removeRealTimeOrbitInfoListener(String key) {
        realtimeListeners.remove(key);
    }
}
