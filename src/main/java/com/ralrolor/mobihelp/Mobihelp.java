/*
 * Static entry point to the help-desk client. init must run first: it saves the application
 * context that addCustomData and leaveBreadCrumb use and sends the configuration to the service.
 * It also registers a connectivity receiver that dispatches a replay of the pending messages. The
 * user and feedback calls take their own context instead.
 */
package com.ralrolor.mobihelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralrolor.mobihelp.service.command.AddCustomDataCommand;
import com.ralrolor.mobihelp.service.command.ConfigureCommand;
import com.ralrolor.mobihelp.service.command.ReplayCommand;
import com.ralrolor.mobihelp.service.command.SetUserIdCommand;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;
import com.ralrolor.mobihelp.util.MobihelpStore;
import com.ralrolor.mobihelp.util.MobihelpUtils;

/**
 * The help-desk client's calls for the app: configure it, tell it about the user, and show the
 * feedback form.
 */
public final class Mobihelp {

    private static Context appContext;
    /**
     * The context the receiver was registered on, so repeated init calls with the same application
     * context register it only once.
     */
    private static Context listening;

    /** Replays the pending messages whenever the network returns. */
    private static final BroadcastReceiver NETWORK_LISTENER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts also arrive on disconnect, so only those received while
            // connected trigger a replay.
            if (MobihelpUtils.isConnected(context, false)) {
                ServiceDispatcher.dispatch(context.getApplicationContext(), new ReplayCommand());
            }
        }
    };

    /**
     * Not instantiable; every call is static.
     */
    private Mobihelp() {
    }

    public static void init(Context context, MobihelpConfig config) {
        appContext = context.getApplicationContext();
        // The config travels as a command, with its options turned into JSON by getParams.
        ServiceDispatcher.dispatch(appContext, new ConfigureCommand(config.getDomain(), config.getAppId(),
                config.getAppSecret(), config.getParams()));
        // This is an identity check. The first call, or a different application context, registers
        // the receiver. The same context again is skipped, so the receiver is not added twice.
        if (listening != appContext) {
            appContext.registerReceiver(NETWORK_LISTENER, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = appContext;
        }
    }

    public static void addCustomData(String key, String value) {
        // Uses the context saved by init, which stays null until init has run.
        ServiceDispatcher.dispatch(appContext, new AddCustomDataCommand(key, value, null));
    }

    public static void leaveBreadCrumb(String crumb) {
        MobihelpStore.getInstance(appContext).addBreadcrumb(crumb);
    }

    /** The e-mail address is the user's id at the help desk. */
    public static void setUserEmail(Context context, String email) {
        ServiceDispatcher.dispatch(context.getApplicationContext(), new SetUserIdCommand(email));
    }

    public static void setUserFullName(Context context, String name) {
        MobihelpStore.getInstance(context).setUserName(name);
    }

    public static void showFeedback(Context context, FeedbackRequest request) {
        Intent intent = new Intent(context, FeedbackActivity.class)
                .putExtra(FeedbackActivity.EXTRA_SUBJECT, request.getSubject());
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
