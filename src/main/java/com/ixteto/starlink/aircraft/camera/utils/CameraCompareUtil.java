/*
 * Tells whether a new value differs from the trimmed text a TextView shows, and treats N/A in any
 * letter case as always changed.
 */
package com.ixteto.starlink.aircraft.camera.utils;

import android.widget.TextView;

/**
 * 相机数据比较工具类 用来检验数据是否有更改
 */
public class CameraCompareUtil {
    /**
     * A view showing this placeholder reports a change without any parsing.
     */
    private static final String N_A = "N/A";
    public static boolean isChange(TextView view, String newValue) {
        String string = view.getText().toString().trim();
        if (N_A.equalsIgnoreCase(string)) {
            return true;
        }
        return !string.equals(newValue);
    }

    public static boolean isChange(TextView view, int newValue) {
        String string = view.getText().toString().trim();
        if (N_A.equalsIgnoreCase(string)) {
            return true;
        }
        // Any other non-integer text makes parseInt throw NumberFormatException, so the view must
        // hold a plain integer or N/A.
        int value = Integer.parseInt(string);
        return value != newValue;
    }

    public static boolean isChange(TextView view, float newValue) {
        String string = view.getText().toString().trim();
        if (N_A.equalsIgnoreCase(string)) {
            return true;
        }
        float value = Float.parseFloat(string);
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Float.compare(value, newValue) != 0;
    }

    public static boolean isChange(TextView view, double newValue) {
        String string = view.getText().toString().trim();
        if (N_A.equalsIgnoreCase(string)) {
            return true;
        }
        double value = Double.parseDouble(string);
        return Double.compare(value, newValue) != 0;
    }
}
