/*
 * Declares the camera observer contract: a Subject keeps OnCameraObserverListener objects and
 * passes each CameraEventType, with an optional payload, to them through update.
 */
package com.ixteto.starlink.aircraft.camera.interfaces;

import android.support.annotation.Nullable;

/**
 * @function: 相机观察者的接口类
 */
public class IxtetoCameraInterface {

    public interface Subject {

        void registerObserver(OnCameraObserverListener obj);

        void removeObserver(OnCameraObserverListener obj);

        /**
         * mData may be null; the refresh events pass null, while the AE lock event passes the
         * queried String.
         */
        void notifyObservers(CameraEventType type, @Nullable Object mData);
    }

    public enum CameraEventType {

        CAMERA_STATUS_REFRESH, CAMERA_SETTING_REFRESH, CAMERA_CONNECT, CAMERA_DISCONNECT, CAMERA_AE_LOCK, CAMERA_PLAT_FORM_SHOW,
        CAMERA_SHUTTER_SET, CAMERA_ISO_SET,CAMERA_APERTURE_SET, CAMERA_EV_SET,CAMERA_CAPTURE_MODE_SET, CAMERA_SDCARD_FORMAT, CAMERA_SINGLE_CAPTURE_XB004,
        CAMERA_ENTER_ALBUM
    }

    public interface OnCameraObserverListener {

        void update(CameraEventType type, Object data);
    }

}
