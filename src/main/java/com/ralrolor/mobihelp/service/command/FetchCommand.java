package com.ralrolor.mobihelp.service.command;

/**
 * The periodic sync: the tickets' status and a forced solutions update.
 */
public class FetchCommand extends ServiceCommand {

    private static final long serialVersionUID = 1L;
}
