// Stand-in for the maker's database library com.ixteto.database (not served): the called members only,
// on android.database.sqlite. Opens the named database file at the given version, creates every table on
// first open and hands version changes to its DbHelperListener.
package com.ixteto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DbHelper extends SQLiteOpenHelper {

    public interface DbHelperListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final List<DBTable> tables;
    private DbHelperListener dbHelperListener;
    /** Operations hold the read lock; closing the database waits for them with the write lock. */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public DbHelper(Context context, String dbFileName, List<DBTable> tables, int version) {
        super(context, dbFileName, null, version);
        this.tables = tables;
    }

    public void setDbHelperListener(DbHelperListener dbHelperListener) {
        this.dbHelperListener = dbHelperListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBTable table : tables) {
            db.execSQL(table.toSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (dbHelperListener != null) {
            dbHelperListener.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (dbHelperListener != null) {
            dbHelperListener.onDowngrade(db, oldVersion, newVersion);
        }
    }

    public void readLock() {
        lock.readLock().lock();
    }

    public void readUnlock() {
        lock.readLock().unlock();
    }

    public void writeLock() {
        lock.writeLock().lock();
    }

    public void writeUnlock() {
        lock.writeLock().unlock();
    }
}
