/*
 * Chooses the map backend, Google Maps or Amap, and builds the feature controllers that match it.
 * instanceCommonControl is called first; the other methods take its result and dispatch on the
 * concrete class of that result. Each returns the Google variant for GmapCommonControl and the
 * Amap variant for AmapCommonControl, passing the same control cast to its concrete type. They
 * return null for any other implementation or for a null control, since instanceof is false for
 * null.
 */
package com.ixteto.starlink.aircraft.map.control;

import android.app.Activity;
import android.content.Context;

import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.aircraft.findxstar.control.AmapFindXStarControl;
import com.ixteto.starlink.aircraft.findxstar.control.GmapFindXStarControl;
import com.ixteto.starlink.aircraft.findxstar.interfaces.IFindXStarCommonControl;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.map.util.ActivityUtil;
import com.ixteto.starlink.aircraft.mission.control.AmapFollowControl;
import com.ixteto.starlink.aircraft.mission.control.AmapOrbitControl;
import com.ixteto.starlink.aircraft.mission.control.AmapWaypointControl;
import com.ixteto.starlink.aircraft.mission.control.GmapFollowControl;
import com.ixteto.starlink.aircraft.mission.control.GmapOrbitControl;
import com.ixteto.starlink.aircraft.mission.control.GmapWaypointControl;
import com.ixteto.starlink.aircraft.mission.interfaces.IFollowMapCommonControl;
import com.ixteto.starlink.aircraft.mission.interfaces.IOrbitMapCommonControl;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapEventListener;
import com.ixteto.starlink.flightrecord.control.AFlightRecordMapControl;
import com.ixteto.starlink.flightrecord.control.GFlightRecordMapControl;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordMapControl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 *地图 工厂类
 */
public class MapControlFactory {
    public static IMapCommonControl instanceCommonControl(Context context) {
        boolean googleIsAvailable = false;
        // SUCCESS is the only accepted result. Any other status, such as services missing or
        // needing an update, leads to Amap.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            googleIsAvailable = true;
        }
        // A missing preference reads as false, so Google is used by default whenever it is
        // available.
        boolean useAMap = IxtetoSharedPreferencesUtils.getSpValueForBoolean(context, "use_Amap_sp_key",
                false);
        // All three conditions must hold. If the package is installed and services report SUCCESS
        // but the user has set the Amap preference, Amap is returned.
        if (ActivityUtil.isApkInstalled(context, "com.google.android.gms") && googleIsAvailable && !useAMap) {
            return new GmapCommonControl(context);
        } else {
            return new AmapCommonControl(context);
        }
    }

    /**
     * The listener is passed on unchanged to whichever waypoint controller is built, so map events
     * reach it from either backend.
     */
    public static IWaypointMapCommonControl getWayPointCommonControl(IMapCommonControl commonControl,Context context,IWaypointMapEventListener waypointMapEventListener){
        if(commonControl instanceof GmapCommonControl){
            return new GmapWaypointControl( (GmapCommonControl)commonControl,context,waypointMapEventListener);
        }else if(commonControl instanceof AmapCommonControl){
            return new AmapWaypointControl((AmapCommonControl)commonControl,context,waypointMapEventListener);
        }
        return null;
    }

    public static IFollowMapCommonControl getFollowCommonControl(IMapCommonControl commonControl, Context context){
        if(commonControl instanceof GmapCommonControl){
            return new GmapFollowControl( (GmapCommonControl)commonControl,context);
        }else if(commonControl instanceof AmapCommonControl){
            return new AmapFollowControl( (AmapCommonControl)commonControl,context);
        }
        return null;
    }
    public static IOrbitMapCommonControl getOrbitCommonControl(IMapCommonControl commonControl, Context context){
        if(commonControl instanceof GmapCommonControl){
            return new GmapOrbitControl( (GmapCommonControl)commonControl,context);
        }else if(commonControl instanceof AmapCommonControl){
            return new AmapOrbitControl( (AmapCommonControl)commonControl,context);
        }
        return null;
    }

    /**
     * Unlike the other builders this one takes an Activity, which is passed straight to the
     * flight-record controller.
     */
    public static IFlightRecordMapControl getFlightRecordMapControl(IMapCommonControl commonControl, Activity activity){
        if(commonControl instanceof GmapCommonControl){
            return new GFlightRecordMapControl( (GmapCommonControl)commonControl,activity);
        }else if(commonControl instanceof AmapCommonControl){
            return new AFlightRecordMapControl( (AmapCommonControl)commonControl,activity);
        }
        return null;
    }
    public static IFindXStarCommonControl getFindXStarCommonControl(IMapCommonControl commonControl, Context context){
        if(commonControl instanceof GmapCommonControl){
            return new GmapFindXStarControl( (GmapCommonControl)commonControl,context);
        }else if(commonControl instanceof AmapCommonControl){
            return new AmapFindXStarControl( (AmapCommonControl)commonControl,context);
        }
        return null;
    }
}
