/*
 * Formats display strings: formatSN regroups the first twelve characters as 4-4-4 with dashes and
 * drops the rest, while shorter input returns unchanged and null or empty returns "".
 * subZeroAndDot prints a number with at most one decimal.
 */
package com.ixteto.starlink.common.utils;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtils {

    public static String formatSN(String oriString) {
        String sn = "";
        if(TextUtils.isEmpty(oriString)){
            return sn;
        }

        if (oriString.length() >= 12) {
            oriString = String.format("%s-%s-%s" ,
                    oriString.substring(0, 4),
                    oriString.substring(4, 8),
                    oriString.substring(8, 12));
        }

        return oriString;
    }



    public static String subZeroAndDot(double s){
        String result;
        // For example, 2.50 prints "2.5", and 3.0 prints "3.0" before the trims leave "3". In the
        // other branch 12.6 rounds to "13". Negatives take this branch.
        if (s < 10) {
            result = String.format(Locale.US, "%.1f", s);
        } else {
            s = Math.round(s);
            result = String.format(Locale.getDefault(), "%.0f", s);
        }
        if(result.indexOf(".") > 0){
            result = result.replaceAll("0+?$", "");//去掉多余的0
            result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return result;
    }
}
