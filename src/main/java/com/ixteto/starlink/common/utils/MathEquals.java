/*
 * Compares and combines doubles through BigDecimal. The comparison methods build each BigDecimal
 * from the exact binary value of the double, while add and sub go through Double.toString, which
 * gives the shortest decimal form.
 */
package com.ixteto.starlink.common.utils;

import java.math.BigDecimal;

public class MathEquals {

    /**
     * Compares exact binary values, so 0.1 + 0.2 and 0.3 are not equal here. A null argument
     * throws on unboxing, and NaN or infinity makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static boolean equalsDouble(Double a,Double b) {
        BigDecimal aBigDecimal = new BigDecimal(a.doubleValue());
        BigDecimal bBigDecimal = new BigDecimal(b.doubleValue());
        int value = aBigDecimal.compareTo(bBigDecimal);
        if(value == 0) {
            return true;
        }
        return false;
    }

    public static boolean lessDouble(Double a,Double b) {
        BigDecimal aBigDecimal = new BigDecimal(a.doubleValue());
        BigDecimal bBigDecimal = new BigDecimal(b.doubleValue());
        int value = aBigDecimal.compareTo(bBigDecimal);
        // BigDecimal.compareTo returns only -1, 0 or 1, so these checks cover every outcome.
        if(value == -1) {
            return true;
        }
        return false;
    }

    public static boolean lessThanDouble(Double a,Double b) {
        BigDecimal aBigDecimal = new BigDecimal(a.doubleValue());
        BigDecimal bBigDecimal = new BigDecimal(b.doubleValue());
        int value = aBigDecimal.compareTo(bBigDecimal);
        if(value == -1 || value == 0) {
            return true;
        }
        return false;
    }

    public static boolean moreDouble(Double a,Double b) {
        BigDecimal aBigDecimal = new BigDecimal(a.doubleValue());
        BigDecimal bBigDecimal = new BigDecimal(b.doubleValue());
        int value = aBigDecimal.compareTo(bBigDecimal);
        if(value == 1) {
            return true;
        }
        return false;
    }

    public static boolean moreThanDouble(Double a,Double b) {
        BigDecimal aBigDecimal = new BigDecimal(a.doubleValue());
        BigDecimal bBigDecimal = new BigDecimal(b.doubleValue());
        int value = aBigDecimal.compareTo(bBigDecimal);
        if(value == 1 || value == 0) {
            return true;
        }
        return false;
    }

    public static double add(double a, double b) {
        // Converting through the decimal string makes add(0.1, 0.2) return 0.3 instead of
        // 0.30000000000000004.
        BigDecimal aBigDecimal = new BigDecimal(Double.toString(a));
        BigDecimal bBigDecimal = new BigDecimal(Double.toString(b));
        return aBigDecimal.add(bBigDecimal).doubleValue();
    }

    public static double sub(double a, double b) {
        BigDecimal aBigDecimal = new BigDecimal(Double.toString(a));
        BigDecimal bBigDecimal = new BigDecimal(Double.toString(b));
        return aBigDecimal.subtract(bBigDecimal).doubleValue();
    }

    public static int getMin(int a,int b) {
        return (a < b ) ? a:b;
    }
}
