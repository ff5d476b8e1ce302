package com.ixteto.starlink.aircraft.mission.utils;

import com.ixteto.starlink.aircraft.map.util.ActivityUtil;
import com.ixteto.starlink.aircraft.mission.engine.Waypoint_DB_cell;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

/**
 * Distances on the map (metres over the earth's surface) and whether Google maps can be offered.
 */
public class MapUtils {

    /** Metres between two points, whole metres (cut off). */
    public static int distanceBetweenPoints(double lat1, double lng1, double lat2, double lng2) {
        return (int) distanceBetweenPointsfloat(lat1, lng1, lat2, lng2);
    }

    public static float distanceBetweenPointsfloat(double lat1, double lng1, double lat2, double lng2) {
        return FlightRecordTools.getDistance(lat1, lng1, lat2, lng2);
    }

    /** Length of a saved route: the sum of its legs in whole metres, 0 for none or one point. */
    public static int totaldistance(List<Waypoint_DB_cell> cells) {
        int total = 0;
        for (int i = 1; cells != null && i < cells.size(); i++) {
            total += distanceBetweenPoints(cells.get(i - 1).getCoord3D().getLatitude(), cells.get(i - 1).getCoord3D().getLongitude(),
                    cells.get(i).getCoord3D().getLatitude(), cells.get(i).getCoord3D().getLongitude());
        }
        return total;
    }

    /** Google Play services are installed and usable on this phone (the first half of the map choice). */
    public static boolean isGooglePlayServicesAble() {
        return ActivityUtil.isApkInstalled(IxtetoStarlinkApplication.getAppContext(), "com.google.android.gms")
                && GooglePlayServicesUtil.isGooglePlayServicesAvailable(IxtetoStarlinkApplication.getAppContext()) == ConnectionResult.SUCCESS;
    }
}
