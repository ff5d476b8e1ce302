/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * A running orbit: its centre (1e-7 degrees), radius (m), speed along the circle (m/s, signed by
 * direction), laps done and the aircraft's angle around the centre (degrees from north, clockwise).
 */
public class msg_orbit_realtime extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_ORBIT_REALTIME = 211;
    public int lat;
    public int lon;
    public float radius;
    public float velocity;
    public int lap;
    public float angle;

    public msg_orbit_realtime() {
        super(MAVLINK_MSG_ID_ORBIT_REALTIME);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(lat);
        p.putInt(lon);
        p.putFloat(radius);
        p.putFloat(velocity);
        p.putShort(lap);
        p.putFloat(angle);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        lat = p.getInt();
        lon = p.getInt();
        radius = p.getFloat();
        velocity = p.getFloat();
        lap = p.getUnsignedShort();
        angle = p.getFloat();
    }
}
