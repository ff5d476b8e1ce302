package com.ralrolor.mobihelp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.db.PendingMessageStore;
import com.ralrolor.mobihelp.service.action.BaseAction;
import com.ralrolor.mobihelp.service.action.ServiceAction;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;
import com.ralrolor.mobihelp.util.SettingsStore;

/**
 * Runs the dispatched commands one after another, each through the action mapped to it. A
 * command whose action cannot run now (ServiceException, e.g. offline) is kept as a pending
 * message and replayed later.
 */
public class MobihelpService extends IntentService {

    public static final String EXTRA_COMMAND = "com.ralrolor.mobihelp.extra.COMMAND";

    /** False until the client is configured, and while it is being configured. */
    private static volatile boolean active;

    public MobihelpService() {
        super("MobihelpService");
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ServiceCommand command = intent == null ? null
                : (ServiceCommand) intent.getSerializableExtra(EXTRA_COMMAND);
        if (command == null) {
            return;
        }
        ServiceAction action = BaseAction.create(this, intent, command, new SettingsStore(this));
        if (action == null) {
            Log.w("MOBIHELP", "No action for " + command.getClass().getName());
            return;
        }
        action.initialize();
        try {
            action.execute(command);
        } catch (ServiceException e) {
            new PendingMessageStore(this).addMessage(ServiceDispatcher.toString(command));
        }
    }
}
