/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map renderer that no registry serves: keeps
 * the markers, lines, circles, camera position and map type as plain objects so the app's map logic
 * runs; the map view draws nothing but a plain background.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change of the camera, worked out from the present one and the view's size. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
