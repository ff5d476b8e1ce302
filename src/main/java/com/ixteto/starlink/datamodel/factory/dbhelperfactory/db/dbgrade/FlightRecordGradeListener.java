/*
 * Upgrades the flight record schema by rebuilding the FlightRecord table rather than altering it
 * in place: each step renames the table to FlightRecordTemp, creates a fresh FlightRecord from a
 * DBTable definition, copies the shared columns across and drops the temporary table. onUpgrade
 * runs the steps in version order and logs any exception instead of rethrowing it, while
 * onDowngrade does nothing.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.dbgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.log.IxtetoLog;

public class FlightRecordGradeListener implements DbHelper.DbHelperListener {

    private final String ALTER_TABLE = "ALTER TABLE ";
    private final String DROP_TABLE = "DROP TABLE ";
    private final String ADD_COLUMN = " ADD COLUMN ";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The checks are cumulative, not else-if: from version 1 both rebuilds run, first
            // giving createTime a long type and then adding location; from version 2 only the
            // second runs, and from 3 neither does.
            if (oldVersion <= 1) {
                gradeCreateTimeChangeType2Long(db);
            }
            if (oldVersion <= 2) {
                addColumnLocation(db);
            }

        } catch (Exception exception) {
            IxtetoLog.e("FlightRecordGrade Exception  " + exception.getMessage());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    private void gradeCreateTimeChangeType2Long(SQLiteDatabase db) {
        // Renaming keeps the old rows available as the copy source while the new FlightRecord is
        // created under the original name.
        db.execSQL(ALTER_TABLE + "FlightRecord RENAME TO FlightRecordTemp");

        // A failure to create the table is only printed; the INSERT below then throws, the outer
        // catch in onUpgrade logs it, and the rows stay in FlightRecordTemp.
        try {
            DBTable table = new DBTable("FlightRecord");
            table.addIntegerKey("id", true);
            table.addTextKey("flightRecordId");
            table.addBooleanKey("isCollect");
            table.addLongKey("createTime");
            table.addTextKey("fileName");
            table.addTextKey("proSn");
            table.addTextKey("uniqFilename");
            table.addTextKey("userId");
            db.execSQL(table.toSQL());
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The id column is in neither list, so only the named data columns move; createTime values
        // are read from the old column into the new long column.
        db.execSQL("INSERT INTO FlightRecord ( flightRecordId , isCollect , createTime , fileName , proSn , uniqFilename , userId ) "
                + "SELECT flightRecordId , isCollect , createTime , fileName , proSn , uniqFilename , userId FROM FlightRecordTemp");
        db.execSQL(DROP_TABLE + "FlightRecordTemp");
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
            db.execSQL("DROP TABLE ScInstructionTable");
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

    private void addColumnLocation(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE + "FlightRecord RENAME TO FlightRecordTemp");

        try {
            DBTable table = new DBTable("FlightRecord");
            table.addIntegerKey("id", true);
            table.addTextKey("flightRecordId");
            table.addBooleanKey("isCollect");
            table.addLongKey("createTime");
            table.addTextKey("fileName");
            table.addTextKey("proSn");
            table.addTextKey("uniqFilename");
            table.addTextKey("userId");
            // location is the only column added in this rebuild; it is left out of the copy below
            // because the older table has no such column.
            table.addTextKey("location");
            db.execSQL(table.toSQL());
        } catch (Exception e) {
            e.printStackTrace();

        }
        db.execSQL("INSERT INTO FlightRecord ( flightRecordId , isCollect , createTime , fileName , proSn , uniqFilename , userId ) "
                + "SELECT flightRecordId , isCollect , createTime , fileName , proSn , uniqFilename , userId FROM FlightRecordTemp");
        db.execSQL(DROP_TABLE + "FlightRecordTemp");
    }
}
