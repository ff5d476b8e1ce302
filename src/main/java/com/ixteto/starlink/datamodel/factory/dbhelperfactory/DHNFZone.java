/*
 * Finds the airports stored in the "data" table that lie inside a square extending DELTA degrees
 * on each side of a point. Each matching row is read into an Airport bean.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.database.Cursor;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.aircraft.map.engine.Airport;
import com.ixteto.starlink.datamodel.table.NFZAirportTable;

import java.util.ArrayList;
import java.util.List;

public class DHNFZone extends DbHelperTable implements NFZAirportTable {

    String projection[] = {"id",
            "lat",
            "lng",
            "type"
    };


    public DHNFZone(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * The bounds are inclusive. For latitude 30.0 and longitude 120.0 the bound arguments are
     * "29.5", "30.5", "119.5" and "120.5", so a row at (30.5, 119.5) matches. A query exception or
     * no matching rows gives an empty list, and the cursor is closed once the rows are copied.
     */
    @Override
    public List<Airport> query(double latitude, double longitude) {
        List<Airport> nfzList = new ArrayList<Airport>();
        String where = "lat>=? and lat <=? and lng >= ? and lng<=?";

        String[] selectionArgs = new String[]{Double.toString(latitude-DELTA)
                ,Double.toString(latitude+DELTA)
                ,Double.toString(longitude-DELTA)
                ,Double.toString(longitude+DELTA)};

        Cursor query = null;
        try {
            dbHelper.readLock();
            query = checkReadOpened().query("data", projection, where, selectionArgs,
                    null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.readUnlock();
        }
        if (query != null && query.getCount() > 0 && query.moveToFirst()) {
            nfzList = new ArrayList<>(query.getCount());
            do {
                Airport airport = new Airport();
                airport.setId(query.getInt(query.getColumnIndexOrThrow("id")));
                airport.setLat(query.getDouble(query.getColumnIndexOrThrow("lat")));
                airport.setLng(query.getDouble(query.getColumnIndexOrThrow("lng")));
                airport.setType(query.getInt(query.getColumnIndexOrThrow("type")));
                nfzList.add(airport);
            } while (query.moveToNext());
        }
        if (query != null) {
            query.close();
        }
        return nfzList;
    }

    //±0.5
    private static final double DELTA = 0.5;
    /**
     * Delegates to closeDb from DbHelperTable.
     */
    @Override
    public void close() {
        closeDb();
    }
}
