/*
 * Defines the waypoint-collection database with the single flypoint_table that DHWayPCollection
 * reads and writes. getDbHelper builds the helper from DBConfig on its first call and caches it,
 * without attaching a listener or copying an asset file. The column types set in initTables match
 * how DHWayPCollection reads them back: createTime as a long, the latitude and longitude as
 * doubles, and wayPointNum, goBackType and goHomeHeight as integers.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.factory.DatabaseType;

import java.util.ArrayList;
import java.util.List;

/**
 *  航点收藏数据库
 */
public class WPCollectConfig extends DBConfig {
    private DbHelper dbHelper;

    public WPCollectConfig() {
        super(DatabaseType.WPCollect);
    }

    @Override
    public DbHelper getDbHelper() {
        // Later calls return the stored helper, so all callers of this config object share one
        // instance.
        if (dbHelper == null) {
            dbHelper = super.getDbHelper();
        }
        return dbHelper;
    }


    @Override
    protected List<DBTable> initTables() {
        // A failure while building the table is printed, and the list, possibly empty, is still
        // returned.
        List<DBTable> list = new ArrayList<>();
        try {
            DBTable dbTable = new DBTable(WayPoint.TABLE_NAME);
            {
                dbTable.addIntegerKey(WayPoint.COLUMN_ID, true);
                dbTable.addLongKey(WayPoint.COLUMN_CREATE_TIME);
                dbTable.addTextKey(WayPoint.COLUMN_CREATE_LOCATION);
                dbTable.addDoubleKey(WayPoint.COLUMN_CREATE_LAT);
                dbTable.addDoubleKey(WayPoint.COLUMN_CREATE_LNG);
                dbTable.addIntegerKey(WayPoint.COLUMN_POINT_NUM);
                dbTable.addTextKey(WayPoint.COLUMN_POINT_ENTITY);
                dbTable.addTextKey(WayPoint.COLUMN_IMAGE_PATH);
                dbTable.addIntegerKey(WayPoint.COLUMN_BACK_TYPE);
                dbTable.addIntegerKey(WayPoint.COLUMN_HOME_HEIGHT);
            }
            dbTable.join2List(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static class WayPoint {
        public static final String TABLE_NAME = "flypoint_table";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CREATE_TIME = "createTime";
        public static final String COLUMN_CREATE_LOCATION = "createLocation";
        public static final String COLUMN_CREATE_LAT = "createLocationLat";
        public static final String COLUMN_CREATE_LNG = "createLocationLng";
        public static final String COLUMN_POINT_NUM = "wayPointNum";
        /**
         * The stored column name is flyPointEntity, although the constant says POINT_ENTITY; raw
         * SQL must use the string value.
         */
        public static final String COLUMN_POINT_ENTITY = "flyPointEntity";
        public static final String COLUMN_IMAGE_PATH = "imagePath";
        public static final String COLUMN_BACK_TYPE = "goBackType";
        public static final String COLUMN_HOME_HEIGHT = "goHomeHeight";
    }
}
