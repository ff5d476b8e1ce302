/*
 * Defines the STAR_LINK database with two tables. One holds instruction files, with filename
 * flagged true, plus url, size, local path, language, update time and task id. The other is an
 * email cache with an integer id and an order index. getDbHelper builds the helper from DBConfig
 * once, attaches StarLinkGradeListener, and returns the cached instance afterwards; SchInstruction
 * and UserEmailInfo hold the table and column names.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.factory.DatabaseType;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.dbgrade.StarLinkGradeListener;

import java.util.ArrayList;
import java.util.List;

public class StarLinkDbConfig extends DBConfig {


    private DbHelper dbHelper;
    /**
     * Listener attached only once, when the helper is first built.
     */
    private DbHelper.DbHelperListener dbHelperListener = new StarLinkGradeListener();

    public StarLinkDbConfig() {
        super(DatabaseType.STAR_LINK);
    }


    @Override
    public DbHelper getDbHelper() {
        // Only the first call creates the helper, so the listener is set once per config object.
        if (dbHelper == null) {
            dbHelper = super.getDbHelper();
            dbHelper.setDbHelperListener(dbHelperListener);
        }
        return dbHelper;
    }


    @Override
    protected List<DBTable> initTables() {
        // Both tables go into this list in order; if setting up the second throws, the first is
        // already added, so the list can hold only one table.
        List<DBTable> list = new ArrayList<>();
        try {
            DBTable dbTable = new DBTable(SchInstruction.TABLE_NAME);
            {
                dbTable.addTextKey(SchInstruction.COLUMN_FILENAME, true);
                dbTable.addTextKey(SchInstruction.COLUMN_URL);
                // The file size is declared as a text column, not a number.
                dbTable.addTextKey(SchInstruction.COLUMN_FILESIZE);

                dbTable.addTextKey(SchInstruction.COLUMN_LOCALPATH);
                dbTable.addVCharKey(SchInstruction.COLUMN_LANGUAGE);
                dbTable.addTextKey(SchInstruction.COLUMN_UPDATE);
                dbTable.addIntegerKey(SchInstruction.COLUMN_TASKID);
            }
            dbTable.join2List(list);

            DBTable userEmail = new DBTable(UserEmailInfo.TABLE_NAME);
            {
                userEmail.addIntegerKey(UserEmailInfo.COLUMN_ID, true);
                userEmail.addVCharKey(UserEmailInfo.COLUMN_EMAIL);
                userEmail.addVCharKey(UserEmailInfo.COLUMN_SPARE1);
                userEmail.addVCharKey(UserEmailInfo.COLUMN_SPARE2);
                userEmail.addIntegerKey(UserEmailInfo.COLUMN_ORDER);
            }

            userEmail.join2List(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static class SchInstruction {
        public static final String TABLE_NAME = "ScInstructionTable";
        public static final String COLUMN_FILENAME = "filename";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_FILESIZE = "fileSize";
        public static final String COLUMN_LOCALPATH = "localPath";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_UPDATE = "updateTime";
        public static final String COLUMN_TASKID = "taskId";
    }

    public static class UserEmailInfo{
        public static final String TABLE_NAME = "t_emailcache";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_SPARE1 = "spare1";
        public static final String COLUMN_SPARE2 = "spare2";
        public static final String COLUMN_ORDER = "orderIndex";
    }
}
