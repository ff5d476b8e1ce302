/*
 * Plain mutable holder with no checks on its values, so any double is accepted, including NaN or
 * out-of-range angles.
 */
package com.ixteto.sdk.base.entity;

import java.io.Serializable;

/**
 * A position in degrees, with altitude in metres. Serializable: saved waypoint routes
 * (Waypoint_DB_cell) are written with Java serialization.
 */
public class IxtetoCoord3D implements Serializable {
    private double latitude;
    private double longitude;
    private double altitude;

    /**
     * Altitude defaults to 0 metres.
     */
    public IxtetoCoord3D(double latitude, double longitude) {
        this(latitude, longitude, 0);
    }

    public IxtetoCoord3D(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        // Example: new IxtetoCoord3D(1.5, 2.0) prints "IxtetoCoord3D[1.5, 2.0, 0.0]".
        return "IxtetoCoord3D[" + latitude + ", " + longitude + ", " + altitude + "]";
    }
}
