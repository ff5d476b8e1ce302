/*
 * Upgrades the StarLink schema in cumulative version steps: from version 2 or lower it creates the
 * t_emailcache table, and from 3 or lower it replaces ScInstructionTable with one that has a
 * language column. Exceptions are logged, not rethrown, and onDowngrade does nothing.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.dbgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.log.IxtetoLog;

public class StarLinkGradeListener implements DbHelper.DbHelperListener {

    private final String ALTER_TABLE = "ALTER TABLE ";
    private final String DROP_TABLE = "DROP TABLE ";
    private final String ADD_COLUMN = " ADD COLUMN ";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // From version 1 or 2 both steps run in order; from 3 only the instruction table is
            // rebuilt, and from 4 nothing runs.
            if (oldVersion <= 2) {
                gradeStarLinkCreateUserEmailTable(db);
            }
            if (oldVersion <= 3) {
                gradeStartLinkSchInstructionAddColumnLanguage(db);
            }
        } catch (Exception exception) {
            IxtetoLog.e("StarLinkGrade Exception  " + exception.getMessage());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    private void gradeStarLinkCreateUserEmailTable(SQLiteDatabase db) {
        try {
            DBTable table = new DBTable("t_emailcache");
            table.addIntegerKey("id", true);
            table.addVCharKey("email");
            table.addVCharKey("spare1");
            table.addVCharKey("spare2");
            table.addIntegerKey("orderIndex");
            db.execSQL(table.toSQL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gradeStartLinkSchInstructionAddColumnLanguage(SQLiteDatabase db) {
        try {
            // The table is dropped, not altered, so any stored instruction rows are discarded; if
            // the drop throws, the catch below skips the create as well.
            db.execSQL(DROP_TABLE + "ScInstructionTable");
            DBTable table = new DBTable("ScInstructionTable");
            table.addTextKey("filename", Boolean.TRUE);
            table.addTextKey("url");
            table.addTextKey("fileSize");
            table.addTextKey("localPath");
            table.addVCharKey("language");
            table.addTextKey("updateTime");
            table.addIntegerKey("taskId");
            db.execSQL(table.toSQL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
