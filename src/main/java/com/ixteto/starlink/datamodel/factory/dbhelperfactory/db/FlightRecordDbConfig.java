/*
 * Defines the flight record database: one FlightRecord table of text columns, plus an integer id
 * flagged true and a boolean isCollect column. getDbHelper builds the helper from DBConfig once,
 * attaches FlightRecordGradeListener to it, and returns the cached instance on later calls. The
 * nested FlightRecord class gives the table and column names for code that queries this table.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.factory.DatabaseType;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.dbgrade.FlightRecordGradeListener;

import java.util.ArrayList;
import java.util.List;

public class FlightRecordDbConfig extends DBConfig {

    private DbHelper dbHelper;
    /**
     * A single listener instance, attached only when the helper is first created.
     */
    private FlightRecordGradeListener flightRecordGradeListener = new FlightRecordGradeListener();

    public FlightRecordDbConfig() {
        super(DatabaseType.FlightRecord);
    }

    @Override
    public DbHelper getDbHelper() {
        // Only the first call reaches DBConfig.getDbHelper; later calls reuse the stored helper
        // and the listener already set on it.
        if (dbHelper == null) {
            dbHelper = super.getDbHelper();
            dbHelper.setDbHelperListener(flightRecordGradeListener);
        }
        return dbHelper;
    }

    @Override
    protected List<DBTable> initTables() {
        // On an exception during table setup, the trace is printed and the list, possibly empty,
        // is still returned.
        List<DBTable> list = new ArrayList<>();
        try {
            DBTable dbTable = new DBTable(FlightRecord.TABLE_NAME);
            {
                dbTable.addIntegerKey(FlightRecord.COLUMN_ID, true);
                dbTable.addTextKey(FlightRecord.COLUMN_RECO_ID);
                dbTable.addBooleanKey(FlightRecord.COLUMN_IS_COLLECT);
                // createTime is declared as a text column here, so it comes back from a cursor as
                // a string rather than a number.
                dbTable.addTextKey(FlightRecord.COLUMN_CREATE_TIME);
                dbTable.addTextKey(FlightRecord.COLUMN_FILE_NAME);
                dbTable.addTextKey(FlightRecord.COLUMN_PRO_SN);
                dbTable.addTextKey(FlightRecord.COLUMN_UNIQ_FILE_NAME);
                dbTable.addTextKey(FlightRecord.COLUMN_USER_ID);
                dbTable.addTextKey(FlightRecord.COLUMN_LOCATION);

            }
            dbTable.join2List(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static class FlightRecord {
        public static final String TABLE_NAME = "FlightRecord";
        /** 表id**/
        public static final String COLUMN_ID = "id";
        /** 记录id**/
        public static final String COLUMN_RECO_ID = "flightRecordId";
        /** 是否收藏**/
        public static final String COLUMN_IS_COLLECT = "isCollect";
        /** 创建时间**/
        public static final String COLUMN_CREATE_TIME = "createTime";
        /** 文件名称**/
        public static final String COLUMN_FILE_NAME = "fileName";
        /** 飞机序列号**/
        public static final String COLUMN_PRO_SN = "proSn";
        /** 唯一文件名称**/
        public static final String COLUMN_UNIQ_FILE_NAME = "uniqFilename";
        /** 用户的ID**/
        public static final String COLUMN_USER_ID = "userId";
        /** 附近地点**/
        public static final String COLUMN_LOCATION = "location";
    }
}
