/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Fused position: 1e-7 degrees, altitude and height above home in mm, speeds in cm/s. */
public class msg_global_position_int extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_GLOBAL_POSITION_INT = 33;
    public int lat;
    public int lon;
    public int alt;
    public int relative_alt;
    public int vx;
    public int vy;
    public int vz;

    public msg_global_position_int() {
        super(MAVLINK_MSG_ID_GLOBAL_POSITION_INT);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(lat);
        p.putInt(lon);
        p.putInt(alt);
        p.putInt(relative_alt);
        p.putShort(vx);
        p.putShort(vy);
        p.putShort(vz);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        lat = p.getInt();
        lon = p.getInt();
        alt = p.getInt();
        relative_alt = p.getInt();
        vx = p.getShort();
        vy = p.getShort();
        vz = p.getShort();
    }
}
