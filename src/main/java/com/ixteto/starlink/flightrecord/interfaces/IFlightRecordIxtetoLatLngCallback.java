package com.ixteto.starlink.flightrecord.interfaces;

import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;

/**
 * 飞行状态回调
 */
public interface IFlightRecordIxtetoLatLngCallback {
    /**
     * Receives one IxtetoLatLng position per call from the map control.
     */
    void onReceiveData(IxtetoLatLng ixtetoLatLng);
}
