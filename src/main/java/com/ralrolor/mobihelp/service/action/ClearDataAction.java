/*
 * Dispatches on the command's clear type to one of three clearing routines and writes a debug log
 * after each. A value outside the three handled codes matches no branch, so nothing is cleared and
 * nothing is logged.
 */
package com.ralrolor.mobihelp.service.action;

import android.util.Log;

import com.ralrolor.mobihelp.service.command.ClearDataCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.util.MobihelpStore;
import com.ralrolor.mobihelp.util.MobihelpUtils;

/*
 * clears the specified
 * type of data stored in
 * device, if it needs to be cleared
 */
public class ClearDataAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) {
        ClearDataCommand cmd = (ClearDataCommand) command;
        // 200: user data, 201: breadcrumbs, 202: custom data
        int dataType = cmd.getClearType();
        if (dataType == 200) {
            // The user-data and custom-data paths both take the SettingsStore injected by
            // BaseAction.create. The breadcrumb path needs only the store instance.
            MobihelpUtils.clearUserData(getContext(), getPreferences());
            Log.d("MOBIHELP", "Cleared User Data");
        } else if (dataType == 202) {
            MobihelpStore.getInstance(getContext()).clearCustomData(getPreferences());
            Log.d("MOBIHELP", "Cleared CustomData");
        }
        else if (dataType == 201)
        {
            MobihelpStore.getInstance(getContext()).clearBreadcrumbs();
            Log.d("MOBIHELP", "Cleared Breadcrumbs");
        }
    }

    @Override
    public void initialize() {
        // Nothing to initialize
    }

}
