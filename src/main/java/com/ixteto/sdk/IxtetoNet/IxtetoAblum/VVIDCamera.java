/*
 * Fixed settings for one camera device kind: its type code, storage directory and network host.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoAblum;

public class VVIDCamera extends IxtetoCameraDevice {
    @Override
    public int getType() {
        return 100;
    }

    @Override
    protected String getDeviceDir() {
        return "/VVID/";
    }


    @Override
    protected String getCameraIP() {
        // When the ixteto.device.host system property is set it overrides the built-in default
        // host.
        return System.getProperty("ixteto.device.host", "192.168.1.200");
    }
}
