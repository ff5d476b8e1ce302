/*
 * Stores and reads saved waypoint sets in the table described by WPCollectConfig.WayPoint, mapping
 * each WayPointBean field to one column. save and update build the same nine-column ContentValues,
 * and findAll reads those columns plus the id back into new beans using the projection array.
 * Every database call runs between dbHelper.readLock and readUnlock, with the unlock in a finally
 * block so a thrown exception still releases it. Failures are caught and turned into a default
 * result: -1 from save, false from deleteAll and update, and an empty list from findAll.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.WPCollectConfig;
import com.ixteto.starlink.datamodel.table.WPCollectTable;

import java.util.ArrayList;
import java.util.List;

/**
 *  航点收藏数据库管理类
 */
public class DHWayPCollection extends DbHelperTable implements WPCollectTable {

    /**
     * Columns fetched by findAll; every column the row loop reads through getColumnIndexOrThrow
     * must be listed here, or that call throws because the column is missing from the cursor.
     */
    String[] projection = {
            WPCollectConfig.WayPoint.COLUMN_ID,
            WPCollectConfig.WayPoint.COLUMN_CREATE_TIME,
            WPCollectConfig.WayPoint.COLUMN_CREATE_LOCATION,
            WPCollectConfig.WayPoint.COLUMN_CREATE_LAT,
            WPCollectConfig.WayPoint.COLUMN_CREATE_LNG,
            WPCollectConfig.WayPoint.COLUMN_POINT_NUM,
            WPCollectConfig.WayPoint.COLUMN_POINT_ENTITY,
            WPCollectConfig.WayPoint.COLUMN_IMAGE_PATH,
            WPCollectConfig.WayPoint.COLUMN_BACK_TYPE,
            WPCollectConfig.WayPoint.COLUMN_HOME_HEIGHT
    };

    public DHWayPCollection(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Inserts one bean as a new row and returns the row ID that SQLiteDatabase.insert reports. The
     * id column is not put, so the ID comes from the database; -1 is returned both when insert
     * reports an error and when an exception is caught.
     */
    @Override
    public long save(WayPointBean mWayPointBean) {
        long mIndex = -1;
        ContentValues values = new ContentValues();
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_TIME, mWayPointBean.getCreateTime());
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_LOCATION, mWayPointBean.getCreateLocation());
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_LAT, mWayPointBean.getCreateLocationLat());
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_LNG, mWayPointBean.getCreateLocationLng());
        values.put(WPCollectConfig.WayPoint.COLUMN_POINT_NUM, mWayPointBean.getWayPointNum());
        values.put(WPCollectConfig.WayPoint.COLUMN_POINT_ENTITY, mWayPointBean.getWayPointEntity());
        values.put(WPCollectConfig.WayPoint.COLUMN_IMAGE_PATH, mWayPointBean.getImagePath());
        values.put(WPCollectConfig.WayPoint.COLUMN_BACK_TYPE, mWayPointBean.getGoBackType());
        values.put(WPCollectConfig.WayPoint.COLUMN_HOME_HEIGHT, mWayPointBean.getGoHomeHeight());
        try {
            dbHelper.readLock();
            SQLiteDatabase db = checkWriteOpened();
            mIndex = db.insert(WPCollectConfig.WayPoint.TABLE_NAME, null, values);
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return mIndex;
    }

    /**
     * Removes every row in one transaction and returns true only if at least one row was deleted,
     * so an already empty table gives false, the same as a failure.
     */
    @Override
    public boolean deleteAll() {
        boolean result = false;
        try {
            dbHelper.readLock();
            checkWriteOpened();
            writableDb.beginTransaction();
            try {
                // A null where clause and null arguments match all rows, and the return value is
                // how many were removed; for example, 4 saved sets give 4 and a true result.
                int delete = writableDb.delete(WPCollectConfig.WayPoint.TABLE_NAME, null, null);
                // Marking success before endTransaction is what makes endTransaction commit;
                // without it the delete would be rolled back.
                writableDb.setTransactionSuccessful();
                if(delete>0) {
                    result = true;
                }
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * Returns all saved sets as new beans, in whatever order the query yields them, since no
     * ordering is given. The list is empty when the table has no rows or the query threw.
     */
    @Override
    public List<WayPointBean> findAll() {
        List<WayPointBean> wayPointBeen = new ArrayList<>();
        Cursor cursor = null;
        try {
            dbHelper.readLock();
            SQLiteDatabase db = checkReadOpened();
            cursor = db.query(WPCollectConfig.WayPoint.TABLE_NAME,projection, null,null, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.readUnlock();
        }
        // The list is only rebuilt when the cursor has rows. For example, a count of 3 presizes
        // the list to 3, and the do-while adds one bean per row until moveToNext returns false.
        if(cursor != null && cursor.getCount() > 0) {
            boolean b = cursor.moveToFirst();
            if(b) {
                wayPointBeen = new ArrayList<>(cursor.getCount());
                do {
                    WayPointBean wayPointBean = new WayPointBean();
                    wayPointBean.setId(cursor.getInt(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_ID)));
                    wayPointBean.setCreateLocation(cursor.getString(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_CREATE_LOCATION)));
                    wayPointBean.setCreateLocationLat(cursor.getDouble(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_CREATE_LAT)));
                    wayPointBean.setCreateLocationLng(cursor.getDouble(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_CREATE_LNG)));
                    wayPointBean.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_CREATE_TIME)));
                    wayPointBean.setGoBackType(cursor.getInt(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_BACK_TYPE)));
                    wayPointBean.setGoHomeHeight(cursor.getInt(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_HOME_HEIGHT)));
                    wayPointBean.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_IMAGE_PATH)));
                    wayPointBean.setWayPointEntity(cursor.getString(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_POINT_ENTITY)));
                    wayPointBean.setWayPointNum(cursor.getInt(cursor.getColumnIndexOrThrow(WPCollectConfig.WayPoint.COLUMN_POINT_NUM)));
                    wayPointBeen.add(wayPointBean);
                } while (cursor.moveToNext());
            }
        }
        // The cursor is closed here whether or not it held rows.
        if(cursor != null) {
            cursor.close();
        }

        return wayPointBeen;
    }

    @Override
    public void close() {
        closeDb();
    }

    /**
     * Overwrites every stored column of the row whose id equals indexId with the bean's values,
     * and returns true when at least one row changed; an id that matches no row gives false.
     */
    @Override
    public boolean update(long indexId, WayPointBean mWayPointBean) {
        boolean result = false;

        getImagePath(indexId);

        ContentValues values = new ContentValues();
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_TIME, mWayPointBean.getCreateTime());
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_LOCATION, mWayPointBean.getCreateLocation());
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_LAT, mWayPointBean.getCreateLocationLat());
        values.put(WPCollectConfig.WayPoint.COLUMN_CREATE_LNG, mWayPointBean.getCreateLocationLng());
        values.put(WPCollectConfig.WayPoint.COLUMN_POINT_NUM, mWayPointBean.getWayPointNum());
        values.put(WPCollectConfig.WayPoint.COLUMN_POINT_ENTITY, mWayPointBean.getWayPointEntity());
        values.put(WPCollectConfig.WayPoint.COLUMN_IMAGE_PATH, mWayPointBean.getImagePath());
        values.put(WPCollectConfig.WayPoint.COLUMN_BACK_TYPE, mWayPointBean.getGoBackType());
        values.put(WPCollectConfig.WayPoint.COLUMN_HOME_HEIGHT, mWayPointBean.getGoHomeHeight());
        try {
            dbHelper.readLock();
            SQLiteDatabase db = checkWriteOpened();
            // The where clause is built from the numeric id, so indexId 12 becomes "id=12" with no
            // selection arguments.
            int update = db.update(WPCollectConfig.WayPoint.TABLE_NAME, values, WPCollectConfig.WayPoint.COLUMN_ID + "=" + String.valueOf(indexId), null);
            if (update > 0) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            dbHelper.readUnlock();
        }

        return result;
    }

    private void getImagePath(long indexId){
    }
}
