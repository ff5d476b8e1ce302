/*
 * Copies each gps_raw_int message into the last fix: position, altitude, satellite count, signal
 * strength and ground speed.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info;

import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;

/**
 * The aircraft's last GPS fix.
 */
public class IxtetoGPSInfo {
    private IxtetoCoord3D coord = new IxtetoCoord3D(0, 0);
    private int gpsCount;
    private int satelliteStrength;
    private float speed;
    private float altitude;

    public void update(msg_gps_raw_int msg) {
        // alt is in millimetres, so 125400 becomes 125.4 m; the coordinate built next reuses this
        // value in metres.
        altitude = msg.alt / 1000f;
        // Latitude and longitude are in 1e-7 degrees, so 473977418 becomes 47.3977418.
        coord = new IxtetoCoord3D(msg.lat / 1e7, msg.lon / 1e7, altitude);
        gpsCount = msg.satellites_visible;
        satelliteStrength = msg.signal_strength;
        // vel is in cm/s, so 520 becomes 5.2 m/s.
        speed = msg.vel / 100f;
    }

    public IxtetoCoord3D getCoord() {
        return coord;
    }

    public int getGpsCount() {
        return gpsCount;
    }

    public int getSatelliteStrength() {
        return satelliteStrength;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAltitude() {
        return altitude;
    }

    @Override
    public String toString() {
        // Leaves out the altitude field; the coordinate's own text is printed as given.
        return "IxtetoGPSInfo[" + coord + ", gpsCount=" + gpsCount + ", strength=" + satelliteStrength
                + ", speed=" + speed + "]";
    }
}
