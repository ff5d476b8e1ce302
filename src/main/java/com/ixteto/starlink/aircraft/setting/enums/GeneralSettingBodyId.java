package com.ixteto.starlink.aircraft.setting.enums;

/**
 * 通用设置界面
 */
public enum  GeneralSettingBodyId {
    TOP_TITLE(0),   //标题
    PARAMTERS_UNIT(1),//参数单位
    TUTORIAL(2),//教程
    VIDEODECODER(3),//视频解码
    MAP(4),//地图
    IS_USE_AMAP(5),//加密国内地图
    SHOW_FLIGHT(6),//显示轨迹
    CALIBRATE_COORDINATES(7),//校准坐标
    MAP_CACHE(8),//地图缓存
    CLEAR_FLIGHT(9),//清除轨迹
    YOUTOBE(10),//系统语言-YouTube
    FIRMWARE_VERSION(11),//固件版本
    APP_ABOUT(12),//About
    FACTORY_SUPPORT(13);    //厂商设置
    /**
     * Values run 0 to 13 in declaration order, matching each ordinal; keep that when adding or
     * reordering.
     */
    public int value;
    GeneralSettingBodyId(int value){
        this.value=value;
    }
}
