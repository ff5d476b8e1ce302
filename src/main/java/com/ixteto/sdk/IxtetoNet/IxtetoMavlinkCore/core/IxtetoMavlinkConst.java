package com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;

/**
 * Addresses of the aircraft and RC links: loopback while the RC's USB link is open, else the
 * fixed Wi-Fi addresses (the aircraft behind the route address, the RC at its own), which the
 * setting "ixteto.device.host" (as for the camera) points elsewhere, e.g. at 127.0.0.1.
 */
public class IxtetoMavlinkConst {
    private static final String USB_IP = "127.0.0.1";
    private static final String AIRCRAFT_WIFI_IP = System.getProperty("ixteto.device.host", "192.168.1.2");
    private static final String RC_WIFI_IP = System.getProperty("ixteto.device.host", "192.168.1.20");
    /** Not final, like the app's IPConst ports. */
    public static int DRONE_PORT = 23353;
    public static int RC_PORT = 23354;

    public static String getAircraftHost() {
        return IxtetoUSBHelper.instance().isUsbOpened() ? USB_IP : AIRCRAFT_WIFI_IP;
    }

    public static String getRCHost() {
        return IxtetoUSBHelper.instance().isUsbOpened() ? USB_IP : RC_WIFI_IP;
    }
}
