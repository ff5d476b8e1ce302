/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Attitude in radians. */
public class msg_attitude extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_ATTITUDE = 30;
    public float roll;
    public float pitch;
    public float yaw;

    public msg_attitude() {
        super(MAVLINK_MSG_ID_ATTITUDE);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putFloat(roll);
        p.putFloat(pitch);
        p.putFloat(yaw);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        roll = p.getFloat();
        pitch = p.getFloat();
        yaw = p.getFloat();
    }
}
