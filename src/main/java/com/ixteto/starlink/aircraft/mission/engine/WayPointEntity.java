package com.ixteto.starlink.aircraft.mission.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved waypoint route: map centre and zoom when it was saved and its points. Stored serialized
 * (SerializeUtil) in WayPointBean.
 */
public class WayPointEntity implements Serializable {

    private float zoomSize;
    private double lat;
    private double lng;
    private ArrayList<Waypoint_DB_cell> waypointDBCells;

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setWaypointDBCells(ArrayList<Waypoint_DB_cell> waypointDBCells) {
        this.waypointDBCells = waypointDBCells;
    }

    /** The points given to setWaypointDBCells. */
    public List<Waypoint_DB_cell> getWaypoints() {
        return waypointDBCells;
    }
}
