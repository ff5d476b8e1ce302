package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.db.TicketStore;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.command.TicketStatusCommand;
import com.ralrolor.mobihelp.util.MobihelpUtils;

public class UpdateTicketStatusAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) {
        // A fresh store is created for each call, so initialize has nothing to set up.
        TicketStore store = new TicketStore(getContext());
        TicketStatusCommand cmd = (TicketStatusCommand) command;
        // This ticket is marked unread before syncStatus counts unread tickets in the same store.
        store.markUnread(cmd.getTicketId());
        MobihelpUtils.syncStatus(store, getPreferences());
    }

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#initialize()
     */
    @Override
    public void initialize() {
        // nothing to initialize
    }
}
