/*
 * Holds a file name and one key name for stored settings, as non-final statics.
 */
package com.ixteto.starlink.common.engine;

public class SpConst {

    public static String SP_SETTING_FILE_NAME = "setting_config";


    public static String SP_SETTING_PARAM_UNIT_EN = "sp_setting_param_unit_en";


}
