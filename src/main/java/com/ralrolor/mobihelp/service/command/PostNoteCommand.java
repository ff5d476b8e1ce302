/*
 * All four values are strings, so the command stays serializable and can wait as a pending
 * message. The attachment travels as a path, not as the file's contents.
 */
package com.ralrolor.mobihelp.service.command;

/**
 * Posts a note (text and an optional attachment) to a ticket.
 */
public class PostNoteCommand extends ServiceCommand {

    private final String ticketId;
    private final String text;
    private final String localId;
    private final String attachmentPath;

    public PostNoteCommand(String ticketId, String text, String localId, String attachmentPath) {
        this.ticketId = ticketId;
        this.text = text;
        this.localId = localId;
        // May be absent, since the note's attachment is optional.
        this.attachmentPath = attachmentPath;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getText() {
        return text;
    }

    public String getLocalId() {
        return localId;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }
}
