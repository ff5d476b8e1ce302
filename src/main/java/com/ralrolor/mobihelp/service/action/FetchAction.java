package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.command.SolutionsUpdateCommand;
import com.ralrolor.mobihelp.service.command.TicketSyncCommand;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;

/**
 * The periodic sync (MobihelpUtils.scheduleSync): the tickets' status, and the solutions if a
 * forced update is due.
 */
public class FetchAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) throws ServiceException {
        ensureConnected();
        ServiceDispatcher.dispatch(getContext(), new TicketSyncCommand());
        ServiceDispatcher.dispatch(getContext(), new SolutionsUpdateCommand(true));
    }

    @Override
    public void initialize() {
        // Nothing to initialize
    }
}
