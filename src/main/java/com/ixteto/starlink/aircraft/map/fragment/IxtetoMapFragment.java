/*
 * Hosts the aircraft map and keeps it fed from three sources: the aircraft's flight-controller
 * callbacks (home point, GPS position, attitude), the phone's own location providers, and app-wide
 * broadcasts. onCreateView builds the map through a factory-made IMapCommonControl, registers the
 * broadcast receiver and the compass listener, and prepares the phone location listeners without
 * starting them. onResume starts phone updates once a provider is enabled and permission is held,
 * onStart and onStop attach and detach the flight-controller callbacks, and onDestroy undoes the
 * rest. curHome and curDrone cache the last accepted home and aircraft positions, so a rectify
 * broadcast can redraw them and a map-type change can clear them. Static listener lists let other
 * screens react to rectify, range, altitude and beginner-mode broadcasts without holding a
 * reference to the fragment.
 */
package com.ixteto.starlink.aircraft.map.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraPreview;
import com.ixteto.starlink.aircraft.findxstar.IxtetoFindXStarManager;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.map.control.CompassManager;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.aircraft.map.interfaces.IMapAltitudeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapBeginnerModeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.map.interfaces.IMapRangeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapRectifyChangeListener;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.PermissionUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;

/**
 * The host context is cast to Activity for permission prompts, and getActivity() registers and
 * unregisters the receiver, so the fragment expects to be attached to an Activity.
 */
public class IxtetoMapFragment extends Fragment {

    /**
     * Map-调试模式
     */
    public static final boolean ixtetoMapDebug = false;
    /**
     * Map-地图初始放大级别
     */
    public static final float MapInitZoomSize = 18;
    /**
     * Set in onAttach before onCreateView runs, because initPhoneGPS and the permission checks all
     * go through it.
     */
    private Context mContext;

    /**
     * Static, so these lists are shared by every instance and outlive any one fragment; listeners
     * must be removed explicitly or they stay referenced.
     */
    private static ArrayList<IMapRectifyChangeListener> iMapRectifyChangeListeners = new ArrayList<>();
    private static ArrayList<IMapRangeChangeListener> iMapRangeChangeListeners = new ArrayList<>();
    private static ArrayList<IMapAltitudeChangeListener> iMapAltitudeChangeListeners = new ArrayList<>();
    /**
     * Holds at most one listener, and the receiver clears it after it fires once.
     */
    private static IMapBeginnerModeChangeListener iMapBeginnerModeChangeListener;
    private IMapCommonControl mapCommonControl;
    private RelativeLayout mapContainer;
    /**
     * Saved state from onCreateView, handed to the map control's initMap so the map view can
     * restore itself.
     */
    private Bundle mBundle;
    /**
     * Home点
     */
    private IxtetoHome curHome;
    /**
     * 飞机点（实时定位）
     */
    private IxtetoLatLng curDrone;
    private View rootView;
    private NotificationDialog openPhoneGPSDialog;
    /**
     * 手机GPS
     */
    private LocationManager mLocationManager;
    /**
     * 手机精准GPS的监听
     */
    private LocationListener mLocationListener;
    /**
     * 手机网络定位的监听
     */
    private LocationListener netLocationListener;
    /**
     * Only logs the started and first-fix events; it takes no part in positioning.
     */
    private GpsStatus.Listener mGPSListener;

    /**
     * Watches the secure location-providers setting, so turning location on in system settings
     * reruns registerPhoneGPS and starts updates without leaving the screen. Its handler is on the
     * main looper, so that call runs on the UI thread.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            registerPhoneGPS();
        }
    };
    private Handler mapHandler;
    // Map 定位
    private static double x = 22.596;
    private static double y = 113.9975;
    public static int count = 0;

    private boolean canAskLocationPermission = true;

    private static double scale = 3.0D;

    public static ArrayList<IxtetoLatLng> ixtetoLatLngs = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeping the context here is what lets onCreateView and the location code run before or
        // without getActivity().
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBundle = savedInstanceState;
        // The view is inflated without attaching; the map's own view is added into map_container
        // below.
        rootView = inflater.inflate(R.layout.fragment_map_layout, container, false);
        mapContainer = (RelativeLayout) rootView.findViewById(R.id.map_container);
        // The map type comes from the saved preference, so the map reopens with the type last
        // chosen.
        mapCommonControl = MapControlFactory.instanceCommonControl(getActivity());
        int mapType = MapSPUtil.getMapTypeSP(IxtetoStarlinkApplication.getAppContext());
        mapCommonControl.initMap(mBundle, mapType, MapInitZoomSize);
        // The map control's view lives inside this container; onDestroy clears the container after
        // destroying the control.
        mapContainer.addView(mapCommonControl.getMapView());
        // The receiver and compass listener are registered only after mapCommonControl exists,
        // since both call straight into it.
        registerMapReceiver();
        CompassManager.getInstance().setCompassListener(onMapSensorListener);
        IxtetoMissionControlManager.init();
        // Only builds the listeners and the settings observer; updates are first requested from
        // onResume through registerPhoneGPS.
        initPhoneGPS();
        return rootView;
    }

    /**
     * The handler set here receives each precise phone fix as message REFRESH_LOCATION_ME, with an
     * IxtetoLatLng as its payload.
     */
    public void setHandler(Handler handler) {
        findXStarHandler = handler;
    }


    /**
     * Builds the three phone-location listeners and registers the settings observer, but requests
     * no location updates itself. If PhoneGPS already holds a cached network fix, the map is
     * centred there at once, before any new fix arrives.
     */
    private void initPhoneGPS() {
        IxtetoLog.e("Init PhoneGPS");
        if (PhoneGPS.getNetPhoneGPS() != null) {
            mapCommonControl.initMapToNetPhoneLocation(PhoneGPS.getNetPhoneGPS());
        }
        // The descendants flag is false, so only changes to this exact setting URI trigger the
        // observer.
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, contentObserver);
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mGPSListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        IxtetoLog.e("PhoneGPS", "status = GPS_EVENT_STARTED");
                        break;
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        IxtetoLog.e("PhoneGPS", "status = GPS_EVENT_FIRST_FIX");
                        break;
                    default:
                        break;
                }

            }
        };
        // Precise-fix listener; it receives updates from whichever provider was last requested for
        // it: getLowAccuracyProvider in the register methods, or plain GPS in
        // registerHighAccuracyGps.
        mLocationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                IxtetoLog.e("PhoneGPS", "status = " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                IxtetoLog.e("PhoneGPS", "onProviderEnabled  " + provider);

            }

            @Override
            public void onProviderDisabled(String provider) {
                IxtetoLog.e("PhoneGPS", "onProviderDisabled  " + provider);
            }

            @Override
            public void onLocationChanged(Location location) {
                PhoneGPS.setPhoneGPS(location);
                // The first precise fix stops the network listener, so from then on the map
                // follows only this listener; network fixes come back only when registerPhoneGPS
                // or registerPhoneGPSShowWarnDialog requests them again.
                mLocationManager.removeUpdates(netLocationListener);
                if (findXStarHandler != null) {
                    IxtetoLatLng phoneLocation = new IxtetoLatLng(location.getLatitude(), location.getLongitude());
                    findXStarHandler.obtainMessage(IxtetoFindXStarManager.REFRESH_LOCATION_ME, phoneLocation).sendToTarget();
                }

                // The location is handed over before initMapToPhoneLocation, which centres the map
                // on the phone position the control now holds.
                mapCommonControl.setPhoneLocation(location);
                mapCommonControl.initMapToPhoneLocation();

                IxtetoLog.e("PhoneGPS", "show home");

                // In follow and orbit modes, each phone fix is also passed to the follow
                // mission.
                if (IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_FOLLOW_CONTROL_MODE
                        || IxtetoMissionControlManager.getMissionControlMode() == MissionConstant.MISSION_ORBIT_CONTROL_MODE) {
                    IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager().followFromLocation(location);
                }
            }
        };
        // Coarse listener: it caches each network fix in PhoneGPS, which initPhoneGPS reads on the
        // next start, and recentres the map until a precise fix takes over.
        netLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                PhoneGPS.setNetPhoneGPS(location);
                mapCommonControl.initMapToNetPhoneLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    /**
     * Starts both phone listeners when GPS or network is enabled and permission is held. With
     * neither provider enabled it does nothing and waits for the settings observer to call again.
     * It runs on every onResume and every settings change.
     */
    private void registerPhoneGPS() {
        try {
            if (mLocationManager != null && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                // Updates need both fine and coarse location permission. If either is missing, the
                // prompt is raised instead, and only while canAskLocationPermission is still true.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (canAskLocationPermission) {
                        canAskLocationPermission = false;
                        // The onboarding activity never gets the prompt; elsewhere request code 10
                        // routes the answer to onRequestPermissionsResult.
                        if (!(mContext instanceof IxtetoAircraftOnboardingActivity)) {
                            PermissionUtils.requestPermissionIxteto((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION, 10, "com.ixteto.GPS_PERMISSION_NOTE_KEY", R.string.location_permission, R.string.location_permission_little_content);
                        }
                    }
                } else {
                    mLocationManager.addGpsStatusListener(mGPSListener);
                    // Both requests use a 500 ms minimum interval and zero minimum distance, so
                    // fixes can arrive up to twice a second even when the phone is still.
                    mLocationManager.requestLocationUpdates(getLowAccuracyProvider(), 500, 0, mLocationListener);
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, netLocationListener);
                    IxtetoLog.e("PhoneGPS", "status = isProviderEnabled GPS_PROVIDER");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 10 is the only code used by the prompts in this fragment; grantResults are
     * ignored and permissions are re-checked directly by the called method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                registerPhoneGPSShowWarnDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 权限请求返回后，若已授权则注册手机定位
     */
    private void registerPhoneGPSShowWarnDialog() {
        try {
            if (mLocationManager != null && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Unlike registerPhoneGPS, a permission that is still missing only returns
                    // here, so a refused prompt is not raised again.
                    return;
                }
                mLocationManager.addGpsStatusListener(mGPSListener);
                mLocationManager.requestLocationUpdates(getLowAccuracyProvider(), 500, 0, mLocationListener);
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, netLocationListener);
                IxtetoLog.e("PhoneGPS", "status = isProviderEnabled GPS_PROVIDER");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. onPause does not remove the updates, so phone fixes keep arriving
        // until removePhoneGPS runs in onDestroy.
        registerPhoneGPS();
        mapCommonControl.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapCommonControl.onPause();
    }

    /**
     * Unregisters the settings observer and the GPS status listener unconditionally. The two
     * location listeners are removed unless both permissions are missing, in which case the early
     * return skips them.
     */
    private void removePhoneGPS() {
        mContext.getContentResolver().unregisterContentObserver(contentObserver);
        if (mLocationManager != null) {
            mLocationManager.removeGpsStatusListener(mGPSListener);

            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeUpdates(netLocationListener);
        }
    }


    /**
     * Null until setHandler is called; the precise listener checks it before each send, so fixes
     * are simply not forwarded without it.
     */
    private Handler findXStarHandler;
    /**
     * 获取Home点信息
     */
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoHome> homeIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoHome>() {
        @Override
        public void onReceiveMsg(IxtetoHome home) {
            // Invalid home coordinates are ignored completely: nothing is saved and the marker is
            // not moved.
            IxtetoLatLng homeLatLng = new IxtetoLatLng(home.getIxtetoCoord3D().getLatitude(), home.getIxtetoCoord3D().getLongitude());
            if (IxtetoLatLng.isPointValid(homeLatLng)) {
                // The first valid home is always stored. After that, it is replaced only when
                // isHomeChanged returns true for the new coordinate. The marker is moved for
                // every valid home either way.
                if (curHome == null) {
                    // The preference copy always matches the last accepted home, so an unchanged
                    // home re-sent on every callback does not rewrite storage.
                    MapSPUtil.saveHomeToSP(mContext, home);
                    curHome = home;
                } else if (curHome.isHomeChanged(home.getIxtetoCoord3D())) {
                    MapSPUtil.saveHomeToSP(mContext, home);
                    curHome = home;
                }

                mapCommonControl.setHomeLocation(homeLatLng);
            }
        }
    };
    /**
     * 实时监听飞机位置监听
     */
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo> gpsInfoIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>() {
        @Override
        public void onReceiveMsg(IxtetoGPSInfo ixtetoGPSInfo) {
            // The home marker is removed while the error-warning manager reports GPS invalid and a
            // home has been seen, but curHome is kept, so the next valid home or a rectify
            // broadcast can draw it again.
            if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid() && curHome != null) {
                mapCommonControl.removeHomePoint();
            }

            // A fix is accepted only with at least 6 satellites and both coordinates non-zero; for
            // example, 5 satellites, or latitude 0.0 with any longitude, is ignored, and curDrone
            // keeps the previous good point.
            if (ixtetoGPSInfo.getGpsCount() >= 6 && ixtetoGPSInfo.getCoord().getLatitude() != 0 && ixtetoGPSInfo.getCoord().getLongitude() != 0) {
                IxtetoLatLng droneLatLng = new IxtetoLatLng(ixtetoGPSInfo.getCoord().getLatitude(), ixtetoGPSInfo.getCoord().getLongitude());
                // In video-preview mode the camera moves to the control's current aircraft
                // location, which is still the previous point because setDroneLocation follows.
                if (IxtetoAircraftMainActivity.cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
                    if (mapCommonControl.getDroneLocation() != null) {
                        mapCommonControl.moveCamera(mapCommonControl.getDroneLocation());
                    }
                }
                mapCommonControl.setDroneLocation(droneLatLng);
                mapCommonControl.initMapPosition(true);
                // The fly line is extended only when a previous point exists and differs from the
                // new one; the first accepted fix, or the first one after a map-type change, only
                // seeds curDrone.
                if (curDrone != null && !curDrone.equals(droneLatLng)) {
                    if (curDrone != null) {
                        mapCommonControl.updateFlyLine(droneLatLng);
                    }

                }
                curDrone = droneLatLng;

            }
        }
    };

    /**
     * 动态更新无人机的yaw值
     */
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoAttitudeInfo> attitudeInfoIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoAttitudeInfo>() {
        @Override
        public void onReceiveMsg(IxtetoAttitudeInfo ixtetoAttitudeInfo) {
            mapCommonControl.updateDroneYaw(ixtetoAttitudeInfo);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Each callback is keyed by its own toString(), which is stable for the instance, and
        // onStop removes it with the same key, so callbacks live only between onStart and onStop.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addHomeInfoListener(homeIIxtetoRCLongTimeCallbackWith.toString(), homeIIxtetoRCLongTimeCallbackWith);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallbackWith.toString(), gpsInfoIIxtetoRCLongTimeCallbackWith);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addAttitudeInfoListener(attitudeInfoIIxtetoRCLongTimeCallbackWith.toString(), attitudeInfoIIxtetoRCLongTimeCallbackWith);
    }

    @Override
    public void onStop() {
        super.onStop();
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeHomeInfoListener(homeIIxtetoRCLongTimeCallbackWith.toString());
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallbackWith.toString());
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeAttitudeInfoListener(attitudeInfoIIxtetoRCLongTimeCallbackWith.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first, so no broadcast can reach the map control after it
        // is destroyed.
        getActivity().unregisterReceiver(mapReceiver);
        mapCommonControl.onDestroy();
        // Stops compass-driven map rotation before the phone location is torn down and the map
        // view is removed.
        CompassManager.getInstance().removeCompassListener(onMapSensorListener);
        removePhoneGPS();
        mapContainer.removeAllViews();
    }


    /**
     * Registers all nine actions handled by mapReceiver on the activity; it stays registered until
     * onDestroy, not just while the fragment is visible.
     */
    private void registerMapReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixteto.map.recitfy.action");
        filter.addAction("com.ixteto.map.type.change.action");
        filter.addAction("com.ixteto.map.camera.location.action");
        filter.addAction("com.ixteto.map.enable.rotate.map");
        filter.addAction("com.ixteto.map.clear.flyline");
        filter.addAction("com.ixteto.map.type.range.change.action");
        filter.addAction("com.ixteto.map.type.altitude.change.action");
        filter.addAction("com.ixteto.map.type.beginner.open.action");
        filter.addAction("com.autle.MAP_TYPE_SMALL_SIZE");
        getActivity().registerReceiver(mapReceiver, filter);
    }


    /**
     * Removing before adding keeps each listener at most once, so it is called once per broadcast;
     * a listener added again moves to the end of the call order.
     */
    public static void addMapRectifyChangeListener(IMapRectifyChangeListener iMapRectifyChangeListener) {
        iMapRectifyChangeListeners.remove(iMapRectifyChangeListener);
        iMapRectifyChangeListeners.add(iMapRectifyChangeListener);
    }

    public static void addMapRangeChangeListener(IMapRangeChangeListener iMapRangeChangeListener) {
        iMapRangeChangeListeners.remove(iMapRangeChangeListener);
        iMapRangeChangeListeners.add(iMapRangeChangeListener);
    }

    public static void addMapAltitudeChangeListener(IMapAltitudeChangeListener iMapAltitudeChangeListener) {
        iMapAltitudeChangeListeners.remove(iMapAltitudeChangeListener);
        iMapAltitudeChangeListeners.add(iMapAltitudeChangeListener);
    }

    /**
     * Only one beginner-mode listener is kept; setting a new one replaces the previous one.
     */
    public static void setMapBeginnerModeChangeListener(IMapBeginnerModeChangeListener iMapBeginnerModeChangeListener) {
        IxtetoMapFragment.iMapBeginnerModeChangeListener = iMapBeginnerModeChangeListener;
    }

    public static void removeMapBeginnerModeChangeListener() {
        IxtetoMapFragment.iMapBeginnerModeChangeListener = null;
    }

    public static void removeMapAltitudeChangeListener(IMapAltitudeChangeListener iMapAltitudeChangeListener) {
        iMapAltitudeChangeListeners.remove(iMapAltitudeChangeListener);
    }

    public static void removeMapRangeChangeListener(IMapRangeChangeListener iMapRangeChangeListener) {
        iMapRangeChangeListeners.remove(iMapRangeChangeListener);
    }

    public static void removeMapRectifyChangeListener(IMapRectifyChangeListener iMapRectifyChangeListener) {
        iMapRectifyChangeListeners.remove(iMapRectifyChangeListener);
    }

    /**
     * Each direction the compass reports rotates the map; registered in onCreateView and removed
     * in onDestroy.
     */
    CompassManager.OnMapSensorListener onMapSensorListener = new CompassManager.OnMapSensorListener() {
        @Override
        public void onSensorChange(float direction) {
            mapCommonControl.rotateMap(direction);
        }
    };

    BroadcastReceiver mapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early if a broadcast arrives before onCreateView has created the map
            // control.
            if (mapCommonControl == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.ixteto.map.type.change.action":
                    // A missing type extra passes -1 to setMapType.
                    mapCommonControl.setMapType(intent.getIntExtra("com.ixteto.map.type.change.key", -1));
                    // Clearing both caches means the next valid home is saved and drawn as new,
                    // and the next aircraft fix does not draw a fly line from a point plotted on
                    // the old map type.
                    curHome = null;
                    curDrone = null;
                    break;
                case "com.autle.MAP_TYPE_SMALL_SIZE":
                    mapCommonControl.moveCameraChangeMapSize(MapInitZoomSize);
                    break;
                case "com.ixteto.map.recitfy.action":
                    // Rectify redraws the cached home and aircraft positions first, then tells
                    // each registered listener in list order.
                    if (curHome != null) {
                        mapCommonControl.setHomeLocation(new IxtetoLatLng(curHome.getIxtetoCoord3D().getLatitude(), curHome.getIxtetoCoord3D().getLongitude()));
                    }

                    if (curDrone != null) {
                        mapCommonControl.setDroneLocation(curDrone);
                    }
                    for (int i = 0; i < iMapRectifyChangeListeners.size(); i++) {
                        iMapRectifyChangeListeners.get(i).onMapRectifyChange();
                    }
                    break;
                case "com.ixteto.map.camera.location.action":
                    // A missing extra passes -1 to moveCamera; what each value means is decided by
                    // the map control.
                    mapCommonControl.moveCamera(intent.getIntExtra("com.ixteto.map.camera.location.key", -1));
                    break;
                case "com.ixteto.map.enable.rotate.map":
                    // Rotation defaults to off when the extra is missing.
                    mapCommonControl.enableRotate(intent.getBooleanExtra("com.ixteto.map.enable.rotate.map.key", false));
                    break;
                case "com.ixteto.map.clear.flyline":
                    mapCommonControl.clearFlyLine();
                    break;
                case "com.ixteto.map.type.range.change.action":
                    for (int i = 0; i < iMapRangeChangeListeners.size(); i++) {
                        iMapRangeChangeListeners.get(i).onMapRangeChangeListener();
                    }
                    break;
                case "com.ixteto.map.type.altitude.change.action":
                    for (int i = 0; i < iMapAltitudeChangeListeners.size(); i++) {
                        iMapAltitudeChangeListeners.get(i).onMapAltitudeChange();
                    }
                    break;
                case "com.ixteto.map.type.beginner.open.action":
                    if (iMapBeginnerModeChangeListener != null) {
                        // The listener fires once and is then cleared, so a new one must be set
                        // before the next beginner-mode broadcast is acted on.
                        iMapBeginnerModeChangeListener.onBeginnerModeOpen();
                        iMapBeginnerModeChangeListener = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public IMapCommonControl getMapCommonControl() {
        return mapCommonControl;
    }

    /**
     * Asks LocationManager for the best currently enabled provider for fine accuracy at low power,
     * so the result depends on which providers are on. registerPhoneGPS,
     * registerPhoneGPSShowWarnDialog and registerLowAccuracyGps all use it.
     */
    public String getLowAccuracyProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return mLocationManager.getBestProvider(criteria, true);
    }

    /**
     * Returns the GPS provider constant and does not check whether GPS is enabled.
     */
    public String getHighAccuracyProvider() {
        return LocationManager.GPS_PROVIDER;
    }

    /**
     * Points the precise listener at the GPS provider. Requesting updates again for the same
     * listener replaces its earlier registration, so it moves off the lower-power provider. The
     * network listener and the GPS status listener are left alone.
     */
    public void registerHighAccuracyGps() {
        try {
            if (mLocationManager != null && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (canAskLocationPermission) {
                        canAskLocationPermission = false;
                        if (!(mContext instanceof IxtetoAircraftOnboardingActivity)) {
                            PermissionUtils.requestPermissionIxteto((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION, 10, "com.ixteto.GPS_PERMISSION_NOTE_KEY", R.string.location_permission, R.string.location_permission_little_content);
                        }
                    }
                } else {
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, mLocationListener);
                    IxtetoLog.e("PhoneGPS", "status = isProviderEnabled GPS_PROVIDER");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the precise listener; network updates and the settings observer keep running,
     * and the observer can start the precise listener again through registerPhoneGPS.
     */
    public void removeHighAccuracyGps() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Moves the precise listener back to the provider chosen by getLowAccuracyProvider, replacing
     * a GPS registration made by registerHighAccuracyGps. It uses the same one-time permission
     * prompt as the other register methods.
     */
    public void registerLowAccuracyGps() {
        try {
            if (mLocationManager != null && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (canAskLocationPermission) {
                        canAskLocationPermission = false;
                        if (!(mContext instanceof IxtetoAircraftOnboardingActivity)) {
                            PermissionUtils.requestPermissionIxteto((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION, 10, "com.ixteto.GPS_PERMISSION_NOTE_KEY", R.string.location_permission, R.string.location_permission_little_content);
                        }
                    }
                } else {
                    mLocationManager.requestLocationUpdates(getLowAccuracyProvider(), 500, 0, mLocationListener);
                    IxtetoLog.e("PhoneGPS", "status = isProviderEnabled GPS_PROVIDER");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
