/*
 * Holds the fixed network endpoints for the camera, DSP, controller and video stream, and picks
 * either the Wi-Fi endpoints or loopback ones depending on whether the USB link is open. Each
 * getter asks IxtetoUSBHelper at call time, so the same call can return a different address after
 * the link changes, and callers that cache a result keep the old route. The constants hold ports
 * and version strings, while the getters hold the switching logic.
 */
package com.ixteto.starlink.common.utils;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;

/**
 * 常用IP／端口 地址常量.
 */
public class IPConst {
    // camera
    private static final String DspIP = "192.168.1.200";
    public static final String REMOTE_CMD_HOST = "192.168.1.20";
    public static final String STA_CMD_HOST = "192.168.1.11";

    /**
     * Ends with a colon so that appending POSTFIX_VIDEO_URL, which starts with the port, yields a
     * complete RTSP URL.
     */
    public static final String STA_FLY_RTSP_HOST = "rtsp://" + DspIP + ":";
    public static final String POSTFIX_VIDEO_URL = "8557/PSIA/Streaming/channels/2?videoCodecType=H.264";

    public static final String STA_FLY_RTSP_HOST_ADDR = DspIP;
    public static final String STA_FLY_ROUTE_HOST_ADDR = "192.168.1.2";

    public static final String USB_CMD_HOST = "127.0.0.1";
    public static final String USB_FLY_HOST_ADDR = "127.0.0.1";
    public static final String USB_DOWNLOAD_PORT = "8080";
    public static final String USB_FLY_RTSP_HOST = "tcpsink://127.0.0.1:1998";



    public static String getDSP_IP() {
        String addrUrl = DspIP;
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            addrUrl = USB_CMD_HOST;
        }
        return addrUrl;
    }
    public static int DRONE_PORT = 23353;
    public static int RC_PORT = 23354;

    /**
     * The USB result carries the download port as host:port, while the Wi-Fi result is a bare
     * host, so callers must handle both forms.
     */
    public static String getDownloadFileIP() {
        String addrUrl = "192.168.1.11";
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            addrUrl = USB_CMD_HOST + ":" + USB_DOWNLOAD_PORT;
        }
        return addrUrl;
    }


    public static String getCamCMDIP() {
        String addrUrl = "192.168.1.11";
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            addrUrl = USB_CMD_HOST;
        }
        return addrUrl;
    }

    /**
     * Over USB the stream comes from a tcpsink URL on loopback instead of the RTSP URL, so the
     * player must accept both schemes.
     */
    public static String getIxtetoPlayerUrl() {
        String addrUrl = STA_FLY_RTSP_HOST + POSTFIX_VIDEO_URL;
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            addrUrl = USB_FLY_RTSP_HOST;
        }
        return addrUrl;
    }

    public static String getFlyRouteAddr() {
        String addrUrl = STA_FLY_ROUTE_HOST_ADDR;
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            addrUrl = USB_FLY_HOST_ADDR;
        }
        return addrUrl;
    }

    public static String getFlyRtspAddr() {
        String addrUrl = STA_FLY_RTSP_HOST_ADDR;
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            addrUrl = USB_FLY_HOST_ADDR;
        }
        return addrUrl;
    }

    /**
     * Over USB the remote controller socket also goes to loopback, the same host used for flight
     * routing and RTSP.
     */
    public static String getRemoteSocketAddr() {
        String addrUrl = REMOTE_CMD_HOST;
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            addrUrl = USB_FLY_HOST_ADDR;
        }
        return addrUrl;
    }
    public static final String CAMERA_VERSION = "V1.0.1.003";
    public static final String CAMERA_VERSION_4 = "V1.0.1.004";
    public static final String CAMERA_DSP_VERSION = "V1.01.21";

    public static final int REMOTE_PORT = 8998;
    public static final int UPDATE_PORT = 25538;

    //视频流指令
    public static final int STA_FLY_UDP_CONNECT_CONTROL_CAM_ADDR = 14558;               //控制相机udp端口


    public static final int STA_FLY_UDP_CONNECT_DSP_RF_ADDR = 16082;                    //控制dsp和r接收图像指令的套接字
    public static final int STA_FLY_UDP_SEND_DSP_RF_ADDR = 16080;                       //启动发送图像的指令

    public static final int STA_FLY_UDP_CONNECT_HISTO_ADDR = 16986;
    public static final int STA_FLY_UDP_SEND_HISTO_ADDR = 16985;

    public static final int CAMERA_COMMAND_PORT = 7878;     //相机命令端口
    public static final int CAMERA_ALBUM_THUMB_PORT = 8888; //相册预览端口
}
