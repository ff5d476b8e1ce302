/*
 * Builds the on-device folder paths and the camera HTTP addresses that the album code uses. Every
 * folder path starts from the StarLink folder returned by getAppDir. Below it sits a device folder
 * and, for the cache, a file-type folder. The three address methods share one host choice. When
 * the USB proxy reports an open connection, they use local port 8080. Otherwise they pick the
 * Wi-Fi host by device type, and any unknown value falls back to the CamPro host.
 */
package com.ixteto.starlink.album.engine;

import android.os.Environment;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;

public class AlbumConfig {

    public final static String RESULT_SELECT = "RESULT_SELECT";

    public final static String SHOW_GALLERY = "SHOW_GALLERY";

    public final static int RESULT_CODE = 200;

    /**
     * TYPE_PHOTO and TYPE_VIDEO share their values with FILE_TYPE_THUMB0 and FILE_TYPE_THUMB1, so
     * a bare int does not say which of the two sets it belongs to.
     */
    public final static int TYPE_PHOTO = 0x000A;
    public final static int TYPE_VIDEO = 0x0014;

    // =====================cache================

    public final static int FILE_TYPE_THUMB0 = 0x000A;
    public final static int FILE_TYPE_THUMB1 = 0x0014;
    public final static int FILE_TYPE_PHOTO  = 0x001E;
    public final static int FILE_TYPE_VIDEO  = 0x0028;
    public final static int FILE_TYPE_TEMP   = 0x0032;


    public final static int DEVICE_CAMPRO = 0;
    public final static int DEVICE_VVID = 1;


    public static String getAppDir() {
        // Appending an empty string turns the File into its path text, so the result is that path
        // plus /StarLink, with no trailing slash.
        String str_sdcard = Environment.getExternalStorageDirectory() + "";
        return str_sdcard + "/" + "StarLink";
    }

    // local photo
    public static String dirLocalPhoto() {
        return getAppDir() + "/localPhotos/";
    }

    // local video
    public static String dirLocalVideo() {
        return getAppDir() + "/localVideos/";
    }

    public static String dirCacheDevice(int device) {
        // An unknown device leaves retStr empty, so the result is just the app folder with no
        // trailing slash; DEVICE_VVID gives the app folder plus /Vvid/.
        String retStr = "";
        switch (device) {
            case DEVICE_CAMPRO:
                retStr = "/CamPro/";
                break;
            case DEVICE_VVID:
                retStr = "/Vvid/";
                break;
        }
        return  getAppDir() + retStr;
    }

    // 获取缓存目录
    public static String dirCache(int device, int fileType) {
        // Joins the device and file-type folders, so dirCache(DEVICE_VVID, FILE_TYPE_THUMB1) gives
        // the app folder plus /Vvid/Thumb1/. An unrecognised device or type leaves its part null,
        // which string concatenation writes as the text null.
        String retStr_device = null;
        String retStr_file_type = null;
        switch (device) {
            case DEVICE_CAMPRO:
                retStr_device = "/CamPro";
                break;
            case DEVICE_VVID:
                retStr_device = "/Vvid";
                break;
        }
        switch (fileType) {
            case FILE_TYPE_THUMB0:
                retStr_file_type = "/Thumb0/";
                break;
            case FILE_TYPE_THUMB1:
                retStr_file_type = "/Thumb1/";
                break;
            case FILE_TYPE_PHOTO:
                retStr_file_type = "/Photo/";
                break;
            case FILE_TYPE_VIDEO:
                retStr_file_type = "/Video/";
                break;
            case FILE_TYPE_TEMP:
                retStr_file_type = "/Temp/";
                break;
        }
        return getAppDir() + retStr_device + retStr_file_type;
    }

    /**
     * When fcgi is true, URL_THUMB and URL_FILE_LIST append FCGI to the endpoint name, giving for
     * example /thumbnail_fcgi.
     */
    private static boolean fcgi = false;
    public final static String FCGI = "_fcgi";

    // The setting ixteto.device.host points the camera's Wi-Fi address elsewhere, as for the SDK's camera.
    private final static String CAMPRO_IP = System.getProperty("ixteto.device.host", "192.168.1.11");
    /**
     * Reads the same property key as CAMPRO_IP, so setting it gives both device types one host;
     * only the defaults differ.
     */
    private final static String VVID_IP = System.getProperty("ixteto.device.host", "192.168.1.200");

    public static String URL_THUMB(int deviceType) {
        String ip;
        // USB takes priority over the device type, so with the proxy open every device maps to
        // local port 8080.
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            ip = "127.0.0.1:8080";
        } else {
            switch (deviceType) {
                case DEVICE_CAMPRO:
                    ip = CAMPRO_IP;
                    break;
                case DEVICE_VVID:
                    ip = VVID_IP;
                    break;
                default:
                    ip = CAMPRO_IP;
                    break;
            }
        }
        return "http://" + ip + "/thumbnail" + (fcgi ? FCGI : "");
    }

    public static String URL_FILE_LIST(int deviceType) {
        String ip;
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            ip = "127.0.0.1:8080";
        } else {
            switch (deviceType) {
                case DEVICE_CAMPRO:
                    ip = CAMPRO_IP;
                    break;
                case DEVICE_VVID:
                    ip = VVID_IP;
                    break;
                default:
                    ip = CAMPRO_IP;
                    break;
            }
        }
        // Uses the same host choice as URL_THUMB, with the /sdscan endpoint instead.
        return "http://" + ip + "/sdscan" + (fcgi ? FCGI : "");
    }

    public static String IP(int deviceType) {
        String ip;
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            ip = "127.0.0.1:8080";
        } else {
            switch (deviceType) {
                case DEVICE_CAMPRO:
                    ip = CAMPRO_IP;
                    break;
                case DEVICE_VVID:
                    ip = VVID_IP;
                    break;
                default:
                    ip = CAMPRO_IP;
                    break;
            }
        }
        // Returns only the host part, which includes :8080 when USB is open and no port otherwise.
        return ip;
    }
}
