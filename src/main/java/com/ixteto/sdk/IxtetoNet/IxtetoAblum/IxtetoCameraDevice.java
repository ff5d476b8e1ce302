package com.ixteto.sdk.IxtetoNet.IxtetoAblum;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;

/**
 * A camera whose SD card is browsed over HTTP: the file list (/sdscan) and thumbnails (/thumbnail)
 * on the camera's address, or on 127.0.0.1:8080 while the RC's USB link is open.
 */
public abstract class IxtetoCameraDevice {

    private static final String USB_IP_PORT = "127.0.0.1:8080";

    public abstract int getType();

    protected abstract String getDeviceDir();

    protected abstract String getCameraIP();

    public String getIPPort() {
        return IxtetoUSBHelper.instance().isUsbOpened() ? USB_IP_PORT : getCameraIP();
    }

    public String getUrlFileList() {
        return "http://" + getIPPort() + "/sdscan";
    }

    public String getUrlThumb() {
        return "http://" + getIPPort() + "/thumbnail";
    }
}
