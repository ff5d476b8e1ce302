/*
 * Converts points between the two coordinate systems by adding an offset computed by delta, and
 * reverses that by iteration. The Context overloads return the input object unchanged when it is
 * null, when the setting read through MapSPUtil is off, or when the point lies outside the
 * IsInsideChina box. The plain overloads make none of these checks and throw on null.
 */
package com.ixteto.starlink.aircraft.map.util;

import android.content.Context;

import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;

/**
 * Shift between GPS coordinates (WGS-84) and the coordinates that maps of China are drawn in
 * (GCJ-02). The forms with a Context shift only when the rectify setting is on and the point lies
 * in China; the others always shift.
 */
public class MapRectifyUtil {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static IxtetoLatLng wgs2gcj(IxtetoLatLng wgs, Context context) {
        if (wgs != null && MapSPUtil.isUseMapRectify(context) && IsInsideChina(wgs)) {
            return wgs2gcj(wgs);
        }
        return wgs;
    }

    public static IxtetoLatLng gcj2wgs(IxtetoLatLng gcj, Context context) {
        if (gcj != null && MapSPUtil.isUseMapRectify(context) && IsInsideChina(gcj)) {
            return gcj2wgs(gcj);
        }
        return gcj;
    }

    public static IxtetoLatLng wgs2gcj(IxtetoLatLng wgs) {
        // The offset is computed at the WGS point itself and added to it.
        double[] d = delta(wgs.latitude, wgs.longitude);
        return new IxtetoLatLng(wgs.latitude + d[0], wgs.longitude + d[1]);
    }

    /** Inverse of wgs2gcj, refined until it maps back within a few millimetres. */
    public static IxtetoLatLng gcj2wgs(IxtetoLatLng gcj) {
        double lat = gcj.latitude;
        double lng = gcj.longitude;
        // Fixed-point iteration with exactly five passes and no convergence test: each pass maps
        // the guess forward and moves it by the miss. The first pass turns the guess gcj into gcj
        // minus the offset at gcj.
        for (int i = 0; i < 5; i++) {
            IxtetoLatLng back = wgs2gcj(new IxtetoLatLng(lat, lng));
            lat += gcj.latitude - back.latitude;
            lng += gcj.longitude - back.longitude;
        }
        return new IxtetoLatLng(lat, lng);
    }

    /** The rough box of China in which the shift applies. */
    public static boolean IsInsideChina(IxtetoLatLng latLng) {
        // The bounds are inclusive, and null counts as outside.
        return latLng != null && latLng.longitude >= 72.004 && latLng.longitude <= 137.8347
                && latLng.latitude >= 0.8293 && latLng.latitude <= 55.8271;
    }

    private static double[] delta(double lat, double lng) {
        // Both series take the point's offset from longitude 105 and latitude 35 as x and y.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // These divide by the length of one degree of latitude, and of longitude at this latitude,
        // built from A and EE, which turns the series' values into degree offsets.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
