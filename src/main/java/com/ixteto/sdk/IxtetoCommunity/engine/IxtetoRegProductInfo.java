/*
 * Holds one registered product's cloud-listed details: code, type name, aircraft serial number,
 * alias and picture path. The constructor sets all of them, and getters read them back.
 */
package com.ixteto.sdk.IxtetoCommunity.engine;

/**
 * A product registered to the user's account, as the cloud lists it.
 */
public class IxtetoRegProductInfo {

    private String proCode;
    private String proTypeName;
    private String aircraftSerialNumber;
    private String deviceAlias;
    private String picPath;

    public IxtetoRegProductInfo(String proCode, String proTypeName, String aircraftSerialNumber, String deviceAlias, String picPath) {
        this.proCode = proCode;
        this.proTypeName = proTypeName;
        this.aircraftSerialNumber = aircraftSerialNumber;
        this.deviceAlias = deviceAlias;
        this.picPath = picPath;
    }

    public String getProCode() { return proCode; }
    public String getProTypeName() { return proTypeName; }
    public String getAircraftSerialNumber() { return aircraftSerialNumber; }
    public String getDeviceAlias() { return deviceAlias; }
    /**
     * The alias is the only field with a setter; every other field keeps the value the constructor
     * received.
     */
    public void setDeviceAlias(String deviceAlias) { this.deviceAlias = deviceAlias; }
    public String getPicPath() { return picPath; }
}
