/*
 * Holds the last mount-status pitch, roll and yaw, overwritten together on each update. The gimbal
 * manager updates it per message and passes the pitch to its angle listeners.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoGimbal.info;

import com.MAVLink.Messages.ardupilotmega.msg_mount_status;

/**
 * The gimbal's last reported angles, in degrees.
 */
public class IxtetoGimbalInfo {
    private int pitch;
    private int roll;
    private int yaw;

    public void update(msg_mount_status msg) {
        pitch = msg.pitch;
        roll = msg.roll;
        yaw = msg.yaw;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRoll() {
        return roll;
    }

    public int getYaw() {
        return yaw;
    }
}
