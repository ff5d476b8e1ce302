package com.ralrolor.mobihelp.service.command;

/**
 * Sent when the network returns: replays the pending messages.
 */
public class ReplayCommand extends ServiceCommand {

    private static final long serialVersionUID = 1L;
}
