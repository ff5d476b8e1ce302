package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.util;

/**
 * The yaw stick feel: the app shows a coefficient (0.2 to 0.7, 0.5 by default), the aircraft
 * keeps the sensitivity, the exponent of the stick curve y = |x|^s. s = 1 / (1 - coefficient),
 * so a higher coefficient gives a softer centre.
 */
public class SensitiveUtil {

    public static double coefficient2Sensitive(double coefficient) {
        return 1 / (1 - coefficient);
    }

    public static double sensitive2Coefficient(double sensitive) {
        return 1 - 1 / sensitive;
    }
}
