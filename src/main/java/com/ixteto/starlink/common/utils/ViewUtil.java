/*
 * Blocks touches on a view when flag is false by installing a listener that consumes them,
 * replacing any earlier touch listener.
 */
package com.ixteto.starlink.common.utils;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtil {

    public static void setViewEnable(View view, final boolean flag) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !flag;
            }
        });
    }
}
