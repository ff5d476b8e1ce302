package com.ixteto.starlink.aircraft.setting.engine;

public class SettingConfig {

    /**
     * Process-wide static flag that is not persisted, so it starts false in every new process.
     */
    public static boolean isCompassCalibvrationViewShow = false;//whether the compass calibration view is showing
    
}
