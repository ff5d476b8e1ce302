/*
 * Names one ticket whose status TicketSyncTask found changed, by its display id only.
 */
package com.ralrolor.mobihelp.service.command;

public class TicketStatusCommand extends ServiceCommand {

    private final String ticketId;

    public TicketStatusCommand(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }
}
