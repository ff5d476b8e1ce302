/*
 * A lazily created singleton holding one version string per aircraft component.
 * IxtetoFirmVersionRequestManager fills it by calling the public one-String setters by reflection,
 * one per JSON key, then passes the same instance to the waiting callbacks.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity;

/**
 * Firmware versions of the aircraft's components, one text per component; null until read.
 */
public class IxtetoAircraftComponentVersionInfo extends VersionInfo {

    /**
     * Kept for the life of the process and never reset, so values from an earlier read stay until
     * a later text overwrites them.
     */
    private static IxtetoAircraftComponentVersionInfo instance_ = null;

    /**
     * Synchronized so two first callers on different threads still share one instance.
     */
    public static synchronized IxtetoAircraftComponentVersionInfo getInstance_() {
        if (instance_ == null) {
            instance_ = new IxtetoAircraftComponentVersionInfo();
        }
        return instance_;
    }

    /**
     * Private so that the instance the manager fills is the only one callers can obtain.
     */
    private IxtetoAircraftComponentVersionInfo() {
    }

    /**
     * Each field is reached only through its setter's exact name, so key "DSP" lands here through
     * setDSP; renaming a setter stops that key being stored.
     */
    private String DSP;
    private String Fmu;
    private String Battery;
    private String Camera;
    private String LensVersion;
    private String Router;
    private String Gimbal;
    private String OpticalFlow;
    private String GimbalBootloader;
    private String GimbalPitchESC;
    private String GimbalRollESC;
    private String GimbalYawESC;
    private String Sonar;
    private String RfRx;
    private String TB;
    private String FocESC1;
    private String FocESC2;
    private String FocESC3;
    private String FocESC4;

    /**
     * Getters return whatever was last set, or null if no text has named the component; they take
     * no lock.
     */
    public String getDSP() { return DSP; }

    /**
     * Public, taking one String: the only shape the reflective lookup finds, so a setter of
     * another type would be skipped without error.
     */
    public void setDSP(String DSP) { this.DSP = DSP; }

    public String getFmu() { return Fmu; }

    public void setFmu(String Fmu) { this.Fmu = Fmu; }

    public String getBattery() { return Battery; }

    public void setBattery(String Battery) { this.Battery = Battery; }

    public String getCamera() { return Camera; }

    public void setCamera(String Camera) { this.Camera = Camera; }

    public String getLensVersion() { return LensVersion; }

    public void setLensVersion(String LensVersion) { this.LensVersion = LensVersion; }

    public String getRouter() { return Router; }

    public void setRouter(String Router) { this.Router = Router; }

    public String getGimbal() { return Gimbal; }

    public void setGimbal(String Gimbal) { this.Gimbal = Gimbal; }

    public String getOpticalFlow() { return OpticalFlow; }

    public void setOpticalFlow(String OpticalFlow) { this.OpticalFlow = OpticalFlow; }

    public String getGimbalBootloader() { return GimbalBootloader; }

    public void setGimbalBootloader(String GimbalBootloader) { this.GimbalBootloader = GimbalBootloader; }

    public String getGimbalPitchESC() { return GimbalPitchESC; }

    public void setGimbalPitchESC(String GimbalPitchESC) { this.GimbalPitchESC = GimbalPitchESC; }

    public String getGimbalRollESC() { return GimbalRollESC; }

    public void setGimbalRollESC(String GimbalRollESC) { this.GimbalRollESC = GimbalRollESC; }

    public String getGimbalYawESC() { return GimbalYawESC; }

    public void setGimbalYawESC(String GimbalYawESC) { this.GimbalYawESC = GimbalYawESC; }

    public String getSonar() { return Sonar; }

    public void setSonar(String Sonar) { this.Sonar = Sonar; }

    public String getRfRx() { return RfRx; }

    public void setRfRx(String RfRx) { this.RfRx = RfRx; }

    public String getTB() { return TB; }

    public void setTB(String TB) { this.TB = TB; }

    public String getFocESC1() { return FocESC1; }

    public void setFocESC1(String FocESC1) { this.FocESC1 = FocESC1; }

    public String getFocESC2() { return FocESC2; }

    public void setFocESC2(String FocESC2) { this.FocESC2 = FocESC2; }

    public String getFocESC3() { return FocESC3; }

    public void setFocESC3(String FocESC3) { this.FocESC3 = FocESC3; }

    public String getFocESC4() { return FocESC4; }

    public void setFocESC4(String FocESC4) { this.FocESC4 = FocESC4; }
}
