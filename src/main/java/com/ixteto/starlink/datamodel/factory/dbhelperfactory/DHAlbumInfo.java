/*
 * Stores album item records in the albumItemInfo table, keyed by their md5 value, converting
 * between AlbumItemInfoHttp objects and rows. Writes build ContentValues and call the helper's
 * writable database; reads all go through queryList, which maps each cursor row back to an object.
 * Each database call sits between the helper's lock and unlock, with unlock in finally, and
 * exceptions are caught and printed, so writes report failure as false and reads as an empty
 * result. Boolean fields are stored as 1 or 0.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.table.AlbumInfoTable;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;

import java.util.ArrayList;
import java.util.List;

public class DHAlbumInfo extends DbHelperTable implements AlbumInfoTable {

    /**
     * Columns read back by queryList; every name it looks up with getColumnIndexOrThrow must be in
     * this list, or that lookup throws.
     */
    String[] projection = {"md5", "date", "name", "path", "localpath", "urlPath", "fileSuffix", "isPhoto", "isRaw", "isLocal", "isDeleted", "fileSize", "category", "height", "width", "fps",};

    public DHAlbumInfo(DbHelper dbHelper) {
        super(dbHelper);
    }


    @Override
    public boolean save(AlbumItemInfoHttp object) {
        boolean result = false;
        if (null != object) {
            ContentValues cv = new ContentValues();
            cv.put("md5", object.getMd5());
            cv.put("date", object.getDate());
            cv.put("name", object.getName());
            cv.put("path", object.getPath());
            cv.put("localpath", object.getLocalPath());
            cv.put("urlPath", object.getUrlPath());
            cv.put("fileSuffix", object.getFileSuffix());
            // Booleans become 1 or 0 here, and queryList turns any non-zero value back into true.
            cv.put("isPhoto", object.isPhoto() ? 1 : 0);
            cv.put("isRaw", object.isRaw() ? 1 : 0);
            cv.put("isLocal", object.isLocal() ? 1 : 0);
            cv.put("isDeleted", object.isDeleted() ? 1 : 0);
            cv.put("fileSize", object.getFileSize());
            cv.put("category", object.getCategory());
            cv.put("height", object.getHeight());
            cv.put("width", object.getWidht());
            cv.put("fps", object.getFps());
            try {
                dbHelper.readLock();
                // SQLiteDatabase.insert returns the new row id, or -1 on error, so only a
                // non-negative id counts as success.
                result = checkWriteOpened().insert("albumItemInfo", null, cv) >= 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.readUnlock();
            }
        }
        return result;
    }

    @Override
    public boolean delete(String MD5Str) {
        boolean result = false;
        if (null != MD5Str) {
            String where = "md5= ?";
            try {
                dbHelper.readLock();
                // True only when at least one row with this md5 was removed; an unknown md5 gives
                // false.
                result = checkWriteOpened().delete("albumItemInfo", where, new String[]{MD5Str}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.readUnlock();
            }
        }
        return result;
    }

    @Override
    public boolean delete(AlbumItemInfoHttp object) {
        boolean result = false;
        if (null != object) {
            // Delegates by md5, so every row sharing the object's md5 is removed, not only one
            // matching all fields.
            result = delete(object.getMd5());
        }
        return result;
    }

    @Override
    public boolean update(AlbumItemInfoHttp object) {
        boolean result = false;
        if (null != object) {
            String where = "md5= ?";
            // The md5 key appears only in the where clause and isDeleted is left out, so this
            // update never changes the deleted flag of an existing row; updateDeletedState does
            // that.
            ContentValues cv = new ContentValues();
            cv.put("date", object.getDate());
            cv.put("name", object.getName());
            cv.put("path", object.getPath());
            cv.put("urlPath", object.getUrlPath());
            cv.put("localpath", object.getLocalPath());
            cv.put("fileSuffix", object.getFileSuffix());
            cv.put("isPhoto", object.isPhoto() ? 1 : 0);
            cv.put("isRaw", object.isRaw() ? 1 : 0);
            cv.put("isLocal", object.isLocal() ? 1 : 0);

            cv.put("fileSize", object.getFileSize());
            cv.put("category", object.getCategory());
            cv.put("height", object.getHeight());
            cv.put("width", object.getWidht());
            cv.put("fps", object.getFps());

            try {
                dbHelper.readLock();
                // The call returns the number of rows changed; zero, meaning no row has this md5,
                // gives false.
                result = checkWriteOpened().update("albumItemInfo", cv, where, new String[]{object.getMd5()}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.readUnlock();
            }
        }
        return result;
    }

    @Override
    public List<AlbumItemInfoHttp> findAll(boolean isPhoto) {
        // Deleted rows are included because only isPhoto is filtered; rows are sorted by the date
        // column, largest value first.
        String where = "isPhoto = ?";
        return queryList(where, new String[]{isPhoto ? "1" : "0"}, null, null, "date DESC");
    }

    @Override
    public List<AlbumItemInfoHttp> findAll(boolean isPhoto, boolean isDeleted) {
        String where = "isPhoto = ? and isDeleted = ?";
        // The flags are passed as the strings 1 and 0 to match the stored integer values.
        return queryList(where, new String[]{(isPhoto ? "1" : "0"), (isDeleted ? "1" : "0")}, null, null, "date DESC");
    }

    @Override
    public AlbumItemInfoHttp findById(String MD5Str) {
        AlbumItemInfoHttp albumItemInfoHttp = null;
        if (null != MD5Str) {
            String where = "md5 = ?";
            // No ordering is requested, so if several rows share an md5, which one comes first is
            // not fixed; no match returns null.
            List<AlbumItemInfoHttp> list = queryList(where, new String[]{MD5Str}, null, null, null);
            if (null != list && list.size() > 0)
                albumItemInfoHttp = list.get(0);
        }
        return albumItemInfoHttp;
    }

    @Override
    public AlbumItemInfoHttp findById(String MD5Str, boolean isDeleted) {
        AlbumItemInfoHttp albumItemInfoHttp = null;
        if (null != MD5Str) {
            // Like findById, but a row matches only if its deleted flag also equals isDeleted.
            String where = "md5 = ? and isDeleted = ?";
            List<AlbumItemInfoHttp> list = queryList(where, new String[]{MD5Str, (isDeleted ? "1" : "0")}, null, null, null);
            if (null != list && list.size() > 0)
                albumItemInfoHttp = list.get(0);
        }
        return albumItemInfoHttp;
    }

    @Override
    public boolean updateDeletedState(String MD5Str, boolean isDeleted) {
        boolean result = false;
        if (null != MD5Str) {
            String where = "md5= ?";
            ContentValues cv = new ContentValues();
            // Only the isDeleted column is written, which marks a row deleted or restores it
            // without touching its other fields.
            cv.put("isDeleted", isDeleted ? 1 : 0);
            try {
                dbHelper.readLock();
                result = checkWriteOpened().update("albumItemInfo", cv, where, new String[]{MD5Str}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.readUnlock();
            }
        }
        return result;
    }


    private List<AlbumItemInfoHttp> queryList(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Starts empty so a failed query or a query with no rows returns an empty list, never
        // null.
        List<AlbumItemInfoHttp> albumItemInfoHttps = new ArrayList<>();
        Cursor c = null;
        try {
            dbHelper.readLock();
            // Any exception here leaves c null and is only printed.
            c = checkReadOpened().query("albumItemInfo", projection, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.readUnlock();
        }
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                // Replaced with a list sized to the row count before filling.
                albumItemInfoHttps = new ArrayList<>(c.getCount());
                do {
                    AlbumItemInfoHttp albumItemInfoHttp = new AlbumItemInfoHttp();
                    albumItemInfoHttp.setMd5(c.getString(c.getColumnIndexOrThrow("md5")));
                    albumItemInfoHttp.setDate(c.getString(c.getColumnIndexOrThrow("date")));
                    albumItemInfoHttp.setName(c.getString(c.getColumnIndexOrThrow("name")));
                    albumItemInfoHttp.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                    albumItemInfoHttp.setLocalPath(c.getString(c.getColumnIndexOrThrow("localpath")));
                    albumItemInfoHttp.setUrlPath(c.getString(c.getColumnIndexOrThrow("urlPath")));
                    albumItemInfoHttp.setFileSuffix(c.getString(c.getColumnIndexOrThrow("fileSuffix")));
                    // Any non-zero stored value reads back as true.
                    albumItemInfoHttp.setIsPhoto(c.getInt(c.getColumnIndexOrThrow("isPhoto")) == 0 ? false : true);
                    albumItemInfoHttp.setRaw(c.getInt(c.getColumnIndexOrThrow("isRaw")) == 0 ? false : true);
                    albumItemInfoHttp.setLocal(c.getInt(c.getColumnIndexOrThrow("isLocal")) == 0 ? false : true);
                    albumItemInfoHttp.setDeleted(c.getInt(c.getColumnIndexOrThrow("isDeleted")) == 0 ? false : true);
                    albumItemInfoHttp.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
                    albumItemInfoHttp.setCategory(c.getString(c.getColumnIndexOrThrow("category")));
                    albumItemInfoHttp.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                    albumItemInfoHttp.setWidht(c.getInt(c.getColumnIndexOrThrow("width")));
                    albumItemInfoHttp.setFps(c.getInt(c.getColumnIndexOrThrow("fps")));
                    albumItemInfoHttps.add(albumItemInfoHttp);

                } while (c.moveToNext());
            }
        }
        // Closed on every path that got a cursor, including when it had no rows.
        if (c != null)
            c.close();
        return albumItemInfoHttps;
    }

    @Override
    public void close() {
        closeDb();
    }
}
