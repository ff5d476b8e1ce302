/*
 * Google Maps version of the follow line: draws one green line between the phone's location and
 * the drone's latest GPS fix, replacing the previous line each time. addFollowLine drops null or
 * invalid fixes and converts the WGS-84 fix to GCJ-02 only when the map shows the normal road
 * layer. Other map types plot the raw fix. The phone end comes from the shared GmapCommonControl,
 * and removeFollowLine takes the line off the map.
 */
package com.ixteto.starlink.aircraft.mission.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.starlink.aircraft.map.control.GmapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.interfaces.IFollowMapCommonControl;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GmapFollowControl implements IFollowMapCommonControl {


    private GoogleMap mGmap;
    private Polyline followLine;
    private GmapCommonControl mapCommonControl;
    private Context mContext;

    public GmapFollowControl(GmapCommonControl mapCommonControl, Context context) {

        this.mapCommonControl = mapCommonControl;
        this.mContext = context;
        View mapView = mapCommonControl.getMapView();
        // mGmap is set from the common control only when its view is a Google MapView; otherwise
        // it stays null.
        if (mapView instanceof MapView) {
            MapView mapViewObj = (MapView) mapView;
            mGmap = mapCommonControl.getMap();
        }
    }

    /*
	 * gps 坐标点与用户相联轨迹线
	 */
    @Override
    public void addFollowLine(IxtetoGPSInfo gpsInfo) {
        // Removing first means a missing or invalid fix clears the line instead of leaving a stale
        // one.
        if (followLine != null) {
            followLine.remove();
        }

        if (gpsInfo.getCoord() == null) {
            return;
        }

        IxtetoLatLng droneLoaction = new IxtetoLatLng(gpsInfo.getCoord().getLatitude(), gpsInfo.getCoord().getLongitude());
        if(!IxtetoLatLng.isPointValid(droneLoaction)) {
            return;
        } else {
        	//google map type normal
            if(mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            	droneLoaction = MapRectifyUtil.wgs2gcj(droneLoaction,mContext);
            }
        }

        IxtetoLatLng phoneLocation = mapCommonControl.getPhoneLocation();
        // Both ends must be known; a null phone location draws nothing this round.
        if (phoneLocation != null && droneLoaction != null) {
            followLine = mGmap.addPolyline(new PolylineOptions()
                    .add(new LatLng(phoneLocation.getLatitude(), phoneLocation.getLongitude())
                            , new LatLng(droneLoaction.getLatitude(), droneLoaction.getLongitude())));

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
