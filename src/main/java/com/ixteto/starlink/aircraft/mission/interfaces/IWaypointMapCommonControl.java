/*
 * Declares the map-side operations a waypoint mission screen calls: adding waypoints from the map
 * or the drone, deleting one, a range, the last or all of them, redrawing and validating markers,
 * limit circles and screen capture. It also declares summaries such as count, total distance,
 * estimated time and remaining capacity.
 */
package com.ixteto.starlink.aircraft.mission.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.starlink.aircraft.map.interfaces.IHomeLocationAddListener;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;

import java.util.List;

public interface IWaypointMapCommonControl {
    void changeMapPosition(IxtetoLatLng latLng);
    IxtetoLatLng getCurrentLatLng();
    void addWayPointFromMap();
    void addWayPointFromDrone();
    /**
     * Takes a finish action and a distance, and hands progress back through four callbacks: upload
     * progress, the finished type, odometer readings as Float, and a raw-typed allocation
     * callback. The caller also gets a boolean back.
     */
    boolean startWaypointFly(IxtetoMissionFinishedType type, int distance,
                             IxtetoMissionInterface.IWaypointMissionUploadListener uploadListener,
                             IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType> finishCallBackWith,
                             IxtetoCompletionCallback.ICompletionCallbackWith<Float> odometerChangeListener,
                             IxtetoCompletionCallback.ICompletionCallbackWith waypointFlyingAllocateListener
    );
    void updateWayPointLimitCircle(IxtetoLatLng latLng);
    void setOnHomeLocationAddListener(IHomeLocationAddListener listener);
    void reDrawInvalidWaypointMarker();
    void removeAllWayPointOnMapClickListener();
    void reDrawWaypointPosition();
    void removeAllRunnable();
    /**
     * The outcome comes back through the listener's boolean onResult rather than as a return
     * value.
     */
    void captureScreen(String filePath,IMapCaptureScreenListener listener);
    void deleteAllWayPoint();
    void deleteLastWayPoint();
    void deleteWaypoints(int firstWaypointIndex, int lastWaypointIndex);
    void deleteWayPoint(int position);
    IxtetoLatLng getDroneLocation();
    int getWayPointCount();
    List<IxtetoWaypoint> getWayPointList();
    List<IxtetoWaypoint> getRealGpsWaypointList();
    void showAllWayPoint();
    double getEstimatedTime();
    void drawValidWaypointIcon(final int index,final boolean isValid);
    void restoreWaypoint(List<IxtetoWaypoint> ixtetoWaypointsList);
    void projectMarker(List<IxtetoLatLng> latLngList);
    float getCurrentZoomSize();
    void removeAllMarkerClickListener();
    int getWayPointTotalDistance();
    void addWayPointLimitCircle();
    void removeWayPointLimitCircle();
    IxtetoLatLng getHomeLocation();
    int getRemainMax();
}
