/*
 * Operations an implementer provides: refresh with a location, clear flight paths, add a list of
 * FindXStarBean samples, and move to the phone or the drone.
 */
package com.ixteto.starlink.aircraft.findxstar.interfaces;

import com.ixteto.starlink.aircraft.findxstar.engine.FindXStarBean;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;

import java.util.List;

public interface IFindXStarCommonControl {
    void refreshInfo(IxtetoLatLng ixtetoLatLng);

    void removeAllFlightPath();

    /**
     * Takes the target point as an argument, while moveDroneLocation takes none.
     */
    void movePhoneLocation(IxtetoLatLng ixtetoLatLng);

    void moveDroneLocation();

    void addLastFlightpath(List<FindXStarBean> list);
}
