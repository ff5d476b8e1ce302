/*
 * Upgrades the album database schema: from stored version 1 or lower, onUpgrade adds an integer
 * isDeleted column to albumItemInfo and logs, rather than rethrows, any failure; onDowngrade does
 * nothing.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.dbgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixteto.database.DbHelper;
import com.ixteto.log.IxtetoLog;

public class AlbumGradeListener implements DbHelper.DbHelperListener {
    private final String ALTER_TABLE = "ALTER TABLE ";
    private final String ADD_COLUMN = " ADD COLUMN ";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Later versions skip this step, since the column already exists there and adding it a
        // second time would make the ALTER fail.
        if (oldVersion <= 1) {
            try {
                gradeAlbumItemInfoAddColum(db);
            } catch (Exception exception) {
                IxtetoLog.e("AlbumGrade Exception  " + exception.getMessage());
            }
        }
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    private void gradeAlbumItemInfoAddColum(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE + "albumItemInfo" + ADD_COLUMN + "isDeleted" + " INTEGER");
    }
}
