/*
 * Uploads a waypoint list through the MAVLink mission handshake and relays the progress of the
 * running mission. uploadWaypoint sends the item count. Each MISSION_REQUEST from the aircraft
 * makes sendItem send that item and restart a timeout. A MISSION_ACK or the timeout ends the
 * upload through finishUpload, which clears the shared upload state and reports to the listener
 * once. Start and status commands go through the base class's request and are answered by command
 * acks. Each MISSION_CURRENT refreshes one shared realtime info, which is then posted to the
 * realtime listeners. The instance lock guards the upload state, and listener calls run through
 * mHandler.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoWaypointRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The waypoint mission: the list goes to the aircraft item by item as it asks for them (the
 * upload listener hears the part sent, then whether the aircraft took the list), then the mission
 * is started, paused, continued and finished by command; while it runs, the waypoint flown to
 * reaches the realtime listeners. The fly mode (12 running, 13 paused) comes with the flight
 * controller's status.
 */
public class IxtetoWaypointMissionRequestManager extends IxtetoCommandRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final IxtetoWaypointMissionRequestManager instance_ = new IxtetoWaypointMissionRequestManager();

    /** The info's setter is protected: this holder fills it. */
    private static class RealtimeInfo extends IxtetoWaypointRealtimeInfo {
        /**
         * Coordinates arrive as degrees times 1e7, so 225431234 becomes 22.5431234; the altitude
         * is taken as sent.
         */
        void update(msg_mission_current msg) {
            setNextWaypointCoord(new IxtetoCoord3D(msg.lat / 1e7, msg.lon / 1e7, msg.alt));
        }
    }

    /**
     * Rounds the ack's first value to the nearest integer and returns the status with that value;
     * a value that no status carries gives null.
     */
    private static final Answer<IxtetoMissionStatus> STATUS = new Answer<IxtetoMissionStatus>() {
        @Override
        public IxtetoMissionStatus parse(msg_command_ack ack) {
            int value = Math.round(ack.values[0]);
            for (IxtetoMissionStatus status : IxtetoMissionStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return null;
        }
    };

    /**
     * One instance that every MISSION_CURRENT refreshes and that is handed to the listeners; no
     * copy is made per message.
     */
    private final RealtimeInfo realtimeInfo = new RealtimeInfo();
    private final Map<String, IxtetoMissionInterface.IWaypointRealtimeInfoListener> realtimeListeners = new ConcurrentHashMap<>();
    /** The upload under way: its list and listener, null when none. */
    private List<IxtetoWaypoint> uploading;
    private IxtetoMissionInterface.IWaypointMissionUploadListener uploadListener;
    /**
     * Posted after the count and again after each item; if no further request or ack arrives
     * within COMMAND_TIMEOUT_MS, it ends the upload with false.
     */
    private final Runnable uploadTimeout = new Runnable() {
        @Override
        public void run() {
            finishUpload(false);
        }
    };

    public static IxtetoWaypointMissionRequestManager getInstance() {
        return instance_;
    }

    private IxtetoWaypointMissionRequestManager() {
    }

    /**
     * This must be called with the core before an upload, otherwise item requests, mission acks
     * and command acks never reach this manager.
     */
    public void register(IxtetoMavlinkCore core) {
        core.addMessageHandler(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, this);
        core.addMessageHandler(msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST, this);
        core.addMessageHandler(msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK, this);
        core.addMessageHandler(msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT, this);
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
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
                sendItem(((msg_mission_request) message).seq);
                break;
            case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
                // Any ack type other than accepted, including a refusal of the list, ends the
                // upload with false; an ack that arrives with no upload under way only clears
                // state that is already empty.
                finishUpload(((msg_mission_ack) message).type == msg_mission_ack.MAV_MISSION_ACCEPTED);
                break;
            case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT:
                realtimeInfo.update((msg_mission_current) message);
                final List<IxtetoMissionInterface.IWaypointRealtimeInfoListener> targets = new ArrayList<>(realtimeListeners.values());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IxtetoMissionInterface.IWaypointRealtimeInfoListener listener : targets) {
                            listener.onWaypointRealtimeInfo(realtimeInfo);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Sends the list; an upload still under way ends unsuccessfully. An empty list, an aircraft
     * that refuses the list or stops asking for items within COMMAND_TIMEOUT_MS give false.
     */
    public synchronized void uploadWaypoint(List<IxtetoWaypoint> waypoints, IxtetoMissionInterface.IWaypointMissionUploadListener listener) {
        // Ends any earlier upload first, so its listener hears false and its timeout is cancelled
        // before the new state is set.
        finishUpload(false);
        // The list is copied so that later changes by the caller don't alter the items sent; a
        // null list becomes an empty one.
        uploading = waypoints == null ? new ArrayList<IxtetoWaypoint>() : new ArrayList<>(waypoints);
        uploadListener = listener;
        msg_mission_count count = new msg_mission_count();
        count.count = uploading.size();
        // An empty list, or a count that could not be sent, fails at once and posts no timeout.
        if (uploading.isEmpty() || !send(count)) {
            finishUpload(false);
            return;
        }
        mHandler.postDelayed(uploadTimeout, COMMAND_TIMEOUT_MS);
    }

    private synchronized void sendItem(int seq) {
        // A request for an index past the end of the list, or one that arrives after the upload
        // ended, is ignored.
        if (uploading == null || seq >= uploading.size()) {
            return;
        }
        IxtetoWaypoint waypoint = uploading.get(seq);
        msg_mission_item item = new msg_mission_item();
        item.seq = seq;
        // Degrees are scaled by 1e7 and rounded, so 22.5431234 becomes 225431234.
        item.lat = (int) Math.round(waypoint.getIxtetoCoord3D().getLatitude() * 1e7);
        item.lon = (int) Math.round(waypoint.getIxtetoCoord3D().getLongitude() * 1e7);
        item.alt = (float) waypoint.getIxtetoCoord3D().getAltitude();
        item.delay = (float) waypoint.getDelay();
        send(item);
        // Each item sent restarts the timeout, so the limit applies to the gap between requests,
        // not to the whole upload.
        mHandler.removeCallbacks(uploadTimeout);
        mHandler.postDelayed(uploadTimeout, COMMAND_TIMEOUT_MS);
        // Progress is the share of items sent before this one. With 4 waypoints, requests 1, 2 and
        // 3 report 0.25, 0.5 and 0.75. Request 0 reports nothing, and success later adds 1.
        if (seq > 0) {
            // The listener is captured now, because finishUpload may clear the field before the
            // posted call runs.
            final IxtetoMissionInterface.IWaypointMissionUploadListener listener = uploadListener;
            final float progress = (float) seq / uploading.size();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });
        }
    }

    private synchronized void finishUpload(final boolean result) {
        mHandler.removeCallbacks(uploadTimeout);
        // The listener is taken and the state cleared before posting, so a second finish, such as
        // a late ack after the timeout, finds no listener and reports nothing.
        final IxtetoMissionInterface.IWaypointMissionUploadListener listener = uploadListener;
        uploading = null;
        uploadListener = null;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // On success the listener hears progress 1 before the result, which completes the
                // series that sendItem started.
                if (result) {
                    listener.onProgress(1f);
                }
                listener.onResult(result);
            }
        });
    }

    /** Flies the uploaded list at speed m/s; true once the aircraft started it. */
    public void startWayPointMission(int speed, ICompletionCallbackWith<Boolean> callback) {
        // The speed goes as the command's first parameter, in whole metres per second.
        request(new msg_command_long(msg_command_long.CMD_WAYPOINT_START, 0, speed, 0, 0), callback, ACCEPTED);
    }

    /** Answers the status the aircraft now keeps. */
    public void setWayPointMissionStatus(IxtetoMissionStatus status, ICompletionCallbackWith<IxtetoMissionStatus> callback) {
        // The ack is parsed with STATUS, so an unknown value in the ack comes back as a null
        // status.
        request(new msg_command_long(msg_command_long.CMD_WAYPOINT_STATUS, 0, status.getValue(), 0, 0), callback, STATUS);
    }

    public void addRealTimeWaypointInfoListener(String key, IxtetoMissionInterface.IWaypointRealtimeInfoListener listener) {
        realtimeListeners.put(key, listener);
    }

    public void removeRealTimeWaypointInfoListener(String key) {
        realtimeListeners.remove(key);
    }
}
