/*
 * Reads the default display's real metrics on every call, through the application context's
 * WindowManager. The width and height therefore follow the current rotation and include the areas
 * of the system bars.
 */
package com.ixteto.starlink.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

/**
 * The whole screen in pixels, system bars included, in the current orientation.
 */
public class ScreenRealSizeUtils {

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) IxtetoStarlinkApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics, unlike getMetrics, does not subtract the system bar areas.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenRealWidth() {
        return getRealMetrics().widthPixels;
    }

    public static int getScreenRealHeight() {
        return getRealMetrics().heightPixels;
    }
}
