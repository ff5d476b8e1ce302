/*
 * Throttles clicks with one shared timestamp, letting a click through only when more than
 * disableDuration ms have passed since the last recorded one.
 */
package com.ixteto.starlink.common.utils;

/**
 * 批量设置按钮快速点击效果
 */
public final class NoContinuousClickUtils {
    private static NoContinuousClickUtils instance = null;

    private NoContinuousClickUtils() {
    }

    public static NoContinuousClickUtils getInstance() {
        if (instance == null) {
            instance = new NoContinuousClickUtils();
        }
        return instance;
    }

    // 上次点击的时间
    private long preClickTime;

    // 差值默认时间
    private long disableDuration = 500;

    /**
     * 刷新上次的点击时间为当前时间
     */
    public synchronized void setEnableClick() {
        // Records now as the last click, so isEnableClick refuses clicks for the next
        // disableDuration ms.
        this.preClickTime = System.currentTimeMillis();
    }

    /**
     * 设置快速点击的差值时间
     */
    public synchronized void setDisableDuration(long time) {
        this.disableDuration = time;
    }

    /**
     * 判断是否可以进行点击操作
     */
    public synchronized boolean isEnableClick() {
        if (System.currentTimeMillis() - preClickTime > disableDuration) {
            preClickTime = System.currentTimeMillis();
            // An accepted click restarts the window and resets any custom duration back to 500 ms.
            disableDuration = 500;
            return true;
        }
        return false;
    }

}
