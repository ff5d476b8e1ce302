package com.ixteto.starlink.datamodel.util;

import android.content.Context;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.application.IxtetoBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the databases that ship in assets (country.db, nfz.db) where the app's databases live.
 */
public class DataBaseUtil {

    /**
     * Copies assets/dbName to the app's database file of that name, unless that file is already there.
     */
    public static void copyAsset2File(String dbName) {
        Context context = IxtetoBaseApplication.getAppContext();
        File dbFile = context.getDatabasePath(dbName);
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(dbName);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            IxtetoLog.e("DataBaseUtil copy " + dbName + " failed " + e.getMessage());
            dbFile.delete();
        }
    }
}
