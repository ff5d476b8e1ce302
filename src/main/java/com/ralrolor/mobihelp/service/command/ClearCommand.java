package com.ralrolor.mobihelp.service.command;

/**
 * Clears the stored solutions and their update time.
 */
public class ClearCommand extends ServiceCommand {

    private static final long serialVersionUID = 1L;
}
