/*
 * Static helper that rounds doubles to one decimal place.
 */
package com.ixteto.sdk.utils;

import java.math.BigDecimal;

/**
 * 格式处理工具类
 * 用于格式化数字
 */


public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * double 保留一位小数
     * //BigDecimal.ROUND_HALF_DOWN：就近舍入，恰好一半时舍去
     */
    public static double doubleFormat(double mps) {
        // BigDecimal keeps the exact binary value of the double, so only exact halves such as 0.25
        // round down, giving 0.2.
        BigDecimal b = new BigDecimal(mps);
        //保留一位小数，就近舍入，恰好一半时舍去
        return b.setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
    }



}
