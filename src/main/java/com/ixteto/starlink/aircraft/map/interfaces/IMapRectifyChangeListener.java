/*
 * Callback with no arguments signalling a map rectify change.
 */
package com.ixteto.starlink.aircraft.map.interfaces;

public interface IMapRectifyChangeListener {
    public void onMapRectifyChange();
}
