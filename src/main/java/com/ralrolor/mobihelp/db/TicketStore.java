package com.ralrolor.mobihelp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrolor.mobihelp.model.TicketNote;

/**
 * The tickets of this device and their notes. Status values are the help desk's: 2 open,
 * 3 pending, 4 resolved, 5 closed.
 */
public class TicketStore {

    public static final Uri TICKETS_URI = Uri.parse("content://com.ralrolor.mobihelp/tickets");
    public static final Uri TICKET_LIST_URI = Uri.parse("content://com.ralrolor.mobihelp/ticketlist");

    private static final int STATUS_CLOSED = 5;

    private final SQLiteDatabase db;

    public TicketStore(Context context) {
        db = DatabaseHelper.open(context);
    }

    /** Keeps a ticket that the help desk has created from a feedback. */
    public void saveTicket(String ticketId, String subject, String description, int status) {
        ContentValues values = new ContentValues();
        values.put("ticket_id", ticketId);
        values.put("subject", subject);
        values.put("description", description);
        values.put("status", status);
        db.insertWithOnConflict("tickets", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Sets a known ticket's status.
     *
     * @return true if the ticket is known here and its status changed
     */
    public boolean setStatus(String ticketId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return db.update("tickets", values, "ticket_id = ? AND status != ?",
                new String[] {ticketId, String.valueOf(status)}) > 0;
    }

    public void markClosed(String ticketId) {
        setStatus(ticketId, STATUS_CLOSED);
    }

    /** Marks a ticket as having a status change that the user has not seen yet. */
    public void markUnread(String ticketId) {
        ContentValues values = new ContentValues();
        values.put("unread", 1);
        db.update("tickets", values, "ticket_id = ?", new String[] {ticketId});
    }

    public int getUnreadCount() {
        return (int) DatabaseUtils.queryNumEntries(db, "tickets", "unread = 1");
    }

    public void saveNote(TicketNote note) {
        ContentValues values = new ContentValues();
        values.put("local_id", note.getLocalId());
        values.put("note_id", note.getId());
        values.put("ticket_id", note.getTicketId());
        values.put("body", note.getBody());
        values.put("created_at", note.getCreatedAt() == null ? null : note.getCreatedAt().getTime());
        values.put("incoming", note.isIncoming() ? 1 : 0);
        values.put("failed", note.isFailed() ? 1 : 0);
        values.put("pending", note.isPending() ? 1 : 0);
        values.put("source", note.getSource());
        values.put("private", note.isPrivate() ? 1 : 0);
        db.insert("notes", null, values);
    }
}
