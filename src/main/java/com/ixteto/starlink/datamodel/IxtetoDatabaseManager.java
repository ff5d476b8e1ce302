/*
 * Process-wide singleton that hands out table objects, each fetched lazily from a DHTableFactory
 * on first request and then cached. Every getter and both close methods run under one lock, so a
 * table is fetched at most once until it is closed again. Closing, whether everything at once or
 * by DatabaseType, closes the cached table objects, clears their fields so the next getter fetches
 * afresh, and then forwards the close to the factory. The static close helpers act only if the
 * singleton already exists and never create it.
 */
package com.ixteto.starlink.datamodel;

import com.ixteto.starlink.datamodel.factory.DatabaseType;
import com.ixteto.starlink.datamodel.factory.TableManager;
import com.ixteto.starlink.datamodel.factory.dbhelperfactory.DHTableFactory;
import com.ixteto.starlink.datamodel.table.AlbumInfoTable;
import com.ixteto.starlink.datamodel.table.BaseTable;
import com.ixteto.starlink.datamodel.table.CountryTable;
import com.ixteto.starlink.datamodel.table.FlightRecordTable;
import com.ixteto.starlink.datamodel.table.InstructionTable;
import com.ixteto.starlink.datamodel.table.NFZAirportTable;
import com.ixteto.starlink.datamodel.table.UserEmailTable;
import com.ixteto.starlink.datamodel.table.WPCollectTable;

/**
 * The starlink database manager
 */
public class IxtetoDatabaseManager implements TableManager {
    /**
     * Singleton instance, created by instance() and read by the static close helpers.
     */
    private static IxtetoDatabaseManager ixtetoDatabaseManager;

    /**
     * Guards all cached table fields; getters and close methods synchronize on it so a close
     * cannot interleave with a lazy fetch.
     */
    private final Object dataLock = new Object();

    /**
     * Current instruction table
     */
    private InstructionTable instructionTable;

    @Override
    public InstructionTable getInstructionTable() {
        // Lazy fetch-and-cache: the first call asks the wrapped factory, and later calls return
        // the same object until a close clears the field.
        synchronized (dataLock) {
            if (instructionTable == null)
                instructionTable = tableManager.getInstructionTable();
            return instructionTable;
        }
    }

    /**
     * Country Table
     */
    private CountryTable countryTable;

    @Override
    public CountryTable getCountryTable() {
        synchronized (dataLock) {
            if (countryTable == null)
                countryTable = tableManager.getCountryTable();
            return countryTable;
        }
    }

    private FlightRecordTable flightRecordTable;

    @Override
    public FlightRecordTable getFlightRecordTable() {
        synchronized (dataLock) {
            if (flightRecordTable == null)
                flightRecordTable = tableManager.getFlightRecordTable();
            return flightRecordTable;
        }
    }

    @Override
    public NFZAirportTable getNFZAirportTable() {
        synchronized (dataLock) {
            if (nfzAirportTable == null)
                nfzAirportTable = tableManager.getNFZAirportTable();
            return nfzAirportTable;
        }
    }

    private NFZAirportTable nfzAirportTable;

    @Override
    public WPCollectTable getWPCollectTable() {
        synchronized (dataLock) {
            if (wpCollectTable == null)
                wpCollectTable = tableManager.getWPCollectTable();
            return wpCollectTable;
        }
    }

    private WPCollectTable wpCollectTable;


    private AlbumInfoTable albumItemInfoTable;

    @Override
    public AlbumInfoTable getAlbumItemInfoTable() {
        synchronized (dataLock) {
            if (albumItemInfoTable == null)
                albumItemInfoTable = tableManager.getAlbumItemInfoTable();
            return albumItemInfoTable;
        }
    }


    private UserEmailTable userEmailTable;

    @Override
    public UserEmailTable getUserEmailTable() {
        synchronized (dataLock) {
            if (userEmailTable == null) {
                userEmailTable = tableManager.getUserEmailTable();
            }
            return userEmailTable;
        }
    }

    /**
     * Source of the actual table objects; this class caches what it returns and forwards close
     * calls to it.
     */
    private TableManager tableManager;

    private IxtetoDatabaseManager() {
        tableManager = new DHTableFactory();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized IxtetoDatabaseManager instance() {
        if (ixtetoDatabaseManager == null)
            ixtetoDatabaseManager = new IxtetoDatabaseManager();
        return ixtetoDatabaseManager;
    }


    @Override
    public void closeDataBase() {
        // Close every cached table first, then clear the fields so later getters fetch new ones,
        // and only then close the factory's databases.
        synchronized (dataLock) {
            closeTable(countryTable);
            closeTable(nfzAirportTable);
            closeTable(instructionTable);
            closeTable(flightRecordTable);
            closeTable(wpCollectTable);
            closeTable(albumItemInfoTable);
            closeTable(userEmailTable);
            instructionTable = null;
            countryTable = null;
            flightRecordTable = null;
            nfzAirportTable = null;
            wpCollectTable = null;
            albumItemInfoTable = null;
            userEmailTable = null;
            tableManager.closeDataBase();
        }
    }


    /**
     * Null-safe, because any table that was never requested is still null.
     */
    private void closeTable(BaseTable table) {
        if (table != null) {
            table.close();
        }
    }

    @Override
    public void closeDataBase(DatabaseType databaseType) {
        synchronized (dataLock) {
            // Each type maps to the cached fields it owns; STAR_LINK owns two, the instruction and
            // user email tables.
            if (DatabaseType.COUNTRY == databaseType) {
                closeTable(countryTable);
                countryTable = null;
            } else if (DatabaseType.NFZ_AirPoint == databaseType) {
                closeTable(nfzAirportTable);
                nfzAirportTable = null;
            } else if (DatabaseType.STAR_LINK == databaseType) {
                closeTable(instructionTable);
                instructionTable = null;
                closeTable(userEmailTable);
                userEmailTable = null;
            } else if (DatabaseType.WPCollect == databaseType) {
                closeTable(wpCollectTable);
                wpCollectTable = null;
            } else if (DatabaseType.FlightRecord == databaseType) {
                closeTable(flightRecordTable);
                flightRecordTable = null;
            } else if (DatabaseType.Album == databaseType) {
                closeTable(albumItemInfoTable);
                albumItemInfoTable = null;
            }
            // Runs even when the type matched no branch, including null, so the factory still gets
            // the request.
            tableManager.closeDataBase(databaseType);
        }
    }

    /**
     * Does nothing before instance() has been called, so it never creates a database manager just
     * to close it.
     */
    public static void closeAll() {
        if (null != ixtetoDatabaseManager) {
            ixtetoDatabaseManager.closeDataBase();
        }
    }

    /**
     * Same no-op rule as closeAll, for a single DatabaseType.
     */
    public static void close(DatabaseType databaseType) {
        if (null != ixtetoDatabaseManager) {
            ixtetoDatabaseManager.closeDataBase(databaseType);
        }
    }

}
