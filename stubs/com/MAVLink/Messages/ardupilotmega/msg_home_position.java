/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Home point: 1e-7 degrees, altitude in mm. */
public class msg_home_position extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_HOME_POSITION = 242;
    public int lat;
    public int lon;
    public int alt;

    public msg_home_position() {
        super(MAVLINK_MSG_ID_HOME_POSITION);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(lat);
        p.putInt(lon);
        p.putInt(alt);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        lat = p.getInt();
        lon = p.getInt();
        alt = p.getInt();
    }
}
