/*
 * Holds one drone flight sample: altitude, horizontal and vertical speed, yaw, and latitude and
 * longitude. Each field has a plain getter and setter, and toString prints all six fields.
 * Latitude and longitude start at -1000, which is outside any valid coordinate range, so a sample
 * whose position was never set can be told apart from a real one.
 */
package com.ixteto.starlink.aircraft.findxstar.engine;

public class FindXStarBean {

    private float altitude;

    private double hSpeed;

    private double vSpeed;

    private float droneYaw;

    /**
     * -1000 marks "no position yet", since real latitudes stay within -90 to 90 and real
     * longitudes within -180 to 180.
     */
    private float droneLatitude = -1000;

    private float droneLongitude = -1000;

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setHSpeed(double hSpeed) {
        this.hSpeed = hSpeed;
    }

    public double getHSpeed() {
        return hSpeed;
    }

    public void setVSpeed(double vSpeed) {
        this.vSpeed = vSpeed;
    }

    public double getVSpeed() {
        return vSpeed;
    }

    public void setDroneYaw(float droneYaw) {
        this.droneYaw = droneYaw;
    }

    public float getDroneYaw() {
        return droneYaw;
    }

    public void setDroneLatitude(float droneLatitude) {
        this.droneLatitude = droneLatitude;
    }

    public float getDroneLatitude() {
        return droneLatitude;
    }

    public void setDroneLongitude(float droneLongitude) {
        this.droneLongitude = droneLongitude;
    }

    public float getDroneLongitude() {
        return droneLongitude;
    }


    /**
     * Prints all six fields in braces on one line, with latitude and longitude grouped in
     * parentheses at the end.
     */
    @Override
    public String toString() {
       return "{altitude==" + altitude + ",hSpeed==" + hSpeed + ", vSpeed==" + vSpeed+",droneYaw"+droneYaw+",(droneLatitude=="
       +droneLatitude+",droneLongitude"+droneLongitude+")}";
    }
}
