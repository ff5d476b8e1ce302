/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map renderer that no registry serves: keeps
 * the markers, lines, circles, camera position and map type as plain objects so the app's map logic
 * runs; the map view draws nothing but a plain background.
 */
package com.amap.api.maps;

/** The map's controls and gestures; the plain map view honours the gesture switches. */
public final class UiSettings {
    boolean zoomControls = true;
    boolean compass;
    boolean scaleControls;
    int logoPosition;
    boolean rotateGestures = true;
    boolean zoomGestures = true;
    boolean tiltGestures = true;
    boolean scrollGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
