package com.ralrolor.mobihelp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import java.util.UUID;

/**
 * The client's settings: the config params, this device's id at the help desk, and the time of
 * the last solutions update.
 */
public class SettingsStore {

    private final Context context;
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("mobihelp_settings", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    /** Stores a param; null removes it. */
    public void setParam(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getParam(String key) {
        return prefs.getString(key, null);
    }

    /** Solutions are fetched on configuration unless the config says "prefetch_solutions" false. */
    public boolean getPrefetchSolutions() {
        return !"false".equals(getParam("prefetch_solutions"));
    }

    public void setUpdateInProgress(boolean inProgress) {
        prefs.edit().putBoolean("update_in_progress", inProgress).apply();
    }

    /** The time of the last solutions update, or null if there is none. */
    public Time getUpdateTime() {
        if (!prefs.contains("update_time")) {
            return null;
        }
        Time time = new Time();
        time.set(prefs.getLong("update_time", 0L));
        return time;
    }

    /** Restarts the update cycle: the solutions were updated now. */
    public void resetUpdateTime() {
        Time now = new Time();
        now.setToNow();
        prefs.edit().putLong("update_time", now.toMillis(true)).apply();
    }

    /** Forgets the last update, so that the next one fetches everything. */
    public void clearUpdateTime() {
        prefs.edit().remove("update_time").apply();
    }

    /** This device's id at the help desk, made once. */
    public String getDeviceUuid() {
        String uuid = getParam("device_uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            setParam("device_uuid", uuid);
        }
        return uuid;
    }
}
