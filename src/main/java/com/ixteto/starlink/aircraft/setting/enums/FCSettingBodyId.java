package com.ixteto.starlink.aircraft.setting.enums;

/**
 * 飞行器参数设置界面
 */
public enum  FCSettingBodyId {
    TOP_TITLE(0),   //标题
    COMPASS_CALIBRATION(1),//指南针校准
    FRESHMAN_MODE(2),//新手模式
    HEIGHT_LIMIT(3),//高度限制
    SPEED_LIMIT(4),//速度限制
    DISTANCE_LIMIT(5),//距离限制
    BACK_HOME_HEIGHT_LIMIT(6),//返航高度
    ADVANCE_SETTING(7),//高级设置
    BEGINNER_MODE_ALTITUDE(8),//高手模式高度
    BEGINNER_MODE_DISTANCE(9),//高手模式距离
    BEGINNER_MODE_GO_HOME_HEIGHT(10),//高手模式返航高度
    ENABLE_ATTI(11),//启用自增稳模式
    FRONT_LED(12),//飞行器前灯
    FLIGHT_DATA(13),//飞行数据
    FLIGHT_REMOTE_FEELING(14);  //飞行遥感感度
    /**
     * Each value equals the constant's declaration position, 0 to 14; keep them matched when
     * inserting or reordering constants.
     */
    public int value;
    FCSettingBodyId(int value){
        this.value=value;
    }
}
