package com.ixteto.starlink.common.utils;

import android.content.res.Configuration;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.AppSettingSharedPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Unit and language conversions for display. Values come in metric (metres, m/s, degrees
 * Celsius); the imperial unit setting (AppSettingSharedPreferences) switches them to feet, mph
 * and degrees Fahrenheit.
 */
public class TransformUtils {

    private static final double FEET_PER_METRE = 3.2808399;
    private static final double MPH_PER_MS = 2.2369363;
    private static final double METRES_PER_MILE = 1609.344;

    /** 1 when the imperial unit is chosen, 0 for metric. */
    public static int getUnitFlag() {
        return AppSettingSharedPreferences.getParamUnitSelect();
    }

    public static boolean isEnUnit() {
        return getUnitFlag() == 1;
    }

    /** "zh" for a Chinese phone, "en" for every other language. */
    public static String getSoftLanguage() {
        return Locale.getDefault().getLanguage().startsWith("zh") ? "zh" : "en";
    }

    public static boolean isEnglishLanguage() {
        return "en".equals(getSoftLanguage());
    }

    public static boolean isTablet() {
        return (IxtetoStarlinkApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dp2px(float dp) {
        float density = IxtetoStarlinkApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String getDecimalFormatValue(double value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static String doubleFormat(double value) {
        return getDecimalFormatValue(value, "#0.0");
    }

    /** Speed given in m/s, shown in mph for the imperial unit. */
    public static String getSpeed(double metresPerSecond) {
        return doubleFormat(isEnUnit() ? metresPerSecond * MPH_PER_MS : metresPerSecond);
    }

    public static String getSpeedUnitStrEn() {
        return isEnUnit() ? "mph" : "m/s";
    }

    /** Distance given in metres, shown in feet for the imperial unit; no unit attached. */
    public static String getDistanceNoChangeUnit(double metres) {
        return doubleFormat(isEnUnit() ? metres * FEET_PER_METRE : metres);
    }

    /** The unit that getDistanceNoChangeUnit shows. */
    public static String changeRangeUnit(double metres) {
        return isEnUnit() ? "ft" : "m";
    }

    public static String changeRangeUnitForUnitFlag(double metres) {
        return getUnitFlag() == 1 ? "ft" : "m";
    }

    /** Metres as km, or as miles for the imperial unit ("Mile"/"Km" is shown beside it). */
    public static String getDistanceValueWithKm(double metres) {
        return getDecimalFormatValue(getUnitFlag() == 1 ? metres / METRES_PER_MILE : metres / 1000, "#0.00");
    }

    /** Metres with their unit, as feet for the imperial unit. */
    public static String getDistanceValueWithm(double metres) {
        return getDistanceNoChangeUnit(metres) + changeRangeUnit(metres);
    }

    public static String centigrade2Fahrenheit(double centigrade) {
        return doubleFormat(centigrade * 9 / 5 + 32);
    }

    public static String getCentigradeUnit() {
        return "\u2103";
    }

    public static String getFahrenheitUnit() {
        return "\u2109";
    }

    public static String getAngleUnit() {
        return "\u00b0";
    }

    /** A byte count as B, KB, MB or GB. */
    public static String formatData(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return getDecimalFormatValue(bytes / 1024.0, "#0.00") + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return getDecimalFormatValue(bytes / 1024.0 / 1024, "#0.00") + "MB";
        }
        return getDecimalFormatValue(bytes / 1024.0 / 1024 / 1024, "#0.00") + "GB";
    }

    /** The camera mode whose value the camera reports; null when none matches. */
    public static IxtetoCameraMode switchMode(String modeStr) {
        for (IxtetoCameraMode mode : IxtetoCameraMode.values()) {
            if (mode.getValue().equalsIgnoreCase(modeStr)) {
                return mode;
            }
        }
        return null;
    }
}
