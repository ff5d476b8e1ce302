package com.ixteto.starlink.datamodel.factory;

import com.ixteto.starlink.datamodel.table.AlbumInfoTable;
import com.ixteto.starlink.datamodel.table.CountryTable;
import com.ixteto.starlink.datamodel.table.FlightRecordTable;
import com.ixteto.starlink.datamodel.table.InstructionTable;
import com.ixteto.starlink.datamodel.table.NFZAirportTable;
import com.ixteto.starlink.datamodel.table.UserEmailTable;
import com.ixteto.starlink.datamodel.table.WPCollectTable;

/**
 * This interface represents a TableManager which has some private table
 */
public interface TableManager {

    /**
     * Query instruction table
     *
     * @return the instruction table
     */
    InstructionTable getInstructionTable();

    /**
     * Query a country table
     *
     * @return the country table
     */
    CountryTable getCountryTable();


    /**
     * Query a flight record table
     *
     * @return the flight record table
     */
    FlightRecordTable getFlightRecordTable();

    /**
     * Query a nfz airport table
     *
     * @return the nfz airport table
     */
    NFZAirportTable getNFZAirportTable();


    /**
     * Query a Waypoint task collect table
     *
     * @return the Waypoint task collect table
     */
    WPCollectTable getWPCollectTable();

    /**
     * Query an album table
     *
     * @return the album table
     */
    AlbumInfoTable getAlbumItemInfoTable();

    /**
     * Query a user email table
     *
     * @return the email  table
     */
    UserEmailTable getUserEmailTable();

    /**
     * Close all databases
     */

    void closeDataBase();

    /**
     * Close the database according to the database type
     *
     * @param databaseType database type
     */

    void closeDataBase(DatabaseType databaseType);

}
