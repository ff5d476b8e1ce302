/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Ends a waypoint upload: type 0 when the aircraft took the list, another type when it refused it. */
public class msg_mission_ack extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_ACK = 47;
    public static final int MAV_MISSION_ACCEPTED = 0;
    public static final int MAV_MISSION_NO_SPACE = 4;
    public static final int MAV_MISSION_INVALID = 5;
    public int type;

    public msg_mission_ack() {
        super(MAVLINK_MSG_ID_MISSION_ACK);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putByte(type);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        type = p.getUnsignedByte();
    }
}
