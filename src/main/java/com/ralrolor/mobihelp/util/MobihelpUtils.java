package com.ralrolor.mobihelp.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.ralrolor.mobihelp.db.TicketStore;
import com.ralrolor.mobihelp.service.command.FetchCommand;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MobihelpUtils {

    private MobihelpUtils() {
    }

    /** Whether a network is connected; with wifiOnly, only a Wi-Fi network counts. */
    public static boolean isConnected(Context context, boolean wifiOnly) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static void clearUserData(Context context, SettingsStore settings) {
        MobihelpStore.getInstance(context).clearUser();
    }

    /** Settings that must not outlive a configuration. */
    public static void resetSettings(SettingsStore settings) {
        settings.setUpdateInProgress(false);
    }

    /** Runs the periodic sync (FetchCommand) every interval ms from now on. */
    public static void scheduleSync(Context context, long interval) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sync = PendingIntent.getService(context, 0,
                ServiceDispatcher.intentFor(context, new FetchCommand()), PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                interval, sync);
    }

    /** Parses the help desk's ISO 8601 times, e.g. 2014-05-06T10:20:30+05:30; null if it cannot. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date);
        } catch (ParseException e) {
            Log.e("MOBIHELP", "Bad date " + date, e);
            return null;
        }
    }

    /** Records in the settings how many tickets have a status change the user has not seen. */
    public static void syncStatus(TicketStore store, SettingsStore settings) {
        settings.setParam("unread_tickets", String.valueOf(store.getUnreadCount()));
    }
}
