/*
 * Manages a waypoint route drawn on an AMap map. Map taps, the drone position, screen points and
 * saved missions all become waypoints through addWayPointMarker, which checks count, route length,
 * spacing, flight zone and airport rules before it adds a waypoint, a numbered draggable marker
 * and a green segment. Three lists stay index-aligned: wayPointList[i] holds coordinates, altitude
 * and delay, mMarkerList[i] holds its marker, and mLineList[i] holds the segment from marker i to
 * marker i+1. The reference home comes from getHomeLocation: the aircraft home while the heartbeat
 * is normal, otherwise the first waypoint. Validation, the limit circle and icon refreshes all
 * follow that home. Waypoints are stored in the coordinates drawn on the map and converted with
 * gcj2wgs only when copied out for the mission manager or getRealGpsWaypointList.
 */
package com.ixteto.starlink.aircraft.mission.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.control.AmapCommonControl;
import com.ixteto.starlink.aircraft.map.interfaces.IHomeLocationAddListener;
import com.ixteto.starlink.aircraft.map.util.MapMarkerIconUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoWayPointManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.interfaces.IMapCaptureScreenListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapEventListener;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("ALL")
public class AmapWaypointControl implements IWaypointMapCommonControl {
    /**
     * Supplies the map view, the aircraft home and drone location, airport checks and camera
     * moves.
     */
    private final AmapCommonControl mapCommonControl;
    /**
     * Receives waypoint clicks and numbered change events: 1 after an add, 2 after a delete, 3
     * after a successful drag.
     */
    private final IWaypointMapEventListener iWaypointMapEventListener;
    private Circle wayPointLimitCircle;
    /**
     * Route model, index-aligned with mMarkerList. It is returned live by getWayPointList, so
     * callers that edit it change this control's state.
     */
    protected ArrayList<IxtetoWaypoint> wayPointList;

    protected ArrayList<Marker> mMarkerList;
    /**
     * Segment i joins marker i to marker i+1, so a route of n markers has n-1 lines once built.
     */
    protected ArrayList<Polyline> mLineList;
    /**
     * Reused output buffer. It is cleared and refilled on each getRealGpsWaypointList call, so a
     * list returned earlier changes on the next call.
     */
    protected List<IxtetoWaypoint> ixtetoRealGpsWaypoints;
    /**
     * Waypoint count, kept in step with wayPointList by add and delete. It decides the first-point
     * branch in addWayPointMarker and whether a segment is drawn.
     */
    private int mIndex = 0;
    /**
     * Static, so every instance shares it. removeAllRunnable clears all of its pending callbacks,
     * not just this instance's.
     */
    private static Handler handler = new Handler();
    private AMap amap;
    private final Context mContext;
    protected ArrayList<Marker> mLabelList;
    private float mapSizeWhenSaveToDB = 15.5F;

    public AmapWaypointControl(AmapCommonControl mapCommonControl, Context context, IWaypointMapEventListener iWaypointMapEventListener) {
        wayPointList = new ArrayList<>();
        mMarkerList = new ArrayList<>();
        mLabelList = new ArrayList<>();
        mLineList = new ArrayList<>();
        ixtetoRealGpsWaypoints = new ArrayList<>();
        this.iWaypointMapEventListener = iWaypointMapEventListener;
        mContext = context;
        this.mapCommonControl = mapCommonControl;
        // amap is assigned only when the common control wraps an AMap MapView. The two listener
        // setters below call amap right away, so they depend on that.
        if (mapCommonControl.getMapView() instanceof MapView) {
            MapView aMapView = (MapView) mapCommonControl.getMapView();
            amap = aMapView.getMap();
        }
        setMarkerClickListener();
        setMarkerDragListener();
    }

    /**
     * Time of the last accepted marker click, used to ignore repeat clicks within 500 ms.
     */
    long oldMarkerClickTime;

    private void setMarkerClickListener() {
        amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A click within 500 ms of the last accepted one returns false, so the event is
                // not consumed and the timestamp is not refreshed. Markers outside mMarkerList
                // still consume the click but notify nobody.
                if ((System.currentTimeMillis() - oldMarkerClickTime) < 500) {
                    return false;
                } else {
                    oldMarkerClickTime = System.currentTimeMillis();
                    int position = mMarkerList.indexOf(marker);
                    if (position != -1) {
                        iWaypointMapEventListener.onWaypointClick(position);
                    }
                    return true;
                }
            }
        });
    }

    private void setMarkerDragListener() {
        amap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            // Shared by the three drag callbacks: set at drag start and reused during the drag and
            // at its end.
            int position;
            // Waypoint position before the drag, read from wayPointList. An invalid drop snaps the
            // marker back here.
            LatLng firstlocation;

            @Override
            public void onMarkerDragStart(Marker marker) {
                position = 0;
                if (mMarkerList.contains(marker)) {

                    Iterator<Marker> markerIterator = mMarkerList.iterator();
                    while (markerIterator.hasNext()) {
                        if (markerIterator.next().equals(marker)) {
                            break;
                        }
                        position++;
                    }
                    updatePolyline(marker, position);
                    firstlocation = new LatLng(wayPointList.get(position).getIxtetoCoord3D().getLatitude(), wayPointList.get(position).getIxtetoCoord3D().getLongitude());
                    // Dragging the first waypoint moves the limit circle live. Offline, that
                    // waypoint is the home, so the circle follows it.
                    if (position == 0) {
                        updateWayPointLimitCircle(new IxtetoLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                    }
                }
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                updatePolyline(marker, position);
                if (position == 0)
                    updateWayPointLimitCircle(new IxtetoLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Only a valid drop is committed. It writes the marker's latitude and longitude
                // into the waypoint, keeps its altitude, refreshes every icon through changeIndex
                // and fires event 3.
                if (checkWaypointValidation(marker, position)) {
                    updatePolyline(marker, position);
                    mMarkerList.set(position, marker);
                    wayPointList.get(position).getIxtetoCoord3D().setLatitude(marker.getPosition().latitude);
                    wayPointList.get(position).getIxtetoCoord3D().setLongitude(marker.getPosition().longitude);
                    changeIndex(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());
                    iWaypointMapEventListener.onWaypointMapEvent(3);
                } else {
                    // Rejected drop: the marker goes back to its start position and the lines
                    // follow it. The circle is redrawn from getHomeLocation, which still reads the
                    // unchanged waypoint model.
                    marker.setPosition(firstlocation);
                    updatePolyline(marker, position);
                    updateWayPointLimitCircle(getHomeLocation());
                }
            }
        });
    }

    /**
     * Checks a dragged marker in a fixed order, and the first failure shows its warning and
     * returns false: total route length, then the limit circle, then airport proximity, then at
     * least 5 distance units to each neighbour marker. Without any home it rejects at once.
     */
    private boolean checkWaypointValidation(Marker m, int position) {
        IxtetoLatLng homeLocation = getHomeLocation();
        if (homeLocation == null) {
            return false;
        }
        LatLng latlng = m.getPosition();
        // Route length is measured as if the marker were already at its new spot, using a copy, so
        // the real model stays untouched until the drop is accepted.
        int totalDistance = getFakeWayPointTotalDistance(m, position);
        if (totalDistance > MissionConstant.MAX_DISTANCE) {
            showWarnTosast(R.string.fly_waypoint_too_long, 3);
            return false;
        }
        int tmpdistance;
        // Without a heartbeat, moving waypoint 0 moves the home itself, so every other marker is
        // checked against the new position instead.
        if (position == 0 && !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
            homeLocation = new IxtetoLatLng(m.getPosition().latitude, m.getPosition().longitude);
            for (int i = 1; i < mMarkerList.size(); i++) {
                Marker marker = mMarkerList.get(i);
                tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, marker.getPosition().latitude, marker.getPosition().longitude);
                if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                    showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                    return false;
                }
            }
        } else {
            // Every other case checks only the moved point against the current home, with the
            // limit distance itself counting as outside (>=).
            tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, latlng.latitude, latlng.longitude);
            if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                return false;
            }
        }
        if (mapCommonControl.isNearAirport(new IxtetoLatLng(latlng.latitude, latlng.longitude))) {
            showWarnTosast(R.string.waypoint_in_NFZ, 3);
            return false;
        }
        int firstPointDistance;
        if (position > 0) {
            // Neighbour spacing uses the neighbours' current marker positions. A missing neighbour
            // counts as exactly 5, which passes the <5 test. For example, dragging waypoint 0 of
            // three checks only the gap to marker 1.
            firstPointDistance = MapUtils.distanceBetweenPoints(mMarkerList.get(position - 1).getPosition().latitude, mMarkerList.get(position - 1).getPosition().longitude, latlng.latitude, latlng.longitude);
        } else {
            firstPointDistance = 5;
        }
        int lastPointDistance;
        if (position == wayPointList.size() - 1) {
            lastPointDistance = 5;
        } else {
            lastPointDistance = MapUtils.distanceBetweenPoints(latlng.latitude, latlng.longitude, mMarkerList.get(position + 1).getPosition().latitude, mMarkerList.get(position + 1).getPosition().longitude);
        }
        if (firstPointDistance < 5 || lastPointDistance < 5) {
            showWarnTosast(R.string.fly_point_distance_less_than_5m, 3);
            return false;
        }
        return true;
    }

    /**
     * Returns the 3D route length with one waypoint moved. The clone is shallow, but slot position
     * is replaced with a new waypoint that keeps the old altitude, so no stored coordinate
     * changes. Each leg is hypot(horizontal, altitude difference): 30 horizontal and 40 vertical
     * adds 50.
     */
    private int getFakeWayPointTotalDistance(Marker m, int position) {
        ArrayList<IxtetoWaypoint> temp = (ArrayList<IxtetoWaypoint>) wayPointList.clone();
        IxtetoWaypoint wp = new IxtetoWaypoint();
        wp.setIxtetoCoord3D(new IxtetoCoord3D(m.getPosition().latitude, m.getPosition().longitude));
        wp.getIxtetoCoord3D().setAltitude(wayPointList.get(position).getIxtetoCoord3D().getAltitude());
        temp.set(position, wp);
        int totalDistance = 0;
        if (temp.size() != 0) {
            for (int i = 1; i < temp.size(); i++) {
                double pointDistance = MapUtils.distanceBetweenPoints(temp.get(i - 1).getIxtetoCoord3D().getLatitude(), temp.get(i - 1).getIxtetoCoord3D().getLongitude(), temp.get(i).getIxtetoCoord3D().getLatitude(), temp.get(i).getIxtetoCoord3D().getLongitude());
                // Compound assignment into an int truncates each leg's length before it is added.
                totalDistance += Math.hypot(pointDistance, Math.abs(temp.get(i - 1).getIxtetoCoord3D().getAltitude() - temp.get(i).getIxtetoCoord3D().getAltitude()));
            }
        }
        return totalDistance;
    }

    /**
     * Moves the segment ends attached to a marker: the end (index 1) of line position-1 and the
     * start (index 0) of line position. The first marker only has an outgoing line and the last
     * only an incoming one. With no lines yet, for example a single waypoint, nothing happens.
     */
    private void updatePolyline(Marker m, int position) {
        List<LatLng> points;
        if (mLineList.size() != 0) {

            if (position == 0) {
                points = mLineList.get(0).getPoints();
                points.set(0, m.getPosition());
                mLineList.get(0).setPoints(points);
            } else if (position == mMarkerList.size() - 1) {
                points = mLineList.get(position - 1).getPoints();
                points.set(1, m.getPosition());
                mLineList.get(position - 1).setPoints(points);
            } else {
                points = mLineList.get(position - 1).getPoints();
                points.set(1, m.getPosition());
                mLineList.get(position - 1).setPoints(points);
                points = mLineList.get(position).getPoints();
                points.set(0, m.getPosition());
                mLineList.get(position).setPoints(points);
            }
        }
    }

    @Override
    public void projectMarker(List<IxtetoLatLng> pointList) {
        if (pointList != null) {
            Projection pj = amap.getProjection();
            for (int i = 0; i < pointList.size(); i++) {
                Point point = new Point((int) pointList.get(i).getLatitude(), (int) pointList.get(i).getLongitude());
                LatLng ll = pj.fromScreenLocation(point);
                addWayPointMarker(ll);
            }
        }
    }

    @Override
    public void deleteWaypoints(int firstposition, int lastposition) {
        // Starting at 0 clears the whole route. Otherwise the range is removed only when it runs
        // to the end of the route (lastposition equals the marker count). Any other range leaves
        // everything unchanged.
        if (firstposition == 0) {
            deleteAllWayPoint();
        } else {
            if (mMarkerList.size() == lastposition) {
                for (int i = lastposition - 1; i >= firstposition; i--) {
                    Marker marker = mMarkerList.get(i);
                    mLineList.get(i - 1).remove();
                    mLineList.remove(i - 1);
                    marker.remove();
                    mMarkerList.remove(marker);
                    mIndex--;
                    wayPointList.remove(i);
                }
            }
        }
    }

    @Override
    public int getRemainMax() {
        // Remaining capacity against MissionConstant.MAX_POINT. The per-add cap in
        // addWayPointMarker comes from the settings instead.
        return MissionConstant.MAX_POINT - mMarkerList.size();
    }

    @Override
    public void removeAllWayPointOnMapClickListener() {
        amap.setOnMapClickListener(null);
    }

    @Override
    public void removeAllMarkerClickListener() {
        amap.setOnMarkerClickListener(null);
    }

    @Override
    public void addWayPointFromMap() {
        // Clears any earlier click listener before installing the one that turns each map tap into
        // an addWayPointMarker call.
        amap.setOnMapClickListener(null);
        amap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                addWayPointMarker(latLng);

            }
        });

    }

    /**
     * Draws the limit circle from the aircraft home only. If there is no home, the existing circle
     * stays.
     */
    @Override
    public void addWayPointLimitCircle() {
        IxtetoLatLng homeLoaction = mapCommonControl.getHomeLocation();
        if (homeLoaction != null) {
            if (wayPointLimitCircle != null) {
                wayPointLimitCircle.remove();
            }
            CircleOptions co = new CircleOptions();
            co.center(new LatLng(homeLoaction.latitude, homeLoaction.longitude));
            co.strokeWidth(7);
            co.strokeColor(mContext.getResources().getColor(R.color.gs_blue_90));
            // The radius is the setting plus 5, so the drawn ring sits just outside the >= limit
            // used by the checks.
            co.radius(FlyControlSettingUtil.getLimitCircle() + 5);
            wayPointLimitCircle = amap.addCircle(co);
        }
    }

    @Override
    public void updateWayPointLimitCircle(IxtetoLatLng homelocation) {
        if (wayPointLimitCircle != null) {
            wayPointLimitCircle.remove();
        }
        if (homelocation != null) {
            CircleOptions co = new CircleOptions();
            co.center(new LatLng(homelocation.latitude, homelocation.longitude));
            co.strokeWidth(7);
            co.strokeColor(mContext.getResources().getColor(R.color.gs_blue_90));
            co.radius(FlyControlSettingUtil.getLimitCircle() + 5);
            wayPointLimitCircle = amap.addCircle(co);
        }
    }

    @Override
    public void deleteAllWayPoint() {
        wayPointList.clear();
        int i;
        for (i = 0; i < mMarkerList.size(); i++) {
            mMarkerList.get(i).remove();
        }
        mMarkerList.clear();
        for (i = 0; i < mLabelList.size(); i++) {
            mLabelList.get(i).remove();
        }
        mLabelList.clear();
        for (i = 0; i < mLineList.size(); i++) {
            mLineList.get(i).remove();
        }
        mLineList.clear();
        mIndex = 0;
        updateWayPointLimitCircle(getHomeLocation());
    }

    @Override
    public int getWayPointCount() {
        return wayPointList.size();
    }

    /**
     * Single entry point for adding a waypoint. It returns the new marker, or null when the add is
     * rejected, and callers such as restoreWaypoint and addWayPointFromDrone use null to detect
     * that. New waypoints take the default height from the settings.
     */
    protected Marker addWayPointMarker(LatLng latlng) {
        Marker temp;
        IxtetoLatLng homeLocation = getHomeLocation();
        // Offline, the first waypoint also serves as the home, so only the airport check applies.
        // The limit circle is then centred on it.
        if (mIndex == 0 && !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
            if (mapCommonControl.isNearAirport(new IxtetoLatLng(latlng.latitude, latlng.longitude))) {
                showWarnTosast(R.string.waypoint_in_NFZ, 3);
                return null;
            }
            IxtetoCoord3D cd = new IxtetoCoord3D(latlng.latitude, latlng.longitude, FlyControlSettingUtil.getDefaultWaypointHeight());
            IxtetoWaypoint wp = new IxtetoWaypoint();
            wp.setIxtetoCoord3D(cd);
            wayPointList.add(wp);
            mIndex++;
            temp = addMarkerWithLabel(latlng, wayPointList.indexOf(wp));
            temp.setDraggable(true);
            mMarkerList.add(temp);
            if (iWaypointMapEventListener != null)
                iWaypointMapEventListener.onWaypointMapEvent(1);
            updateWayPointLimitCircle(new IxtetoLatLng(latlng.latitude, latlng.longitude));
        } else {
            // Every later point needs a home, which offline is waypoint 0.
            if (homeLocation == null) {
                return null;
            }
            int waypointMaxNum = FlyControlSettingUtil.getDefaultWaypointNum();
            // The cap comes from the settings. Caps above 15 and caps of 15 or less show different
            // warning texts.
            if (mIndex >= waypointMaxNum) {
                if (waypointMaxNum > 15) {
                    showWarnTosast(R.string.fly_waypoint_num, 3);
                } else {
                    showWarnTosast(R.string.fly_waypoint_num_fifteen, 3);
                }
                return null;
            }
            int tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, latlng.latitude, latlng.longitude);
            int lastDistance = 0;
            if (wayPointList.size() > 0) {
                lastDistance = MapUtils.distanceBetweenPoints(wayPointList.get(wayPointList.size() - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(wayPointList.size() - 1).getIxtetoCoord3D().getLongitude(), latlng.latitude, latlng.longitude);
            }
            // The route-length test uses the horizontal-only total plus the new leg, whereas drag
            // validation also counts altitude.
            if (getWayPointTotalDistance() + lastDistance > MissionConstant.MAX_DISTANCE) {
                showWarnTosast(R.string.fly_waypoint_too_long, 3);
                return null;
            }
            // The new point must be at least 5 distance units from the last marker. The circle and
            // airport checks follow, and the first failure returns null.
            if (mMarkerList.size() > 0) {
                if (MapUtils.distanceBetweenPoints(mMarkerList.get(mMarkerList.size() - 1).getPosition().latitude, mMarkerList.get(mMarkerList.size() - 1).getPosition().longitude, latlng.latitude, latlng.longitude) < 5) {
                    showWarnTosast(R.string.fly_point_distance_less_than_5m, 3);
                    return null;
                }
            }
            if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                return null;
            }
            if (mapCommonControl.isNearAirport(new IxtetoLatLng(latlng.latitude, latlng.longitude))) {
                showWarnTosast(R.string.waypoint_in_NFZ, 3);
                return null;
            }
            // mIndex is raised before the list grows. Lines are drawn from the second point on,
            // joining the previous waypoint to this one.
            mIndex++;
            IxtetoCoord3D cd = new IxtetoCoord3D(latlng.latitude, latlng.longitude, FlyControlSettingUtil.getDefaultWaypointHeight());
            IxtetoWaypoint wp = new IxtetoWaypoint();
            wp.setIxtetoCoord3D(cd);
            wayPointList.add(wp);
            temp = addMarkerWithLabel(latlng, wayPointList.indexOf(wp));
            temp.setDraggable(true);
            mMarkerList.add(temp);
            if (mIndex > 1) {
                updateWayPointLines(latlng);
            }
            if (iWaypointMapEventListener != null)
                iWaypointMapEventListener.onWaypointMapEvent(1);
        }
        return temp;
    }

    /**
     * The icon combines the number (index+1) with the distance label from getWaypointDistance. The
     * marker is created non-draggable, so callers enable dragging afterwards.
     */
    private Marker addMarkerWithLabel(LatLng latlng, int mIndex) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.draggable(false);
        int distance = getWaypointDistance(latlng, mIndex);
        Bitmap bitmap = MapMarkerIconUtil.getCombineWaypointLableIcon(mIndex + 1, distance, true);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        float anchorWidth = getAnchorWidth(mIndex, bitmap);
        // The vertical anchor 1.0 puts the icon's bottom edge on the coordinate.
        markerOption.anchor(anchorWidth, 1.0F);
        return this.amap.addMarker(markerOption);
    }

    /**
     * Horizontal anchor fraction that puts the centre of the plain pin at the coordinate, even
     * though the label widens the bitmap. For example, a 40-pixel pin in a 120-pixel combined icon
     * gives 20/120 ≈ 0.167.
     */
    private float getAnchorWidth(int mIndex, Bitmap bitmap) {
        int partWidth = MapMarkerIconUtil.getCombineWaypointMarkerIcon(mIndex + 1, true).getWidth() / 2;
        int totalWidth = bitmap.getWidth();
        return (float) partWidth / totalWidth;
    }

    /**
     * The label distance for the first waypoint is measured from the drone, or is 0 when the drone
     * location is unknown. Every other waypoint measures from wayPointList[mIndex-1], which must
     * already exist.
     */
    private int getWaypointDistance(LatLng latlng, int mIndex) {
        int distance;
        if (mIndex == 0) {
            IxtetoLatLng droneLocation = mapCommonControl.getDroneLocation();
            if (droneLocation == null) {
                distance = 0;
            } else {
                distance = MapUtils.distanceBetweenPoints(latlng.latitude, latlng.longitude, droneLocation.latitude, droneLocation.longitude);
            }
        } else {
            distance = MapUtils.distanceBetweenPoints(latlng.latitude, latlng.longitude, wayPointList.get(mIndex - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(mIndex - 1).getIxtetoCoord3D().getLongitude());
        }
        return distance;
    }

    /**
     * Joins the second-to-last waypoint to the new one. This needs at least two waypoints, which
     * the mIndex > 1 check in the caller ensures.
     */
    private void updateWayPointLines(LatLng latlng) {
        LatLng lastLL;
        Polyline line;
        lastLL = new LatLng(wayPointList.get(wayPointList.size() - 2).getIxtetoCoord3D().getLatitude(), wayPointList.get(wayPointList.size() - 2).getIxtetoCoord3D().getLongitude());
        line = addWayPointLine(lastLL, latlng);
        mLineList.add(line);
    }

    private Polyline addWayPointLine(LatLng start, LatLng end) {
        Polyline polyline = this.amap.addPolyline((new PolylineOptions()).add(start, end));
        polyline.setColor(Color.GREEN);
        polyline.setWidth(10.0F);
        return polyline;
    }

    @Override
    public int getWayPointTotalDistance() {
        int totalDistance = 0;
        if (wayPointList.size() != 0) {
            for (int i = 1; i < wayPointList.size(); i++) {
                double pointDistance = MapUtils.distanceBetweenPoints(wayPointList.get(i - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(i - 1).getIxtetoCoord3D().getLongitude(), wayPointList.get(i).getIxtetoCoord3D().getLatitude(), wayPointList.get(i).getIxtetoCoord3D().getLongitude());
                totalDistance += pointDistance;
            }
        }
        return totalDistance;
    }

    final double ACCELERATION = 0.30d;//加速度
    final double DECELERATION = -0.35d;//减速度
    final double MAX_SPEED = 5d;//最大速度
    //匀加速加减速到最大速度移动得位移
    double tempDistance = (Math.pow(MAX_SPEED, 2) / 2 / ACCELERATION) - (Math.pow(MAX_SPEED, 2) / 2 / DECELERATION);
    /**
     * Fixed time charged when a leg is exactly the accelerate-and-brake distance, and used as the
     * base for longer legs.
     */
    int alltime = 30;

    @Override
    public double getEstimatedTime() {
        IxtetoLog.e("TempDistance", String.valueOf(tempDistance));
        double pointDistance;
        int time;
        int totaltime = 0;
        for (int i = 1; i < wayPointList.size(); i++) { //路点与路点之间的时间
            pointDistance = MapUtils.distanceBetweenPoints(wayPointList.get(i - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(i - 1).getIxtetoCoord3D().getLongitude(), wayPointList.get(i).getIxtetoCoord3D().getLatitude(), wayPointList.get(i).getIxtetoCoord3D().getLongitude());
            pointDistance = Math.hypot(pointDistance, Math.abs(wayPointList.get(i - 1).getIxtetoCoord3D().getAltitude() - wayPointList.get(i).getIxtetoCoord3D().getAltitude()));
            if ((int) pointDistance > (int) tempDistance) { //路点间距离如果大于匀加速加减速移动得位移
                //时间 = 匀加速加减速得时间 + (路点间距离 - 匀加速加减速移动得位移)/匀速
                time = alltime + (int) ((pointDistance - tempDistance) / MAX_SPEED);
            } else if ((int) pointDistance == (int) tempDistance) {
                time = alltime;
            } else {
                // For short legs, this is the peak speed reached when accelerating and braking
                // meet. A leg of 20 gives sqrt(4.2 / 0.65) ≈ 2.54, and time (int)(8.47 + 7.26) =
                // 15.
                double speed = Math.sqrt(2 * pointDistance * ACCELERATION * -DECELERATION / (ACCELERATION - DECELERATION));
                IxtetoLog.e("EstimatedTime", "Speed " + String.valueOf(speed));
                time = (int) (speed / ACCELERATION - speed / DECELERATION);
            }
            IxtetoLog.e("EstimatedTime", String.valueOf(time));
            totaltime += time;
        }
        for (int index = 0; index < wayPointList.size(); index++) {
            totaltime += wayPointList.get(index).getDelay();
        }
        return (double) totaltime;
    }

    @Override
    public void addWayPointFromDrone() {

        // Adds only when the manager permits it and the flight controller reports a GPS
        // coordinate. The position itself comes from the common control's drone location.
        if (IxtetoWayPointManager.checkCanAddPointFromDrone(mContext)) {
            Marker marker = null;
            IxtetoLatLng droneLocation = mapCommonControl.getDroneLocation();
            if (IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord() != null) {
                marker = addWayPointMarker(new LatLng(droneLocation.getLatitude(), droneLocation.getLongitude()));
            }

            // After a successful add, the new last waypoint takes the controller's altitude with
            // its sign flipped instead of the default height.
            if (wayPointList.size() != 0 && marker != null) {
                wayPointList.get(wayPointList.size() - 1).getIxtetoCoord3D().setAltitude(IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getAltitude() * -1.0F);

            }
        }
    }

    @Override
    public void deleteLastWayPoint() {
        if (wayPointList.size() > 0) {
            deleteWayPointPosition(wayPointList.size() - 1);
        }
    }

    @Override
    public List<IxtetoWaypoint> getWayPointList() {
        return wayPointList;
    }

    @Override
    public void deleteWayPoint(int position) {
        deleteWayPointPosition(position);
    }

    @Override
    public IxtetoLatLng getHomeLocation() {
        // Heartbeat normal gives the aircraft home. Otherwise the first waypoint's position is
        // used, or null with no waypoints, which blocks most later adds.
        return IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal() ? mapCommonControl.getHomeLocation() : (wayPointList.size() > 0 ? new IxtetoLatLng(wayPointList.get(0).getIxtetoCoord3D().getLatitude(), wayPointList.get(0).getIxtetoCoord3D().getLongitude()) : null);
    }

    @Override
    public IxtetoLatLng getDroneLocation() {
        return mapCommonControl.getDroneLocation();
    }

    @Override
    public boolean startWaypointFly(IxtetoMissionFinishedType afterTaskvalue, int backHeightValue, IxtetoMissionInterface.IWaypointMissionUploadListener iWaypointMissionUploadListener, IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType> missionFinishCallBack, IxtetoCompletionCallback.ICompletionCallbackWith<Float> setSpeedCallBack, IxtetoCompletionCallback.ICompletionCallbackWith startMissionCallBack) {
        boolean isCanFlyWayPoint = IxtetoWayPointManager.checkCanFlyWayPoint(mContext, getWayPointList());
        if (isCanFlyWayPoint) {
            addWayPointToMissionManager();
            IxtetoWayPointManager.startMission(afterTaskvalue, backHeightValue, iWaypointMissionUploadListener, missionFinishCallBack, setSpeedCallBack, startMissionCallBack);
        }
        return isCanFlyWayPoint;

    }

    @Override
    public void removeWayPointLimitCircle() {
        if (wayPointLimitCircle != null) {
            (wayPointLimitCircle).remove();
        }
    }

    @Override
    public void showAllWayPoint() {
        try {
            IxtetoLatLng homeLocation = getHomeLocation();
            if (homeLocation != null) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int i = 0; i < mMarkerList.size(); i++) {
                    builder.include(mMarkerList.get(i).getPosition());
                }
                builder.include(new LatLng(homeLocation.getLatitude(), homeLocation.getLongitude()));
                LatLngBounds latLngBounds = builder.build();
                if (null != amap)
                    amap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void captureScreen(final String mapShotPath, final IMapCaptureScreenListener iMapCaptureScreenListener) {
        // Only the single-argument screenshot callback does work. It writes the bitmap as PNG from
        // an AsyncTask.
        amap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(final Bitmap bitmap) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            boolean b;
                            try (FileOutputStream fos = new FileOutputStream(mapShotPath)) {
                                b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                            }
                            // The listener runs on the background thread and gets true only when
                            // compress succeeded. Any exception reports false instead.
                            iMapCaptureScreenListener.onResult(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                            iMapCaptureScreenListener.onResult(false);
                        }
                        return null;
                    }
                }.execute();

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });

    }

    @Override
    public float getCurrentZoomSize() {
        return amap.getCameraPosition().zoom;
    }

    @Override
    public IxtetoLatLng getCurrentLatLng() {
        return new IxtetoLatLng(amap.getCameraPosition().target.latitude, amap.getCameraPosition().target.longitude);
    }

    @Override
    public void restoreWaypoint(List<IxtetoWaypoint> waypoints) {

        int i;
        int start = getWayPointList().size();
        List<IxtetoWaypoint> added = new ArrayList<>();
        for (i = 0; i < waypoints.size(); i++) {
            IxtetoCoord3D coord3D = waypoints.get(i).getIxtetoCoord3D();
            IxtetoLatLng all = new IxtetoLatLng(coord3D.getLatitude(), coord3D.getLongitude());
            IxtetoLatLng all2 = MapRectifyUtil.wgs2gcj(all, mContext);
            if (addWayPointMarker(new LatLng(all2.getLatitude(), all2.getLongitude())) != null) {
                added.add(waypoints.get(i));
            }
        }
        // Each accepted add appended one waypoint, so the i-th accepted saved point sits at
        // start+i. For example, with 2 existing points and the middle of 3 rejected, indices 2 and
        // 3 take the first and third saved delays and altitudes.
        for (i = 0; i < added.size(); i++) {
            getWayPointList().get(start + i).setDelay(added.get(i).getDelay());
            getWayPointList().get(start + i).getIxtetoCoord3D().setAltitude(added.get(i).getIxtetoCoord3D().getAltitude());
        }
    }

    @Override
    public void changeMapPosition(IxtetoLatLng ixtetoLatLng) {
        mapCommonControl.moveCamera(ixtetoLatLng);
    }

    @Override
    public void setOnHomeLocationAddListener(IHomeLocationAddListener iHomeLocationAddListener) {
        mapCommonControl.setOnHomeLocationAddListener(iHomeLocationAddListener);
    }

    @Override
    public void reDrawInvalidWaypointMarker() {
        handler.removeCallbacks(drawWaypointRunable);
        if (wayPointList.size() > 30) {
            handler.postDelayed(drawWaypointRunable.setIndex(0, 30), 10);
        } else {
            handler.postDelayed(drawWaypointRunable.setIndex(0, wayPointList.size()), 10);
        }
    }

    /**
     * One reusable runnable. setIndex changes its range and returns it, so each follow-up batch
     * re-posts the same object.
     */
    private DrawWaypointRunable drawWaypointRunable = new DrawWaypointRunable(0, 30);

    private class DrawWaypointRunable implements Runnable {
        private int index;
        private int lastIndex;

        public DrawWaypointRunable(int index, int lastIndex) {
            this.index = index;
            this.lastIndex = lastIndex;
        }

        public DrawWaypointRunable setIndex(int index, int lastIndex) {
            this.index = index;
            this.lastIndex = lastIndex;
            return this;
        }

        @Override
        public void run() {
            for (int i = index; i < lastIndex; i++) {
                IxtetoLatLng homeLocation = mapCommonControl.getHomeLocation();
                IxtetoCoord3D waypointLocation = wayPointList.get(i).getIxtetoCoord3D();
                if (homeLocation != null) {
                    int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                    if (distance < FlyControlSettingUtil.getLimitCircle() && !checkAltitudeValid(waypointLocation)) {
                        int waypointDistance = getWaypointDistance(new LatLng(waypointLocation.getLatitude(), waypointLocation.getLongitude()), i);
                        mMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, waypointDistance, true)));
                        setFirstMarkerAnchor(i, mMarkerList.get(i), distance, true);
                    } else {
                        int waypointDistance = getWaypointDistance(new LatLng(waypointLocation.getLatitude(), waypointLocation.getLongitude()), i);
                        mMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, waypointDistance, false)));
                        setFirstMarkerAnchor(i, mMarkerList.get(i), distance, false);
                    }
                }
            }
            // Queues the next batch of up to 30 after 50 ms until the range reaches the end of the
            // route.
            if (lastIndex < wayPointList.size()) {
                if (lastIndex + 30 < wayPointList.size()) {
                    handler.postDelayed(setIndex(lastIndex, lastIndex + 30), 50);
                } else {
                    handler.postDelayed(setIndex(lastIndex, wayPointList.size()), 50);
                }
            }
        }
    }

    @Override
    public void drawValidWaypointIcon(int position, boolean isValid) {
        IxtetoLatLng homeLocation = mapCommonControl.getHomeLocation();
        IxtetoCoord3D waypointLocation = wayPointList.get(position).getIxtetoCoord3D();
        if (homeLocation != null) {
            int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
            if (distance <= FlyControlSettingUtil.getLimitCircle()) {
                int waypointDistance = getWaypointDistance(new LatLng(waypointLocation.getLatitude(), waypointLocation.getLongitude()), position);
                mMarkerList.get(position).setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(position + 1, waypointDistance, isValid)));
                setFirstMarkerAnchor(position, mMarkerList.get(position), distance, isValid);
            }
        }
    }

    @Override
    public void reDrawWaypointPosition() {
        IxtetoCoord3D cd;
        IxtetoLatLng all;
        int i;
        for (i = 0; i < getWayPointList().size(); i++) {
            cd = getWayPointList().get(i).getIxtetoCoord3D();
            all = new IxtetoLatLng(cd.getLatitude(), cd.getLongitude());
            if (MapSPUtil.isUseMapRectify(mContext)) {
                all = MapRectifyUtil.wgs2gcj(all);
            } else {
                all = MapRectifyUtil.gcj2wgs(all);
            }
            cd.setLatitude(all.getLatitude());
            cd.setLongitude(all.getLongitude());
            mMarkerList.get(i).setPosition(new LatLng(cd.getLatitude(), cd.getLongitude()));
        }
        for (i = 0; i < mLineList.size(); i++) {
            List<LatLng> latLngs = new ArrayList<>();
            latLngs.add(mMarkerList.get(i).getPosition());
            latLngs.add(mMarkerList.get(i + 1).getPosition());
            mLineList.get(i).setPoints(latLngs);
        }
    }

    @Override
    public void removeAllRunnable() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public List<IxtetoWaypoint> getRealGpsWaypointList() {
        ixtetoRealGpsWaypoints.clear();
        for (int i = 0; i < getWayPointList().size(); i++) {
            IxtetoCoord3D cd = getWayPointList().get(i).getIxtetoCoord3D();
            IxtetoLatLng all = new IxtetoLatLng(cd.getLatitude(), cd.getLongitude());
            IxtetoLatLng all2 = MapRectifyUtil.gcj2wgs(all, mContext);
            IxtetoWaypoint waypoint = new IxtetoWaypoint();
            waypoint.setIxtetoCoord3D(new IxtetoCoord3D(all2.getLatitude(), all2.getLongitude()));
            waypoint.getIxtetoCoord3D().setAltitude(cd.getAltitude());
            waypoint.setDelay(getWayPointList().get(i).getDelay());
            ixtetoRealGpsWaypoints.add(waypoint);
        }

        return ixtetoRealGpsWaypoints;
    }

    /**
     * Replaces the manager's static list with WGS copies of the route. startWaypointFly calls this
     * just before starting the mission.
     */
    private void addWayPointToMissionManager() {
        IxtetoCoord3D cd;
        IxtetoLatLng all;
        IxtetoWayPointManager.waypointList.clear();
        for (int i = 0; i < getWayPointList().size(); i++) {
            cd = getWayPointList().get(i).getIxtetoCoord3D();
            all = new IxtetoLatLng(cd.getLatitude(), cd.getLongitude());
            IxtetoLatLng all2 = MapRectifyUtil.gcj2wgs(all, mContext);
            IxtetoWaypoint waypoint = new IxtetoWaypoint();
            waypoint.setIxtetoCoord3D(new IxtetoCoord3D(all2.getLatitude(), all2.getLongitude()));
            waypoint.getIxtetoCoord3D().setAltitude(cd.getAltitude());
            waypoint.setDelay(getWayPointList().get(i).getDelay());
            IxtetoWayPointManager.waypointList.add(waypoint);
        }
    }

    /**
     * Indices refer to mMarkerList, which still holds the marker when the waypoint is dropped.
     * Positions past the end are ignored.
     */
    private void deleteWayPointPosition(int position) {
        if (mMarkerList.size() > position) {
            Marker marker = mMarkerList.get(position);
            mIndex--;
            wayPointList.remove(position);
            if (position < mMarkerList.size() - 1) {
                // When the first of several points is removed, only its outgoing line goes. The
                // next point then becomes the first.
                if (position == 0) {
                    Marker marker1 = mMarkerList.get(position + 1);
                    mLineList.get(position).remove();
                    mLineList.remove(position);
                    marker.remove();
                    mMarkerList.remove(marker);
                } else {
                    // Removing an inner point replaces the incoming line with one bridging its two
                    // neighbours and drops the outgoing line, so segment i still joins markers i
                    // and i+1.
                    Polyline linePre = mLineList.get(position - 1);
                    Polyline linePost = mLineList.get(position);
                    Marker preMarker = mMarkerList.get(position - 1);
                    Marker postMarker = mMarkerList.get(position + 1);
                    linePre.remove();
                    linePre = addWayPointLine(preMarker.getPosition(), postMarker.getPosition());
                    mLineList.set(position - 1, linePre);
                    marker.remove();
                    mMarkerList.remove(marker);
                    linePost.remove();
                    mLineList.remove(linePost);
                }
            } else {
                // Removing the last point drops its incoming line and refreshes only the new last
                // icon before returning.
                if (position != 0) {
                    mLineList.get(position - 1).remove();
                    mLineList.remove(position - 1);
                    marker.remove();
                    mMarkerList.remove(marker);
                    changeLastIndex(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());
                    iWaypointMapEventListener.onWaypointMapEvent(2);
                    return;
                }
                // The only point is being removed. Offline, deleteAllWayPoint draws no circle
                // because the home is now null, and the extra removal only repeats that.
                deleteAllWayPoint();
                if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
                    removeWayPointLimitCircle();
                }
            }
            // Refreshes every icon and the circle, since indices, neighbour distances and possibly
            // the offline home have changed.
            changeIndex(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());
            iWaypointMapEventListener.onWaypointMapEvent(2);
        }
    }

    /**
     * Redraws the last marker's icon against getHomeLocation. It is valid when inside the circle
     * and not above the height limit. Exceptions are printed and swallowed.
     */
    private void changeLastIndex(boolean offlinestatus) {
        try {
            int position = mMarkerList.size() - 1;
            IxtetoCoord3D waypointLocation = wayPointList.get(mMarkerList.size() - 1).getIxtetoCoord3D();
            final Marker marker = mMarkerList.get(position);
            IxtetoLatLng homeLocation = getHomeLocation();
            if (homeLocation != null) {
                int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                if (distance < FlyControlSettingUtil.getLimitCircle() && !checkAltitudeValid(waypointLocation)) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(position + 1, getWaypointDistance(marker.getPosition(), position), true)));
                    setFirstMarkerAnchor(position, marker, distance, true);
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(position + 1, getWaypointDistance(marker.getPosition(), position), false)));
                    setFirstMarkerAnchor(position, marker, distance, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Redraws the circle and every icon. A marker is valid only when it is inside the circle,
     * within the height limit and at least 5 from its previous waypoint. The first marker is given
     * 5, so spacing never fails it.
     */
    private void changeIndex(boolean offlinestatus) {
        try {
            for (int i = 0; i < mMarkerList.size(); i++) {
                IxtetoLatLng homeLocation = getHomeLocation();
                updateWayPointLimitCircle(homeLocation);
                IxtetoCoord3D waypointLocation = wayPointList.get(i).getIxtetoCoord3D();
                Marker marker = mMarkerList.get(i);
                int waypointDistance = 5;
                if (i != 0) {
                    waypointDistance = MapUtils.distanceBetweenPoints(wayPointList.get(i - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(i - 1).getIxtetoCoord3D().getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                }
                if (homeLocation != null) {
                    int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                    if (distance < FlyControlSettingUtil.getLimitCircle() && !checkAltitudeValid(waypointLocation)) {
                        if (waypointDistance < 5) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), false)));
                            setFirstMarkerAnchor(i, marker, distance, false);
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), true)));
                            setFirstMarkerAnchor(i, marker, distance, true);
                        }
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), false)));
                        setFirstMarkerAnchor(i, marker, distance, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * True means the waypoint is too high: its altitude, formatted to one decimal, minus 0.1
     * exceeds the max height setting, and -1 disables the check. For example, with a limit of 120,
     * 120.1 passes and 120.2 fails.
     */
    private boolean checkAltitudeValid(IxtetoCoord3D waypointLocation) {
        return NumUtil.doubleFormat(waypointLocation.getAltitude(), 1) - 0.1 > IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight() && IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight() != -1;
    }

    /**
     * Only the first marker's anchor is recomputed, from a freshly built icon. Other markers keep
     * the anchor set when they were created.
     */
    private void setFirstMarkerAnchor(int i, Marker marker, int distance, boolean flag) {
        if (i == 0) {
            Bitmap bitmap = MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), flag);
            marker.setAnchor(getAnchorWidth(i, bitmap), 1.0F);
        }
    }


    /**
     * Builds the warning view for the given text and icon id and hands it to the main activity to
     * show.
     */
    private void showWarnTosast(int stringId, int iconId) {
        final View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, iconId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }
}
