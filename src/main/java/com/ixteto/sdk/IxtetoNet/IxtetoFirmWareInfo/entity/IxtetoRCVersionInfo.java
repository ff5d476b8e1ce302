/*
 * Caches firmware version strings on the remote-control side (repeater, RF transmitter, remote
 * control, root filesystem) in one shared instance from getInstance_; the fields start null and
 * stay set until overwritten or cleared by VersionInfoUtils.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity;

public class IxtetoRCVersionInfo extends VersionInfo {

    /**
     * Stays null until the first getInstance_ call, and the private constructor makes that call
     * the only way to get an object.
     */
    private static IxtetoRCVersionInfo instance_ = null;

    public static IxtetoRCVersionInfo getInstance_() {
        if (instance_ == null) {
            instance_ = new IxtetoRCVersionInfo();
        }
        return instance_;
    }

    private IxtetoRCVersionInfo() {
    }

    private String Repeater;
    private String RfTx;
    private String RemoteControl;
    private String Rootfs;

    public void setRepeater(String Repeater) {
        this.Repeater = Repeater;
    }

    public String getRepeater() {
        return this.Repeater;
    }

    public void setRfTx(String RfTx) {
        this.RfTx = RfTx;
    }

    public String getRfTx() {
        return this.RfTx;
    }

    public void setRemoteControl(String RemoteControl) {
        this.RemoteControl = RemoteControl;
    }

    public String getRemoteControl() {
        return this.RemoteControl;
    }

    public void setRootfs(String Rootfs) {
        this.Rootfs = Rootfs;
    }

    public String getRootfs() {
        return this.Rootfs;
    }
}
