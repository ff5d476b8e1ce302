/*
 * Wraps a Google Maps MapView to show the drone, home point and phone positions, no-fly circles
 * around nearby airports, and a flight track. The map arrives asynchronously: initMap creates the
 * view, and once getMapAsync delivers the GoogleMap it configures the UI, installs camera and load
 * listeners and applies the map type. Many other methods dereference mGmap, so they need that step
 * to have finished. Positions given to the setters are converted with MapRectifyUtil while the
 * normal map type is shown, then stored and drawn as markers. Camera moves above zoom 10 query the
 * airport table and keep circle pairs keyed by airport id, and drone positions feed a point list
 * that is redrawn as polylines.
 */
package com.ixteto.starlink.aircraft.map.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.starlink.aircraft.map.engine.Airport;
import com.ixteto.starlink.aircraft.map.interfaces.IHomeLocationAddListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapMarkerIconUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host must forward onResume, onPause and onDestroy to this object, and add the view returned
 * by getMapView to its layout.
 */
public class GmapCommonControl implements IMapCommonControl {

    private MapView mapView;
    private GoogleMap mGmap;
    private Context mContext;
    /**
     * Home, drone and phone positions are stored after any conversion, so they are in the
     * coordinates the current map type draws with.
     */
    private IxtetoLatLng mHomeLocation;
    private IxtetoLatLng mDroneLocation;
    private LatLng mPhoneLocation;
    private Marker mHomeMarker;
    private Marker mDroneMarker;
    private Marker mPhoneMarker;
    private MarkerOptions markerOption;

    /**
     * Chosen by enableRotate. It selects how rotateMap and updateDroneYaw treat the camera
     * bearing.
     */
    private boolean isRotateMode = false;

    /**
     * Last drone yaw in degrees, normalised to 0..360 by updateDroneYaw.
     */
    private double droneRotateDegree;
    /**
     * Set to the negated map rotation by rotateMap, and added to the yaw when the marker is
     * rotated in rotate mode.
     */
    private double compassRotateDegree;

    /**
     * Result of the latest airport query. isNearAirport walks this list, but it only counts
     * airports whose circle is still in nfzList.
     */
    private List<Airport> airportList;

    /**
     * Outer circle for each airport, keyed by airport id. This is the larger radius built from
     * limitHCo in addNFZCircle.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, Circle> nfzList = new HashMap<Integer, Circle>();

    /**
     * Inner circle for each airport under the same id as in nfzList. It is removed together with
     * the outer one.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, Circle> hrzList = new HashMap<Integer, Circle>();

    private IHomeLocationAddListener iHomeLocationAddListener;

    /**
     * Camera target of the last airport query. It is reset to null when zoom drops to 10 or below,
     * and by clear().
     */
    private LatLng mPrell;
    /**
     * Zoom used for the first camera placement and by moveCamera(int).
     */
    private float  mapInitSize = 16.0f;

    /**
     * Shared by the three initMap*Location methods. The first of them that runs with a ready
     * camera clears it, so later calls do nothing.
     */
    boolean isFirstChangeToPhone = true;
    /**
     * Map rotation last applied by rotateMap, used for its 2 degree threshold.
     */
    float oldDegree = 0f;
    /**
     * Lets the next rotateMap call apply even when the change is under the threshold.
     */
    boolean isFirstOpenRotateMap = true;

    /**
     * Points of the track segment being drawn, in map coordinates.
     */
    private ArrayList<LatLng> recordPoints = new ArrayList<LatLng>();
    /**
     * Polylines drawn so far. The last entry is the one redrawn as points are added.
     */
    private ArrayList<Polyline> flylines = new ArrayList<Polyline>();


    /**
     * Only the view exists after construction. The GoogleMap is usable once initMap has run and
     * onMapReady has fired.
     */
    public GmapCommonControl(Context context) {
        this.mapView = new MapView(context);
        this.mContext = context;
    }

    @Override
    public void initMap(Bundle savedInstanceState, final int mapType, float mapInitZoomSize) {
        initMap(savedInstanceState, mapType, mapInitZoomSize, true);
    }

    @Override
    public void initMap(Bundle savedInstanceState, final int mapType, float mapInitZoomSize, boolean isMoveToDrone) {
        mapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mapView.setVisibility(View.VISIBLE);
        mapView.setClickable(true);
        // Init failures are only logged. mGmap stays null until getMapAsync hands the map over.
        try {
            MapsInitializer.initialize(mContext);
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGmap = googleMap;
                    UiSettings gmsSetting = mGmap.getUiSettings();
                    gmsSetting.setZoomControlsEnabled(false);
                    gmsSetting.setCompassEnabled(false);
                    gmsSetting.setRotateGesturesEnabled(false);
                    gmsSetting.setMapToolbarEnabled(false);
                    initMapListener(isMoveToDrone);
                    // setMapType also redraws the no-fly circles around the camera target, so it
                    // runs only after mGmap is assigned above.
                    setMapType(mapType);
                }
            });
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The map type is applied when the map is ready, and again about 500 ms after init, on the
        // main thread via onPostExecute, if the map is there by then.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                SystemClock.sleep(500);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (mGmap != null) {
                    setMapType(mapType);
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        try {
            mapView.onResume();
        } catch (Exception caE) {
            caE.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            mapView.onPause();
        } catch (Exception caE) {
            caE.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Listeners, set only once the map is ready, are detached before the MapView is destroyed,
        // so no callback reaches this object afterwards.
        if (mGmap != null) {
            mGmap.setOnCameraChangeListener(null);
            mGmap.setOnMapLoadedCallback(null);
        }
        try {
            mapView.onDestroy();
        } catch (Exception caE) {
            caE.printStackTrace();
        }
    }


    @Override
    public void initMapPosition(boolean isMoveToDrone) {
    	// Moves to the drone only on the first qualifying call, and only when no phone location
    	// has been set. The flag is cleared either way.
    	if(mGmap == null || mGmap.getCameraPosition() == null || mDroneLocation == null) return;
    	
        LatLng latLng = new LatLng(mDroneLocation.getLatitude(), mDroneLocation.getLongitude());
        if (mGmap != null && mGmap.getCameraPosition() != null && isFirstChangeToPhone) {
            if (this.mPhoneLocation == null) {
                CameraPosition cp = new CameraPosition(latLng, mapInitSize, 0, 0);
                mGmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
            isFirstChangeToPhone = false;
        }
    }

    @Override
    public void initMapToPhoneLocation() {
        // Centres on the phone only when neither home nor drone is known. A drone or home fix
        // takes priority.
        if (mGmap != null && mGmap.getCameraPosition() != null && isFirstChangeToPhone) {
            if (this.mHomeLocation == null && this.mDroneLocation == null && this.mPhoneLocation != null) {
                CameraPosition cp = new CameraPosition(mPhoneLocation, mapInitSize, 0, 0);
                mGmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
            isFirstChangeToPhone = false;
        }
    }

    @Override
    public void initMapToNetPhoneLocation(Location mNetPhoneLocation) {
        // mNetPhoneLocation is dereferenced before any check, so it must not be null.
        IxtetoLatLng latlng = new IxtetoLatLng(mNetPhoneLocation.getLatitude(), mNetPhoneLocation.getLongitude());
        // Coordinates are shifted from WGS-84 to GCJ-02 only on the normal map.
        if (mGmap != null && mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            latlng = MapRectifyUtil.wgs2gcj(latlng, mContext);
        }
        LatLng latLng = new LatLng(latlng.getLatitude(), latlng.getLongitude());

        if (mGmap != null && mGmap.getCameraPosition() != null && isFirstChangeToPhone) {
            // Used only when no home, drone or phone location is known yet, as a last resort
            // before any GPS fix.
            if (this.mHomeLocation == null &&
                    this.mDroneLocation == null &&
                    this.mPhoneLocation == null) {
                CameraPosition cp = new CameraPosition(latLng, mapInitSize, 0, 0);
                mGmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
            isFirstChangeToPhone = false;
        }
    }


    public void initMapListener(final boolean isMoveToDrone) {
        mGmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                // when backed out to a low Zoom, do not show NFZ
                if (arg0.zoom <= 10.0f) {
                    clearNFZ();
                    mPrell = null;
                } else if (mPrell == null) {
                    mPrell = new LatLng(arg0.target.latitude, arg0.target.longitude);
                    addNFZ(arg0.target.latitude, arg0.target.longitude);
                } else if (mPrell.latitude != arg0.target.latitude && mPrell.longitude != arg0.target.longitude) {
                    addNFZ(arg0.target.latitude, arg0.target.longitude);
                    mPrell = new LatLng(arg0.target.latitude, arg0.target.longitude);
                }

            }
        });

        mGmap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // When the tiles finish loading, the camera centres on the drone, else the home
                // point, else the phone, at zoom 18. With none known it stays put.
                if (isMoveToDrone) {
                    if (getDroneLocation() != null) {
                        moveCamera(getDroneLocation());
                        mGmap.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
                    } else if (getHomeLocation() != null) {
                        moveCamera(getHomeLocation());
                        mGmap.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
                    } else if (getPhoneLocation() != null) {
                        moveCamera(getPhoneLocation());
                        mGmap.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
                    }
                }
            }
        });
    }


    @Override
    public void moveCamera(int positionType) {
        // 1 selects home and 2 selects drone, and each zooms to mapInitSize. Any other value, or a
        // null location, leaves the camera unchanged.
        switch (positionType) {
            case 1:
                moveCamera(mHomeLocation);
                if (mHomeLocation != null) {
                    moveCameraChangeMapSize(mapInitSize);
                }
                break;
            case 2:
                moveCamera(mDroneLocation);
                if (mDroneLocation != null) {
                    moveCameraChangeMapSize(mapInitSize);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateFlyLine(IxtetoLatLng droneLatLng) {
        // A setting turns this on or off. The point is converted before storage, so the track
        // matches the drone marker on the normal map.
        if (MapSPUtil.isUseFlyLine(mContext)) {
            IxtetoLatLng endll = droneLatLng;
            if (getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                endll = MapRectifyUtil.wgs2gcj(droneLatLng, mContext);
            }
            addNewFlyLine(endll);
        }

    }

    @Override
    public void clearFlyLine() {
        // Each polyline is taken off the map and the current segment's points are dropped, so the
        // next point starts a new track.
        if (flylines.size() > 0) {
            for (int i = 0; i < flylines.size(); i++) {
                flylines.get(i).remove();
            }
        }
        if (recordPoints.size() > 0) {
            recordPoints.clear();
        }

    }

    @Override
    public boolean isNearAirport(IxtetoLatLng latlng) {
        if (airportList != null) {
            for (Airport ap : airportList) {
                if (ap.getType() == 1) {
                    Circle circle = nfzList.get(ap.getId());
                    if (circle != null) {
                        if (MapUtils.distanceBetweenPoints(circle.getCenter().latitude, circle.getCenter().longitude, latlng.latitude, latlng.longitude) < 8000) {
                            return true;
                        }
                    }
                } else {
                    Circle circle = nfzList.get(ap.getId());
                    if (circle != null) {
                        if (MapUtils.distanceBetweenPoints(circle.getCenter().latitude, circle.getCenter().longitude, latlng.latitude, latlng.longitude) < 2400) {
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    @Override
    public void setOnHomeLocationAddListener(IHomeLocationAddListener listener) {
        // The listener fires once, on the next home marker draw, and is then dropped.
        iHomeLocationAddListener = listener;
    }

    @Override
    public void setPhoneLocation(Location phoneLocation) {
        IxtetoLatLng latlng = new IxtetoLatLng(phoneLocation.getLatitude(), phoneLocation.getLongitude());
        // mGmap is dereferenced here, so this needs the map to be ready.
        if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            latlng = MapRectifyUtil.wgs2gcj(latlng, mContext);

        }
        // Stored in map coordinates. getPhoneLocation returns a new IxtetoLatLng built from it.
        this.mPhoneLocation = new LatLng(latlng.getLatitude(), latlng.getLongitude());
        // The first call creates the marker and later calls only move it. clear() nulls
        // mPhoneMarker, so the next call recreates it.
        if (mPhoneMarker == null) {

            markerOption = new MarkerOptions();
            markerOption.position(mPhoneLocation);
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location_icon));
            markerOption.anchor(0.5f, 0.5f);
            mPhoneMarker = mGmap.addMarker(markerOption);
        } else {
            mPhoneMarker.setPosition(mPhoneLocation);
        }
    }

    @Override
    public IxtetoLatLng getPhoneLocation() {
        // Each call returns a new IxtetoLatLng, unlike getHomeLocation and getDroneLocation, which
        // return the stored object.
        return mPhoneLocation == null ? null : new IxtetoLatLng(mPhoneLocation.latitude, mPhoneLocation.longitude);
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    /** The map that getMapAsync handed over (null until it is ready). */
    public GoogleMap getMap() {
        return mGmap;
    }

    @Override
    public int getMapType() {
        // Throws NullPointerException before the map is ready, and so do setHomeLocation and
        // setDroneLocation, which call it.
        return this.mGmap.getMapType();
    }

    @Override
    public void setMapType(int maptype) {
        // 0 is normal, 1 is hybrid and 2 is satellite. Each redraws the no-fly circles, because
        // their centres are converted only on the normal map. Other values change nothing.
        switch (maptype) {
            case 0:
                this.mGmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                resetNFZ();
                break;
            case 1:
                this.mGmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                resetNFZ();
                break;
            case 2:
                this.mGmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                resetNFZ();
                break;

            default:
                break;
        }
    }

    @Override
    public void enableRotate(boolean isRotate) {
        // Turning rotation off resets the bearing to 0 but keeps target, zoom and tilt. Turning it
        // on arms isFirstOpenRotateMap, so the next rotateMap applies at once.
        isRotateMode = isRotate;
        if (!isRotate) {
            CameraPosition cp = new CameraPosition(mGmap.getCameraPosition().target, mGmap.getCameraPosition().zoom, mGmap.getCameraPosition().tilt, 0);
            mGmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

        }else{
            isFirstOpenRotateMap = true;
        }
    }

    @Override
    public void rotateMap(float degree) {
        // Changes of 2 degrees or less are ignored. For example, with oldDegree 10, a degree of
        // 11.5 is skipped and 12.5 is applied. oldDegree is updated even outside rotate mode.
        if ((degree - oldDegree) > 2f || (degree - oldDegree < -2f) || isFirstOpenRotateMap) {
            isFirstOpenRotateMap = false;
            oldDegree = degree;
            if (this.isRotateMode) {
                if (mGmap != null && mGmap.getCameraPosition() != null) {
                    // The target is passed through NumUtil.doubleFormat with 5, and zoom and tilt
                    // are kept, so only the bearing changes.
                    LatLng ll = new LatLng(NumUtil.doubleFormat(mGmap.getCameraPosition().target.latitude, 5), NumUtil.doubleFormat(mGmap.getCameraPosition().target.longitude, 5));
                    CameraPosition cp = new CameraPosition(ll, mGmap.getCameraPosition().zoom, mGmap.getCameraPosition().tilt, degree);
                    mGmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
                    if (mDroneMarker != null) {
                        // Stored negated so that updateDroneYaw can add the yaw to it in rotate
                        // mode.
                        compassRotateDegree = -degree;
                    }
                }
            }
        }
    }

    @Override
    public void moveCamera(IxtetoLatLng latlng) {
        // No conversion happens here. Callers pass the stored locations, which are already in map
        // coordinates. The zoom is kept.
        if (latlng != null) {
            mGmap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latlng.getLatitude(), latlng.getLongitude())));
        }
    }

    @Override
    public void moveCameraChangeMapSize(float size) {
        mGmap.moveCamera(CameraUpdateFactory.zoomTo(size));
    }

    @Override
    public void setHomeLocation(IxtetoLatLng homeLocation) {
        // homeLocation must not be null. The converted point is both stored and drawn, so
        // getHomeLocation returns map coordinates.
        LatLng ll = new LatLng(homeLocation.latitude, homeLocation.longitude);
        if (this.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            //convert wgs to  gcj
            IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(homeLocation, mContext);
            ll = new LatLng(gcjLatlng.latitude, gcjLatlng.longitude);
        }
        this.mHomeLocation = new IxtetoLatLng(ll.latitude, ll.longitude);
        drawHomeMarker(ll);
    }

    private void drawHomeMarker(LatLng home) {
        // The anchor is at the bottom centre, so the icon's base sits on the home point.
        if (mHomeMarker == null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(home);
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.home_location_icon));
            markerOption.anchor(0.5f, 1f);
            mHomeMarker = mGmap.addMarker(markerOption);
            // Both branches call the listener once and then null it, so it reports only the first
            // draw after it was set.
            if (mHomeMarker != null && iHomeLocationAddListener != null) {
                iHomeLocationAddListener.onHomeLocationAdd();
                iHomeLocationAddListener = null;
            }
        } else {
            mHomeMarker.setPosition(home);
            if (mHomeMarker != null && iHomeLocationAddListener != null) {
                iHomeLocationAddListener.onHomeLocationAdd();
                iHomeLocationAddListener = null;
            }
        }
    }

    @Override
    public void setDroneLocation(IxtetoLatLng dronelatLng) {
        // Same conversion as setHomeLocation. dronelatLng must not be null, and the map must be
        // ready.
        LatLng ll = new LatLng(dronelatLng.latitude, dronelatLng.longitude);
        if (this.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            //convert wgs to  gcj
            IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(dronelatLng, mContext);
            ll = new LatLng(gcjLatlng.latitude, gcjLatlng.longitude);
        }
        this.mDroneLocation = new IxtetoLatLng(ll.latitude, ll.longitude);
        drawDroneMarker(ll);
    }


    private void drawDroneMarker(LatLng dronell) {
        // Created once with the combined drone icon from MapMarkerIconUtil. After that only its
        // position changes.
        if (mDroneMarker == null) {

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(dronell);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineDroneMarkerIcon()));
            markerOptions.anchor(0.5f, 0.5f);
            mDroneMarker = mGmap.addMarker(markerOptions);
        } else {
            mDroneMarker.setPosition(dronell);
        }
    }

    @Override
    public IxtetoLatLng getHomeLocation() {

        // Returns the stored object itself, in map coordinates, and null until setHomeLocation
        // runs.
        return mHomeLocation;
    }

    @Override
    public IxtetoLatLng getDroneLocation() {

        return mDroneLocation;
    }


    @Override
    public void updateDroneYaw(IxtetoAttitudeInfo eulerAngle) {
        // Negative yaw is shifted into 0..360. For example, -90 becomes 270.
        double degree;
        degree = eulerAngle.getYaw();
        if (degree < 0) degree += 360d;

        droneRotateDegree = degree;
        // Without rotate mode, the camera bearing is subtracted. For example, yaw 270 with bearing
        // 30 gives 240. In rotate mode, compassRotateDegree is added instead.
        if (!isRotateMode) {
            if (mDroneMarker != null && mGmap.getCameraPosition() != null) {
                mDroneMarker.setRotation((float) droneRotateDegree - mGmap.getCameraPosition().bearing);
            }
        } else {
            if (mDroneMarker != null) {
                mDroneMarker.setRotation((float) (compassRotateDegree + droneRotateDegree));
            }
        }
    }

    @Override
    public void addNFZ(double lat, double lng) {
        // The query result replaces airportList. A circle pair is added only for ids not yet
        // drawn, so a repeated id in the result is drawn once. Pairs for ids missing from the
        // result are removed afterwards.
        airportList = IxtetoDatabaseManager.instance().getNFZAirportTable().query(lat, lng);
        List<Integer> lst = new ArrayList<Integer>();
        for (int i = 0; i < airportList.size(); i++) {
            Airport ap = airportList.get(i);
            lst.add(ap.getId());
            if (nfzList.get(ap.getId()) == null) {
                addNFZCircle(ap);
            }
        }
        removeExistAirport(lst);
    }

    protected void removeExistAirport(List<Integer> ls) {
        // Stale ids are collected first and removed in a second loop, because removing from
        // nfzList while iterating its key set would fail.
        Iterator<Integer> it = nfzList.keySet().iterator();
        List<Integer> ll = new ArrayList<Integer>();
        while (it.hasNext()) {
            int i = it.next();
            if (!ls.contains(i)) {
                ll.add(i);
            }
        }
        for (int i = 0; i < ll.size(); i++) {
            nfzList.get(ll.get(i)).remove();
            nfzList.remove(ll.get(i));

            if (hrzList.get(ll.get(i)) != null) {
                hrzList.get(ll.get(i)).remove();
                hrzList.remove(ll.get(i));
            }

        }
    }

    private void addNFZCircle(Airport ap) {
        // Two concentric circles share the airport centre. The centre is converted only on the
        // normal map, which is why resetNFZ runs on every map type change.
        CircleOptions co = new CircleOptions();
        CircleOptions limitHCo = new CircleOptions();

        IxtetoLatLng ll = new IxtetoLatLng(ap.getLat(), ap.getLng());
        if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            ll = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(ap.getLat(), ap.getLng()), mContext);
        }

        co.center(new LatLng(ll.latitude, ll.longitude));
        limitHCo.center(new LatLng(ll.latitude, ll.longitude));
        limitHCo.fillColor(ResourcesUtils.getColor(R.color.nfz_limit_height_color));
        limitHCo.strokeColor(ResourcesUtils.getColor(R.color.nfz_limit_height_color));
        limitHCo.strokeWidth(1);
        co.fillColor(ResourcesUtils.getColor(R.color.nfz_color));
        co.strokeColor(ResourcesUtils.getColor(R.color.nfz_color));
        co.strokeWidth(1);

        // Type 1 gets an outer radius of 8000 and an inner one of 2400. Types 2 and 5 get 2400 and
        // 1000. Other types leave both radii unset.
        if (ap.getType() == 1) {
            limitHCo.radius(8000.0);
            co.radius(2400.0);
        } else if (ap.getType() == 2) {
            limitHCo.radius(2400.0);
            co.radius(1000.0);
        } else if (ap.getType() == 5) {
            limitHCo.radius(2400.0);
            co.radius(1000.0);
        }

        Circle cl = mGmap.addCircle(co);
        Circle clLimit = mGmap.addCircle(limitHCo);
        // The outer circle goes into nfzList and the inner one into hrzList, both under the
        // airport id.
        nfzList.put(ap.getId(), clLimit);
        hrzList.put(ap.getId(), cl);
    }

    public void resetNFZ() {
        // Everything is dropped before the query, so every circle is rebuilt with the current map
        // type's conversion. The camera position must be available.
        clearNFZ();
        addNFZ(mGmap.getCameraPosition().target.latitude, mGmap.getCameraPosition().target.longitude);
    }

    protected void clearNFZ() {
        // Removes the circles from the map before emptying both maps, so no drawn circle is left
        // without an entry.
        for (int i : nfzList.keySet()) {
            nfzList.get(i).remove();
        }
        for (int ii : hrzList.keySet()) {
            hrzList.get(ii).remove();
        }
        nfzList.clear();
        hrzList.clear();
    }

    @Override
    public void drawMark(IxtetoLatLng latlng, ImageView imageView) {

        // The position is used as given, with no conversion, and the icon is taken from the view's
        // drawing cache. The marker is not tracked, so only clear() removes it.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latlng.getLatitude(), latlng.getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(imageView.getDrawingCache()));
        markerOptions.anchor(0.5f, 0.5f);
        mGmap.addMarker(markerOptions);
    }

    @Override
    public void drawMark(IxtetoLatLng latlng, Bitmap bitmap) {

        MarkerOptions markerOptions = new MarkerOptions();
        if (latlng != null) {
            // Converted to GCJ-02 only on the normal map, like the other markers. With null latlng
            // the marker position is left unset.
            IxtetoLatLng gcjLatlng = getMapType() == GoogleMap.MAP_TYPE_NORMAL ? MapRectifyUtil.wgs2gcj(latlng, mContext) : latlng;
            markerOptions.position(new LatLng(gcjLatlng.getLatitude(), gcjLatlng.getLongitude()));
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.anchor(0.5f, 0.5f);
        mGmap.addMarker(markerOptions);
    }

    @Override
    public Marker drawFootmarkMark(IxtetoLatLng latlng, Bitmap bitmap) {
        MarkerOptions markerOptions = new MarkerOptions();
        if (latlng != null) {
            // Always converted to GCJ-02, like the replay track it sits on, with a bottom-centre
            // anchor so the icon base sits on the point. The marker is returned so the caller can
            // remove it.
            IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(latlng, mContext);
            markerOptions.position(new LatLng(gcjLatlng.getLatitude(), gcjLatlng.getLongitude()));
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.anchor(0.5f, 1f);
        return  mGmap.addMarker(markerOptions);
    }

    @Override
    public float getBearing() {
        // Returns 0 when the camera position is not available.
        return mGmap.getCameraPosition() == null ? 0 : mGmap.getCameraPosition().bearing;
    }

    @Override
    public void rotateDrone(float radian) {
        if (mDroneMarker != null && mGmap.getCameraPosition() != null) {
            // The angle is normalised to 0..360, added to the bearing and negated. For example,
            // 270 degrees at bearing 0 gives a rotation of -270.
            double degree = FormatUtil.radianToAngle(radian);
            if (degree < 0) degree += 360d;
            mDroneMarker.setRotation(((float) degree + mGmap.getCameraPosition().bearing) * (-1));
        }
    }

    @Override
    public void clear() {
        if (mGmap != null) {
            mGmap.clear();
            // The no-fly circles went with the overlays: forget them so they are drawn again.
            nfzList.clear();
            hrzList.clear();
            mPrell = null;
            this.mDroneMarker = null;
            this.mHomeMarker = null;
            this.mPhoneMarker = null;
        }
    }


    @Override
    public void removeHomePoint() {
        if(mHomeMarker != null){
            this.mHomeMarker.remove();
            this.mHomeMarker = null;
        }
    }


    public void addNewFlyLine(IxtetoLatLng ixtetoLatLng) {
        LatLng tempLatLng = null;
        // The new point is compared with the last recorded one, if there is one.
        if (recordPoints.size() > 0) {
            tempLatLng = recordPoints.get(recordPoints.size() - 1);
        }
        if (tempLatLng != null) {
            // A jump over 300 drops the current segment and this point too. The next point starts
            // a fresh segment, which draws nothing until a second point arrives.
            if (MapUtils.distanceBetweenPointsfloat(
                    ixtetoLatLng.getLatitude(),
                    ixtetoLatLng.getLongitude(),
                    tempLatLng.latitude,
                    tempLatLng.longitude) > 300) {
                recordPoints.clear();
                return;
            }
        }

        if (tempLatLng != null) {
            // A move under 0.1 is treated as the same spot and ignored, so points do not pile up
            // while hovering.
            if (MapUtils.distanceBetweenPointsfloat(
                    ixtetoLatLng.getLatitude(),
                    ixtetoLatLng.getLongitude(),
                    tempLatLng.latitude,
                    tempLatLng.longitude) < 0.1f) {
                return;
            }
        }


        LatLng pt = new LatLng(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude());

        recordPoints.add(pt);
        // A fixed colour int is passed. createPolylineOptions applies it to the line.
        addFlylines(-291912762);
    }

    private void addFlylines(int color) {
        // Each call draws the whole segment as a new polyline, which replaces the last one or is
        // appended. Fewer than two points draws nothing.
        if (recordPoints.size() > 1) {
            Polyline newPolyline = addPolyline(recordPoints, color);
            newPolyline.setWidth(6.0f);
            int lastFlyline = flylines.size() - 1;
            // Past 800 points the polyline is kept and the list restarts from its last point. The
            // next point then makes two points and appends a new polyline, so the old one stays
            // and the lines join.
            if (recordPoints.size() > 800) {
                LatLng lastPoint = recordPoints.get(recordPoints.size() - 1);
                flylines.get(lastFlyline).remove();
                flylines.set(lastFlyline, newPolyline);
                recordPoints.clear();
                recordPoints.add(lastPoint);
            } else if (lastFlyline >= 0 && recordPoints.size() > 2) {
                flylines.get(lastFlyline).remove();
                flylines.set(lastFlyline, newPolyline);
            } else {
                flylines.add(newPolyline);
            }
        }
    }

    private Polyline addPolyline(ArrayList<LatLng> points, int color) {

        // The width from createPolylineOptions is 10, but addFlylines then sets it to 6.
        PolylineOptions polylineOptions = createPolylineOptions(color);
        polylineOptions.addAll(points);
        return mGmap.addPolyline(polylineOptions);
    }

    public PolylineOptions createPolylineOptions(int color) {
        // Geodesic lines follow the earth's curve between points instead of straight screen
        // segments.
        return createSizedPolylineOptions(color, 10);
    }

    private PolylineOptions createSizedPolylineOptions(int color, int width) {

        return new PolylineOptions().width(width).color(color).geodesic(true);
    }

    /**
     * Geocoder.getFromLocation blocks on the calling thread. Its IOException is passed to the
     * caller.
     */
    public List<Address> geoSearch(Context context, double lat, double lon, int maxResults) throws IOException {
        Geocoder geocoder = new Geocoder(context);
        return geocoder.getFromLocation(lat, lon, maxResults);
    }

}
