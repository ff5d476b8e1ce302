/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** The aircraft asks for the waypoint with this index. */
public class msg_mission_request extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_REQUEST = 40;
    public int seq;

    public msg_mission_request() {
        super(MAVLINK_MSG_ID_MISSION_REQUEST);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(seq);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        seq = p.getUnsignedShort();
    }
}
