/*
 * Draws and tracks the orbit mission overlays on a Google Map: a limit circle around the home
 * point, a single hot-point marker for the orbit centre, and a line from the drone to that centre.
 * A candidate centre can come from a map tap, the drone position, the phone position or a restored
 * point. It must lie closer to home than the fly-limit value and must not be near an airport
 * before it is stored in the orbit field. Each overlay field holds at most one map object, and
 * re-adding one removes the previous first. mGmap is assigned only when the common control's view
 * is a MapView.
 */
package com.ixteto.starlink.aircraft.mission.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoOrbitMode;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.control.GmapCommonControl;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GmapOrbitControl implements IOrbitMapCommonControl {
    private Context mContext;
    private GmapCommonControl mapCommonControl;
    private GoogleMap mGmap;
    /**
     * The one orbit-centre marker on the map; its position is read back by restoreOrbitMarker and
     * addOrbitDotLine.
     */
    private Marker hotPointMarker;
    private Circle hotPointLimitCircle;
    /**
     * Holds the accepted centre, or null before any point passes validation and after
     * removeOrbitMarker. Lat/lng are narrowed to float, so near latitude 22.5 the step between
     * values is about 1.9e-6 degrees, roughly 0.2 m.
     */
    private IxtetoOrbit orbit;
    private Polyline orbitLine;

    public GmapOrbitControl(GmapCommonControl control, Context context) {
        this.mContext = context;
        this.mapCommonControl = control;
        // If the view is not a MapView, mGmap stays null.
        if (control.getMapView() instanceof MapView) {
            mGmap = control.getMap();
        }
    }

    @Override
    public void addOrbitLimitCircle() {
        // Nothing is drawn while home is unknown; the old circle is removed first so only one
        // exists.
        IxtetoLatLng ixtetoLatLng = mapCommonControl.getHomeLocation();
        if (ixtetoLatLng != null) {
            if (null != hotPointLimitCircle) {
                hotPointLimitCircle.remove();
            }
            CircleOptions clo = new CircleOptions();
            // The drawn radius is 5 m larger than the value used to reject points: with a limit of
            // 500 the circle is 505 m.
            clo.radius(FlyControlSettingUtil.getLimitCircle() + 5);
            clo.strokeColor(mContext.getResources().getColor(R.color.gs_blue_90));
            clo.strokeWidth(7);
            clo.center(new LatLng(ixtetoLatLng.latitude, ixtetoLatLng.longitude));
            hotPointLimitCircle = mGmap.addCircle(clo);
        }
    }

    @Override
    public void removeOrbitMarkerListener() {
        // Stops taps from placing centres; pairs with addOrbitMarkerListener, which replaces any
        // listener the map had.
        mGmap.setOnMapClickListener(null);
    }

    @Override
    public void addOrbitMarkerListener() {
        mGmap.setOnMapClickListener(
            new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Every tap goes through the validating overload, so taps outside the limit
                    // only raise a warning.
                    addOrbitMarker(new IxtetoLatLng(latLng.latitude, latLng.longitude));
                }
            });
    }

    /**
     * add marker in limit area
     *
     * @param temptPoint
     */
    @Override
    public void addOrbitMarker(IxtetoLatLng temptPoint) {
        // Without a home location the call does nothing and shows no warning.
        IxtetoLatLng tempHomePosition = mapCommonControl.getHomeLocation();
        if (tempHomePosition != null) {
            int tmpdistance =
                MapUtils.distanceBetweenPoints(
                    tempHomePosition.latitude, tempHomePosition.longitude, temptPoint.latitude, temptPoint.longitude);
            // The boundary counts as outside: with a limit of 500, a distance of 500 warns and 499
            // continues.
            if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.poi_outside_fly_zone, 3);
            } else {
                LatLng ll = new LatLng(temptPoint.getLatitude(), temptPoint.getLongitude());
                // The airport check runs only after the distance check passes, so at most one
                // warning is shown.
                if (mapCommonControl.isNearAirport(temptPoint)) {
                    showWarnTosast(R.string.poi_in_nfz, 3);
                } else {
                    // A fresh IxtetoOrbit replaces the old one, so only lat/lng are set on it.
                    orbit = null;
                    orbit = new IxtetoOrbit();
                    orbit.setLat((float) temptPoint.getLatitude());
                    orbit.setLng((float) temptPoint.getLongitude());
                    // Passing a LatLng selects the protected overload, which draws the marker.
                    addOrbitMarker(ll);
                }
            }
        }
    }

    @Override
    public IxtetoOrbit getOrbit() {
        return orbit;
    }

    @Override
    public void addOrbitMarkerFromDrone() {
        IxtetoLatLng tempDroneHomePosition = mapCommonControl.getDroneLocation();
        if (tempDroneHomePosition != null) {
            // The drone position goes through the same validation with no coordinate conversion.
            addOrbitMarker(tempDroneHomePosition);
        }
    }

    @Override
    public void addOrbitMarkerFromMe() {
        IxtetoLatLng mePosaition = mapCommonControl.getPhoneLocation();
        if (mePosaition != null) {
            // Uses the variant that stores the orbit without drawing, so an existing marker stays
            // at its old position.
            addOrbitMarkerNoIcon(mePosaition);
        }
    }

    private void addOrbitMarkerNoIcon(IxtetoLatLng tempPoint) {
        IxtetoLatLng tempHomePosition = mapCommonControl.getHomeLocation();
        if (tempHomePosition != null) {
            int tmpdistance =
                MapUtils.distanceBetweenPoints(
                    tempHomePosition.latitude, tempHomePosition.longitude, tempPoint.latitude, tempPoint.longitude);
            if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.poi_outside_fly_zone, 3);
            } else {
                LatLng droneLatLng = new LatLng(tempPoint.getLatitude(), tempPoint.getLongitude());
                // 检查禁飞区
                if (mapCommonControl.isNearAirport(tempPoint)) {
                    showWarnTosast(R.string.poi_in_nfz, 3);
                } else {
                    orbit = null;
                    orbit = new IxtetoOrbit();
                    orbit.setLat((float) tempPoint.getLatitude());
                    orbit.setLng((float) tempPoint.getLongitude());
                }
            }
        }
    }

    @Override
    public void removeOrbitMarker() {
        // Clears the orbit even when no marker exists; the limit circle and line are left in
        // place.
        orbit = null;
        if (null != hotPointMarker) {
            hotPointMarker.remove();
            hotPointMarker = null;
        }
    }

    @Override
    public void removeOrbitLimitCircle() {
        if (null != hotPointLimitCircle) {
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
        IxtetoLatLng omarkerLatLng2 = null;
        // Returns null with no orbit. On the normal map type the stored point is passed through
        // gcj2wgs; other types return it as stored.
        if (null != orbit) {
            omarkerLatLng2 = new IxtetoLatLng(orbit.getLat(), orbit.getLng());
            if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                omarkerLatLng2 = MapRectifyUtil.gcj2wgs(omarkerLatLng2, IxtetoStarlinkApplication.getAppContext());
            }
        }
        return omarkerLatLng2;
    }

    @Override
    public void changeMapPosition(IxtetoLatLng latLng) {
        mapCommonControl.moveCamera(latLng);
    }

    @Override
    public void restoreWayPoint(IxtetoLatLng latLng) {

        // The opposite of getOrbitRealGPSLatLng: on the normal map type the point is converted
        // with wgs2gcj before validation, so the stored orbit matches the map's coordinates.
        if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            IxtetoLatLng tempPoint = MapRectifyUtil.wgs2gcj(latLng, mContext);
            addOrbitMarker(tempPoint);
        } else {
            addOrbitMarker(latLng);
        }
    }

    @Override
    public void restoreOrbitMarker(boolean wgs) {
        // Acts only with a marker on a normal map. The flag picks the direction: true applies
        // wgs2gcj, false applies gcj2wgs. The result goes through the validating overload, which
        // can rebuild the orbit or warn.
        if ((null != hotPointMarker) && (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL)) {
            if (wgs) {
                IxtetoLatLng latLngWgs = new IxtetoLatLng(hotPointMarker.getPosition().latitude, hotPointMarker.getPosition().longitude);
                IxtetoLatLng latLngGcj = MapRectifyUtil.wgs2gcj(latLngWgs);
                addOrbitMarker(latLngGcj);
            } else {
                IxtetoLatLng latLngWgs = new IxtetoLatLng(hotPointMarker.getPosition().latitude, hotPointMarker.getPosition().longitude);
                IxtetoLatLng latLngGcj = MapRectifyUtil.gcj2wgs(latLngWgs);
                addOrbitMarker(latLngGcj);
            }
        }
    }

    @Override
    public void addOrbitDotLine(IxtetoGPSInfo gpsInfo) {
        if (gpsInfo.getCoord() != null) {
            // A fix at exactly (0,0) counts as missing; a point with only one zero coordinate is
            // still drawn.
            if (gpsInfo.getCoord().getLatitude() != 0 || gpsInfo.getCoord().getLongitude() != 0) {
                IxtetoLatLng latLng = new IxtetoLatLng(gpsInfo.getCoord().getLatitude(), gpsInfo.getCoord().getLongitude());
                if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    latLng = MapRectifyUtil.wgs2gcj(latLng, IxtetoStarlinkApplication.getAppContext());
                }

                // The follow mode comes from the static IxtetoOrbitManager.orbit, not this class's
                // orbit field. Modes other than FixPoint and PhoneLocation draw nothing and leave
                // the previous line.
                if (IxtetoOrbitManager.orbit.getFollowMode() == IxtetoOrbitMode.FixPoint) {

                    if (null != hotPointMarker) {
                        IxtetoLatLng hotPoint = new IxtetoLatLng(hotPointMarker.getPosition().latitude, hotPointMarker.getPosition().longitude);
                        drawOrbitLine(latLng, hotPoint);
                    }
                } else if (IxtetoOrbitManager.orbit.getFollowMode() == IxtetoOrbitMode.PhoneLocation) {

                    if (null != mapCommonControl.getPhoneLocation()) {
                        IxtetoLatLng mepoint = mapCommonControl.getPhoneLocation();
                        drawOrbitLine(latLng, mepoint);
                    }
                }
            }
        }
    }

    @Override
    public void removeOrbitDotLine() {
        if (null != orbitLine) {
            // The field keeps the removed line, and drawOrbitLine removes it again before adding
            // the next.
            orbitLine.remove();
        }
    }

    private void drawOrbitLine(IxtetoLatLng latlng_start, IxtetoLatLng latlng_end) {
        // Nothing is drawn until the map has a camera position; the old line is removed so only
        // one is shown.
        if ((null != latlng_start) && (null != latlng_end) && (null != mGmap.getCameraPosition())) {
            if (null != orbitLine) {
                orbitLine.remove();
            }
            LatLng start = new LatLng(latlng_start.getLatitude(), latlng_start.getLongitude());
            LatLng end = new LatLng(latlng_end.getLatitude(), latlng_end.getLongitude());
            PolylineOptions polylineOptions2 = new PolylineOptions();
            // The width of 5 dp is converted to pixels for the polyline.
            polylineOptions2.add(start).add(end).color(Color.GREEN).width(MapImageUtil.dip2px(5));
            orbitLine = mGmap.addPolyline(polylineOptions2);
        }
    }

    protected Marker addOrbitMarker(LatLng latlong) {
        // No distance or airport check happens here, and the orbit field is not updated, so
        // callers must validate first.
        if (null != hotPointMarker) {
            hotPointMarker.remove();
        }

        MarkerOptions options = new MarkerOptions();
        options.position(latlong);
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineHotPointMarkerIcon()));
        hotPointMarker = mGmap.addMarker(options);
        return hotPointMarker;
    }

    @Override
    public void setOrbitMarkerInValid() {
        if (null != hotPointMarker) {
            // Only the icon changes; position and orbit stay as they are.
            hotPointMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineHotPointMarkerIconInValid()));
        }
    }

    @Override
    public void setOrbitMarkerValid() {
        if (null != hotPointMarker) {
            hotPointMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineHotPointMarkerIcon()));
        }
    }

    /**
     * 展示提示框
     *
     * @param stringid
     * @param imageid
     */
    private void showWarnTosast(int stringid, int imageid) {
        // stringid is the message resource and imageid is passed through unchanged to the toast
        // factory.
        View toast =
            IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringid, imageid, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(toast);
    }
}
