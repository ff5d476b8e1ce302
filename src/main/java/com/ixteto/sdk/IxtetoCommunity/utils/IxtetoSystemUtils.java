package com.ixteto.sdk.IxtetoCommunity.utils;

import android.app.Application;
import android.os.Build;

/**
 * The app's version and the User-Agent its HTTP requests carry.
 */
public class IxtetoSystemUtils {

    /** The versionName of the running app, "" when it cannot be read. */
    public static String getVersion() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHttpUserAgent() {
        return "Starlink/" + getVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
