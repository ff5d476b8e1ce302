package com.ixteto.starlink.aircraft.setting.enums;

/**
 * 更多设置界面
 */
public enum RCSettingBodyId {
    /**
     * With no explicit values, only declaration order numbers these rows; reordering changes them.
     */
    TOP_TITLE,   //标题
    GIMBAL_PitchDialSpeed, //P/旋钮转速
    MATCH, //配对遥控器
    CALIBRATION, //校准摇杆
    CONTROLLER_MODE, //摇杆模式
    LANGUAGE, //遥控器语言
    TEACH_MODE; //遥控器教学模式
}
