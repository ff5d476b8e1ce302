/*
 * Keeps the remote control's serial-number string in one shared instance from getInstance_; the
 * value stays until it is set again or cleared to null by VersionInfoUtils.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity;

public class IxtetoRCSNVersionInfo extends VersionInfo {

    private static IxtetoRCSNVersionInfo instance_ = null;

    public static IxtetoRCSNVersionInfo getInstance_() {
        if (instance_ == null) {
            instance_ = new IxtetoRCSNVersionInfo();
        }
        return instance_;
    }

    private IxtetoRCSNVersionInfo() {
    }

    private String RemoteControl;

    public void setRemoteControl(String RemoteControl) {
        this.RemoteControl = RemoteControl;
    }

    public String getRemoteControl() {
        return this.RemoteControl;
    }
}
