/*
 * Each constant pairs a database file name with an integer version, read through the two getters;
 * IxtetoDatabaseManager also uses the constants to choose which cached tables to close.
 */
package com.ixteto.starlink.datamodel.factory;

public enum DatabaseType {

    STAR_LINK("starlink.db", 4), COUNTRY("country.db", 2), Album("albumDB.db", 2),
    WPCollect("flypointsDB.db", 1), FlightRecord("flightRecord.db", 3), NFZ_AirPoint("nfz.db", 1);

    private String db_name;
    private int db_version;

    DatabaseType(String db_name, int db_version) {
        this.db_name = db_name;
        this.db_version = db_version;
    }


    public String getDb_name() {
        return db_name;
    }

    public int getDb_version() {
        return db_version;
    }
}
