package com.ixteto.starlink.datamodel.table;

import com.ixteto.starlink.aircraft.map.engine.Airport;

import java.util.List;

/**
 * Looks up Airport entries for a given longitude and latitude point.
 */
public interface NFZAirportTable extends BaseTable {
    List<Airport> query(double longitude,
                        double latitud);
}
