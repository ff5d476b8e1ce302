/*
 * Defines the COUNTRY database. Its file is copied from the app's assets before the helper is
 * created, and it has one t_country table with an integer id, text code, name and pinyin columns,
 * and an integer address_format_id. getDbHelper does the copy and creates the helper only once,
 * then returns the cached instance.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.factory.DatabaseType;

import java.util.ArrayList;
import java.util.List;

public class MCCountryDbConfig extends DBConfig {

    private DbHelper dbHelper;

    public MCCountryDbConfig() {
        super(DatabaseType.COUNTRY);
    }

    @Override
    public DbHelper getDbHelper() {
        if (dbHelper == null) {
            // The asset copy runs before DBConfig builds the helper, so the file is in place when
            // the helper is created; it happens only on the first call.
            copyAsset2File();
            dbHelper = super.getDbHelper();
        }
        return dbHelper;
    }

    @Override
    protected List<DBTable> initTables() {
        // If building the table throws, the trace is printed and the list is returned as it
        // stands.
        List<DBTable> list = new ArrayList<>();
        try {
            DBTable dbTable = new DBTable(CenterCountry.TABLE_NAME);
            {
                dbTable.addIntegerKey(CenterCountry.COLUMN_ID, true);
                dbTable.addTextKey(CenterCountry.COLUMN_CODE_2);
                dbTable.addTextKey(CenterCountry.COLUMN_CODE_3);
                dbTable.addTextKey(CenterCountry.COLUMN_NAME_EN);
                dbTable.addTextKey(CenterCountry.COLUMN_NAME_ZH);
                dbTable.addTextKey(CenterCountry.COLUMN_PINYIN);
                dbTable.addIntegerKey(CenterCountry.COLUMN_ADDRESS_FORMAT_ID);

            }
            dbTable.join2List(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static class CenterCountry {
        public static final String TABLE_NAME = "t_country";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CODE_2 = "code_2";
        public static final String COLUMN_CODE_3 = "code_3";
        public static final String COLUMN_NAME_EN = "name_en";
        public static final String COLUMN_NAME_ZH = "name_zh";
        public static final String COLUMN_PINYIN = "pinyin";
        public static final String COLUMN_ADDRESS_FORMAT_ID = "address_format_id";
    }
}
