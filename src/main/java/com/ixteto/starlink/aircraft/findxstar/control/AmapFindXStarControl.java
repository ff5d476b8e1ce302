/*
 * Draws saved flight records on an AMap map as markers and connecting polylines, and frames the
 * camera around the phone and the drone. addLastFlightpath converts each record with
 * MapRectifyUtil.wgs2gcj and draws it. Through moveBuilderCamera it also fixes droneLatlng, which
 * the camera moves and the distance refresh later read. The class also serves as the map's info
 * window adapter: on first use it builds a panel with altitude and speed figures from entry 0.
 * refreshInfo then updates that panel's distance-to-phone text. removeAllFlightPath removes every
 * shape this instance added.
 */
package com.ixteto.starlink.aircraft.findxstar.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.LatLngBounds.Builder;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixteto.R;
import com.ixteto.starlink.aircraft.findxstar.engine.FindXStarBean;
import com.ixteto.starlink.aircraft.findxstar.interfaces.IFindXStarCommonControl;
import com.ixteto.starlink.aircraft.findxstar.utils.FindXStarUtils;
import com.ixteto.starlink.aircraft.map.control.AmapCommonControl;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapMarkerIconUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

import java.util.ArrayList;
import java.util.List;

public class AmapFindXStarControl implements IFindXStarCommonControl, InfoWindowAdapter {
    private IMapCommonControl mapCommonControl;
    /**
     * Markers in the order they are drawn. The first one added is always the drone-icon marker,
     * which addLastFlightpath rotates.
     */
    private List<Marker> markerList = new ArrayList<>();
    private List<Polyline> polylineList = new ArrayList<>();
    private List<FindXStarBean> findList = new ArrayList<>();
    private AMap aMap;
    private Context mContext;
    /**
     * Created once and never reset, so every point ever included stays inside the camera bounds
     * for this instance.
     */
    private Builder builder;
    /**
     * Inflated once in getInfoWindow and reused; tv_distance and tv_distance_unit stay null until
     * then.
     */
    private View infoView;
    private TextView tv_distance;
    private TextView tv_distance_unit;
    /**
     * Converted position of the framed entry, set by moveBuilderCamera. moveDroneLocation and
     * refreshInfo read it, so addLastFlightpath must run before either of them.
     */
    private IxtetoLatLng droneLatlng;

    public AmapFindXStarControl(AmapCommonControl mapCommonControl, Context context) {
        this.mapCommonControl = mapCommonControl;
        mContext = context;
        // If the map view is not an AMap MapView, aMap and builder stay null, and the drawing and
        // camera code depends on both.
        if (mapCommonControl.getMapView() instanceof MapView) {
            MapView aMapView = (MapView) mapCommonControl.getMapView();
            aMap = aMapView.getMap();
            builder = LatLngBounds.builder();
        }
    }

    @Override
    public void addLastFlightpath(List<FindXStarBean> findList) {
        this.findList = findList;
        mapCommonControl.clear();
        int pointListSize = findList.size();
        for (int i = 0; i < pointListSize; i++) {
            // With zero speed, the camera frames entry 0, every entry gets a marker, entry 0
            // carries the drone icon and all segments are solid. Otherwise the camera frames entry
            // 1, entry 0 gets no marker, the segment from 0 to 1 is dotted and entry 1 carries the
            // drone icon. This second mode needs at least two entries, so one entry takes the first.
            if (findList.get(0).getHSpeed() == 0 || pointListSize == 1) {
                // Called on every pass with the same index, so repeated passes add the same points
                // again and leave the bounds unchanged.
                moveBuilderCamera(findList, 0);
                if (i != pointListSize - 1) {// 最后一点之后不需要画线
                    drawFindXStarLines(i, false);
                }
                drawDronePointsMarker(new IxtetoLatLng(findList.get(i).getDroneLatitude(), findList
                        .get(i).getDroneLongitude()), i, 0);
            } else {
                moveBuilderCamera(findList, 1);
                if (i != pointListSize - 1) {// 最后一点之后不需要画线
                    if (i == 0) {// 在最开始的地方画虚线
                        drawFindXStarLines(i, true);
                    } else {
                        drawFindXStarLines(i, false);
                    }
                }
                if (i != 0) {
                    drawDronePointsMarker(new IxtetoLatLng(findList.get(i).getDroneLatitude(),
                            findList.get(i).getDroneLongitude()), i, 1);
                }
            }
        }
        // In both modes the first marker added carries the drone icon, and it is rotated by entry
        // 0's yaw. The list must hold at least one entry, or this get(0) throws.
        rotateLastDrone(markerList.get(0), findList.get(0).getDroneYaw());
    }

    private void moveBuilderCamera(List<FindXStarBean> findList, int position) {
        if (PhoneGPS.getLocation() != null) {
            mapCommonControl.setPhoneLocation(PhoneGPS.getLocation());
            // The phone fix goes through the same WGS-to-GCJ conversion as the drone points, so
            // both line up on the AMap map.
            IxtetoLatLng phoneLatlng = MapRectifyUtil.wgs2gcj(
                    new IxtetoLatLng(PhoneGPS.getLocation().getLatitude(), PhoneGPS.getLocation()
                            .getLongitude()), mContext);
            builder.include(new LatLng(phoneLatlng.getLatitude(), phoneLatlng.getLongitude()));
        }

        droneLatlng = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(findList.get(position)
                .getDroneLatitude(), findList.get(position).getDroneLongitude()), mContext);

        builder.include(new LatLng(droneLatlng.getLatitude(), droneLatlng.getLongitude()));
        // 根据可控区域的最大最小坐标，调整地图可视区域
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void removeAllFlightPath() {
        if (markerList.size() > 0) {
            for (Marker droneMarker : markerList) {
                droneMarker.remove();
            }
        }

        if (polylineList.size() > 0) {
            for (Polyline polyline : polylineList) {
                polyline.remove();
            }
        }
        // Emptying the lists means a later draw on this instance appends from index 0 again.
        markerList.clear();
        polylineList.clear();
    }

    @Override
    public void moveDroneLocation() {
        mapCommonControl.moveCamera(droneLatlng);
    }

    @Override
    public void movePhoneLocation(IxtetoLatLng ixtetoLatLng) {
        // Only the incoming WGS position is converted; droneLatlng is already stored converted.
        IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(ixtetoLatLng, mContext);
        mapCommonControl.moveCamera(gcjLatlng);
    }

    // 画 线集合
    private void drawFindXStarLines(int position, boolean isDotted) {
        // Needs an entry at position + 1; addLastFlightpath never calls this for the last index.
        IxtetoLatLng gcjLatlngStart = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(findList.get(position)
                .getDroneLatitude(), findList.get(position).getDroneLongitude()), mContext);
        IxtetoLatLng gcjLatlngNext = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(findList
                .get(position + 1).getDroneLatitude(), findList.get(position + 1)
                .getDroneLongitude()), mContext);
        LatLng start = new LatLng(gcjLatlngStart.latitude, gcjLatlngStart.longitude);
        LatLng end = new LatLng(gcjLatlngNext.latitude, gcjLatlngNext.longitude);
        Polyline findLine =
                aMap.addPolyline(new PolylineOptions().add(start, end).setDottedLine(isDotted));
        if (!isDotted) {
            findLine.setColor(Color.GREEN);
        } else {
            findLine.setColor(ResourcesUtils.getColor(R.color.find_x_star_dot_line_color));
        }
        findLine.setWidth(5);
        findLine.setDottedLine(isDotted);
        polylineList.add(findLine);
    }

    // 画点集合
    private void drawDronePointsMarker(IxtetoLatLng dronell, int position, int mode) {
        IxtetoLatLng gcjLatlng = MapRectifyUtil.wgs2gcj(dronell, mContext);
        LatLng ll = new LatLng(gcjLatlng.latitude, gcjLatlng.longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(ll);
        markerOption.draggable(false);
        markerOption.anchor(0.5f, 0.5f);
        // mode is the index that receives the drone icon, 0 or 1, which matches the entry framed
        // by the camera; every other position gets the plain point icon.
        if (position == mode) {
            markerOption.title("");
            markerOption.icon(
                    BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineDroneMarkerIcon()));
            Marker droneMarker = aMap.addMarker(markerOption);
            // Registers this class as the adapter, so showInfoWindow renders the panel built by
            // getInfoWindow.
            aMap.setInfoWindowAdapter(this);
            droneMarker.showInfoWindow();
            markerList.add(droneMarker);
        } else {
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(FindXStarUtils.getMarkerPointIcon()));
            markerList.add(aMap.addMarker(markerOption));
        }
    }

    public void rotateLastDrone(Marker mDroneMarker, float radian) {
        if ((null != mDroneMarker) && (aMap.getCameraPosition() != null)) {
            // Worked example: a yaw of -90 degrees becomes 270, and with a camera bearing of 10
            // the marker angle is (270 + 10) × -1 = -280.
            double degree = FormatUtil.radianToAngle(radian);
            if (degree < 0) {
                degree = degree + 360;
            }
            mDroneMarker.setRotateAngle(((float) degree + aMap.getCameraPosition().bearing) * -1.0F);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoView == null) {
            // Built only on the first call, so the altitude and speed texts keep entry 0's values
            // from that moment.
            infoView = ScreenAdapterUtils.getInstance(1920, 1080).adapterViewW(
                    R.layout.popupwindow_find_xstar_last_info);
            tv_distance = ((TextView) infoView.findViewById(R.id.tv_find_xstar_distance_to_me));
            tv_distance_unit =
                    ((TextView) infoView.findViewById(R.id.tv_find_xstar_distance_to_me_unit));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_altitude)).setText(TransformUtils
                    .getDistanceNoChangeUnit(findList.get(0).getAltitude()));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_altitude_unit))
                    .setText(TransformUtils.changeRangeUnitForUnitFlag(findList.get(0)
                            .getAltitude()));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_hspeed)).setText(TransformUtils
                    .getSpeed(findList.get(0).getHSpeed()));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_hspeed_unit)).setText(TransformUtils
                    .getSpeedUnitStrEn());
            ImageView view = (ImageView) infoView.findViewById(R.id.iv_vspeed);
            ImageView mVerticalDirection =
                    (ImageView) infoView.findViewById(R.id.iv_v_speed_direction);
            // The vertical speed is rounded to one decimal first, so -1.26 gives -1.3 and the text
            // shows 1.3. The sign only picks the arrow.
            double mVSpeed =
                    Double.valueOf(TransformUtils.getDecimalFormatValue(findList.get(0).getVSpeed(),
                            "#0.0"));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_vspeed)).setText(TransformUtils
                    .getSpeed(Math.abs(mVSpeed)));
            ((TextView) infoView.findViewById(R.id.tv_find_xstar_vspeed_unit)).setText(TransformUtils
                    .getSpeedUnitStrEn());
            // Zero or negative vertical speed shows the up arrow, and positive shows the down
            // arrow.
            if (mVSpeed <= 0) {
                mVerticalDirection.setImageResource(R.mipmap.icon_find_x_star_v_up);
            } else {
                mVerticalDirection.setImageResource(R.mipmap.icon_find_x_star_v_down);
            }
        }
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window view.
        return null;
    }

    @Override
    public void refreshInfo(IxtetoLatLng phoneLatlng) {

        // Distance from the already converted drone position to the phone position, which is
        // converted here twice, once for each coordinate.
        float distance =
                MapUtils.distanceBetweenPointsfloat(droneLatlng.getLatitude(),
                        droneLatlng.getLongitude(),
                        MapRectifyUtil.wgs2gcj(phoneLatlng, mContext).getLatitude(),
                        MapRectifyUtil.wgs2gcj(phoneLatlng, mContext).getLongitude());
        // Both views are null until the info window has been shown once, so updates before that
        // are skipped.
        if (tv_distance != null) {
            tv_distance.setText(TransformUtils.getDistanceNoChangeUnit(distance));
        }
        if (tv_distance_unit != null) {
            tv_distance_unit.setText(TransformUtils.changeRangeUnitForUnitFlag(distance));
        }
    }
}
