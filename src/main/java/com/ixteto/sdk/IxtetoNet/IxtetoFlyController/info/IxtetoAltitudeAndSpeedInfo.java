/*
 * Converts one global_position_int message into height, speeds and position; update() replaces
 * every field at once, and the getters read the last values.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info;

import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;

/**
 * Height above home (m, negative up, as the app's code reads it) and speeds (m/s) from the fused position.
 */
public class IxtetoAltitudeAndSpeedInfo {
    private float altitude;
    private float xSpeed;
    private float ySpeed;
    private float zSpeed;
    private IxtetoCoord3D coord = new IxtetoCoord3D(0, 0);

    public void update(msg_global_position_int msg) {
        // relative_alt is in millimetres; dividing by -1000 gives metres with the sign flipped, so
        // 12500 becomes -12.5.
        altitude = msg.relative_alt / -1000f;
        // The velocities are in cm/s, so 250 becomes 2.5 m/s.
        xSpeed = msg.vx / 100f;
        ySpeed = msg.vy / 100f;
        zSpeed = msg.vz / 100f;
        // Latitude and longitude are in 1e-7 degrees and alt in millimetres: 473977418 becomes
        // 47.3977418 degrees.
        coord = new IxtetoCoord3D(msg.lat / 1e7, msg.lon / 1e7, msg.alt / 1000.0);
    }

    public float getAltitude() {
        return altitude;
    }

    /** Horizontal speed. */
    public float getSpeed() {
        // Uses only the two horizontal components: xSpeed = 3 and ySpeed = 4 give 5; zSpeed is
        // left out.
        return (float) Math.sqrt(xSpeed * xSpeed + ySpeed * ySpeed);
    }

    public float getXSpeed() {
        return xSpeed;
    }

    public float getYSpeed() {
        return ySpeed;
    }

    public float getZSpeed() {
        return zSpeed;
    }

    public IxtetoCoord3D getCoord() {
        return coord;
    }
}
