/*
 * Preference file name and keys shared by the setting rows. SP_SETTING_FILE_NAME is the file in
 * which the parameter-unit, video-decoder and SP_SETTING_YOUTOBE keys are read and written.
 */
package com.ixteto.starlink.aircraft.setting.engine;

public interface SPConst {

    String SP_SETTING_FILE_NAME = "setting_config";

    String SP_SETTING_CORRECT_LOCAL_POINT = "sp_setting_correct_local_point";

    String SP_SETTING_CACHE_MAP = "sp_setting_cache_map";

    String SP_SETTING_AUTO_CLEAR_VIDEO_CACHE = "sp_setting_auto_clear_video_cache";

    String SP_SETTING_USER_GUIDE_ON = "sp_setting_user_guide_on";

    String SP_SETTING_VOICE_TIP_ON = "sp_setting_voice_tip_on";

    String SP_SETTING_SHOW_AIRLINE_ON = "sp_setting_show_airline_on";

    /**
     * Holds true for imperial length units and false for metric, as GeneralParamUnitItem writes
     * it.
     */
    String SP_SETTING_PARAM_UNIT_EN = "sp_setting_param_unit_en";

    String SP_SETTING_YOUTOBE = "sp_setting_youtobe";

    String SP_SETTING_VIDEODECODER = "sp_setting_videodecoder";

    String Sp_SETTING_USE_AMAP = "sp_setting_use_amap";

    String SP_SETTING_GIMBAL_ANGLE = "sp_setting_gimbal_angle";

    String SP_SETTING_GIMBAL_ANGLE_KEY = "sp_setting_gimbal_angle_key";
}
