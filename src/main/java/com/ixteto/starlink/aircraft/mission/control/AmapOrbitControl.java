/*
 * Manages the orbit (hot point) target on an AMap: one hot-point marker, a limit circle around
 * home, and a green line from the drone to the orbit centre. Targets come from map taps (once
 * addOrbitMarkerListener is installed), the drone, the phone or a restored waypoint. Each target
 * passes through distance and airport checks against the home location held by AmapCommonControl
 * before it replaces the orbit field. A failed check shows a warning toast and leaves the orbit
 * and marker as they were. addOrbitDotLine reads the follow mode from the static
 * IxtetoOrbitManager.orbit, which is separate from this class's orbit field.
 */
package com.ixteto.starlink.aircraft.mission.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoOrbitMode;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.control.AmapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapImageUtil;
import com.ixteto.starlink.aircraft.map.util.MapMarkerIconUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoOrbitManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.interfaces.IOrbitMapCommonControl;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

public class AmapOrbitControl implements IOrbitMapCommonControl {
    private AMap mAmap;
    /**
     * The current hot-point marker; addOrbitMarker(LatLng) destroys the previous one before adding
     * another.
     */
    private Marker hotPointMarker;
    private Polyline orbitLine;
    private Circle hotPointLimitCircle;
    private Context mContext;
    /**
     * Last accepted target point, stored as floats; null until a point passes the checks and again
     * after removeOrbitMarker.
     */
    private IxtetoOrbit orbit;
    private AmapCommonControl mapCommonControl;

    public AmapOrbitControl(AmapCommonControl mapCommonControl, Context context) {
        this.mContext = context;
        this.mapCommonControl = mapCommonControl;
        View mapView = mapCommonControl.getMapView();
        if (mapView instanceof MapView) {
            MapView mapViewObj = (MapView) mapView;
            mAmap = mapViewObj.getMap();
        }
    }


    @Override
    public void addOrbitLimitCircle() {
        IxtetoLatLng homeLoaction = mapCommonControl.getHomeLocation();
        if (homeLoaction != null) {
            // An existing circle is removed first, so repeated calls leave a single circle; with
            // no home location nothing changes.
            if (hotPointLimitCircle != null) {
                hotPointLimitCircle.remove();
            }
            CircleOptions co = new CircleOptions();
            co.center(new LatLng(homeLoaction.latitude, homeLoaction.longitude));
            co.strokeWidth(7f);
            co.strokeColor(mContext.getResources().getColor(R.color.gs_blue_90));
            // Radius is the configured limit plus 5, drawn just outside the distance at which
            // targets are rejected; a limit of 500 gives radius 505.
            co.radius(FlyControlSettingUtil.getLimitCircle() + 5);
            hotPointLimitCircle = mAmap.addCircle(co);
        }
    }

    @Override
    public void removeOrbitMarkerListener() {
        // Clearing the click listener stops taps from moving the orbit target.
        mAmap.setOnMapClickListener(null);
    }

    @Override
    public void addOrbitMarkerListener() {
        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Each tap sends the tapped map point through the same checks as any other target.
                addOrbitMarker(new IxtetoLatLng(latLng.latitude, latLng.longitude));
            }
        });
    }

    @Override
    public void addOrbitMarker(IxtetoLatLng ixtetoLatLng) {
        IxtetoLatLng homeLocation = mapCommonControl.getHomeLocation();
        if (homeLocation != null) {
            //check if over max circle radius
            int tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, ixtetoLatLng.latitude, ixtetoLatLng.longitude);
            // The comparison is inclusive: with a limit of 500, a point 500 away is rejected and
            // one 499 away is accepted.
            if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.poi_outside_fly_zone, 3);
            } else {
                LatLng ll = new LatLng(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude());
                //check if near airport
                if (mapCommonControl.isNearAirport(ixtetoLatLng)) {
                    showWarnTosast(R.string.poi_in_nfz, 3);
                } else {
                    // A new orbit replaces the previous one only after both checks pass; the
                    // marker is then moved to the same point.
                    orbit = null;
                    orbit = new IxtetoOrbit();
                    orbit.setLat((float) ixtetoLatLng.getLatitude());
                    orbit.setLng((float) ixtetoLatLng.getLongitude());
                    addOrbitMarker(ll);
                }

            }
        }
    }

    @Override
    public IxtetoOrbit getOrbit() {
        // Null until a target passes the checks, and again after removeOrbitMarker.
        return orbit;
    }

    @Override
    public void addOrbitMarkerFromDrone() {
        IxtetoLatLng latLng = mapCommonControl.getDroneLocation();
        if (latLng != null) {
            // The drone location is checked like a tap and also places the marker.
            addOrbitMarker(latLng);
        }
    }

    @Override
    public void addOrbitMarkerFromMe() {
        IxtetoLatLng latLng = mapCommonControl.getPhoneLocation();
        if (latLng != null) {
            // The phone location is checked and stored as the target without drawing a marker; any
            // existing marker stays where it was.
            addOrbitMarkerNoIcon(latLng);
        }
    }

    /**
     * Runs the same checks as addOrbitMarker(IxtetoLatLng) but never touches the marker.
     */
    private void addOrbitMarkerNoIcon(IxtetoLatLng ixtetoLatLng) {
        IxtetoLatLng homeLocation = mapCommonControl.getHomeLocation();
        if (homeLocation != null) {
            //check if over max circle radius
            int tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, ixtetoLatLng.latitude, ixtetoLatLng.longitude);
            if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.poi_outside_fly_zone, 3);
            } else {
                LatLng ll = new LatLng(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude());
                //check if near airport
                if (mapCommonControl.isNearAirport(ixtetoLatLng)) {
                    showWarnTosast(R.string.poi_in_nfz, 3);
                } else {
                    orbit = null;
                    orbit = new IxtetoOrbit();
                    orbit.setLat((float) ixtetoLatLng.getLatitude());
                    orbit.setLng((float) ixtetoLatLng.getLongitude());
                }

            }
        }
    }

    @Override
    public void removeOrbitMarker() {
        // Clears the stored target as well as the marker, so getOrbit and getOrbitRealGPSLatLng
        // return null afterwards.
        orbit = null;
        if (hotPointMarker != null) {
            hotPointMarker.remove();
            hotPointMarker = null;
        }
    }

    @Override
    public void removeOrbitLimitCircle() {
        if (hotPointLimitCircle != null) {
            hotPointLimitCircle.remove();
        }
    }

    @Override
    public IxtetoLatLng getHomeLocation() {
        return mapCommonControl.getHomeLocation();
    }

    @Override
    public IxtetoLatLng getDroneLocation() {
        return mapCommonControl.getDroneLocation();
    }

    @Override
    public IxtetoLatLng getOrbitRealGPSLatLng() {
        // Returns null when no target is stored; otherwise the stored float coordinates are
        // treated as GCJ-02 and converted to WGS-84.
        IxtetoLatLng wgsLatLng = null;
            if (orbit != null) {
                IxtetoLatLng gcjLatLng = new IxtetoLatLng(orbit.getLat(), orbit.getLng());
                wgsLatLng = MapRectifyUtil.gcj2wgs(gcjLatLng,IxtetoStarlinkApplication.getAppContext());
            }
        return wgsLatLng;
    }

    @Override
    public void changeMapPosition(IxtetoLatLng ixtetoLatLng) {
        mapCommonControl.moveCamera(ixtetoLatLng);
    }

    @Override
    public void restoreWayPoint(IxtetoLatLng wgsLatLng) {
        // The waypoint arrives in WGS-84 and is converted to the map frame, then checked and
        // placed like a tapped point.
        IxtetoLatLng gcjLatLng = MapRectifyUtil.wgs2gcj(wgsLatLng, mContext);
        addOrbitMarker(gcjLatLng);
    }

    @Override
    public void restoreOrbitMarker(boolean useMapRectify) {
        // Re-places the current marker after a frame switch. With useMapRectify the marker
        // position goes from WGS-84 to GCJ-02; otherwise it goes from GCJ-02 to WGS-84. Either way
        // the result passes through the normal checks, so it may be rejected and the old marker
        // kept.
        if (hotPointMarker != null) {
            if(useMapRectify){
                IxtetoLatLng markerLatLng = new IxtetoLatLng(hotPointMarker.getPosition().latitude, hotPointMarker.getPosition().longitude);
                IxtetoLatLng gcjLatLng = MapRectifyUtil.wgs2gcj(markerLatLng);
                addOrbitMarker(gcjLatLng);
            } else {
                IxtetoLatLng markerLatLng = new IxtetoLatLng(hotPointMarker.getPosition().latitude, hotPointMarker.getPosition().longitude);
                IxtetoLatLng wgsLatLng = MapRectifyUtil.gcj2wgs(markerLatLng);
                addOrbitMarker(wgsLatLng);
            }
        }
    }

    @Override
    public void addOrbitDotLine(IxtetoGPSInfo gpsInfo) {
        // && binds tighter than ||, so the fix is skipped when the coordinate is null or when
        // latitude and longitude are both exactly 0; a fix at (0, 10) is still drawn.
        if (gpsInfo.getCoord() == null || gpsInfo.getCoord().getLatitude() == 0 && gpsInfo.getCoord().getLongitude() == 0) {
            return;
        }

        IxtetoLatLng droneLocation = new IxtetoLatLng(gpsInfo.getCoord().getLatitude(), gpsInfo.getCoord().getLongitude());
        droneLocation = MapRectifyUtil.wgs2gcj(droneLocation, IxtetoStarlinkApplication.getAppContext());

        // IxtetoOrbitManager.orbit must be non-null here. Modes other than FixPoint and
        // PhoneLocation draw nothing.
        if (IxtetoOrbitManager.orbit.getFollowMode() == IxtetoOrbitMode.FixPoint) {
            if (hotPointMarker != null) {
                // In FixPoint mode the line ends at the marker's current position, not at the
                // orbit field.
                IxtetoLatLng hotPointLocation = new IxtetoLatLng(hotPointMarker.getPosition().latitude, hotPointMarker.getPosition().longitude);
                drawOrbitLine(droneLocation, hotPointLocation);
            }
        } else if (IxtetoOrbitManager.orbit.getFollowMode() == IxtetoOrbitMode.PhoneLocation) {
            if (mapCommonControl.getPhoneLocation() != null) {
                IxtetoLatLng phoneLocation = mapCommonControl.getPhoneLocation();
                drawOrbitLine(droneLocation, phoneLocation);
            }
        }

    }

    @Override
    public void removeOrbitDotLine() {
        if (orbitLine != null) {
            orbitLine.remove();
        }
    }

    private void drawOrbitLine(IxtetoLatLng start, IxtetoLatLng end) {
        if (start == null || end == null) {
            return;
        }
        // No line is drawn while the map reports no camera position.
        if (mAmap.getCameraPosition() == null) {
            return;
        }
        // The previous line is removed only once a new one is about to be drawn, so an early
        // return keeps the old line.
        if (orbitLine != null) {
            orbitLine.remove();
        }

        LatLng startLatLng = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng endLatLng = new LatLng(end.getLatitude(), end.getLongitude());
        // Width goes through dip2px(5), so it scales with screen density.
        orbitLine = mAmap.addPolyline(new PolylineOptions()
                .add(startLatLng)
                .add(endLatLng)
                .color(Color.GREEN)
                .width(MapImageUtil.dip2px(5)));
    }

    protected Marker addOrbitMarker(LatLng latLng) {
        if (hotPointMarker != null) {
            // The old marker is destroyed before the new one is added, so repeated calls keep only
            // the newest marker.
            hotPointMarker.destroy();
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.draggable(false);
        markerOption.perspective(false);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineHotPointMarkerIcon()));
        hotPointMarker = mAmap.addMarker(markerOption);
        return hotPointMarker;
    }

    @Override
    public void setOrbitMarkerInValid() {
        if (hotPointMarker != null) {
            // Only the icon changes; the stored orbit target is left unchanged.
            hotPointMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineHotPointMarkerIconInValid()));
        }
    }

    @Override
    public void setOrbitMarkerValid() {
        if (hotPointMarker != null) {
            hotPointMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineHotPointMarkerIcon()));
        }
    }

    private void showWarnTosast(int stringId, int iconId) {
        // Builds the warning view from the string resource and icon id, then hands it to the main
        // activity's static toast display.
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, iconId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }


}
