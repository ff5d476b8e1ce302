/*
 * Describes the album database: one table of media items with an md5 text column flagged true, and
 * a DbHelper for it that is built once and then reused. getDbHelper takes the helper from DBConfig
 * on its first call, attaches AlbumGradeListener, and caches it, so later calls return the same
 * instance with the listener already set. initTables supplies the columns the base class passes to
 * DbHelper, and AlbumItemInfo holds the table and column names.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.factory.DatabaseType;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.dbgrade.AlbumGradeListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumDbConfig extends DBConfig {


    /**
     * Cached helper; null until the first getDbHelper call.
     */
    private DbHelper dbHelper;
    /**
     * Listener given to the helper once, when the helper is first created.
     */
    private DbHelper.DbHelperListener dbHelperListener = new AlbumGradeListener();

    public AlbumDbConfig() {
        super(DatabaseType.Album);
    }


    @Override
    public DbHelper getDbHelper() {
        // Because of the null check, DBConfig builds a DbHelper only once per config object; later
        // calls go straight to the return.
        if (dbHelper == null) {
            dbHelper = super.getDbHelper();
            dbHelper.setDbHelperListener(dbHelperListener);
        }
        return dbHelper;
    }


    @Override
    protected List<DBTable> initTables() {
        // If building the table throws, the trace is printed and the list is returned as it
        // stands, which may be empty.
        List<DBTable> list = new ArrayList<>();
        try {
            DBTable dbTable = new DBTable(AlbumItemInfo.TABLE_NAME);
            {
                // md5 is the only column here added with the true flag.
                dbTable.addTextKey(AlbumItemInfo.COLUMN_MD5, true);
                dbTable.addTextKey(AlbumItemInfo.COLUMN_DATE);
                dbTable.addTextKey(AlbumItemInfo.COLUMN_NAME);
                dbTable.addTextKey(AlbumItemInfo.COLUMN_PATH);
                dbTable.addTextKey(AlbumItemInfo.COLUMN_LOCAL_PATH);
                dbTable.addTextKey(AlbumItemInfo.COLUMN_URL_PATH);
                dbTable.addTextKey(AlbumItemInfo.COLUMN_FILE_SUFFIX);
                dbTable.addTextKey(AlbumItemInfo.COLUMN_CATEGORY);

                // The flags are boolean columns, the file size is a long, and height, width and
                // fps are integers.
                dbTable.addBooleanKey(AlbumItemInfo.COLUMN_IS_PHOTO);
                dbTable.addBooleanKey(AlbumItemInfo.COLUMN_IS_RAW);
                dbTable.addBooleanKey(AlbumItemInfo.COLUMN_IS_LOCAL);
                dbTable.addBooleanKey(AlbumItemInfo.COLUMN_IS_DELETED);

                dbTable.addLongKey(AlbumItemInfo.COLUMN_FILE_SIZE);

                dbTable.addIntegerKey(AlbumItemInfo.COLUMN_HEIGHT);
                dbTable.addIntegerKey(AlbumItemInfo.COLUMN_WIDTH);
                dbTable.addIntegerKey(AlbumItemInfo.COLUMN_FPS);


            }
            dbTable.join2List(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static class AlbumItemInfo {
        public static final String TABLE_NAME = "albumItemInfo";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_MD5 = "md5";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_PATH = "path";

        public static final String COLUMN_URL_PATH = "urlPath";
        /**
         * The stored name is all lowercase "localpath", unlike the camel-case names around it, so
         * hand-written SQL must use this spelling.
         */
        public static final String COLUMN_LOCAL_PATH = "localpath";
        public static final String COLUMN_FILE_SIZE = "fileSize";

        public static final String COLUMN_CATEGORY = "category";

        public static final String COLUMN_IS_PHOTO = "isPhoto";
        /**
         * 是否为raw
         */
        public static final String COLUMN_IS_RAW = "isRaw";

        public static final String COLUMN_IS_LOCAL = "isLocal";
        public static final String COLUMN_IS_DELETED = "isDeleted";

        public static final String COLUMN_HEIGHT = "height";
        public static final String COLUMN_WIDTH = "width";
        public static final String COLUMN_FILE_SUFFIX = "fileSuffix";
        public static final String COLUMN_FPS = "fps";
    }
}
