package com.ixteto.starlink.aircraft.setting.enums;

/**
 * With no explicit values, only declaration order numbers these rows; reordering changes them.
 */
public enum  GimbalSettingsBodyId {
    TOP_TITLE,   //标题
    GIMBAL_MODE,  //云台模式
    ROLL_ADJUST;  //云台微调
}
