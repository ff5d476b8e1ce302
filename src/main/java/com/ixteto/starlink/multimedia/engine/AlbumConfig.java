/*
 * Builds the local cache folder paths and the camera HTTP URLs used by the album code. The integer
 * constants are switch keys. dirCache joins FileUtils.getAppDir(), a device folder and a file-type
 * folder. The URL builders and IP() first ask IxtetoUSBHelper whether the USB proxy is open. If it
 * is, requests go to local port 8080. Otherwise the device's Wi-Fi host is used, and the private
 * fcgi flag decides whether "_fcgi" is added to the endpoint.
 */
package com.ixteto.starlink.multimedia.engine;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.starlink.common.utils.FileUtils;

public class AlbumConfig {



    /**
     * Each FILE_TYPE_* code selects one sub-folder in dirCache. Any other value leaves that folder
     * unset.
     */
    public static final int FILE_TYPE_THUMB0 = 10;      // 缩略图文件夹
    public static final int FILE_TYPE_THUMB1 = 20;      // 缩略图文件夹
    public static final int FILE_TYPE_PHOTO = 30;       // 图片本地保存文件夹
    public static final int FILE_TYPE_VIDEO = 40;       // 视频本地保存文件夹
    public static final int FILE_TYPE_TEMP = 50;        // 临时文件夹
    public static final int FILE_TYPE_DCIM = 60;        // 本地拍照文件夹
    public static final int FILE_TYPE_VIDEO_CACHE = 70;       // 本地拍摄视频保存文件夹

    /**
     * Callers in this document pass MultimediaInstance.deviceType.ordinal() or
     * IxtetoStarlinkApplication.DEVICE_TYPE here, so that enum's declaration order decides which
     * folder and host is chosen.
     */
    public static final int DEVICE_CAMPRO = 0;          // CamPro5 相机直连本地文件夹
    public static final int DEVICE_VVID = 1;            // 视驰视频 图传连接文件夹

    /**
     * These are 10 and 20, while MultiMediaService's TYPE_PHOTO and TYPE_VIDEO are 1 and 2, so the
     * two sets cannot be used in place of each other.
     */
    public static final  int TYPE_PHOTO = 10;           // 图片
    public static final  int TYPE_VIDEO = 20;           // 视频
    /**
     * The URL builders add this to the endpoint name only when the fcgi flag is true.
     */
    public static final  String FCGI = "_fcgi";         // fcgi 接口后缀
    // The setting ixteto.device.host points the camera's Wi-Fi address elsewhere, as for the SDK's camera.
    private static final String CAMPRO_IP = System.getProperty("ixteto.device.host", "192.168.1.11");
    /**
     * Reads the same property key as CAMPRO_IP, so one setting replaces both hosts. Each built-in
     * default applies only while the property is unset.
     */
    private static final String VVID_IP = System.getProperty("ixteto.device.host", "192.168.1.200");



    /**
     * 缓存文件夹路径
     * @param deviceType 设备类型
     *                   DEVICE_CAMPRO CamPro5直连
     *                   DEVICE_VVID VVID 视驰
     */
    public static String dirCacheDevice(int deviceType){
        // An unrecognised deviceType keeps the empty string, so the result is the app dir followed
        // by nothing.
        String dir = "";
        switch (deviceType){
            case DEVICE_CAMPRO:
                dir = "/CamPro/";
                break;
            case DEVICE_VVID:
                dir = "/Vvid/";
                break;
        }
        // Example: DEVICE_VVID gives getAppDir() + "/Vvid/".
        return FileUtils.getAppDir() + dir;
    }

    /**
     * 获取本地照片存储文件夹
     */
    public static String dirLocalPhoto(){
        return FileUtils.getAppDir() + "/localPhotos/";
    }

    /**
     * 获取本地视频存储文件夹
     */
    public static String dirLocalVideo(){
        return FileUtils.getAppDir() + "/localVideos/";
    }


    /**
     * 某个类型缓存图文件夹
     * @param deviceType 设备类型
     * 					DEVICE_CAMPRO CamPro5直连
     *                  DEVICE_VVID VVID 视驰
     * @param fileType FILE_TYPE_THUMB0 缩略图0  FILE_TYPE_THUMB1 缩略图1 FILE_TYPE_PHOTO 图片大图   FILE_TYPE_VIDEO 视频
     */
    public static String dirCache(int deviceType, int fileType){
        // Both parts stay null for an unrecognised code. String concatenation then writes them as
        // the text "null".
        String dir_device = null;
        String dir_file_type = null;
        // 设备类型文件夹
        switch (deviceType){
            case DEVICE_CAMPRO:
                dir_device = "/CamPro";
                break;
            case DEVICE_VVID:
                dir_device = "/Vvid";
                break;
        }
        // 文件类型
        switch (fileType){
            case FILE_TYPE_THUMB0:
                dir_file_type = "/Thumb0/";
                break;
            case FILE_TYPE_THUMB1:
                dir_file_type = "/Thumb1/";
                break;
            case FILE_TYPE_PHOTO:
                dir_file_type = "/Photo/";
                break;
            case FILE_TYPE_VIDEO:
                dir_file_type = "/Video/";
                break;
            case FILE_TYPE_TEMP:
                dir_file_type = "/Temp/";
                break;
            case FILE_TYPE_DCIM:
                dir_file_type = "/Dcim/";
                break;
            case FILE_TYPE_VIDEO_CACHE:
                dir_file_type = "/VideoCache/";
                break;
        }
        // Example: DEVICE_CAMPRO with FILE_TYPE_THUMB1 gives getAppDir() + "/CamPro" + "/Thumb1/".
        // The trailing slash lets callers append a file name directly.
        return FileUtils.getAppDir() + dir_device + dir_file_type;
    }




    /**
     * 获取缩略图的请求地址
     * @param deviceType             DEVICE_CAMPRO CamPro5直连
     * 		     					 DEVICE_VVID VVID 视驰
     */
    public static String URL_THUMB(int deviceType){
        // With the USB proxy open, every device type maps to local port 8080. Otherwise IP()
        // resolves the host, and it repeats the same USB check.
        String ip = IxtetoUSBHelper.instance().isUsbOpened() ? "127.0.0.1:8080" : IP(deviceType);
        return "http://" + ip + "/thumbnail" + (fcgi ? FCGI : "");
    }


    /**
     * 获取文件列表的请求地址
     * @param deviceType             DEVICE_CAMPRO CamPro5直连
     * 		     					 DEVICE_VVID VVID 视驰
     */
    public static String URL_FILE_LIST(int deviceType){
        // Built the same way as URL_THUMB, with "/sdscan" as the endpoint.
        String ip = IxtetoUSBHelper.instance().isUsbOpened() ? "127.0.0.1:8080" : IP(deviceType);
        return "http://" + ip + "/sdscan" + (fcgi ? FCGI : "");
    }


    /**
     * 根据 连接类型 获取相机相关的ip地址
     * @param deviceType             DEVICE_CAMPRO CamPro5直连
     * 		     					 DEVICE_VVID VVID 视驰
     */
    public static String IP(int deviceType){
        // null here means "not on USB" and sends control into the device switch below.
        String ip = IxtetoUSBHelper.instance().isUsbOpened() ? "127.0.0.1:8080" : null;
        if (ip == null){
            switch (deviceType){
                case DEVICE_CAMPRO:
                    ip = CAMPRO_IP;
                    break;
                case DEVICE_VVID:
                    ip = VVID_IP;
                    break;
                // An unknown deviceType falls back to the CamPro host instead of null, so the URL
                // builders always get a host string.
                default:
                    ip = CAMPRO_IP;
                    break;
            }
        }
        return ip;
    }


    /**
     * 是否使用 fcgi 接口
     */
    private static boolean fcgi = false;
}
