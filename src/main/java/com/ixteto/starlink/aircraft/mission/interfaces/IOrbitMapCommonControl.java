/*
 * Declares the map operations an orbit mission screen calls: placing the orbit centre marker from
 * a map point, the user's position or the drone, restoring, validating and removing it, drawing a
 * dot line from GPS info and a limit circle, and reading home, drone and orbit positions.
 */
package com.ixteto.starlink.aircraft.mission.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;

public interface IOrbitMapCommonControl {
    void addOrbitMarkerFromMe();
    void changeMapPosition(IxtetoLatLng latLng);
    void addOrbitMarker(IxtetoLatLng latLng);
    IxtetoLatLng getHomeLocation();
    IxtetoLatLng getDroneLocation();
    void removeOrbitMarker();
    void addOrbitDotLine(IxtetoGPSInfo gpsInfo);
    void addOrbitMarkerFromDrone();
    void addOrbitLimitCircle();
    void restoreWayPoint(IxtetoLatLng latLng);
    IxtetoLatLng getOrbitRealGPSLatLng();
    IxtetoOrbit getOrbit();

    void removeOrbitMarkerListener();
    void addOrbitMarkerListener();
    /**
     * The valid or invalid state set by this pair is also what restoreOrbitMarker takes as its
     * boolean.
     */
    void setOrbitMarkerInValid();
    void setOrbitMarkerValid();
    void restoreOrbitMarker(boolean isValid);
    void removeOrbitDotLine();
    void removeOrbitLimitCircle();
}
