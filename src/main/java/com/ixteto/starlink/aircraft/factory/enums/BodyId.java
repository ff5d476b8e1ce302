/*
 * Identifies each resettable setting, grouped by subsystem, with a numeric code that getValue
 * returns and ResetBody.getBodyIdValue passes on.
 */
package com.ixteto.starlink.aircraft.factory.enums;

public enum  BodyId {
    //------------------------------------------飞控
    FLYCONTROL_MAXDISTANCE(0x00),
    FLYCONTROL_FRESHMAN(0x01),
    FLYCONTROL_BACKHEIGHT(0x02),
    SD_READ_FREQUENCY(0x03),
    FLYCONTROL_CLOSE_ADVANCE(0x04),
    FLYCONTROL_LED_OPEN(0x05),
    //------------------------------------------云台
    GIMBAL_WORKMODE(0x06),
    GIMBAL_ANGLEDEFAULT(0x07),
    //------------------------------------------遥控
    REMOTE_GIMBAL_ANGLE(0x08),
    REMOTE_ROCKERMODE(0x09),
    REMOTE_FCC(0x0A),
    REMOTE_ENGLISH(0x0B),
    REMOTE_LENGTHUNIT(0x0C),
    //----------------------------------------电池
    BATTERY_LOW(0x0D),
    BATTERY_CIR(0x0E),
    BATTERY_DISCHARGE(0x0F),
    //- --------------------------------------相机
    CAMERA_FORMAT(0x10),
    CAMERA_RESET(0x11),
    //-------------------------------死机恢复，激活项重置
    ACTIVATE_RESET(0x12),
    //------------------------------wifi
    DSP_WIFI(0x13),
    ;
    
    /**
     * Codes run consecutively in declaration order, from 0x00 for FLYCONTROL_MAXDISTANCE to 0x13
     * for DSP_WIFI, so CAMERA_RESET carries 0x11, which is 17.
     */
    private int value;
    BodyId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
