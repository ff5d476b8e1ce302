/*
 * Turns service commands into ready-to-run action objects and gives those actions shared helpers.
 * create looks up the command's class name in a static table, builds the mapped action class by
 * reflection, and injects the context, intent and settings. Subclasses then read these through
 * getters and call the helpers for event logging and tracking, connectivity checks and local
 * broadcasts. create calls neither initialize nor execute. getBroadcastManager dereferences the
 * context, so it works only after create or setContext has set one.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.AddCustomDataCommand;
import com.ralrolor.mobihelp.service.command.ClearCommand;
import com.ralrolor.mobihelp.service.command.ClearDataCommand;
import com.ralrolor.mobihelp.service.command.CloseTicketCommand;
import com.ralrolor.mobihelp.service.command.ConfigureCommand;
import com.ralrolor.mobihelp.service.command.DeleteFileCommand;
import com.ralrolor.mobihelp.service.command.FetchCommand;
import com.ralrolor.mobihelp.service.command.FlushCommand;
import com.ralrolor.mobihelp.service.command.PostNoteCommand;
import com.ralrolor.mobihelp.service.command.RefreshSolutionsCommand;
import com.ralrolor.mobihelp.service.command.ReplayCommand;
import com.ralrolor.mobihelp.service.command.ResetCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.command.SetUserIdCommand;
import com.ralrolor.mobihelp.service.command.SolutionsUpdateCommand;
import com.ralrolor.mobihelp.service.command.TicketStatusCommand;
import com.ralrolor.mobihelp.service.command.TicketSyncCommand;
import com.ralrolor.mobihelp.util.EventLogger;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.SettingsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base implementation of a service action. All action command
 * classes can subclass this class.
 */
abstract public class BaseAction implements ServiceAction {

    /**
     * Keyed by fully qualified command class name, valued by the action Class. Both are raw types,
     * so create casts the lookup result and the new instance. The static block fills it once and
     * afterwards it is only read.
     */
    private static Map actionMap = new HashMap();

    /**
     * Map the commands to the action classes.
     */
    static {
        // Sixteen command-to-action pairs. The table, not the names, decides what runs:
        // ResetCommand is served by FetchFoldersAction and RefreshSolutionsCommand by
        // ReplayPendingMessagesAction. A command class missing from the table makes create return
        // null.
        actionMap.put(FlushCommand.class.getName(), FlushAction.class);
        actionMap.put(FetchCommand.class.getName(), FetchAction.class);
        actionMap.put(ConfigureCommand.class.getName(), ConfigureSdkAction.class);
        actionMap.put(ResetCommand.class.getName(), FetchFoldersAction.class);
        actionMap.put(TicketSyncCommand.class.getName(), SyncTicketsAction.class);
        actionMap.put(PostNoteCommand.class.getName(), PostNoteAction.class);
        actionMap.put(SolutionsUpdateCommand.class.getName(), UpdateSolutionsAction.class);
        actionMap.put(RefreshSolutionsCommand.class.getName(), ReplayPendingMessagesAction.class);
        actionMap.put(TicketStatusCommand.class.getName(), UpdateTicketStatusAction.class);
        actionMap.put(CloseTicketCommand.class.getName(), CloseTicketAction.class);
        actionMap.put(ClearDataCommand.class.getName(), ClearDataAction.class);
        actionMap.put(DeleteFileCommand.class.getName(), DeleteFileAction.class);
        actionMap.put(ClearCommand.class.getName(), ClearAction.class);
        actionMap.put(AddCustomDataCommand.class.getName(), AddCustomDataAction.class);
        actionMap.put(SetUserIdCommand.class.getName(), SetUserIdAction.class);
        actionMap.put(ReplayCommand.class.getName(), ReplayAction.class);
    }

    /**
     * Creates the action.
     *
     * @param context the context
     * @param intent the intent
     * @param command the command
     * @param preference the preferences
     * @return the service action, or null if no action is mapped to the command
     */
    public static ServiceAction create(Context context, Intent intent, ServiceCommand command,
            SettingsStore preference) {
        BaseAction action = null;
        // Matching uses the exact runtime class name, so a subclass of a mapped command finds no
        // entry and yields null.
        String commandName = command.getClass().getName();
        if (actionMap.containsKey(commandName)) {
            Class actionClass = (Class) actionMap.get(commandName);
            try {
                // newInstance needs an accessible no-argument constructor; the action classes
                // shown declare none and get the implicit public one. When it fails, the exception
                // is logged and action stays null, the same outcome as an unmapped command.
                action = (BaseAction) actionClass.newInstance();
                action.setContext(context);
                action.setIntent(intent);
                action.setPreferences(preference);
            } catch (InstantiationException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            } catch (IllegalAccessException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
        // Null means the command was unmapped or instantiation failed, so the result must be
        // checked before use.
        return action;
    }

    /**
     * Protected, so subclasses can read it directly as well as through getContext.
     */
    protected Context context = null;

    /** The intent. */
    private Intent intent = null;

    private SettingsStore preferences = null;

    /**
     * Sets the intent.
     *
     * @param intent the new intent
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setPreferences(SettingsStore store) {
        preferences = store;
    }

    /**
     * Tracks an event.
     *
     * @param event the event
     * @param category the category
     * @param extras the extras
     */
    protected void trackEvent(String event, String category, JSONObject extras) {
        EventLogger.track(getContext(), event, category, extras);
    }

    protected void ensureConnected() throws ServiceException {
        if (!MobihelpUtils.isConnected(getContext(), false)) {
            throw new ServiceException();
        }
    }

    protected void logEvent(String event, String category, JSONObject extras) {
        EventLogger.log(getContext(), event, category, extras);
    }

    /**
     * Reports a failure through trackEvent rather than logEvent, with extras holding
     * extended_status set to -1.
     */
    protected void trackFailure(String event, String category) {
        JSONObject status = new JSONObject();
        try {
            status.put("extended_status", -1);
        } catch (JSONException e) {
            // This can never happen
        }
        trackEvent(event, category, status);
    }

    protected void logSimpleEvent(String event, String category) {
        logEvent(event, category, null);
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    protected Context getContext() {
        return context;
    }

    protected LocalBroadcastManager getBroadcastManager() {
        // LocalBroadcastManager keeps one instance per process, so every action shares the same
        // manager whichever context it was given. A null context throws NullPointerException here.
        return LocalBroadcastManager.getInstance(getContext().getApplicationContext());
    }

    public SettingsStore getPreferences() {
        return preferences;
    }

    /**
     * Sets the context reference.
     *
     * @param context the new context
     */
    protected void setContext(Context context) {
        this.context = context;
    }
}
