// Stand-in for the maker's log library com.ixteto.log (not served): the called members only, written to android.util.Log.
package com.ixteto.log;

import android.util.Log;

public class IxtetoLog {
    private static final String DEFAULT_TAG = "Ixteto";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}
