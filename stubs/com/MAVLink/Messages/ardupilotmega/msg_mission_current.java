/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** A running waypoint mission: the index of the waypoint flown to, of count, and its position. */
public class msg_mission_current extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_CURRENT = 42;
    public int seq;
    public int count;
    public int lat;
    public int lon;
    public float alt;

    public msg_mission_current() {
        super(MAVLINK_MSG_ID_MISSION_CURRENT);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(seq);
        p.putShort(count);
        p.putInt(lat);
        p.putInt(lon);
        p.putFloat(alt);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        seq = p.getUnsignedShort();
        count = p.getUnsignedShort();
        lat = p.getInt();
        lon = p.getInt();
        alt = p.getFloat();
    }
}
