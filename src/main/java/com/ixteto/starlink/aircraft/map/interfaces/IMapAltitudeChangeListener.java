/*
 * Callback with no arguments signalling that the map altitude changed.
 */
package com.ixteto.starlink.aircraft.map.interfaces;

public interface IMapAltitudeChangeListener {

    public void onMapAltitudeChange();

}
