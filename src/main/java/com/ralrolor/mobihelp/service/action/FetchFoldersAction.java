/*
 * Runs a folder sync through FolderSyncTask with the action's context and settings, without
 * reading the command. ensureConnected throws ServiceException before any sync when the device is
 * offline. BaseAction maps ResetCommand to this action.
 */
package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.helper.FolderSyncTask;

/**
 * Fetches the folders from the server.
 */
public class FetchFoldersAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) throws ServiceException {
        ensureConnected();
        FolderSyncTask task = new FolderSyncTask(getContext(), getPreferences());
        task.sync();
    }

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#initialize()
     */
    @Override
    public void initialize() {
        // Nothing to initialize
        
    }
}
