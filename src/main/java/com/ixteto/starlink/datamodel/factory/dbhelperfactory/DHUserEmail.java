/*
 * Keeps a cache of email entries in t_emailcache, each with an orderIndex and two spare text
 * fields. Insert, update and delete each run one statement under dbHelper's read lock and report
 * success as a boolean; an exception gives false. Reads go through queryList. cleanEmailCache
 * empties the table inside a transaction.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.table.UserEmailTable;
import com.ixteto.starlink.mycentre.engine.EmailCache;

import java.util.ArrayList;
import java.util.List;

public class DHUserEmail extends DbHelperTable implements UserEmailTable {

    public DHUserEmail(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Columns that queryList copies into each EmailCache.
     */
    String[] projection = new String[]{
            "id",
            "email",
            "orderIndex",
            "spare1",
            "spare2"};

    /**
     * Inserts without an id, so the database assigns one. The new id is used only for the success
     * test and is not stored on emailCache.
     */
    @Override
    public boolean insertEmailCache(EmailCache emailCache) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("email", emailCache.getEmail());
        values.put("orderIndex", emailCache.getOrder());
        values.put("spare1", emailCache.getSpare1());
        values.put("spare2", emailCache.getSpare2());
        try {
            dbHelper.readLock();
            long id = checkWriteOpened().insert("t_emailcache", null, values);
            result = id >= 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * Matches on emailCache's id, so the bean must carry an id read back from the table. It
     * returns false when no row has that id.
     */
    @Override
    public boolean updateEmailCache(EmailCache emailCache) {
        boolean result = false;
        String whereClause = "id" + "= ?";
        ContentValues values = new ContentValues();
        values.put("email", emailCache.getEmail());
        values.put("orderIndex", emailCache.getOrder());
        values.put("spare1", emailCache.getSpare1());
        values.put("spare2", emailCache.getSpare2());
        try {
            dbHelper.readLock();
            int count = checkWriteOpened().update("t_emailcache", values,
                    whereClause, new String[]{String.valueOf(emailCache.getId())});
            result = count > 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * Returns true only when a row with this id existed and was removed.
     */
    @Override
    public boolean deleteEmailCache(int id) {
        boolean result = false;
        String whereClause = "id" + "= ?";
        try {
            dbHelper.readLock();
            int count = checkWriteOpened().delete("t_emailcache", whereClause
                    , new String[]{String.valueOf(id)});
            result = count > 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * The limit is carried in the sort string. For limit 5 the order clause becomes "orderIndex
     * DESC limit 5", which returns the five entries with the highest orderIndex. A limit of 0
     * yields an empty list.
     */
    @Override
    public List<EmailCache> getEmailCacheLimitBy(int limit) {
        return queryList(null, null, null, null, "orderIndex" +
                " DESC" + " limit " + limit);
    }

    /**
     * Follows the same pattern as the other tables: query under the lock, release it, then copy
     * each row into a new EmailCache. An exception or an empty result gives an empty list, never
     * null.
     */
    private List<EmailCache> queryList(String selection, String[] selectionArgs
            , String groupBy, String having, String sortOrder) {
        List<EmailCache> emailCaches = new ArrayList<>();
        Cursor query = null;
        try {
            try {
                dbHelper.readLock();
                query = checkReadOpened().query("t_emailcache", projection, selection,
                        selectionArgs, groupBy, having, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            dbHelper.readUnlock();
        }
        if (query != null && query.getCount() > 0 && query.moveToFirst()) {
            emailCaches = new ArrayList<>(query.getCount());
            do {
                EmailCache emailCache = new EmailCache();
                emailCache.setId(query.getInt(query.getColumnIndexOrThrow(
                        "id")));
                emailCache.setOrder(query.getInt(query.getColumnIndexOrThrow(
                        "orderIndex")));
                emailCache.setEmail(query.getString(query.getColumnIndexOrThrow(
                        "email")));
                emailCache.setSpare1(query.getString(query.getColumnIndexOrThrow(
                        "spare1")));
                emailCache.setSpare2(query.getString(query.getColumnIndexOrThrow(
                        "spare2")));
                emailCaches.add(emailCache);
            } while (query.moveToNext());
        }
        if (query != null) {
            query.close();
        }
        return emailCaches;
    }

    /**
     * Deletes every row in one transaction. result is true only if rows existed, so cleaning an
     * already empty table returns false even though nothing failed.
     */
    @Override
    public boolean cleanEmailCache() {
        boolean result = false;
        try {
            dbHelper.readLock();
            // Opens the writable database into writableDb for the statements below.
            checkWriteOpened();
            writableDb.beginTransaction();
            try {
                int count = writableDb.delete("t_emailcache", null, null);
                result = count > 0;
                writableDb.setTransactionSuccessful();
            } finally {
                // The inner finally ends the transaction before the outer finally releases the
                // lock, so the lock is never dropped while a transaction is open.
                writableDb.endTransaction();
            }
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * Delegates to closeDb from DbHelperTable.
     */
    @Override
    public void close() {
        closeDb();
    }
}
