/*
 * Keeps the last attitude message's angles in radians and converts them each time a getter is
 * called.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info;

import com.MAVLink.Messages.ardupilotmega.msg_attitude;

/**
 * The aircraft's attitude; the plain getters answer in degrees.
 */
public class IxtetoAttitudeInfo {
    public enum DataUnit {
        RADIAN,
        DEGREE
    }

    private double pitch;
    private double roll;
    private double yaw;

    public void update(msg_attitude msg) {
        // Stored exactly as received, in radians; the unit is applied only on read.
        pitch = msg.pitch;
        roll = msg.roll;
        yaw = msg.yaw;
    }

    private static double in(double radian, DataUnit unit) {
        // Any unit other than RADIAN, including null, converts to degrees; 1.5708 gives about 90.
        return unit == DataUnit.RADIAN ? radian : Math.toDegrees(radian);
    }

    public double getPitch() {
        // The plain getters use degrees; pass DataUnit.RADIAN to get the stored value unchanged.
        return getPitch(DataUnit.DEGREE);
    }

    public double getRoll() {
        return getRoll(DataUnit.DEGREE);
    }

    public double getYaw() {
        return getYaw(DataUnit.DEGREE);
    }

    public double getPitch(DataUnit unit) {
        return in(pitch, unit);
    }

    public double getRoll(DataUnit unit) {
        return in(roll, unit);
    }

    public double getYaw(DataUnit unit) {
        return in(yaw, unit);
    }
}
