/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map renderer that no registry serves: keeps
 * the markers, lines, circles, camera position and map type as plain objects so the app's map logic
 * runs; the map view draws nothing but a plain background.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Screen pixels and map points under the present camera (Web Mercator, 256 px tiles, map turned by the bearing). */
public final class Projection {
    static final double TILE = 256;
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = TILE * Math.pow(2, camera.zoom);
        double dx = point.x - width / 2.0;
        double dy = point.y - height / 2.0;
        double rad = Math.toRadians(camera.bearing);
        double wx = dx * Math.cos(rad) - dy * Math.sin(rad);
        double wy = dx * Math.sin(rad) + dy * Math.cos(rad);
        double x = worldX(camera.target.longitude) + wx / scale;
        double y = worldY(camera.target.latitude) + wy / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = TILE * Math.pow(2, camera.zoom);
        double wx = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * scale;
        double wy = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * scale;
        double rad = Math.toRadians(camera.bearing);
        double dx = wx * Math.cos(rad) + wy * Math.sin(rad);
        double dy = -wx * Math.sin(rad) + wy * Math.cos(rad);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    static float clampZoom(float zoom) {
        return Math.max(3f, Math.min(20f, zoom));
    }

    /** 0..1 from west to east. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** 0..1 from north to south. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
