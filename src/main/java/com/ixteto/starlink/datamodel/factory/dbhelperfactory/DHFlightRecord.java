/*
 * Stores and reads flight-record rows in the FlightRecord table of the helper it is given,
 * converting between rows and FlightRecordBean objects. Each write builds ContentValues from the
 * bean and runs one statement while holding dbHelper's read lock. The lock is released in a
 * finally block, and any exception leaves the result false instead of propagating. Every read goes
 * through queryList, which returns a new list of beans and closes the cursor.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.table.FlightRecordTable;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;

import java.util.ArrayList;
import java.util.List;

public class DHFlightRecord extends DbHelperTable implements FlightRecordTable {

    /**
     * Columns that queryList reads back. The list includes id, which save never puts because the
     * database assigns it on insert.
     */
    String projection[] = {
            "id",
            "flightRecordId",
            "isCollect",
            "fileName",
            "uniqFilename",
            "proSn",
            "userId",
            "createTime",
            "location"
    };

    public DHFlightRecord(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Inserts every bean field except id. On success, the row id returned by insert is narrowed to
     * int and written back into the bean, so a later update or delete(bean) can find the row.
     * insert reports failure as -1, which the id >= 0 test turns into false.
     */
    @Override
    public boolean save(FlightRecordBean flightRecord) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("flightRecordId", flightRecord.getFlightRecordId());
        // The collect flag is stored as 1 or 0. The delete and find methods match it as "1" or
        // "0", and queryList turns it back into a boolean.
        values.put("isCollect", flightRecord.isCollect() ? 1 : 0);
        values.put("fileName", flightRecord.getFileName());
        values.put("uniqFilename", flightRecord.getUniqFilename());
        values.put("proSn", flightRecord.getProSN());
        values.put("userId", flightRecord.getUserId());
        values.put("createTime", flightRecord.getCreateTime());
        values.put("location", flightRecord.getLocation());
        try {
            dbHelper.readLock();
            long id = checkWriteOpened().insert("FlightRecord", null, values);
            if (id >= 0) {
                flightRecord.setId((int) id);
            }
            result = id >= 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * Removes the single row whose id equals the bean's id. It returns true only if a row was
     * deleted, so a bean that was never saved, or was already removed, gives false.
     */
    @Override
    public boolean delete(FlightRecordBean flightRecord) {
        boolean result = false;
        String whereClause = "id" + "= ?";
        try {
            dbHelper.readLock();
            int count = checkWriteOpened().delete("FlightRecord", whereClause
                    , new String[]{String.valueOf(flightRecord.getId())});
            result = count > 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * Deletes all rows for one user with the given collect flag. For example, userId "u1" with
     * true binds {"u1", "1"}. It returns true if at least one row was removed.
     */
    @Override
    public boolean delete(String userId, boolean isCollect) {
        boolean result = false;
        String whereClause = "userId" + "= ?"+
                " and " + "isCollect" +"=?";
        try {
            dbHelper.readLock();
            int count = checkWriteOpened().delete("FlightRecord", whereClause
                    , new String[]{userId,isCollect?"1":"0"});
            result = count > 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }
    /**
     * Deletes every row for the user, whatever its collect state.
     */
    @Override
    public boolean delete(String userId) {
        boolean result = false;
        String whereClause = "userId" + "= ?";
        try {
            dbHelper.readLock();
            int count = checkWriteOpened().delete("FlightRecord", whereClause
                    , new String[]{userId});
            result = count > 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }


    /**
     * Overwrites all eight data columns of the row chosen by the bean's id; the id itself is not
     * changed. false means no row had that id or the write threw.
     */
    @Override
    public boolean update(FlightRecordBean flightRecord) {
        boolean result = false;
        String whereClause = "id" + "= ?";
        ContentValues values = new ContentValues();
        values.put("flightRecordId", flightRecord.getFlightRecordId());
        values.put("isCollect", flightRecord.isCollect() ? 1 : 0);
        values.put("fileName", flightRecord.getFileName());
        values.put("uniqFilename", flightRecord.getUniqFilename());
        values.put("proSn", flightRecord.getProSN());
        values.put("userId", flightRecord.getUserId());
        values.put("createTime", flightRecord.getCreateTime());
        values.put("location", flightRecord.getLocation());
        try {
            dbHelper.readLock();
            int count = checkWriteOpened().update("FlightRecord", values, whereClause
                    , new String[]{String.valueOf(flightRecord.getId())});
            result = count > 0;
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    @Override
    public List<FlightRecordBean> findAllByUserId(String userId) {
        String where = "userId" + " = ?";
        return queryList(where, new String[]{userId}, null, null, orderByCollectAndCreateTimeDESC);
    }

    @Override
    public List<FlightRecordBean> findAll(String userId, boolean isCollect) {
        String where = "userId" + " = ? and " +
                "isCollect" + " = ?";
        return queryList(where, new String[]{userId,isCollect?"1":"0"}, null, null, orderByCollectAndCreateTimeDESC);
    }

    @Override
    public List<FlightRecordBean> findAllByFileName(String filename) {
        String where = "fileName" + " = ?";
        return queryList(where, new String[]{filename}, null, null, orderByCollectAndCreateTimeDESC);
    }

    @Override
    public List<FlightRecordBean> findAll() {
        return queryList(null, null, null, null, orderByCollectAndCreateTimeDESC);
    }

    @Override
    public List<FlightRecordBean> findRecords(String userId, String proSN) {
        String where = "userId" + " = ? and " +
                "proSn" + " =?";
        return queryList(where, new String[]{userId, proSN}, null, null, orderByCollectAndCreateTimeDESC);
    }

    /**
     * Matches serial and createTime exactly. No sort order is passed, so rows come back in
     * whatever order the database yields; createTime is bound as its decimal string.
     */
    @Override
    public List<FlightRecordBean> findRecordsBySNAndTime(String proSN, long createTime) {
        String where = "proSn" + " = ? and " +
                "createTime" + " =?";
        return queryList(where, new String[]{proSN, String.valueOf(createTime)}, null,
                null, null);
    }
    //收藏的在最前面，然后按时间的倒序查询
    private static String orderByCollectAndCreateTimeDESC = "isCollect" + " DESC, "
            + "createTime" + " DESC";

    /**
     * Holds the read lock only while the cursor is obtained, then copies each row into a new bean.
     * An exception from the query is printed and produces an empty list, never null; a query with
     * zero matching rows also gives an empty list.
     */
    private List<FlightRecordBean> queryList(String selection, String[] selectionArgs
            , String groupBy, String having, String sortOrder) {
        List<FlightRecordBean> records = new ArrayList<FlightRecordBean>();
        Cursor query = null;
        try {
            try {
                dbHelper.readLock();
                query = checkReadOpened().query("FlightRecord"
                        , projection, selection, selectionArgs, groupBy, having, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            dbHelper.readUnlock();
        }
        // A null cursor from a failed query, an empty result, or a failed moveToFirst all skip the
        // copy loop.
        if (query != null && query.getCount() > 0 && query.moveToFirst()) {
            records = new ArrayList<>(query.getCount());
            do {
                FlightRecordBean recordBean = new FlightRecordBean();
                recordBean.setId(query.getInt(query.getColumnIndexOrThrow("id")));
                recordBean.setFileName(query.getString(query.getColumnIndexOrThrow("fileName")));
                // Any non-zero stored value counts as collected.
                recordBean.setCollect(query.getInt(query.getColumnIndexOrThrow("isCollect")) == 0 ?false:true);
                recordBean.setCreateTime(query.getLong(query.getColumnIndexOrThrow("createTime")));
                recordBean.setFlightRecordId(query.getString(query.getColumnIndexOrThrow("flightRecordId")));
                recordBean.setProSN(query.getString(query.getColumnIndexOrThrow("proSn")));
                recordBean.setUniqFilename(query.getString(query.getColumnIndexOrThrow("uniqFilename")));
                recordBean.setUserId(query.getString(query.getColumnIndexOrThrow("userId")));
                recordBean.setLocation(query.getString(query.getColumnIndexOrThrow("location")));
                records.add(recordBean);
            } while (query.moveToNext());
        }
        // The cursor is closed only after every row has been copied into its bean.
        if (query != null) {
            query.close();
        }
        return records;
    }
    /**
     * Delegates to closeDb from DbHelperTable.
     */
    @Override
    public void close() {
        closeDb();
    }
}
