package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

/**
 * Stand-in for the MAVLink heartbeat message: the fields the SDK reads (product type and
 * activation state).
 */
public class msg_heartbeat extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;

    public long custom_mode;
    public short type;
    public short autopilot;
    public short base_mode;
    public short system_status;
    public short mavlink_version;

    public msg_heartbeat() {
        msgid = MAVLINK_MSG_ID_HEARTBEAT;
    }

    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_HEARTBEAT - custom_mode:" + custom_mode + " type:" + type + " autopilot:" + autopilot
                + " base_mode:" + base_mode + " system_status:" + system_status + " mavlink_version:" + mavlink_version;
    }
}
