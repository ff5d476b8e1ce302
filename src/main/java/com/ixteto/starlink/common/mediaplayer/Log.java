/*
 * Sends player log messages to the Android log under one tag. Info and debug calls are discarded.
 * Error calls format the message with String.format, and if an argument is missing they log the
 * exception and then the raw message.
 */
package com.ixteto.starlink.common.mediaplayer;

import java.util.MissingFormatArgumentException;

public class Log {
    public static final String TAG = "LocalPlayer";

    public static void i(String message, Object... arguments) {
    }

    public static void d(String message, Object... arguments) {
    }

    public static void e(String message, Object... arguments) {
        try {
            android.util.Log.e(TAG, String.format(message, arguments));
        } catch (MissingFormatArgumentException exception) {
            android.util.Log.e(TAG, "LocalPlayer.Log", exception);
            android.util.Log.e(TAG, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }
}
