/*
 * Holds the serial-number strings for the aircraft's gimbal, FMU and battery in one process-wide
 * instance reached through getInstance_, so all callers read and write the same values until
 * VersionInfoUtils.clearAllVersionInfos sets them to null.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity;

public class IxtetoAircraftComponentSNVersionInfo extends VersionInfo {

    private static IxtetoAircraftComponentSNVersionInfo instance_ = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static IxtetoAircraftComponentSNVersionInfo getInstance_() {
        if (instance_ == null) {
            instance_ = new IxtetoAircraftComponentSNVersionInfo();
        }
        return instance_;
    }

    private IxtetoAircraftComponentSNVersionInfo() {
    }

    private String Gimbal;
    private String FMU;
    private String Battery;

    public void setGimbal(String Gimbal) {
        this.Gimbal = Gimbal;
    }

    public String getGimbal() {
        return this.Gimbal;
    }

    public void setFMU(String FMU) {
        this.FMU = FMU;
    }

    public String getFMU() {
        return this.FMU;
    }

    public void setBattery(String Battery) {
        this.Battery = Battery;
    }

    public String getBattery() {
        return this.Battery;
    }
}
