/*
 * Builds HTTP thumbnail URLs for files on the camera album server, whose address comes from
 * IxtetoCameraIpConst.
 */
package com.ixteto.starlink.aircraft.camera.utils;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraIpConst;

public class UrlBuilder {

    //获取缩略图URL
    public static String getThumbnailURL(int imageType, String imgPathStr) {
        String thumbnailStr = "http://" + IxtetoCameraIpConst.getCameraAlbumDownUrlAddr()
                + "/thumbnail?path=" + imgPathStr + "&type=" + imageType;
        return thumbnailStr;
    }

    public static String getThumbnailURL(String imgPathStr) {
        return getThumbnailURL(0, imgPathStr);

    }
}
