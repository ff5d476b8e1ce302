/*
 * Custom-drawn on/off switch whose knob is a rectangle or a rounded pill on a grey track tinted
 * with the theme colour. onMeasure recomputes the geometry from the size. onTouchEvent drags the
 * knob between min_left and max_left, and on release moveToDest snaps it with a 100 ms animation.
 * That animation updates isOpen and notifies the listener only when the state flips. setState
 * jumps straight to a state and notifies with iniState true, and isOpen is carried through
 * instance-state save and restore.
 */
package com.ixteto.starlink.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixteto.R;

/**
 * Rect or Circle sliding switch button
 *
 */
public class IxtetoSlidingSwitch extends View {
    private static final int DEFAULT_COLOR_THEME = R.color.sliding_switch_default;
    /**
     * Gap in pixels between the track edge and the knob on every side.
     */
    private static final int RIM_SIZE = 6; // rect thickness
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private SlidingSwitchListener slidingSwitchListener;
    private int colorTheme; // switch button theme color
    private int shape;      // switch button shape, rect and circle
    private boolean isOpen; // current state of switch
    private Paint paint;
    private Rect backRect;
    private RectF backCircleRect;
    private Rect frontRect; // sliding rect
    private RectF frontCircleRect;
    private int frontRect_left; // left of front rect
    private int min_left;
    private int max_left;
    private boolean slideable; // is switch can slide
    /**
     * Alpha of the theme-coloured overlay, from 0 with the knob at the left to 255 at max_left,
     * which fades the track from grey to the theme colour.
     */
    private int alpha;

    /**
     * Knob position when the current drag began. Drag offsets are added to it, and it is updated
     * on release and when an animation flips the state.
     */
    private int frontRect_left_begin = RIM_SIZE;
    private int eventStartX;
    private int eventLastX;
    private int diffX = 0;
    /**
     * Time of the last release; any touch within 500 ms of it is consumed and ignored, a window
     * that covers the 100 ms snap.
     */
    private long oldUpTime;

    public IxtetoSlidingSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public IxtetoSlidingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public IxtetoSlidingSwitch(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setListener(SlidingSwitchListener slidingSwitchListener) {
        this.slidingSwitchListener = slidingSwitchListener;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    /**
     * Is switch on
     */
    public boolean isOpen() {
        return isOpen;
    }

    private void init(Context context, AttributeSet attrs) {
        // Unset attributes fall back to off, the circle shape and the theme colour from the
        // default colour resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IxtetoSlidingSwitch);

        // styleable indices: 0 = theme color, 1 = open state, 2 = shape
        colorTheme = a.getColor(0, getResources().getColor(DEFAULT_COLOR_THEME));
        isOpen = a.getBoolean(1, false);
        shape = a.getInt(2, SHAPE_CIRCLE);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // Sliding is on by default; with setSlideable(false), touches are passed to the base View
        // instead.
        setSlideable(true);
        slidingSwitchListener = null;
    }

    /**
     * Derives the drawing geometry from the measured size, so it must run after measuring.
     * max_left is width / 2 for the rect shape; the circle shape leaves the same rim on the right
     * as on the left. For example, width 120 and height 60 give a circle knob range of 6..66.
     */
    private void initDrawingVal() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        backCircleRect = new RectF();
        frontCircleRect = new RectF();
        frontRect = new Rect();
        backRect = new Rect(0, 0, width, height);
        min_left = RIM_SIZE;
        if (shape == SHAPE_RECT) {
            // The rect knob is half the width minus one rim wide, so at max_left its right edge
            // lands at width minus RIM_SIZE.
            max_left = width / 2;
        } else {
            // The circle knob is a square whose side is the height minus both rims, for example 48
            // for a height of 60.
            max_left = width - (height - RIM_SIZE * 2) - RIM_SIZE;
        }

        if (isOpen) {
            frontRect_left = max_left;
            alpha = 255;
        } else {
            frontRect_left = RIM_SIZE;
            alpha = 0;
        }

        // The next drag starts from where the knob is now drawn, so its offset is relative to that
        // position.
        frontRect_left_begin = frontRect_left;
    }

    private void invalidateView() {
        // invalidate is called on the main thread and postInvalidate on any other thread, because
        // invalidate may only be called from the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void moveToDest(final boolean toRight) {
        // Animates the knob from its current position to max_left when turning on or to min_left
        // when turning off.
        ValueAnimator toDestAnim = ValueAnimator.ofInt(frontRect_left, toRight ? max_left : min_left);
        toDestAnim.setDuration(100);
        toDestAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        toDestAnim.start();
        toDestAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frontRect_left = (Integer) (animation.getAnimatedValue());
                // For example, with max_left 66 and the knob at 33, alpha is 127. Within 10 px of
                // min_left it is forced to 0, so the track turns fully grey near the off end.
                alpha = (int) (255 * frontRect_left / ((float) max_left));
                if (frontRect_left - min_left < 10) {
                    alpha = 0;
                }
                invalidateView();
            }
        });

        toDestAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a change of state updates isOpen and frontRect_left_begin and notifies with
                // iniState false; snapping back to the same side gives no callback.
                if (toRight != isOpen) {
                    if (toRight) {
                        isOpen = true;
                        frontRect_left_begin = max_left;
                    } else {
                        isOpen = false;
                        frontRect_left_begin = min_left;
                    }
                    if (slidingSwitchListener != null) {
                        slidingSwitchListener.onCheckChanged(getId(), isOpen, false);
                    }
                }
            }
        });
    }

    public void setState(boolean aIsOn) {
        // Jumps without animation: initDrawingVal places the knob and sets alpha to 0 or 255 for
        // the new state. The listener is notified even when the state is unchanged.
        isOpen = aIsOn;
        initDrawingVal();
        invalidateView();
        if (slidingSwitchListener != null) {
            slidingSwitchListener.onCheckChanged(getId(), aIsOn, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            int raduis;
            // backRect is created only in initDrawingVal, so nothing is drawn before the first
            // measure.
            if (backRect == null) return;
            if (shape == SHAPE_RECT) {
                // The grey track is drawn first and the theme colour over it at the current alpha,
                // so the track blends between the two as the knob moves.
                paint.setColor(Color.GRAY);
                canvas.drawRect(backRect, paint);
                paint.setColor(colorTheme);
                paint.setAlpha(alpha);
                canvas.drawRect(backRect, paint);
                frontRect.set(frontRect_left, RIM_SIZE, frontRect_left + getMeasuredWidth() / 2 - RIM_SIZE, getMeasuredHeight() - RIM_SIZE);

                paint.setColor(Color.WHITE);
                canvas.drawRect(frontRect, paint);
            } else {
                // Half the track height is used as the corner radius for both the track and the
                // knob.
                raduis = backRect.height() / 2;
                paint.setColor(Color.GRAY);
                backCircleRect.set(backRect);
                canvas.drawRoundRect(backCircleRect, raduis, raduis, paint);
                paint.setColor(colorTheme);
                paint.setAlpha(alpha);
                canvas.drawRoundRect(backCircleRect, raduis, raduis, paint);

                frontRect.set(frontRect_left, RIM_SIZE, frontRect_left
                        + backRect.height() - 2 * RIM_SIZE, backRect.height()
                        - RIM_SIZE);
                frontCircleRect.set(frontRect);
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(frontCircleRect, raduis, raduis, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is replaced by the layout params' width and height instead of the
        // measure specs, and the geometry is rebuilt from it.
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
        initDrawingVal();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = false;

        if (slideable == false) {
            // Within 500 ms of the last release the event is consumed without effect.
            bRet = super.onTouchEvent(event);
        } else if (System.currentTimeMillis() - oldUpTime < 500) {
        } else {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN: {
                    eventStartX = (int) event.getRawX();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    eventLastX = (int) event.getRawX();
                    diffX = eventLastX - eventStartX;
                    // For example, begin 6, max_left 66 and a 40 px drag right give tempX 46 and
                    // alpha 177; results are clamped to the knob range.
                    int tempX = diffX + frontRect_left_begin;
                    if (tempX > this.max_left) {
                        tempX = max_left;
                    }
                    if (tempX < min_left) {
                        tempX = min_left;
                    }
                    if (tempX < min_left || tempX > max_left) {
                        break;
                    }
                    frontRect_left = tempX;

                    alpha = (int) (255 * tempX / ((float) max_left));
                    invalidateView();
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // CANCEL is handled like UP, so an interrupted gesture still snaps to a side.
                    frontRect_left_begin = frontRect_left;
                    boolean toRight;
                    // The side is chosen from the knob position: past half of max_left snaps on,
                    // otherwise off.
                    if (frontRect_left_begin > max_left / 2) {
                        toRight = true;
                    } else {
                        toRight = false;
                    }
                    // a tap without real movement toggles the switch
                    if (Math.abs((int) (event.getRawX() - eventStartX)) < 10) {
                        // For example, a tap on an off switch leaves the knob at 6, so toRight is
                        // false, and the inversion makes it true and the switch opens.
                        toRight = !toRight;
                    }
                    oldUpTime = System.currentTimeMillis();
                    moveToDest(toRight);
                }
                break;
            }
            // While sliding is enabled every event is consumed, so the view keeps receiving the
            // rest of the gesture.
            bRet = true;
        }

        return bRet;
    }

    /**
     * when Activity be killed, will call activity'
     * onSaveInstanceState(bundle) method with after
     *
     * @see Activity onSaveInstanceState(Bundle outState);
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked, and the base state inside it is passed on to View. The
        // restored isOpen is drawn once the next measure runs initDrawingVal.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            isOpen = bundle.getBoolean("isOpen");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * when call activity onSaveInstanceState(outState) method, this method will
     * be called
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isOpen", isOpen);
        return bundle;
    }

    public interface SlidingSwitchListener {
        /**
         * id is the view id and isOn the new state. iniState is true when setState set the state
         * and false when a gesture did.
         */
        void onCheckChanged(int id, boolean isOn, boolean iniState);
    }
}
