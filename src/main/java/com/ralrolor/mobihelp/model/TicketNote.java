/*
 * Mutable holder for one ticket note, filled through setters and read by TicketStore.saveNote.
 * saveNote writes the four flags as 0 or 1 and createdAt as epoch milliseconds.
 */
package com.ralrolor.mobihelp.model;

import java.util.Date;

/**
 * A note of a ticket, as kept by the ticket store.
 */
public class TicketNote {

    /**
     * Written to the local_id column, while id below goes to note_id.
     */
    private String localId;
    private String id;
    private String body;
    private String ticketId;
    /**
     * May stay null; saveNote then writes a null created_at instead of calling getTime.
     */
    private Date createdAt;
    /**
     * Unset flags default to false, which saveNote writes as 0.
     */
    private boolean incoming;
    private boolean failed;
    private boolean pending;
    private String source;
    /**
     * Named isPrivate because private is a Java keyword; it is saved to the column named private.
     */
    private boolean isPrivate;

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getLocalId() {
        return localId;
    }

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public String getTicketId() {
        return ticketId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isPending() {
        return pending;
    }

    public String getSource() {
        return source;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
