/*
 * Writes the value carried by a SetUserIdCommand into the shared MobihelpStore as the user id for
 * the action's context and changes nothing else.
 */
package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.command.SetUserIdCommand;
import com.ralrolor.mobihelp.util.MobihelpStore;

public class SetUserIdAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) {
        SetUserIdCommand cmd = (SetUserIdCommand) command;
        MobihelpStore.getInstance(getContext()).setUserId(cmd.getValue());
    }

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#initialize()
     */
    @Override
    public void initialize() {
        // nothing to initialize
    }
}
