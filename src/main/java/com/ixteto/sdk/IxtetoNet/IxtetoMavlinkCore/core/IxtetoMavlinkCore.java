/*
 * Owns one UDP link to the aircraft and routes every received MAVLink message, by its id, to the
 * handlers registered for that id. The constructor registers the heartbeat manager and lets each
 * request manager add its own handlers, so creating the instance wires all of them together.
 * openConnection starts a ticker that sends the app's heartbeat and then asks the heartbeat
 * manager to check for silence. closeConnection stops the ticker and the link and reports STOP.
 * The ticker, closeConnection and onComError all change the heartbeat manager's shared alive
 * state.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.parser.BatteryInfoParser;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.requestmanager.IxtetoGimbalRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.connection.MavLinkUdpConnection;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.IxtetoHeartBeatManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.interfaces.IMavLinkConnectionListener;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoFollowMissionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoOrbitMissionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoWaypointMissionRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flight-controller link: sends the app's heartbeat once a second (the aircraft streams to
 * whoever sends it), hands each received message to the handlers registered for its id, and
 * drives the heartbeat state.
 */
public class IxtetoMavlinkCore implements IMavLinkConnectionListener {
    private static final String TAG = "IxtetoMavlinkCore";
    /** Heartbeat type of a ground station, which the app is on this link. */
    public static final short MAV_TYPE_GCS = 6;

    /**
     * Called on whichever thread the connection delivers the message on, in the order the handlers
     * were added for that id.
     */
    public interface IMavLinkMessageHandler {
        void onMessage(MAVLinkMessage message);
    }

    private static IxtetoMavlinkCore instance_;
    private final MavLinkUdpConnection connection = new MavLinkUdpConnection(this);
    /**
     * Maps a message id to its handlers in the order they were added; adding the same handler
     * twice makes it run twice for each message.
     */
    private final Map<Integer, List<IMavLinkMessageHandler>> handlers = new HashMap<>();

    /**
     * Created on the first call under the class lock, which also runs the constructor's
     * registrations exactly once.
     */
    public static synchronized IxtetoMavlinkCore getInstance() {
        if (instance_ == null) {
            instance_ = new IxtetoMavlinkCore();
        }
        return instance_;
    }

    /**
     * The heartbeat manager takes HEARTBEAT messages directly, while each request manager's
     * register call adds whatever ids that manager needs.
     */
    private IxtetoMavlinkCore() {
        addMessageHandler(msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT, IxtetoHeartBeatManager.getInstance());
        IxtetoFlyControllerRequestManager.getInstance().register(this);
        BatteryInfoParser.getInstance_().register(this);
        IxtetoGimbalRequestManager.getInstance().register(this);
        IxtetoWaypointMissionRequestManager.getInstance().register(this);
        IxtetoOrbitMissionRequestManager.getInstance().register(this);
        IxtetoFollowMissionRequestManager.getInstance().register(this);
    }

    public synchronized void addMessageHandler(int msgid, IMavLinkMessageHandler handler) {
        List<IMavLinkMessageHandler> list = handlers.get(msgid);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(msgid, list);
        }
        list.add(handler);
    }

    /**
     * Closing first stops any older ticker and reports STOP for a live heartbeat, so a reopen
     * never leaves two tickers running. The host is read at this point, so a switch between USB
     * and Wi-Fi takes effect only on the next open.
     */
    public synchronized void openConnection() {
        closeConnection();
        connection.connect(IxtetoMavlinkConst.getAircraftHost(), IxtetoMavlinkConst.DRONE_PORT);
        connection.startTicker(new Runnable() {
            @Override
            public void run() {
                // The heartbeat goes out before the timeout check, so each tick both keeps the
                // aircraft streaming and notices when its heartbeats have stopped.
                sendHeartBeat();
                IxtetoHeartBeatManager.getInstance().checkTimeout();
            }
        });
    }

    public synchronized void closeConnection() {
        connection.stopTicker();
        connection.disconnect();
        IxtetoHeartBeatManager.getInstance().lost(IxtetoHeartBeatStatus.HEARTBEAT_STOP);
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public boolean sendMessage(MAVLinkMessage message) {
        return connection.sendMessage(message);
    }

    private void sendHeartBeat() {
        msg_heartbeat heartbeat = new msg_heartbeat();
        // Only the type is set; the other heartbeat fields keep their defaults.
        heartbeat.type = MAV_TYPE_GCS;
        sendMessage(heartbeat);
    }

    @Override
    public void onReceiveMessage(MAVLinkMessage mavLinkMessage) {
        List<IMavLinkMessageHandler> targets;
        synchronized (this) {
            // A message whose id has no handler is dropped here.
            List<IMavLinkMessageHandler> list = handlers.get(mavLinkMessage.msgid);
            if (list == null) {
                return;
            }
            // The copy is iterated outside the lock, so handlers added meanwhile don't disturb the
            // loop and a slow handler doesn't hold up addMessageHandler.
            targets = new ArrayList<>(list);
        }
        for (IMavLinkMessageHandler handler : targets) {
            handler.onMessage(mavLinkMessage);
        }
    }

    @Override
    public void onConnect() {
        IxtetoLog.d(TAG, "link open");
    }

    @Override
    public void onDisconnect() {
        IxtetoLog.d(TAG, "link closed");
    }

    @Override
    public void onComError(String error) {
        IxtetoLog.e(TAG, error);
        // The manager reports ERROR only when a heartbeat was live; otherwise the call changes
        // nothing.
        IxtetoHeartBeatManager.getInstance().lost(IxtetoHeartBeatStatus.HEARTBEAT_ERROR);
    }
}
