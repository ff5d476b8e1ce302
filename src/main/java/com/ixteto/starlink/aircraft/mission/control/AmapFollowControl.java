/*
 * Draws one green straight line on an AMap between the phone's position and the drone's latest GPS
 * fix, and redraws it on each update. addFollowLine first removes the previous line. It then
 * converts the drone's WGS-84 fix into the GCJ-02 frame that AMap uses and pairs it with the phone
 * location held by the shared AmapCommonControl. removeFollowLine takes the line off the map.
 */
package com.ixteto.starlink.aircraft.mission.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.starlink.aircraft.map.control.AmapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.interfaces.IFollowMapCommonControl;

public class AmapFollowControl implements IFollowMapCommonControl {
    private AMap aMap;
    private Polyline followLine;
    private AmapCommonControl mapCommonControl;
    private Context mContext;

    public AmapFollowControl(AmapCommonControl mapCommonControl, Context context) {
        this.mapCommonControl = mapCommonControl;
        this.mContext = context;
        View mapView = mapCommonControl.getMapView();
        // The AMap handle is set only when the common control's view is an AMap MapView; otherwise
        // aMap stays null.
        if (mapView instanceof MapView) {
            MapView mapViewObj = (MapView) mapView;
            aMap = mapViewObj.getMap();
        }
    }

    @Override
    public void addFollowLine(IxtetoGPSInfo gpsInfo) {
        // The old line is removed before any early return, so a missing or invalid fix clears the
        // line instead of leaving a stale one.
        if (followLine != null) {
            followLine.remove();
        }

        if (gpsInfo.getCoord() == null) {
            return;
        }

        IxtetoLatLng droneLocation = new IxtetoLatLng(gpsInfo.getCoord().getLatitude(), gpsInfo.getCoord().getLongitude());
        if(!IxtetoLatLng.isPointValid(droneLocation)) {
            return;
        } else {
            droneLocation = MapRectifyUtil.wgs2gcj(droneLocation,mContext);
        }

        IxtetoLatLng phoneLocation = mapCommonControl.getPhoneLocation();
        // Both ends must be known; a null phone location draws nothing this round.
        if (phoneLocation != null && droneLocation != null) {
            followLine = aMap.addPolyline(new PolylineOptions()
                    .add(new LatLng(phoneLocation.getLatitude(), phoneLocation.getLongitude())
                            , new LatLng(droneLocation.getLatitude(), droneLocation.getLongitude())));

            followLine.setColor(Color.GREEN);
            followLine.setWidth(20);
        }

    }

    @Override
    public void removeFollowLine() {
        if (followLine != null) {
            followLine.remove();
        }
    }
}
