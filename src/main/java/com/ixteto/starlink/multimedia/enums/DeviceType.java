/*
 * Declares a single device type, the default of MultimediaInstance.deviceType.
 */
package com.ixteto.starlink.multimedia.enums;

public enum DeviceType {

    DEVICE_CAMPRO                 // CamPro Multimedia

}
