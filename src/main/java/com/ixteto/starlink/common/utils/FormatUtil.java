/*
 * Formatting helpers for numbers and times, plus height and distance limits. Each limit is one of
 * two fixed values, chosen by TransformUtils.isEnUnit. The rounding helpers build a BigDecimal
 * from the exact binary value of the float or double.
 */
package com.ixteto.starlink.common.utils;

import com.ixteto.log.IxtetoLog;

import java.math.BigDecimal;

public class FormatUtil {
    public static final int ANGLE_MAX = 90;
    public static final int ANGLE_MIN = 0;

    public static String getDoubleFormatValue(double value, int count){
        BigDecimal f1 = new  BigDecimal(value);
        // HALF_DOWN acts on the exact binary value. For example, 0.125 is exact, so count 2 gives
        // "0.12".
        f1 = f1.setScale(count, BigDecimal.ROUND_HALF_DOWN);
        return f1.toString();
    }

    public static int getHeightMin(){
        // When isEnUnit is true, each limit in this group takes the larger of its two values, for
        // example 100 instead of 30.
        return TransformUtils.isEnUnit() ? 100 : 30;
    }

    public static int getHeightDivide(){
        return TransformUtils.isEnUnit() ? 500 : 150;
    }
    public static int getHeightMax(){
        return TransformUtils.isEnUnit() ? 2600 : 800;
    }

    public static int getDistanceMax(){
        return TransformUtils.isEnUnit() ? 1650 : 500;
    }


    public static int getDistanceMin(){
        return TransformUtils.isEnUnit() ? 100 : 30;
    }

    public static int getBackHeightMax(){
        return TransformUtils.isEnUnit() ? 650 : 200;
    }

    public static int getBackHeightMin(){
        return TransformUtils.isEnUnit() ? 100 : 30;
    }

    public static String msFormatTime(long ms){
        IxtetoLog.e("Format", "ms:"+ms);
        long ss=1000;
        long mi=ss*60;
        long hh=mi*60;

        // For example, ms 3723000 gives hour 1, minute 2, second 3, which formats as "01:02:03".
        long  hour=ms/hh;
        long  minute=(ms-hour*hh)/mi;
        long  second=(ms-hour*hh-minute*mi)/ss;
        if (second >= 60) {
            second = second % 60;
            minute += second / 60;
        }
        if (minute >= 60) {
            minute = minute % 60;
            hour += minute / 60;
        }
        String   strH = "00";
        String   strMi="00";
        String   strS="00";
        // Hours of 100 or more are printed with all their digits and no padding.
        if(hour<10){
            strH="0"+String.valueOf(hour);
        }else if (hour>=10){
            strH=String.valueOf(hour);
        }
        if(minute<10){
            strMi="0"+String.valueOf(minute);
        }else if (minute>=10){
            strMi=String.valueOf(minute);
        }
        if(second<10){
            strS="0"+String.valueOf(second);
        }else if (second>=10){
            strS=String.valueOf(second);
        }

        return strH+":"+strMi+":"+strS;
    }
    public static float formatFloat(float number,int figuresNum){
        // new BigDecimal throws NumberFormatException on NaN or infinity, so these inputs return 0
        // first.
        if(Float.isNaN(number) || number == Float.NEGATIVE_INFINITY || number == Float.POSITIVE_INFINITY)
            return 0.0f;

        BigDecimal b = new BigDecimal(number);
        // For example, 1.25f with 1 figure is exact and rounds up to 1.3.
        return b.setScale(figuresNum, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double formatDouble(double number,int figuresNum){
        if(Double.isNaN(number) || number == Double.NEGATIVE_INFINITY || number == Double.POSITIVE_INFINITY)
            return 0;

        BigDecimal b = new BigDecimal(number);
        return b.setScale(figuresNum, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double radianToAngle(double radian){
        // For example, Math.PI gives 180.0.
        return (radian * 180 )/Math.PI;
    }

    public static String msFormatFlightLogTime(long ms){
        IxtetoLog.e("Format", "ms:"+ms);
        long ss=1000;
        long mi=ss*60;

        // 分钟不折算为小时
        long  minute=ms/mi;
        // For example, ms 3723000 gives minute 62 and second 3, which formats as "62:03".
        long  second=(ms-minute*mi)/ss;
        if (second >= 60) {
            second = second % 60;
            minute += second / 60;
        }
        String   strMi="00";
        String   strS="00";
        if(minute<10){
            strMi="0"+String.valueOf(minute);
        }else if (minute>=10){
            strMi=String.valueOf(minute);
        }
        if(second<10){
            strS="0"+String.valueOf(second);
        }else if (second>=10){
            strS=String.valueOf(second);
        }
        return strMi+":"+strS;
    }
}
