/*
 * Opens the client's SQLite file mobihelp.db at version 1 and creates all seven tables on first
 * use. open keeps one helper per application context and returns its writable database, so the
 * stores here share one connection.
 */
package com.ralrolor.mobihelp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The client's one database: tickets and their notes, solutions, and pending messages.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared helper, replaced only when open is given a different application context.
     */
    private static DatabaseHelper instance;

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "mobihelp.db", null, 1);
        this.context = context;
    }

    /** The application's one open database. */
    static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        // Comparing with the application context, not the caller's, lets activities and services
        // reuse one helper. The synchronized method keeps two threads from building two helpers.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ticket_id is the primary key, so saving the same id with CONFLICT_REPLACE overwrites the
        // row. unread starts at 0.
        db.execSQL("CREATE TABLE tickets (ticket_id TEXT PRIMARY KEY, subject TEXT, description TEXT,"
                + " status INTEGER, unread INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_id TEXT, note_id TEXT,"
                + " ticket_id TEXT, body TEXT, created_at INTEGER, incoming INTEGER, failed INTEGER,"
                + " pending INTEGER, source TEXT, private INTEGER)");
        db.execSQL("CREATE TABLE categories (id TEXT PRIMARY KEY, name TEXT, position TEXT)");
        db.execSQL("CREATE TABLE folders (id TEXT PRIMARY KEY, name TEXT, position TEXT, category_id TEXT)");
        db.execSQL("CREATE TABLE articles (id TEXT PRIMARY KEY, title TEXT, description TEXT,"
                + " position INTEGER, folder_id TEXT)");
        // tags has no key, so the same tag can be stored more than once.
        db.execSQL("CREATE TABLE tags (name TEXT, article_id TEXT, type TEXT)");
        // The autoincrementing _id gives the order in which pending messages are replayed.
        db.execSQL("CREATE TABLE pending (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT)");
    }

    /**
     * Android calls this only when the version given to the constructor rises above the stored
     * one, and it has stayed at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version so far
    }
}
