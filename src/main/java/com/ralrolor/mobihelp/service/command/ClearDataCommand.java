package com.ralrolor.mobihelp.service.command;

/**
 * Clears stored data: 200 user data, 201 breadcrumbs, 202 custom data.
 */
public class ClearDataCommand extends ServiceCommand {

    private final int clearType;

    public ClearDataCommand(int clearType) {
        this.clearType = clearType;
    }

    public int getClearType() {
        return clearType;
    }
}
