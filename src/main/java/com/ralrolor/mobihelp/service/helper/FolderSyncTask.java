package com.ralrolor.mobihelp.service.helper;

import android.content.Context;
import android.os.Build;

import com.ralrolor.mobihelp.service.command.ClearCommand;
import com.ralrolor.mobihelp.service.command.ConfigureCommand;
import com.ralrolor.mobihelp.service.command.SolutionsUpdateCommand;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.HttpMethod;
import com.ralrolor.mobihelp.util.SettingsStore;

/**
 * Registers this device with the configured help desk, and fetches the solution folders afresh.
 */
public class FolderSyncTask {

    private final Context context;
    private final SettingsStore settings;

    public FolderSyncTask(Context context, SettingsStore settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Registers this device with the help desk and app of the command, unless it already is.
     *
     * @return true if the device was registered there before, so the stored data is still theirs
     */
    public boolean configure(ConfigureCommand command) {
        String registration = command.getDomain() + " " + command.getAppId();
        if (registration.equals(settings.getParam("registration"))) {
            return true;
        }
        ApiRequest request = new ApiRequest("mobihelp/devices/register?format=json&pt=android&sv=1.5.5");
        request.authenticate();
        request.addParam("device_info[device_uuid]", settings.getDeviceUuid());
        request.addParam("device_info[os]", "android");
        request.addParam("device_info[os_version]", String.valueOf(Build.VERSION.RELEASE));
        request.addParam("device_info[model]", String.valueOf(Build.MODEL));
        ApiResponse response = ApiClient.INSTANCE.execute(request, HttpMethod.POST);
        if (response.isValid() && !response.hasError()) {
            settings.setParam("registration", registration);
        }
        return false;
    }

    /** Drops the stored solutions and fetches them all again. */
    public void sync() {
        ServiceDispatcher.dispatch(context, new ClearCommand());
        ServiceDispatcher.dispatch(context, new SolutionsUpdateCommand());
    }
}
