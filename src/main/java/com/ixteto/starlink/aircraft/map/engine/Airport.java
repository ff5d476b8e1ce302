/*
 * A plain mutable record of one airport (an integer id, a latitude and longitude pair and an
 * integer type), with a getter and a setter for each field and no checks.
 */
package com.ixteto.starlink.aircraft.map.engine;

/**
 * A no-fly-zone airport of nfz.db; type picks the zone drawn around it (1, 2 or 5).
 */
public class Airport {
    private int id;
    private double lat;
    private double lng;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
