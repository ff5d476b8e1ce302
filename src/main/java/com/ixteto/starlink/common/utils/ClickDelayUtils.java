package com.ixteto.starlink.common.utils;

import android.view.View;

/**
 * Guards a button against repeated taps: it is disabled (or made unclickable) at once and
 * restored after the delay.
 */
public class ClickDelayUtils {

    public static void setOnEnableDelay(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delayMillis);
    }

    public static void setOnClickDelay(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, delayMillis);
    }
}
