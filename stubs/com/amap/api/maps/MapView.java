/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map renderer that no registry serves: keeps
 * the markers, lines, circles, camera position and map type as plain objects so the app's map logic
 * runs; the map view draws nothing but a plain background.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * The map's view: a plain background in the colour of the map type. A tap goes to the marker
 * under the finger (within 24 dp) or else to the map click listener; a drag moves the camera.
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final GestureDetector gestures;

    public MapView(Context context) {
        super(context);
        showMapType(1);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (map.getUiSettings().scrollGestures) {
                    Point centre = new Point(getWidth() / 2 + (int) distanceX, getHeight() / 2 + (int) distanceY);
                    LatLng target = map.getProjection().fromScreenLocation(centre);
                    map.moveCamera(CameraUpdateFactory.changeLatLng(target));
                }
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showMapType(int mapType) {
        setBackgroundColor(mapType == 2 ? Color.rgb(0x4a, 0x5d, 0x3f) : mapType == 3 ? Color.rgb(0x1f, 0x2a, 0x36)
                : Color.rgb(0xe8, 0xe6, 0xe0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onViewShown();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        float reach = 24 * getResources().getDisplayMetrics().density;
        ArrayList<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0 && map.markerClickListener != null; i--) {
            if (markers.get(i).getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= reach && map.markerClickListener.onMarkerClick(markers.get(i))) {
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
