/*
 * Holds the camera's network ports and picks the camera host address from the current link. When a
 * USB link is open the loopback address is used; otherwise the Wi-Fi host is used.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.info.IxtetoProductInfo;

public class IxtetoCameraIpConst {

    public static IxtetoProductInfo s_mIxtetoProductInfo;

    private static final String CAMERA_CONTROL_USB_IP = "127.0.0.1";

    /**
     * Read once when the class loads, from system property "ixteto.device.host" with a default;
     * setting the property later has no effect.
     */
    private static final String CAMERA_CONTROL_WIFI_IP = System.getProperty("ixteto.device.host", "192.168.1.11");

    public static final int CAMERA_ALBUM_USB_DOWNLOAD_PORT = 8080;//相册USB下载端口

    public static final int CAMERA_HISTOGRAM_SEND_PORT =16985;

    public static final int CAMERA_HISTOGRAM_CONNECT_PORT =16986;

    public static final int CAMERA_CONTROL_PORT = 7878;

    public static final int CAMERA_HEART_PORT = 8888;

    /**
     * USB state is checked on every call, so the result follows the link as it opens or closes.
     */
    public static String getCameraControlAddr() {
        String ip = CAMERA_CONTROL_WIFI_IP;
        if(IxtetoUSBHelper.instance().isUsbOpened()){
            ip = CAMERA_CONTROL_USB_IP;
        }
        return ip;
    }

    public static String getCameraAlbumDownUrlAddr() {
        String ip = CAMERA_CONTROL_WIFI_IP;
        if(IxtetoUSBHelper.instance().isUsbOpened()){
            ip = CAMERA_CONTROL_USB_IP + ":" + CAMERA_ALBUM_USB_DOWNLOAD_PORT;
        }
        return ip;
    }

}
