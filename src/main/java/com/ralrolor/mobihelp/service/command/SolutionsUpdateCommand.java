package com.ralrolor.mobihelp.service.command;

/**
 * Updates the solutions if due: forced updates are due after 5 minutes, others after 7 days.
 */
public class SolutionsUpdateCommand extends ServiceCommand {

    private final boolean forced;

    public SolutionsUpdateCommand() {
        this(false);
    }

    public SolutionsUpdateCommand(boolean forced) {
        this.forced = forced;
    }

    public boolean isForced() {
        return forced;
    }
}
