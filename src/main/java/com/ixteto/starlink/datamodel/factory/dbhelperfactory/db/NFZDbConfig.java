/*
 * Defines the NFZ_AirPoint database, copied from assets on first use, with one table named "data"
 * holding an integer id, lat and lng doubles and an integer type. The helper is created once in
 * getDbHelper and cached afterwards.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.factory.DatabaseType;

import java.util.ArrayList;
import java.util.List;

public class NFZDbConfig extends DBConfig {

    private DbHelper dbHelper;

    public NFZDbConfig() {
        super(DatabaseType.NFZ_AirPoint);
    }

    @Override
    public DbHelper getDbHelper() {
        if (dbHelper == null) {
            // Copying first means the asset file exists before DBConfig creates the helper for it;
            // later calls skip both steps.
            copyAsset2File();
            dbHelper = super.getDbHelper();
        }
        return dbHelper;
    }

    @Override
    protected List<DBTable> initTables() {
        List<DBTable> list = new ArrayList<>();
        try {
            DBTable dbTable = new DBTable(NFZAirport.TABLE_NAME);
            {
                dbTable.addIntegerKey(NFZAirport.COLUMN_ID, true);
                dbTable.addDoubleKey(NFZAirport.COLUMN_LAT);
                dbTable.addDoubleKey(NFZAirport.COLUMN_LNG);
                dbTable.addIntegerKey(NFZAirport.COLUMN_TYPE);

            }
            dbTable.join2List(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static class NFZAirport {
        public static final String TABLE_NAME = "data";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_LAT = "lat";
        public static final String COLUMN_LNG = "lng";
        public static final String COLUMN_TYPE = "type";
    }
}
