/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Gimbal angles in whole degrees. */
public class msg_mount_status extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MOUNT_STATUS = 158;
    public int pitch;
    public int roll;
    public int yaw;

    public msg_mount_status() {
        super(MAVLINK_MSG_ID_MOUNT_STATUS);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(pitch);
        p.putShort(roll);
        p.putShort(yaw);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        pitch = p.getShort();
        roll = p.getShort();
        yaw = p.getShort();
    }
}
