package com.ralrolor.mobihelp.service.command;

/**
 * Syncs the status of this device's tickets from the help desk.
 */
public class TicketSyncCommand extends ServiceCommand {

    private static final long serialVersionUID = 1L;
}
