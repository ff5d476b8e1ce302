/*
 * Holds just the id of the ticket to close, so it serializes as one string.
 */
package com.ralrolor.mobihelp.service.command;

public class CloseTicketCommand extends ServiceCommand {

    private final String ticketId;

    public CloseTicketCommand(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }
}
