package com.ixteto.starlink.aircraft.map.widget;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStroke;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixteto.starlink.aircraft.map.util.MapImageUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer over the map on which a waypoint route is drawn with one finger. When the line is
 * finished, points along it (one every 40 dp, first and last included, at most as many as may still
 * be added) go to the callbacks as screen pixels: x in latitude, y in longitude. Shown only while
 * drawing is enabled, so the map gets its touches otherwise.
 */
public class IxtetoCustomGestureOverlayView extends GestureOverlayView {

    public interface GestureCallbacks {
        void projectMarker(List<IxtetoLatLng> screenPoints);

        int getRemainMax();
    }

    private GestureCallbacks gestureCallbacks;

    public IxtetoCustomGestureOverlayView(Context context) {
        super(context);
    }

    public IxtetoCustomGestureOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        setGestureStrokeType(GESTURE_STROKE_TYPE_SINGLE);
        setGestureStrokeLengthThreshold(0);
        setFadeOffset(300);
        addOnGestureListener(new OnGestureListener() {
            @Override
            public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            }

            @Override
            public void onGesture(GestureOverlayView overlay, MotionEvent event) {
            }

            @Override
            public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
                Gesture gesture = overlay.getGesture();
                if (gestureCallbacks != null && gesture != null && !gesture.getStrokes().isEmpty()) {
                    GestureStroke stroke = gesture.getStrokes().get(0);
                    gestureCallbacks.projectMarker(samplePoints(stroke.points, MapImageUtil.dip2px(40), gestureCallbacks.getRemainMax()));
                }
            }

            @Override
            public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
            }
        });
    }

    public void addGestureCallbacks(GestureCallbacks callbacks) {
        gestureCallbacks = callbacks;
    }

    public void enableGesture() {
        setVisibility(View.VISIBLE);
        setEnabled(true);
    }

    public void disableGesture() {
        cancelClearAnimation();
        clear(false);
        setEnabled(false);
        setVisibility(View.GONE);
    }

    /** Points every spacing pixels along the line given as x,y pairs, at most max of them. */
    private static List<IxtetoLatLng> samplePoints(float[] xy, float spacing, int max) {
        List<IxtetoLatLng> points = new ArrayList<>();
        if (xy == null || xy.length < 2 || max <= 0) {
            return points;
        }
        points.add(new IxtetoLatLng(xy[0], xy[1]));
        float sinceLast = 0;
        for (int i = 2; i + 1 < xy.length && points.size() < max; i += 2) {
            sinceLast += (float) Math.hypot(xy[i] - xy[i - 2], xy[i + 1] - xy[i - 1]);
            boolean last = i + 2 >= xy.length;
            if (sinceLast >= spacing || (last && sinceLast >= spacing / 2)) {
                points.add(new IxtetoLatLng(xy[i], xy[i + 1]));
                sinceLast = 0;
            }
        }
        return points;
    }
}
