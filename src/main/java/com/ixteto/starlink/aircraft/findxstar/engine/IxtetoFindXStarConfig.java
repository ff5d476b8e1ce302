/*
 * Two shared string constants: a key and a name for saved Find X Star info.
 */
package com.ixteto.starlink.aircraft.findxstar.engine;

public class IxtetoFindXStarConfig {

    public static String KEY_FIND_X_STAR_INFO_SAVE = "key_find_x_star_info_save";

    public static String FIND_X_STAR_INFO_SAVE = "find_x_star_info_save";
}
