/*
 * Applies a ConfigureCommand. It marks the service inactive, points the shared ApiClient at the
 * command's domain and credentials, lets FolderSyncTask configure, stores the command's params,
 * resets settings, and marks the service active again. It then queues follow-up commands through
 * ServiceDispatcher and schedules a sync.
 */
package com.ralrolor.mobihelp.service.action;

import android.util.Log;

import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.command.ConfigureCommand;
import com.ralrolor.mobihelp.service.command.RefreshSolutionsCommand;
import com.ralrolor.mobihelp.service.command.ResetCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.command.SolutionsUpdateCommand;
import com.ralrolor.mobihelp.service.helper.FolderSyncTask;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.SettingsStore;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures the SDK, with the passed domain name and app key.
 * Also prefetches the solutions if enabled.
 */
public class ConfigureSdkAction extends BaseAction {

    /**
     * Stores the params to the preferences.
     *
     * @param params the params
     */
    private void storeParams(JSONObject params) {
        // Copies every top-level key into the SettingsStore as text via String.valueOf, so numbers
        // and booleans become their string form and a nested object becomes its JSON text. A key
        // whose get fails is logged and skipped, and the remaining keys are still stored.
        SettingsStore settings = getPreferences();
        Iterator<String> iter = params.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                String value = String.valueOf(params.get(key));
                settings.setParam(key, value);
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }

    @Override
    public void execute(ServiceCommand command) {
        MobihelpService.setActive(false);
        ConfigureCommand cmd = (ConfigureCommand) command;
        ApiClient.INSTANCE.setHost(cmd.getDomain());
        ApiClient.INSTANCE.setAppId(cmd.getAppId());
        ApiClient.INSTANCE.setAppSecret(cmd.getAppSecret());
        FolderSyncTask folderSyncTask = new FolderSyncTask(getContext(), getPreferences());
        boolean alive = folderSyncTask.configure(cmd);
        // A false result from configure dispatches a ResetCommand, which BaseAction maps to
        // FetchFoldersAction.
        if (!alive) {
            ServiceDispatcher.dispatch(getContext(), new ResetCommand());
        }
        storeParams(cmd.getParams());
        MobihelpUtils.resetSettings(getPreferences());
        MobihelpService.setActive(true);
        if (getPreferences().getPrefetchSolutions()) {
            ServiceDispatcher.dispatch(getContext(), new SolutionsUpdateCommand());
        }
        // Dispatched on every configure. BaseAction maps RefreshSolutionsCommand to
        // ReplayPendingMessagesAction, so this replays queued messages, while the solutions update
        // above runs only when prefetching is enabled.
        ServiceDispatcher.dispatch(getContext(), new RefreshSolutionsCommand());
        // 5 minutes
        MobihelpUtils.scheduleSync(getContext(), 300000L);
    }

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#initialize()
     */
    @Override
    public void initialize() {
        // Nothing to initialize
        
    }
}
