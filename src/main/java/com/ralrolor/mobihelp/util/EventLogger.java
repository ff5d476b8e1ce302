package com.ralrolor.mobihelp.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Writes the client's events to the Android log: tracked events (outcomes) and logged ones.
 */
public final class EventLogger {

    private EventLogger() {
    }

    public static void track(Context context, String event, String category, JSONObject extras) {
        Log.i("MOBIHELP", "track " + event + " [" + category + "] " + (extras == null ? "" : extras));
    }

    public static void log(Context context, String event, String category, JSONObject extras) {
        Log.d("MOBIHELP", "log " + event + " [" + category + "] " + (extras == null ? "" : extras));
    }
}
