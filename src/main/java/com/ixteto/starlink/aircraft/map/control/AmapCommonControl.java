/*
 * Wraps an AMap MapView as an IMapCommonControl that draws markers for the home point, the drone
 * and the phone, a fly line behind the drone, and airport no-fly circles around the camera target.
 * Positions given to setHomeLocation, setDroneLocation, setPhoneLocation, updateFlyLine and the
 * bitmap mark methods pass through MapRectifyUtil.wgs2gcj before they reach the map, and the
 * stored and returned home and drone values are the converted ones. initMap must run first,
 * because it fetches the AMap instance that most other methods use. It also registers listeners
 * that place the camera once the map loads and query no-fly zones again whenever the camera stops.
 * Rotate mode links the map bearing set by rotateMap and the drone marker angle set by
 * updateDroneYaw through shared degree fields.
 */
package com.ixteto.starlink.aircraft.map.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AmapCommonControl implements IMapCommonControl {

    private static final String TAG = "AmapCommonControl";

    /**
     * Created in the constructor, configured in initMap, and handed to the caller by getMapView so
     * it can be placed in a layout.
     */
    private MapView mapView;

    /**
     * Obtained in initMap and null until then, so most methods require initMap to have run.
     */
    private AMap mAmap;
    private Context mContext;
    /**
     * Home and drone positions after wgs2gcj conversion; null until the first setHomeLocation or
     * setDroneLocation, and used to decide where the camera goes.
     */
    private IxtetoLatLng mHomeLocation;
    private IxtetoLatLng mDroneLocation;
    private Marker mHomeMarker;
    private Marker mDroneMarker;
    private Marker mPhoneMarker;
    /**
     * Latest yaw, kept in the range 0 to 360 degrees by updateDroneYaw.
     */
    private double droneRotateDegree;
    /**
     * Last bearing applied by RotateTask while a drone marker existed; updateDroneYaw subtracts
     * the yaw from it in rotate mode.
     */
    private double compassRotateDegree;
    private boolean isRotateMode;
    /**
     * Converted phone position from setPhoneLocation; once set, it stops initMapPosition and
     * initMapToNetPhoneLocation from moving the camera.
     */
    private LatLng mPhoneLocation;
    /**
     * Camera target of the last no-fly query; null makes the next camera stop above zoom 10 query
     * again.
     */
    private LatLng mPrell;
    /**
     * Result of the last addNFZ query, read by isNearAirport.
     */
    private List<Airport> airportList;

    /**
     * Airport id mapped to the larger of its two circles; isNearAirport measures distance from
     * these centers.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, Circle> nfzList = new HashMap<>();

    /**
     * Airport id mapped to the smaller circle of the same airport; entries are added and removed
     * together with nfzList.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, Circle> hrzList = new HashMap<>();

    /**
     * Zoom applied by moveCamera(int) after it centers on home or drone.
     */
    private float mapInitSize = 16;
    /**
     * One-shot flag shared by initMapPosition, initMapToPhoneLocation and
     * initMapToNetPhoneLocation; whichever clears it first, even without moving the camera, makes
     * the others do nothing.
     */
    boolean isFirstChangeToPhone = true;
    /**
     * Bearing last sent to RotateTask; rotateMap skips changes of 2 degrees or less from it.
     */
    float oldDegree = 0;
    /**
     * Set by enableRotate(true) so that the first rotateMap after enabling applies even inside the
     * 2-degree threshold.
     */
    boolean isFirstOpenRotateMap = true;
    /**
     * Options used only to create the phone marker.
     */
    private MarkerOptions markerOption;
    private IHomeLocationAddListener iHomeLocationAddListener;

    public AmapCommonControl(Context context) {
        mContext = context;
        mapView = new MapView(mContext);
    }

    @Override
    public void initMap(Bundle state, int mapType, float mapInitZoomSize) {
        // Delegates with camera placement on map load turned on.
        initMap(state, mapType, mapInitZoomSize, true);
    }

    @Override
    public void initMap(Bundle state, int mapType, float mapInitZoomSize, boolean isMoveToHomeOrDrone) {
        // The view fills its parent and stays hidden until the delayed task below shows it.
        mapView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAmap = mapView.getMap();
        mapView.setVisibility(View.INVISIBLE);
        // Applied before MapView.onCreate; see setMapType for how the argument is translated.
        setMapType(mapType);
        try {
            // Failures in initialization or onCreate are caught below and only printed, and then
            // the UI settings and listeners after them are not applied.
            MapsInitializer.initialize(mContext);
            mapView.onCreate(state);

            UiSettings amapSettings = mAmap.getUiSettings();
            mapView.setClickable(true);
            amapSettings.setZoomControlsEnabled(false);
            // With rotation gestures off, the bearing changes only through rotateMap and
            // enableRotate.
            amapSettings.setRotateGesturesEnabled(false);
            amapSettings.setCompassEnabled(false);
            amapSettings.setScaleControlsEnabled(true);
            amapSettings.setLogoPosition(2);

            initMapListener(isMoveToHomeOrDrone);

        } catch (RemoteException | OutOfMemoryError e) {
            e.printStackTrace();
        }
        // show the map view only after a short delay
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Sleeps on a background thread; onPostExecute then runs on the main thread, where
                // view visibility may be changed.
                SystemClock.sleep(500);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                mapView.setVisibility(View.VISIBLE);
            }
        }.execute();

    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Detaches the camera and load listeners before destroying the view. mAmap must have been
        // set by initMap, or this line throws.
        mAmap.setOnMapLoadedListener(null);
        mAmap.setOnCameraChangeListener(null);
        mapView.onDestroy();
    }

    @Override
    public void initMapPosition(boolean isMoveToHomeOrDrone) {
        // Centers on the drone at zoom 18 only on the first such call, when the drone position is
        // known and no phone position exists. The flag is cleared whenever a drone position is
        // known, even if the camera did not move.
        if (mAmap != null && mAmap.getCameraPosition() != null ){
            if (mDroneLocation != null) {
                LatLng latLng = new LatLng(mDroneLocation.getLatitude(), mDroneLocation.getLongitude());
                if (mAmap != null && mAmap.getCameraPosition() != null && isFirstChangeToPhone) {
                    if (mPhoneLocation == null) {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
                    }
                    isFirstChangeToPhone = false;
                }
            }
        }

    }

    @Override
    public void initMapToPhoneLocation() {
        // Moves only when neither home nor drone is known; for example, with home and phone both
        // set, the flag is cleared and the camera stays where it is.
        if (mAmap != null && mAmap.getCameraPosition() != null && isFirstChangeToPhone) {
            if (mHomeLocation == null && mDroneLocation == null && mPhoneLocation != null) {
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mPhoneLocation));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
            isFirstChangeToPhone = false;
        }
    }

    @Override
    public void initMapToNetPhoneLocation(Location location) {
        // Converted before the checks so the target uses the same coordinates as the other stored
        // positions.
        IxtetoLatLng all = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(location.getLatitude(), location.getLongitude()),mContext);
        LatLng latLng = new LatLng(all.getLatitude(), all.getLongitude());

        if (mAmap != null && mAmap.getCameraPosition() != null && isFirstChangeToPhone) {
            // Used only when no home, drone or phone position has been stored yet.
            if (mHomeLocation == null && mDroneLocation == null && mPhoneLocation == null) {
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
            isFirstChangeToPhone = false;
        }
    }

    private void initMapListener(final boolean isMoveToHomeOrDrone) {

        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // At zoom 10 or below every no-fly circle is removed. They are queried again at
                // the next camera stop above zoom 10.
                if (cameraPosition.zoom <= 10) {
                    clearNFZ();
                    mPrell = null;
                }else {
                    // The first stop above zoom 10 after a reset always queries.
                    if (mPrell == null) {
                        mPrell = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        addNFZ(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    } else {
                        // Later stops query only when both latitude and longitude differ from the
                        // last queried target, so a move that leaves one coordinate exactly equal
                        // keeps the old circles.
                        if (mPrell.latitude != cameraPosition.target.latitude
                                && mPrell.longitude !=  cameraPosition.target.longitude) {
                            addNFZ(cameraPosition.target.latitude, cameraPosition.target.longitude);
                            mPrell = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        }
                    }
                }
            }
        });

        mAmap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // On load the priority is drone, then home, then phone, each at zoom 18; with none
                // known, the camera is left as it is.
                if(isMoveToHomeOrDrone){
                    if (getDroneLocation() != null) {
                        moveCamera(getDroneLocation());
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
                    } else if (getHomeLocation() != null) {
                        moveCamera(getHomeLocation());
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
                    } else if (getPhoneLocation() != null) {
                        moveCamera(getPhoneLocation());
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
                    }
                }
            }
        });
    }

    @Override
    public void moveCamera(int positionType) {
        // 1 centers on home and 2 on the drone, zooming to mapInitSize only when that position
        // exists; other values do nothing.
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
        // Runs only while the fly-line setting is on; the converted point goes to addNewFlyLine.
        if(MapSPUtil.isUseFlyLine(mContext)) {
            IxtetoLatLng endll = MapRectifyUtil.wgs2gcj(droneLatLng,mContext);
            addNewFlyLine(endll);
        }
    }

    @Override
    public void clearFlyLine() {
        // Removes each drawn polyline from the map and drops the recorded points, so the next
        // point starts a new line.
        if(flylines.size() > 0){
            for(int i = 0; i < flylines.size(); i++){
                flylines.get(i).remove();
            }
        }

        if(recordPoints.size()>0){
            recordPoints.clear();
        }
    }

    @Override
    public boolean isNearAirport(IxtetoLatLng latlng) {
        // Returns true when the point is within 8000 m of a type 1 airport's stored circle center,
        // or within 2400 m for any other type. Airports whose circle has been removed, for example
        // by clearNFZ at low zoom, are skipped, so the result is then false.
        if(airportList != null) {
            for (Airport ap : airportList) {
                if(ap.getType() ==1) {
                    Circle circle = nfzList.get(ap.getId());
                    if (circle != null && MapUtils.distanceBetweenPoints(circle.getCenter().latitude, circle.getCenter().longitude, latlng.latitude, latlng.longitude) < 8000) {
                        return true;
                    }
                }else {
                    Circle circle = nfzList.get(ap.getId());
                    if (circle != null && MapUtils.distanceBetweenPoints(circle.getCenter().latitude, circle.getCenter().longitude, latlng.latitude, latlng.longitude) < 2400) {
                        return true;
                    }
                }
            }
            return false;
        }else {
            return false;
        }
    }

    @Override
    public void setOnHomeLocationAddListener(IHomeLocationAddListener iHomeLocationAddListener) {
        this.iHomeLocationAddListener = iHomeLocationAddListener;

    }

    @Override
    public void setPhoneLocation(Location location) {
        // Stored converted; the marker is created once with a centered icon and moved on later
        // calls.
        IxtetoLatLng all = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(location.getLatitude(), location.getLongitude()),mContext);
        mPhoneLocation = new LatLng(all.getLatitude(), all.getLongitude());
        // 构造MarkerOptions对象
        if (mPhoneMarker == null) {
            markerOption = new MarkerOptions();
            markerOption.position(mPhoneLocation);
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location_icon));
            markerOption.anchor(0.5f, 0.5f);
            mPhoneMarker = mAmap.addMarker(markerOption);
        } else {
            mPhoneMarker.setPosition(mPhoneLocation);
        }
    }

    @Override
    public IxtetoLatLng getPhoneLocation() {
        // Builds a new object from the map LatLng on each call.
        return (mPhoneLocation == null ? null : new IxtetoLatLng(mPhoneLocation.latitude, mPhoneLocation.longitude));
    }

    @Override
    public void moveCamera(IxtetoLatLng ixtetoLatLng) {
        // Null targets and a missing camera position are ignored, and the zoom is kept.
        if (ixtetoLatLng != null) {
            CameraPosition cameraPosition = mAmap.getCameraPosition();
            if (cameraPosition != null) {
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude())));
            }
        }
    }

    @Override
    public void moveCameraChangeMapSize(float size) {
        CameraPosition cameraPosition = mAmap.getCameraPosition();
        if (cameraPosition != null) {
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(size));
        }
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public int getMapType() {
        return mapView.getMap().getMapType();
    }

    @Override
    public void setMapType(int type) {
        // Translates 0, 1 and 2 to AMap types 1, 3 and 2, and leaves the type unchanged for other
        // values. getMapType returns the AMap value, so after setMapType(1) it returns 3.
        switch (type) {
            case 0:
                mapView.getMap().setMapType(1);
                break;
            case 1:
                mapView.getMap().setMapType(3);
                break;
            case 2:
                mapView.getMap().setMapType(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void enableRotate(boolean isRotate) {
        isRotateMode = isRotate;
        // Turning rotate mode off resets the bearing to 0 and keeps target, zoom and tilt; this
        // requires a camera position.
        if (!isRotate) {
            CameraPosition cp = new CameraPosition(
                    mAmap.getCameraPosition().target,
                    mAmap.getCameraPosition().zoom,
                    mAmap.getCameraPosition().tilt,
                    0);
            mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        } else {
            isFirstOpenRotateMap = true;
        }
    }

    @Override
    public void rotateMap(float degree) {
        // Applies only when the change from oldDegree exceeds 2 degrees, or on the first call
        // after enableRotate(true). With oldDegree 10, a value of 11.5 is skipped and 12.5
        // rotates. run() is called directly, so the camera moves on the caller's thread.
        if ((degree - oldDegree > 2) || (degree - oldDegree < -2) || isFirstOpenRotateMap) {

            isFirstOpenRotateMap = false;
            oldDegree = degree;
            RotateTask rotateTask = new RotateTask(degree);
            rotateTask.run();
        }
    }

    @Override
    public void setHomeLocation(IxtetoLatLng latlng) {
        IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(latlng,mContext);
        LatLng ll = new LatLng(gcjLatlng.latitude, gcjLatlng.longitude);
        // The converted value is stored, so getHomeLocation returns map coordinates.
        mHomeLocation = gcjLatlng;
        drawHomeMarker(ll);
    }

    private void drawHomeMarker(LatLng home) {
        if (mHomeMarker == null) {
            // 构造MarkerOptions对象

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(home);
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getHomeMarkerIcon()));
            // Anchor (0.5, 1) puts the bottom center of the home icon on the point, while the
            // drone and phone icons are centered.
            markerOption.anchor(0.5f, 1f);
            mHomeMarker = mAmap.addMarker(markerOption);

            // The listener fires once a home marker exists and is then cleared, so another
            // notification needs a new registration.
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
    public void setDroneLocation(IxtetoLatLng latlng) {
        IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(latlng,mContext);
        LatLng ll = new LatLng(gcjLatlng.latitude, gcjLatlng.longitude);
        mDroneLocation = gcjLatlng;
        drawDroneMarker(ll);
    }

    private void drawDroneMarker(LatLng dronell) {
        if (mDroneMarker == null) {
            // 构造MarkerOptions对象
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(dronell);
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineDroneMarkerIcon()));
            markerOption.anchor(0.5f, 0.5f);
            // 将Marker添加到地图上去
            mDroneMarker = mAmap.addMarker(markerOption);
        } else {
            mDroneMarker.setPosition(dronell);
            // Raises the drone marker above other markers on every position update.
            mDroneMarker.setToTop();
        }
    }

    @Override
    public IxtetoLatLng getHomeLocation() {
        return mHomeLocation;
    }


    @Override
    public IxtetoLatLng getDroneLocation() {
        return mDroneLocation;
    }


    @Override
    public void updateDroneYaw(IxtetoAttitudeInfo attitudeInfo) {
        double degree = attitudeInfo.getYaw();
        // Yaw below zero is shifted into 0 to 360; for example, -90 becomes 270.
        if(degree < 0){
            degree = 360 + degree;
        }
        droneRotateDegree = degree;

        // Outside rotate mode the angle is minus the sum of yaw and map bearing: yaw 270 with
        // bearing 0 gives -270. In rotate mode it is compassRotateDegree minus yaw: compass 30
        // with yaw 90 gives -60.
        if (!isRotateMode) {
            if (mDroneMarker != null && mAmap.getCameraPosition() != null) {
                mDroneMarker.setRotateAngle((float) (droneRotateDegree + mAmap.getCameraPosition().bearing) * -1);
            }
        } else {
            if (mDroneMarker != null) {
                mDroneMarker.setRotateAngle((float) (compassRotateDegree - droneRotateDegree));
            }
        }
    }


    @Override
    public void addNFZ(double lat,double lng) {
        // Replaces airportList with the database result around the given point, adds circles for
        // ids not drawn yet, then removes circles whose ids are missing from the new result.
        airportList = IxtetoDatabaseManager.instance().getNFZAirportTable().query(lat, lng);
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < airportList.size(); i++) {
            Airport ap = airportList.get(i);
            indexList.add(ap.getId());
            if (nfzList.get(ap.getId()) == null) { //id 相同即认为禁飞区已经存在，不去更新
               addNFZCircle(ap);
            }

        }

        removeExistAirport(indexList);

    }

    private void addNFZCircle(Airport ap) {
        CircleOptions co = new CircleOptions();
        CircleOptions limitHCo = new CircleOptions();

        // Airport coordinates are converted so the circles line up with the converted markers.
        IxtetoLatLng ll = MapRectifyUtil.wgs2gcj(new IxtetoLatLng( ap.getLat(), ap.getLng()),mContext);
        co.center(new LatLng(ll.latitude , ll.longitude));
        limitHCo.center(new LatLng(ll.latitude , ll.longitude));

        limitHCo.fillColor(ResourcesUtils.getColor(R.color.nfz_limit_height_color))
                    .strokeColor(ResourcesUtils.getColor(R.color.nfz_limit_height_color)).strokeWidth(1); //限高面
        co.fillColor(ResourcesUtils.getColor(R.color.nfz_color))
                .strokeColor(ResourcesUtils.getColor(R.color.nfz_color)).strokeWidth(1);
        // Type 1 gets radii 8000 and 2400, and types 2 and 5 get 2400 and 1000; no radius is set
        // here for other types.
        if (ap.getType() == 1) {
            limitHCo.radius(8000); //限高面
            co.radius(2400);

        } else if (ap.getType() == 2) {
                limitHCo.radius(2400); //限高面
                co.radius(1000);
        } else if ( ap.getType() == 5) {
            limitHCo.radius(2400); //限高面
            co.radius(1000);
        }


        // Both circles are stored under the same airport id so that removal and isNearAirport can
        // find them.
        Circle cl = mAmap.addCircle(co);
        Circle clLimit = mAmap.addCircle(limitHCo);
        nfzList.put(ap.getId(), clLimit);

        hrzList.put(ap.getId(), cl);
    }

    protected void removeExistAirport( List<Integer> ls) {
        // Ids are collected first and removed afterwards, because removing keys while iterating
        // the keySet would throw ConcurrentModificationException.
        Iterator<Integer> it = nfzList.keySet().iterator();
        List<Integer> toRemove = new ArrayList<>();
        while(it.hasNext()) {
            int i = it.next();
            if (!ls.contains(i)) {
                toRemove.add(i);
            }
        }

        // Each removed id takes both of its circles off the map before its map entries are
        // dropped.
        for (int i =0 ; i < toRemove.size(); i++) {
            nfzList.get(toRemove.get(i)).remove();
            nfzList.remove(toRemove.get(i));

            if (hrzList.get(toRemove.get(i)) != null) {
                hrzList.get(toRemove.get(i)).remove();
                hrzList.remove(toRemove.get(i));
            }

        }
    }

    protected void clearNFZ() {
        // Only the circles are removed; airportList keeps the last query result.
        for (Integer in : nfzList.keySet()) {
            nfzList.get(in).remove();
        }

        for (Integer in : hrzList.keySet()) {
            hrzList.get(in).remove();
        }

        nfzList.clear();

        hrzList.clear();
    }

    @Override
    public void drawMark(IxtetoLatLng latLng, ImageView imageView) {
        // 构建Marker图标
        MarkerOptions markerOptions = new MarkerOptions();
        // The position is used as given, without conversion, and the marker is not kept, so only
        // clear() removes it.
        markerOptions.position(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromView(imageView));
        markerOptions.anchor(0.5f, 0.5f);
        mAmap.addMarker(markerOptions);
    }

    /**
     * @param latLng 坐标
     * @param bitmap 图标
     */
    @Override
    public void drawMark(IxtetoLatLng latLng, Bitmap bitmap) {
        // 构造MarkerOptions对象
        MarkerOptions markerOptions = new MarkerOptions();
        // With a null latLng, no position is set on the options.
        if (latLng != null) {
            IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(latLng,mContext);
            markerOptions.position(new LatLng(gcjLatlng.getLatitude(), gcjLatlng.getLongitude()));
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.anchor(0.5f, 0.5f);
        mAmap.addMarker(markerOptions);
    }



    @Override
    public Marker drawFootmarkMark(IxtetoLatLng latLng, Bitmap bitmap) {
        // 构造MarkerOptions对象
        MarkerOptions markerOptions = new MarkerOptions();
        if (latLng != null) {
            IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(latLng,mContext);
            markerOptions.position(new LatLng(gcjLatlng.getLatitude(), gcjLatlng.getLongitude()));
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Bottom-anchored like the home marker; the marker is returned so the caller can remove it
        // later.
        markerOptions.anchor(0.5f, 1f);
        return mAmap.addMarker(markerOptions);
    }

    @Override
    public float getBearing() {
        // Returns 0 when there is no camera position.
        return mAmap.getCameraPosition() == null ? 0 : mAmap.getCameraPosition().bearing;
    }

    @Override
    public void rotateDrone(float radian) {
        if (mDroneMarker != null && mAmap.getCameraPosition() != null) {
            // Converts radians with FormatUtil.radianToAngle, shifts negatives into 0 to 360, then
            // sets minus the sum with the map bearing, as updateDroneYaw does outside rotate mode.
            double degree = FormatUtil.radianToAngle(radian);
            if (degree<0) {
                degree = 360 + degree;
            }
            mDroneMarker.setRotateAngle(((float) degree + mAmap.getCameraPosition().bearing)  * -1);
        }
    }

    @Override
    public void clear() {
        if (mAmap != null) {
            mAmap.clear();
            // The no-fly circles went with the overlays: forget them so they are drawn again.
            nfzList.clear();
            hrzList.clear();
            // Resetting the target makes the next camera stop above zoom 10 query again, and the
            // null markers make the next setters create new markers instead of moving removed
            // ones.
            mPrell = null;
            mDroneMarker = null;
            mHomeMarker = null;
            mPhoneMarker = null;
        }
    }

    @Override
    public void removeHomePoint() {
        if (mHomeMarker != null) {
            mHomeMarker.remove();
            mHomeMarker = null;
        }
    }

    /**
     * Points of the line currently being extended, in the coordinates given to addNewFlyLine.
     */
    private ArrayList<LatLng> recordPoints = new ArrayList<>();
    /**
     * Polylines drawn so far; the last one is replaced each time its line grows.
     */
    private ArrayList<Polyline> flylines = new ArrayList<>();


    public void addNewFlyLine(IxtetoLatLng ixtetoLatLng){
        LatLng tempLatLng = null;
        if (recordPoints.size() > 0) {
            tempLatLng = recordPoints.get((recordPoints.size()-1));
        }

        // a jump of more than 300 m restarts the line; points closer than 0.1 m are skipped
        if (tempLatLng != null && MapUtils.distanceBetweenPointsfloat(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude(), tempLatLng.latitude, tempLatLng.longitude) > 300) {
            // The point that caused the jump is not kept either; the next point starts the new
            // line.
            recordPoints.clear();
            return;
        } else if (tempLatLng != null && !(MapUtils.distanceBetweenPointsfloat(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude(), tempLatLng.latitude, tempLatLng.longitude) >= 0.1f)) {
            return;
        }

        // Stored in the coordinates it arrives in, without further conversion.
        recordPoints.add(new LatLng(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude()));
        int color = 0xee99c3c6;
        addFlylines(color);
    }

    private void addFlylines(int color){
        // Nothing is drawn until at least two points are recorded.
        if (recordPoints.size() > 1) {
                Polyline newPolyline = addPolyline(recordPoints, color);
                // Width 6 overrides the 10 set by createDefaultPolylineOptions.
                newPolyline.setWidth(6);
                int lastFlyline = flylines.size() - 1;
                // Past 800 points the finished polyline stays on the map and recording restarts
                // from its last point, so the next polyline joins it without a gap.
                if (recordPoints.size() > 800) {
                    LatLng lastPoint = recordPoints.get(recordPoints.size() - 1);
                    flylines.get(lastFlyline).remove();
                    flylines.set(lastFlyline, newPolyline);
                    recordPoints.clear();
                    recordPoints.add(lastPoint);
                } else {
                    // A third or later point replaces the last polyline with one covering all
                    // points, while the second point appends a new polyline. For example, A and B
                    // add polyline AB, then C replaces it with ABC.
                    if (lastFlyline >= 0 && recordPoints.size() > 2) {
                        flylines.get(lastFlyline).remove();
                        flylines.set(lastFlyline, newPolyline);
                    } else {
                        flylines.add(newPolyline);
                    }
                }
        }
    }

    private Polyline addPolyline(ArrayList<LatLng> points,int color){
        PolylineOptions options = createDefaultPolylineOptions(color);
        options.addAll(points);
        return mAmap.addPolyline(options);
    }

    public PolylineOptions createDefaultPolylineOptions(int color){
        return createPolylineOptions(color,10);
    }

    private PolylineOptions createPolylineOptions(int color, int width) {
        PolylineOptions options = new PolylineOptions()
                .width(width)
                .color(color)
                .geodesic(true);
        return options;
    }

    public RegeocodeAddress geoSearch(Context context, double fLat, double fLon, int fRadius, GeocodeSearch.OnGeocodeSearchListener listener) throws AMapException {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(listener);
        // RegeocodeQuery takes the point, a search radius and the coordinate type "gps"; the
        // address comes back from getFromLocation, which throws AMapException on failure.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(fLat, fLon), fRadius, "gps");
        return geocodeSearch.getFromLocation(query);
    }

    /**
     * Sets the map bearing to the stored degree while rotate mode is on, keeping zoom and tilt.
     */
    class RotateTask implements Runnable {
        private float degree;

        public RotateTask(float degree) {
            this.degree = degree;
        }

        @Override
        public void run() {
            if (isRotateMode && mAmap != null && mAmap.getCameraPosition() != null
                    && mAmap.getCameraPosition().target != null) {

                // The target passes through NumUtil.doubleFormat with 5 before the camera is
                // rebuilt with the new bearing.
                LatLng ll = new LatLng(NumUtil.doubleFormat(mAmap.getCameraPosition().target.latitude, 5), NumUtil.doubleFormat(mAmap.getCameraPosition().target.longitude, 5));
                CameraPosition cp = new CameraPosition(ll, mAmap.getCameraPosition().zoom, mAmap.getCameraPosition().tilt,
                        degree);
                mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

                // compassRotateDegree changes only when a drone marker exists, so updateDroneYaw
                // uses the bearing from the last rotation that had one.
                if (mDroneMarker != null) {
                    compassRotateDegree = degree;
                }
            }
        }
    }
}
