/*
 * Callback with no arguments signalling that the map range changed.
 */
package com.ixteto.starlink.aircraft.map.interfaces;

public interface IMapRangeChangeListener {
    void onMapRangeChangeListener();
}
