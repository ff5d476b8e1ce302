/*
 * Draws a recorded flight path on a Google Map and shows a floating info window with the last
 * flight state and the distance to the phone. addLastFlightpath stores the records, frames the
 * camera around the phone and one drone point, joins consecutive records with solid or dotted
 * segments, places point markers and one drone-icon marker, then turns that icon by the yaw of
 * record 0. Coordinates are converted with wgs2gcj before drawing. droneLatlng is set while
 * framing and reused by moveDroneLocation and refreshInfo, so those depend on addLastFlightpath
 * having run. The info window view is built lazily by getInfoWindow, and refreshInfo updates its
 * distance fields.
 */
package com.ixteto.starlink.aircraft.findxstar.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.findxstar.engine.FindXStarBean;
import com.ixteto.starlink.aircraft.findxstar.interfaces.IFindXStarCommonControl;
import com.ixteto.starlink.aircraft.findxstar.utils.FindXStarUtils;
import com.ixteto.starlink.aircraft.map.control.GmapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapMarkerIconUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the map's InfoWindowAdapter, so the info marker's window is drawn from the
 * view built in getInfoWindow.
 */
public class GmapFindXStarControl implements IFindXStarCommonControl, GoogleMap.InfoWindowAdapter {
    private GoogleMap mGmap;
    private GmapCommonControl mapCommonControl;
    private Context mContext;

    /**
     * Invisible marker at the drone-icon position whose only job is to carry the info window;
     * marker clicks and map clicks reopen its window.
     */
    private Marker infoMarker;
    /**
     * Cached info window view and its two distance fields; they stay null until the map first
     * calls getInfoWindow, so refreshInfo skips them until then.
     */
    private View infoView;
    private TextView tv_distance;
    private TextView tv_distance_unit;

    /**
     * Filled by drawDronePointsMarker in record order; addLastFlightpath rotates entry 0, which is
     * the drone-icon marker when the list starts empty.
     */
    private List<Marker> markerList = new ArrayList<>();//所有Marker的列表
    private List<Polyline> polylineList = new ArrayList<>();
    /**
     * Records of the last path; drawFindXStarLines reads neighbouring pairs and getInfoWindow
     * reads record 0.
     */
    private List<FindXStarBean> findList = new ArrayList<>();
    /**
     * Converted position of the record framed by moveBuilderCamera; null until addLastFlightpath
     * has run with a ready map.
     */
    private IxtetoLatLng droneLatlng;
    /**
     * Dash pieces of the single dotted segment, emptied by addSimulationDirectionDotLine before
     * each redraw.
     */
    private List<Polyline> dottedlineList = new ArrayList<>();

    /**
     * Bounds accumulator that is never reset, so each framing still includes every point added
     * earlier; it stays null when the map view is not a MapView.
     */
    private LatLngBounds.Builder builder;

    public GmapFindXStarControl(GmapCommonControl mapCommonControl, Context context) {
        this.mapCommonControl = mapCommonControl;
        mContext = context;
        // When the view is not a MapView, mGmap and builder stay null and addLastFlightpath draws
        // nothing.
        if (mapCommonControl.getMapView() instanceof MapView) {
            mGmap = mapCommonControl.getMap();
            if (mGmap == null) {
                ((MapView) mapCommonControl.getMapView()).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mGmap = googleMap;
                        // When the map was not ready, the click listener can only be attached
                        // here, once the async callback delivers it.
                        setMarkerClickListener();
                    }
                });
            }
            builder = LatLngBounds.builder();

        }
        if (mGmap != null) {
            setMarkerClickListener();
        }
    }

    private void setMarkerClickListener() {
        // Returning true consumes the click, so the map neither centres on the tapped marker nor
        // opens that marker's window; the info marker's window is shown instead.
        mGmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (infoMarker != null) {
                    infoMarker.showInfoWindow();
                }
                return true;
            }
        });

    }

    @Override
    public void addLastFlightpath(List<FindXStarBean> list) {
        // Stored before the map check because drawFindXStarLines and getInfoWindow read findList
        // rather than the argument.
        findList = list;
        if (mGmap != null) {
            mapCommonControl.clear();
            int listSize = list.size();
            // Expects a non-empty list, since record 0 is read again after the loop. Example:
            // three records with record 0 speed 5 give no marker at 0, a dotted 0→1, a solid 1→2,
            // the drone icon at 1 and a point marker at 2.
            for (int i = 0; i < listSize; i++) {
                // The first record's horizontal speed picks the layout. When it is 0, or there is
                // only one record, every record gets a marker, record 0 carries the drone icon and
                // all segments are solid.
                // Otherwise record 0 gets no marker, the segment from record 0 to 1 is dotted and
                // record 1 carries the drone icon.
                if (list.get(0).getHSpeed() == 0 || listSize == 1) {
                    // Framing repeats on every pass with the same index; because builder only
                    // grows, repeats only add the current phone position.
                    moveBuilderCamera(list, 0);
                    if (i != listSize - 1) {
                        drawFindXStarLines(i, false);
                    }
                    drawDronePointsMarker(new IxtetoLatLng(list.get(i).getDroneLatitude(), list.get(i).getDroneLongitude()), i, 0);
                } else {
                    moveBuilderCamera(list, 1);
                    if (i != listSize - 1) {
                        if (i == 0) {
                            drawFindXStarLines(i, true); //第一段用虚线连接
                        } else {
                            drawFindXStarLines(i, false);
                        }
                    }
                    if (i != 0)
                        drawDronePointsMarker(new IxtetoLatLng(list.get(i).getDroneLatitude(), list.get(i).getDroneLongitude()), i, 1);
                }
            }
            // The yaw is negated before rotating; it always comes from record 0, even in the
            // layout where the drone icon sits on record 1.
            rotateLastDrone(markerList.get(0), -list.get(0).getDroneYaw());

        }
    }

    /**
     * dorywhat picks the record framed and stored as droneLatlng, 0 or 1 as passed by
     * addLastFlightpath; the phone is included only when PhoneGPS has a location.
     */
    private void moveBuilderCamera(List<FindXStarBean> list, int dorywhat) {
        if (PhoneGPS.getLocation() != null) {
            mapCommonControl.setPhoneLocation(PhoneGPS.getLocation());
            IxtetoLatLng phoneLatlng = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(PhoneGPS.getLocation().getLatitude(), PhoneGPS.getLocation().getLongitude()), mContext);
            builder.include(new LatLng(phoneLatlng.getLatitude(), phoneLatlng.getLongitude()));
        }
        droneLatlng = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(list.get(dorywhat).getDroneLatitude(), list.get(dorywhat).getDroneLongitude()), mContext);
        builder.include(new LatLng(droneLatlng.getLatitude(), droneLatlng.getLongitude()));
        // The bounds are padded by 200 pixels on each side.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
        mGmap.moveCamera(cu);
    }

    @Override
    public void removeAllFlightPath() {

        if (markerList.size() > 0) {
            for (Marker marker : markerList) {
                marker.remove();
            }
        }
        if (polylineList.size() > 0) {
            for (Polyline mPolyline : polylineList) {
                mPolyline.remove();
            }
        }
        if (dottedlineList.size() > 0) {
            for (Polyline mPolyline : dottedlineList) {
                mPolyline.remove();
            }
        }
        if (infoMarker != null)
            infoMarker.remove();
        // Clearing after removal lets the next addLastFlightpath start markerList with its new
        // drone icon at entry 0.
        markerList.clear();
        polylineList.clear();
        dottedlineList.clear();
    }

    private void drawFindXStarLines(int po, boolean firstpointtypr) {
        IxtetoLatLng starttemlatlng, endtemlatlng;
        // Both ends of segment po→po+1 are converted; po must stay below the last index, which the
        // caller ensures by skipping the last record.
        starttemlatlng = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(findList.get(po).getDroneLatitude(), findList.get(po).getDroneLongitude()), mContext);
        endtemlatlng = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(findList.get(po + 1).getDroneLatitude(), findList.get(po + 1).getDroneLongitude()), mContext);
        if (!firstpointtypr) {
            LatLng starttem = new LatLng(starttemlatlng.latitude, starttemlatlng.longitude);
            LatLng endtem = new LatLng(endtemlatlng.latitude, endtemlatlng.longitude);
            Polyline mPolyline = mGmap.addPolyline(new PolylineOptions().add(starttem, endtem));
            // ARGB opaque green, 5 pixels wide.
            mPolyline.setColor(0xFF00FF00);
            mPolyline.setWidth(5);
            polylineList.add(mPolyline);
        } else {
            // Receives already converted points, so the dotted line needs no further conversion.
            addSimulationDirectionDotLine(starttemlatlng, endtemlatlng);
        }
    }

    private void drawDronePointsMarker(IxtetoLatLng dronell, int currentnum, int fixnum) {
        // Callers pass raw coordinates; converting here means they must not convert first.
        dronell = MapRectifyUtil.wgs2gcj(dronell, mContext);
        LatLng dronemarkerlocal = new LatLng(dronell.latitude, dronell.longitude);
        MarkerOptions markerOption = new MarkerOptions().position(dronemarkerlocal).draggable(false).anchor(0.5F, 0.5F); // anchor(0.5F,0.5F)：图标中心对齐坐标点

        // fixnum names the record that gets the drone icon; only that call creates the info marker
        // and the map click listener.
        if (currentnum == fixnum) {
            // Alpha 0 hides this marker so only its info window shows above the drone icon.
            MarkerOptions infomarkerOption = new MarkerOptions().position(dronemarkerlocal).anchor(0.5F, 0.4F).draggable(false).title("").alpha(0);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineDroneMarkerIcon()));
            Marker mDroneMarker = mGmap.addMarker(markerOption);
            infoMarker = mGmap.addMarker(infomarkerOption);
            mGmap.setInfoWindowAdapter(this);
            // This makes the map ask the adapter for the view, which reads findList, already set
            // before drawing starts.
            infoMarker.showInfoWindow();
            markerList.add(mDroneMarker);
            mGmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Re-opens the window after a map tap has closed it.
                    if (!infoMarker.isInfoWindowShown()) {
                        infoMarker.showInfoWindow();
                    }
                }
            });
        } else {
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(FindXStarUtils.getMarkerPointIcon()));
            markerList.add(mGmap.addMarker(markerOption));
        }
    }

    /**
     * 转动无人机最后的方向
     *
     * @param mDroneMarker
     * @param radian       转动的Yaw角度（弧度）
     */
    public void rotateLastDrone(Marker mDroneMarker, float radian) {
        // Does nothing without a marker or a camera position.
        if (mDroneMarker != null && mGmap.getCameraPosition() != null) {
            double angle = FormatUtil.radianToAngle(radian);
            // Negative angles are moved into 0–360, e.g. -90 becomes 270.
            if (angle < 0)
                angle += 360;
            // The camera bearing is added before negating; with angle 270 and bearing 30 the
            // rotation becomes -300.
            mDroneMarker.setRotation(-1 * ((float) angle + mGmap.getCameraPosition().bearing));
        }
    }

    @Override
    public void moveDroneLocation() {
        // droneLatlng is already converted and is passed unchanged, unlike the phone position
        // below.
        mapCommonControl.moveCamera(droneLatlng);
    }

    @Override
    public void movePhoneLocation(IxtetoLatLng ixtetoLatLng) {// 地图上移动一次
        // The phone position arrives unconverted and is converted before moving the camera.
        IxtetoLatLng ixtetoLatLng1 = MapRectifyUtil.wgs2gcj(ixtetoLatLng, mContext);
        mapCommonControl.moveCamera(ixtetoLatLng1);
    }

    @Override
    public void refreshInfo(IxtetoLatLng phone) {
        // Distance between two converted points: the stored drone position and the phone position,
        // which is converted twice in this one call.
        float distanceipd = MapUtils.distanceBetweenPointsfloat(droneLatlng.getLatitude(), droneLatlng.getLongitude(), MapRectifyUtil.wgs2gcj(phone, mContext).getLatitude(), MapRectifyUtil.wgs2gcj(phone, mContext).getLongitude());
        if (tv_distance != null)
            tv_distance.setText(TransformUtils.getDistanceNoChangeUnit(distanceipd));
        if (tv_distance_unit != null)
            tv_distance_unit.setText(TransformUtils.changeRangeUnitForUnitFlag(distanceipd));
        // The map draws the info window as a snapshot, so new text shows only after showInfoWindow
        // is called again.
        if (infoMarker != null)
            infoMarker.showInfoWindow();
    }

    @Override
    public View getInfoWindow(Marker marker) {//InfoWindow弹窗视图
        // Built once; altitude and speeds are taken from findList record 0 at that moment, and
        // later calls return the same view unchanged.
        if (infoView == null) {
            infoView = ScreenAdapterUtils.getInstance(1920, 1080).adapterViewW(R.layout.popupwindow_find_xstar_last_info);
            tv_distance = (TextView) infoView.findViewById(R.id.tv_find_xstar_distance_to_me);
            tv_distance_unit = (TextView) infoView.findViewById(R.id.tv_find_xstar_distance_to_me_unit);

            ((TextView) infoView.findViewById(R.id.tv_find_xstar_altitude)).setText(TransformUtils.getDistanceNoChangeUnit(findList.get(0).getAltitude()));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_altitude_unit)).setText(TransformUtils.changeRangeUnitForUnitFlag(findList.get(0).getAltitude()));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_hspeed)).setText(TransformUtils.getSpeed(findList.get(0).getHSpeed()));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_hspeed_unit)).setText(TransformUtils.getSpeedUnitStrEn());

            ImageView mImageViewV = (ImageView) infoView.findViewById(R.id.iv_vspeed);
            ImageView mVerticalDirection = (ImageView) infoView.findViewById(R.id.iv_v_speed_direction);
            // The vertical speed goes through the "#0.0" format and back to a number; the text
            // shows its magnitude while its sign picks the arrow.
            double mVSpeed = Double.valueOf(TransformUtils.getDecimalFormatValue(findList.get(0).getVSpeed(), "#0.0"));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_vspeed)).setText(TransformUtils.getSpeed(Math.abs(mVSpeed)));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_vspeed_unit)).setText(TransformUtils.getSpeedUnitStrEn());
            // Zero and negative values get the up icon, positive ones the down icon; e.g. -2.0
            // shows 2.0 with the up icon.
            if (mVSpeed <= 0) {
                mVerticalDirection.setImageResource(R.mipmap.icon_find_x_star_v_up);
            } else
                mVerticalDirection.setImageResource(R.mipmap.icon_find_x_star_v_down);
        }
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The map consults this only when getInfoWindow returns null, which never happens here.
        return null;
    }

    public void addSimulationDirectionDotLine(IxtetoLatLng prePoint, IxtetoLatLng nextPoint) {
        // Returns without drawing while the camera position is unknown.
        if (prePoint == null || nextPoint == null || mGmap.getCameraPosition() == null) {
            return;
        }

        // The flags record the direction of travel, so an overshooting step can be clamped at
        // nextPoint.
        boolean latbigger = false, lngbigger = false;
        if (prePoint.latitude > nextPoint.latitude) {
            latbigger = true;
        }
        if (prePoint.longitude > nextPoint.longitude) {
            lngbigger = true;
        }
        // Old dashes are removed first, so only one dotted segment exists at a time.
        for (int i = 0; i < dottedlineList.size(); i++) {
            dottedlineList.get(i).remove();
        }
        dottedlineList.clear();// 数据集合每次add虚线操作进行remove和清空

        double splitLen = 0.5;

        double difLat = nextPoint.getLatitude() - prePoint.getLatitude();
        double difLon = nextPoint.getLongitude() - prePoint.getLongitude();
        // The segment is split into 0.5 × zoom steps at the current zoom. At zoom 10 that is 5
        // steps, each covering one fifth of the span.
        double divLat = difLat / (splitLen * mGmap.getCameraPosition().zoom);
        double divLon = difLon / (splitLen * mGmap.getCameraPosition().zoom);

        LatLng latLngSum = new LatLng(prePoint.getLatitude(), prePoint.getLongitude());
        // A fractional count rounds the loop up: zoom 15.5 gives 7.75, so 8 passes run and the
        // last one overshoots, which the clamping below catches.
        for (int i = 0; i < splitLen * mGmap.getCameraPosition().zoom; i++) {
            LatLng oriLatLng;
            // Every dash after the first starts a quarter step into its step, leaving a
            // quarter-step gap; the first starts exactly at prePoint.
            if (i > 0) {
                oriLatLng = new LatLng(latLngSum.latitude + 0.25 * divLat, latLngSum.longitude + 0.25 * divLon);
            } else
                oriLatLng = latLngSum;
            LatLng lastLatLngSum = new LatLng(latLngSum.latitude + divLat, latLngSum.longitude + divLon);// 新的点--add

            double tempLat = lastLatLngSum.latitude, tempLng = lastLatLngSum.longitude;
            // Each coordinate that has passed nextPoint in the travel direction is pinned to
            // nextPoint, so the final dash ends on the target.
            if (latbigger) {
                if (lastLatLngSum.latitude < nextPoint.latitude)
                    tempLat = nextPoint.latitude;
            } else {
                if (lastLatLngSum.latitude > nextPoint.latitude)
                    tempLat = nextPoint.latitude;
            }

            if (lngbigger) {
                if (lastLatLngSum.longitude < nextPoint.longitude)
                    tempLng = nextPoint.longitude;
            } else {
                if (lastLatLngSum.longitude > nextPoint.longitude)
                    tempLng = nextPoint.longitude;
            }
            lastLatLngSum = new LatLng(tempLat, tempLng);

            Polyline polyline = mGmap.addPolyline(new PolylineOptions()
                    .add(oriLatLng)
                    .add(lastLatLngSum)
                    .color(ResourcesUtils.getColor(R.color.find_x_star_dot_line_color))
                    .width(5));
            dottedlineList.add(polyline);
            // Advances by a full unclamped step, keeping dash starts on the regular grid.
            latLngSum = new LatLng(latLngSum.latitude + divLat, latLngSum.longitude + divLon);
        }
    }
}
