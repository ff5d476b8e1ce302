/*
 * Receives the location popup's two row taps: phone location or drone location.
 */
package com.ixteto.starlink.aircraft.findxstar.interfaces;

public interface IFindXStarLocateControlListener {
    void movePhoneLocation();

    void moveDroneLocation();
}
