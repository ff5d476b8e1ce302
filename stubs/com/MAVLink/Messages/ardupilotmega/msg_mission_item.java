/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** One waypoint: 1e-7 degrees, height in metres, hover time at the point in seconds. */
public class msg_mission_item extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_ITEM = 39;
    public int seq;
    public int lat;
    public int lon;
    public float alt;
    public float delay;

    public msg_mission_item() {
        super(MAVLINK_MSG_ID_MISSION_ITEM);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(seq);
        p.putInt(lat);
        p.putInt(lon);
        p.putFloat(alt);
        p.putFloat(delay);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        seq = p.getUnsignedShort();
        lat = p.getInt();
        lon = p.getInt();
        alt = p.getFloat();
        delay = p.getFloat();
    }
}
