package com.ixteto.sdk.IxtetoCommunity.utils;

import android.os.Build;

/**
 * System facts the cloud requests send along.
 */
public class IxtetoSystemUtils {

    /** The user-agent header of the app's HTTP requests: the Android release and device model. */
    public static String getHttpUserAgent() {
        return "StarLink (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
