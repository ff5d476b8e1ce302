/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** GPS fix: position in 1e-7 degrees, altitude in mm, ground speed in cm/s, satellites. */
public class msg_gps_raw_int extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_GPS_RAW_INT = 24;
    public int lat;
    public int lon;
    public int alt;
    public int vel;
    public int satellites_visible;
    public int signal_strength;

    public msg_gps_raw_int() {
        super(MAVLINK_MSG_ID_GPS_RAW_INT);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(lat);
        p.putInt(lon);
        p.putInt(alt);
        p.putShort(vel);
        p.putByte(satellites_visible);
        p.putByte(signal_strength);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        lat = p.getInt();
        lon = p.getInt();
        alt = p.getInt();
        vel = p.getUnsignedShort();
        satellites_visible = p.getUnsignedByte();
        signal_strength = p.getUnsignedByte();
    }
}
