/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * An orbit (point of interest): sent by the app to set it up (answered by msg_command_ack with
 * command CMD_ORBIT_UPLOAD) and by the aircraft with the orbit it holds. Centre in 1e-7 degrees,
 * radius and return height in metres, speed in m/s (its sign is the direction), laps (0 without
 * end), follow mode (IxtetoOrbitMode) and what it does after the last lap (IxtetoMissionFinishedType).
 */
public class msg_orbit extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_ORBIT = 210;
    public int lat;
    public int lon;
    public float radius;
    public float speed;
    public float return_height;
    public int round;
    public int follow_mode;
    public int finish_type;

    public msg_orbit() {
        super(MAVLINK_MSG_ID_ORBIT);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(lat);
        p.putInt(lon);
        p.putFloat(radius);
        p.putFloat(speed);
        p.putFloat(return_height);
        p.putShort(round);
        p.putByte(follow_mode);
        p.putByte(finish_type);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        lat = p.getInt();
        lon = p.getInt();
        radius = p.getFloat();
        speed = p.getFloat();
        return_height = p.getFloat();
        round = p.getShort();
        follow_mode = p.getUnsignedByte();
        finish_type = p.getUnsignedByte();
    }
}
