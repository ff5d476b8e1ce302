/*
 * Hands the key, value and data of an AddCustomDataCommand to the shared MobihelpStore for the
 * action's context. BaseAction.create maps that command class to this action.
 */
package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.service.command.AddCustomDataCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.util.MobihelpStore;

public class AddCustomDataAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) {
        AddCustomDataCommand cmd = (AddCustomDataCommand) command;
        MobihelpStore.getInstance(getContext()).addCustomData(cmd.getKey(), cmd.getValue(),
                cmd.getData());
    }

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#initialize()
     */
    @Override
    public void initialize() {
        // Nothing to initialize
    }
}
