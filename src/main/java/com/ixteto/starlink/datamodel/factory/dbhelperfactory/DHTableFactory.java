/*
 * Hands out table accessors, each built on a DbHelper that is created lazily, once per
 * DatabaseType, and cached in a map. Every getter returns a fresh wrapper object, but wrappers for
 * the same database type share one helper. The instruction and user-email tables both use the
 * STAR_LINK helper. The closeDataBase methods only drop cached helpers, so the next getter call
 * for that type builds a new one.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.factory.DatabaseType;
import com.ixteto.starlink.datamodel.factory.TableManager;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.AlbumDbConfig;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.FlightRecordDbConfig;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.MCCountryDbConfig;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.NFZDbConfig;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.StarLinkDbConfig;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.db.WPCollectConfig;
import com.ixteto.starlink.datamodel.table.AlbumInfoTable;
import com.ixteto.starlink.datamodel.table.CountryTable;
import com.ixteto.starlink.datamodel.table.FlightRecordTable;
import com.ixteto.starlink.datamodel.table.InstructionTable;
import com.ixteto.starlink.datamodel.table.NFZAirportTable;
import com.ixteto.starlink.datamodel.table.UserEmailTable;
import com.ixteto.starlink.datamodel.table.WPCollectTable;

import java.util.HashMap;
import java.util.Map;

public class DHTableFactory implements TableManager {

    /**
     * Cache keyed by database type; entries are added only by findDbHelper.
     */
    private Map<DatabaseType, DbHelper> dbHelpers = new HashMap<>();

    /**
     * Each call builds a new wrapper; only the underlying helper is reused.
     */
    @Override
    public InstructionTable getInstructionTable() {
        return new DHInstruction(findDbHelper(DatabaseType.STAR_LINK));
    }

    @Override
    public CountryTable getCountryTable() {
        return new DHCountry(findDbHelper(DatabaseType.COUNTRY));
    }

    @Override
    public FlightRecordTable getFlightRecordTable() {
        return new DHFlightRecord(findDbHelper(DatabaseType.FlightRecord));
    }

    @Override
    public NFZAirportTable getNFZAirportTable() {
        return new DHNFZone(findDbHelper(DatabaseType.NFZ_AirPoint));
    }

    @Override
    public WPCollectTable getWPCollectTable() {
        return new DHWayPCollection(findDbHelper(DatabaseType.WPCollect));
    }

    @Override
    public AlbumInfoTable getAlbumItemInfoTable() {
        return new DHAlbumInfo(findDbHelper(DatabaseType.Album));
    }

    @Override
    public UserEmailTable getUserEmailTable(){
        return new DHUserEmail(findDbHelper(DatabaseType.STAR_LINK));
    }

    /**
     * Empties the cache for every type. Wrappers already handed out keep the helper they were
     * built with.
     */
    @Override
    public void closeDataBase() {
        dbHelpers.clear();
    }

    /**
     * Drops the helper for just this type; a type that was never created is left as it is.
     */
    @Override
    public void closeDataBase(DatabaseType databaseType) {
        DbHelper dbHelper = dbHelpers.get(databaseType);
        if (dbHelper != null) {
            dbHelpers.remove(databaseType);
        }
    }

    /**
     * synchronized, so two threads asking for the same type at once cannot both create a helper.
     * The first creates and stores it, and the second finds it in the map.
     */
    private synchronized DbHelper findDbHelper(
            DatabaseType databaseType) {
        DbHelper dbHelper = dbHelpers.get(databaseType);

        if (dbHelper == null) {
            // create new one and store it
            dbHelper = createDbHelper(databaseType);
            dbHelpers.put(databaseType, dbHelper);
        }
        return dbHelper;
    }

    /**
     * Maps each type to its config class and takes that config's helper. A type with no branch
     * here returns null, which findDbHelper then stores and returns.
     */
    private DbHelper createDbHelper(DatabaseType databaseType){
        DbHelper dbHelper = null;
        if(databaseType ==DatabaseType.COUNTRY){
            dbHelper=new MCCountryDbConfig().getDbHelper();
        }else if(databaseType ==DatabaseType.NFZ_AirPoint){
            dbHelper=new NFZDbConfig().getDbHelper();
        }else if(databaseType ==DatabaseType.STAR_LINK){
            dbHelper=new StarLinkDbConfig().getDbHelper();
        }else if(databaseType ==DatabaseType.Album){
            dbHelper=new AlbumDbConfig().getDbHelper();
        }else if(databaseType ==DatabaseType.WPCollect){
            dbHelper=new WPCollectConfig().getDbHelper();
        }else if(databaseType ==DatabaseType.FlightRecord){
            dbHelper=new FlightRecordDbConfig().getDbHelper();
        }
        return dbHelper;

    }
}
