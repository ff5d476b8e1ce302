/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** The phone's position, which the aircraft follows (and orbits in phone-location orbit): 1e-7 degrees, metres. */
public class msg_follow_target extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_FOLLOW_TARGET = 144;
    public int lat;
    public int lon;
    public float alt;

    public msg_follow_target() {
        super(MAVLINK_MSG_ID_FOLLOW_TARGET);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(lat);
        p.putInt(lon);
        p.putFloat(alt);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        lat = p.getInt();
        lon = p.getInt();
        alt = p.getFloat();
    }
}
