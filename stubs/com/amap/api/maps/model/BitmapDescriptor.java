/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map renderer that no registry serves: keeps
 * the markers, lines, circles, camera position and map type as plain objects so the app's map logic
 * runs; the map view draws nothing but a plain background.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** An icon: the bitmap, or the resource it comes from. */
public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
