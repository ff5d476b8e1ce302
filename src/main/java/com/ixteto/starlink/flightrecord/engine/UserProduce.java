package com.ixteto.starlink.flightrecord.engine;

/** A product of the user's account (Gson bean of queryProducts): aircraft serial number and its alias. */
public class UserProduce {
    private String aircraftSerialNumber;
    private String deviceAlias;

    public String getAircraftSerialNumber() {
        return aircraftSerialNumber;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }
}
