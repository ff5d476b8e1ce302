/*
 * Receives waypoint map events as an int flag, and waypoint clicks by index.
 */
package com.ixteto.starlink.aircraft.mission.interfaces;

public interface IWaypointMapEventListener {
   void onWaypointMapEvent(int eventFlag);
   void onWaypointClick(int index);
}
