/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map renderer that no registry serves: keeps
 * the markers, lines, circles, camera position and map type as plain objects so the app's map logic
 * runs; the map view draws nothing but a plain background.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(c.target, Projection.clampZoom(zoom), c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(position.target, Projection.clampZoom(position.zoom), position.tilt, position.bearing);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                double x1 = Projection.worldX(bounds.southwest.longitude);
                double x2 = Projection.worldX(bounds.northeast.longitude);
                double y1 = Projection.worldY(bounds.northeast.latitude);
                double y2 = Projection.worldY(bounds.southwest.latitude);
                double fitW = Math.max(1, width - 2 * padding) / Math.max(1e-12, x2 - x1);
                double fitH = Math.max(1, height - 2 * padding) / Math.max(1e-12, y2 - y1);
                float zoom = (float) (Math.log(Math.min(fitW, fitH) / Projection.TILE) / Math.log(2));
                LatLng centre = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
                return new CameraPosition(centre, Projection.clampZoom(zoom), c.tilt, c.bearing);
            }
        };
    }
}
