/*
 * Camera device with type 1 and device directory "/CamPro/", whose host comes from a system
 * property with a fixed default.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoAblum;

public class IxtetoCamProCamera extends IxtetoCameraDevice {

    @Override
    public int getType(){
        return 1;
    }

    @Override
    protected String getDeviceDir() {

        return "/CamPro/";
    }

    @Override
    protected String getCameraIP() {
        // The host is the "ixteto.device.host" system property when set, otherwise the default.
        return System.getProperty("ixteto.device.host", "192.168.1.11");
    }

}
