package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.db.SolutionStore;
import com.ralrolor.mobihelp.service.command.ServiceCommand;

/**
 * Drops the stored solutions and forgets their update time, so the next update fetches them all.
 */
public class ClearAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) {
        new SolutionStore(getContext()).clearAll();
        getPreferences().clearUpdateTime();
        getContext().getContentResolver().notifyChange(SolutionStore.SOLUTION_FOLDERS_URI, null);
        getContext().getContentResolver().notifyChange(SolutionStore.SOLUTION_CATEGORIES_URI, null);
    }

    @Override
    public void initialize() {
        // Nothing to initialize
    }
}
