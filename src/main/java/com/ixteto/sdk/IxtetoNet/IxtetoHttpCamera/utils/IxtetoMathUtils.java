package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Rounding helpers for camera values such as the aperture (2.8) and the zoom factor (1.5X).
 */
public class IxtetoMathUtils {

    /**
     * The value rounded half up to the given number of decimals: 2.84 gives 2.8 with 1 digit.
     */
    public static double convertSubDouble(double value, int digits) {
        return new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value as text with exactly the given number of decimals: 1.5 gives "1.5", 2 gives "2.0".
     */
    public static String convert(double value, int digits) {
        return String.format(Locale.US, "%." + digits + "f", convertSubDouble(value, digits));
    }
}
