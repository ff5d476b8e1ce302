/*
 * Base for each database definition: a subclass passes its DatabaseType and supplies initTables,
 * and getDbHelper combines the type's file name and version with those tables into a DbHelper.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory.db;

import com.ixteto.database.DBTable;
import com.ixteto.database.DbHelper;
import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.starlink.datamodel.factory.DatabaseType;
import com.ixteto.starlink.datamodel.util.DataBaseUtil;

import java.util.List;

/**
 *  表配置的统一抽象类，用于统一封装表配置的统一调用方法
 */
public abstract class DBConfig {
    private DatabaseType databaseType;

    public DBConfig(DatabaseType databaseType) {
        this.databaseType = databaseType;
    }

    private String getFileName() {
        return databaseType.getDb_name();
    }


    /**
     * 将 assets 中的数据库文件拷贝到本地文件
     */
    protected void copyAsset2File() {
        DataBaseUtil.copyAsset2File(databaseType.getDb_name());
    }

    /**
     * @return DBHelper 的抽象表示，具体可呀查看 {@link DbHelper}
     */
    public DbHelper getDbHelper() {
        // Builds a new helper on every call; subclasses such as WPCollectConfig cache the result
        // themselves.
        return new DbHelper(IxtetoBaseApplication.getAppContext(), getFileName(), initTables(), databaseType.getDb_version());
    }

    /**
     * 这里都是初始化数据库表结构
     */
    protected abstract List<DBTable> initTables();


}
