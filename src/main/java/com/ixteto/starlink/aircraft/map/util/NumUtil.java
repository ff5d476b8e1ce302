package com.ixteto.starlink.aircraft.map.util;

import com.ixteto.starlink.common.sharedpreference.AppSettingSharedPreferences;
import com.ixteto.starlink.common.utils.FormatUtil;

/**
 * Numbers shown to the user: rounding, and lengths and speeds in the unit chosen in the settings
 * (metric, or imperial: feet).
 */
public class NumUtil {

    private static final double FEET_PER_METRE = 3.2808399;

    /** Rounds half up to the given number of decimals (0 for a value that is not a number). */
    public static double doubleFormat(double value, int decimals) {
        return FormatUtil.formatDouble(value, decimals);
    }

    public static boolean isEnUnit() {
        return AppSettingSharedPreferences.getParamUnitSelect() == 1;
    }

    public static String getUnit() {
        return isEnUnit() ? "ft" : "m";
    }

    public static String getSpeedUnit() {
        return isEnUnit() ? "ft/s" : "m/s";
    }

    /** Metres as shown in the chosen unit, whole. */
    public static int getUnitLengthMeterOrFeetIntNum(double metres) {
        return (int) Math.round(getUnitLengthMeterOrFeetDoubleNum(metres));
    }

    /** Metres as shown in the chosen unit. */
    public static double getUnitLengthMeterOrFeetDoubleNum(double metres) {
        return isEnUnit() ? metres * FEET_PER_METRE : metres;
    }

    /** A length shown in the chosen unit, in metres. */
    public static double getUnitLengthMeterDoubleNum(double shown) {
        return isEnUnit() ? shown / FEET_PER_METRE : shown;
    }

    /** The same as getUnitLengthMeterDoubleNum, as the settings rows call it. */
    public static double getMeterDoubleNum(double shown) {
        return getUnitLengthMeterDoubleNum(shown);
    }

    /** Feet to whole metres. */
    public static int getMeterIntNum(int feet) {
        return (int) Math.round(feet / FEET_PER_METRE);
    }

    /** Metres to whole feet. */
    public static int getFeetIntNum(int metres) {
        return (int) Math.round(metres * FEET_PER_METRE);
    }

    public static int getIntValue(double value) {
        return (int) value;
    }

    /** A speed in metres per second in the chosen unit, one decimal. */
    public static double getUnitSpeedDoubleValue(float metresPerSecond) {
        return doubleFormat(getUnitLengthMeterOrFeetDoubleNum(metresPerSecond), 1);
    }
}
