/*
 * Receives the outcome of a map screen capture as one boolean.
 */
package com.ixteto.starlink.aircraft.mission.interfaces;

public interface IMapCaptureScreenListener {
    void onResult(boolean bResult);
}
