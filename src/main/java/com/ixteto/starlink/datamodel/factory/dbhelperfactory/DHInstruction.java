/*
 * Keeps a per-language list of downloadable instruction files in ScInstructionTable.
 * saveInstructions replaces the whole set for one language inside a single transaction.
 * getInstructions reads that set back into DownStateSchoolCommon beans. Both methods hold
 * dbHelper's read lock around their database work.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.table.InstructionTable;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;

import java.util.ArrayList;
import java.util.List;

public class DHInstruction extends DbHelperTable implements InstructionTable {

    /**
     * Columns that are read back. saveInstructions also writes language, but it is used only as
     * the filter, so it is not projected.
     */
    String projection[] = {"filename",
            "fileSize",
            "localPath",
            "updateTime",
            "url",
            "taskId"};

    public DHInstruction(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Replaces all rows for languageKey with the given list. The delete and the inserts share one
     * transaction, so an exception skips setTransactionSuccessful and endTransaction rolls
     * everything back, keeping the old rows. An empty list clears that language and returns true.
     */
    @Override
    public boolean saveInstructions(List<DownStateSchoolCommon> instructions, String languageKey) {
        boolean result = false;
        boolean transactionStarted = false;
        try {
            dbHelper.readLock();
            // Called for its effect of opening the writable database into writableDb, which the
            // following statements use directly.
            checkWriteOpened();
            writableDb.beginTransaction();
            transactionStarted = true;
            String whereClause = "language" + "= ?";
            writableDb.delete("ScInstructionTable", whereClause, new String[]{languageKey});
            // One ContentValues object is reused. Every key is put again on each pass, so no value
            // carries over from the previous instruction.
            ContentValues values = new ContentValues();
            for (DownStateSchoolCommon instruction : instructions) {
                values.put("filename", instruction.getFilename());
                values.put("fileSize", instruction.getFileSize());
                values.put("localPath", instruction.getLocalPath());
                values.put("updateTime", instruction.getUploadDateTime());
                values.put("url", instruction.getDownurl());
                values.put("taskId", instruction.getTaskId());
                values.put("language", languageKey);
                writableDb.insert("ScInstructionTable", null, values);
            }
            writableDb.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
        } finally {
            // endTransaction runs only when beginTransaction succeeded, because ending a
            // transaction that never began would throw inside the finally block.
            if (transactionStarted) {
                writableDb.endTransaction();
            }
            dbHelper.readUnlock();
        }
        return result;
    }

    /**
     * Returns the rows for one language in database order; a failure or no match gives an empty
     * list, not null. The updateTime column goes back into uploadDateTime, mirroring the mapping
     * in saveInstructions.
     */
    @Override
    public List<DownStateSchoolCommon> getInstructions(String languageKey) {
        List<DownStateSchoolCommon> commonBeanList = new ArrayList<DownStateSchoolCommon>();
        String where = "language" + " = ?";
        Cursor query = null;
        try {
            dbHelper.readLock();
            query = checkReadOpened().query("ScInstructionTable"
                    , projection, where, new String[]{languageKey}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.readUnlock();
        }
        if (query != null && query.getCount() > 0 && query.moveToFirst()) {
            commonBeanList = new ArrayList<>(query.getCount());
            do {
                DownStateSchoolCommon downStateSchoolCommon = new DownStateSchoolCommon();
                downStateSchoolCommon.setFilename(query.getString(query.getColumnIndexOrThrow("filename")));
                downStateSchoolCommon.setFileSize(query.getString(query.getColumnIndexOrThrow("fileSize")));
                downStateSchoolCommon.setLocalPath(query.getString(query.getColumnIndexOrThrow("localPath")));
                downStateSchoolCommon.setUploadDateTime(query.getString(query.getColumnIndexOrThrow("updateTime")));
                downStateSchoolCommon.setDownurl(query.getString(query.getColumnIndexOrThrow("url")));
                downStateSchoolCommon.setTaskId(query.getInt(query.getColumnIndexOrThrow("taskId")));
                commonBeanList.add(downStateSchoolCommon);
            } while (query.moveToNext());
        }
        if (query != null) {
            query.close();
        }
        return commonBeanList;
    }

    @Override
    public void close() {
        closeDb();
    }
}
