/*
 * Syncs tickets by running a TicketSyncTask built from the action's settings, without reading the
 * command. ensureConnected throws ServiceException first when the device is offline.
 */
package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.helper.TicketSyncTask;

public class SyncTicketsAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) throws ServiceException {
        ensureConnected();
        TicketSyncTask task = new TicketSyncTask(getPreferences());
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
