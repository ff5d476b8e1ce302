package com.ralrolor.mobihelp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Commands kept, in serialized form, while the service was inactive or offline; replayed in the
 * order they were kept.
 */
public class PendingMessageStore {

    private final SQLiteDatabase db;

    public PendingMessageStore(Context context) {
        db = DatabaseHelper.open(context);
    }

    public void addMessage(String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        db.insert("pending", null, values);
    }

    /** The pending messages, oldest first, with the columns _id and message. */
    public Cursor getPendingMessages() {
        return db.query("pending", new String[] {"_id", "message"}, null, null, null, null, "_id");
    }

    public void deleteMessage(int id) {
        db.delete("pending", "_id = ?", new String[] {String.valueOf(id)});
    }
}
