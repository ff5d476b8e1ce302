package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.database.sqlite.SQLiteDatabase;

import com.ixteto.database.DbHelper;

/**
 * Base of the tables: hands out the helper's database, reopening it after a close, since callers close
 * a table after nearly every operation while IxtetoDatabaseManager keeps the same table object.
 */
public abstract class DbHelperTable {
    protected DbHelper dbHelper;
    protected SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    public DbHelperTable(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    protected SQLiteDatabase checkWriteOpened() {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        return writableDb;
    }

    protected SQLiteDatabase checkReadOpened() {
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = dbHelper.getReadableDatabase();
        }
        return readableDb;
    }

    /**
     * Closes the helper's database once no operation holds it; the next check*Opened opens it again.
     */
    protected void closeDb() {
        dbHelper.writeLock();
        try {
            dbHelper.close();
            writableDb = null;
            readableDb = null;
        } finally {
            dbHelper.writeUnlock();
        }
    }
}
