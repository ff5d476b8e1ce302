package com.ralrolor.mobihelp.service.command;

/**
 * Fetches the solution folders afresh once the client has registered anew.
 */
public class ResetCommand extends ServiceCommand {

    private static final long serialVersionUID = 1L;
}
