/*
 * Shows an image fitted to the view and reshapes it by touch. Both gesture detectors read every
 * touch event and edit one shared matrix, while scale keeps the total zoom so that pinches can be
 * clamped and dragging is allowed only when zoomed in.
 */
package com.ixteto.starlink.aircraft.mission.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with two fingers (up to 4x the fitted size), pans with one and fits the
 * image again on a double tap.
 */
public class PhotoView extends ImageView {

    /**
     * Holds the zoom and pan; it is seeded from the fitted image on the first gesture after
     * fitting.
     */
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total to 1..4 and turns it back into a step: at scale 3.5 with a
                // pinch factor of 1.5, 5.25 is cut to 4, so the step is 4/3.5 ≈ 1.14 and scale
                // ends at 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                startZoom().postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size there is nothing to pan. Scroll distances are old minus new
                // position, hence the negation.
                if (scale > 1f) {
                    startZoom().postTranslate(-distanceX, -distanceY);
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                // Leaving matrix mode makes the next startZoom copy the fitted matrix again.
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
    }

    /** The first zoom starts from the fitted image. */
    private Matrix startZoom() {
        // Under FIT_CENTER the image matrix holds the fit transform; copying it before switching
        // to MATRIX keeps the picture from jumping.
        if (getScaleType() != ScaleType.MATRIX) {
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        return zoomMatrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the gesture from ACTION_DOWN onward, so later moves reach both
        // detectors.
        return true;
    }
}
