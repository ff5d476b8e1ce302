/*
 * Keeps user details, custom data and breadcrumbs in one private SharedPreferences file, with a
 * single instance tied to the application context. Custom data and breadcrumbs are stored as JSON
 * text and rebuilt on each read, so each call returns a new object. Adding reads, merges and
 * writes back inside one synchronized method.
 */
package com.ralrolor.mobihelp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * What the app tells about its user, sent with each feedback: user id (e-mail) and name, custom
 * data and breadcrumbs.
 */
public class MobihelpStore {

    private static MobihelpStore instance;

    private final Context context;
    private final SharedPreferences prefs;

    private MobihelpStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("mobihelp_store", Context.MODE_PRIVATE);
    }

    public static synchronized MobihelpStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Only the application context is kept. The instance is rebuilt when that context differs
        // from the one held.
        if (instance == null || instance.context != app) {
            instance = new MobihelpStore(app);
        }
        return instance;
    }

    /** Adds a pair, and the pairs of data (JSON text of an object) when it is given. */
    public synchronized void addCustomData(String key, String value, String data) {
        JSONObject custom = getCustomData();
        try {
            // The single pair goes in first, so a same-named key in data overwrites it. If data is
            // not valid JSON text, the exception is logged and the pairs added so far are still
            // saved.
            custom.put(key, value);
            if (data != null) {
                JSONObject more = new JSONObject(data);
                Iterator<String> keys = more.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    custom.put(name, more.get(name));
                }
            }
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        // apply writes to disk in the background, but the next read already sees the new text.
        prefs.edit().putString("custom_data", custom.toString()).apply();
    }

    public synchronized JSONObject getCustomData() {
        try {
            // Stored text that is not a JSON object yields an empty object rather than an error.
            return new JSONObject(prefs.getString("custom_data", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void clearCustomData(SettingsStore settings) {
        prefs.edit().remove("custom_data").apply();
    }

    public synchronized void addBreadcrumb(String crumb) {
        // Appends at the end, so breadcrumbs keep the order they were added; their number has no
        // cap here.
        prefs.edit().putString("breadcrumbs", getBreadcrumbs().put(crumb).toString()).apply();
    }

    public synchronized JSONArray getBreadcrumbs() {
        try {
            return new JSONArray(prefs.getString("breadcrumbs", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void clearBreadcrumbs() {
        prefs.edit().remove("breadcrumbs").apply();
    }

    /** The user's id at the help desk: the e-mail address. */
    public void setUserId(String userId) {
        prefs.edit().putString("user_id", userId).apply();
    }

    public String getUserId() {
        // Null when no user id was set, or after clearUser.
        return prefs.getString("user_id", null);
    }

    public void setUserName(String name) {
        prefs.edit().putString("user_name", name).apply();
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    public void clearUser() {
        prefs.edit().remove("user_id").remove("user_name").apply();
    }
}
