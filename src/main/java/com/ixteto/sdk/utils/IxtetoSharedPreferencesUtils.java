/*
 * Static wrappers that read and write boolean and int values in one private preferences file,
 * which sp opens afresh on every call.
 */
package com.ixteto.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK and the app keep across starts, in one preferences file.
 */
public class IxtetoSharedPreferencesUtils {

    private static final String SP_NAME = "ixteto_sdk_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getSpValueForBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setSpValueForBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees the new value, and
        // writes the file in the background.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getSpValueForInt(Context context, String key, int defValue) {
        // The default is returned only when the key is absent; a key stored as another type makes
        // getInt throw ClassCastException.
        return sp(context).getInt(key, defValue);
    }

    public static void setSpValueForInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
