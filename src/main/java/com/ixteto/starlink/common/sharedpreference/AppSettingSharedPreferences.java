/*
 * Turns the stored unit flag in the settings file into an int code: 1 when the flag is true, and 0
 * when it is false or was never saved.
 */
package com.ixteto.starlink.common.sharedpreference;

import com.ixteto.starlink.common.engine.SpConst;

public class AppSettingSharedPreferences {

    /**
     * 高度单位 0:metric  1:Imperial
     * @return
     */
    public static int getParamUnitSelect() {
        boolean isUnitEn = SharedPreferencesStore.getBoolean(SpConst.SP_SETTING_FILE_NAME, SpConst.SP_SETTING_PARAM_UNIT_EN,false);
        return (isUnitEn ?1:0);
    }

}
