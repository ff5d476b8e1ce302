/*
 * Draws a dimmed mask over the activity's window, cuts a hole at the target view's rectangle and
 * lays out the builder's components around that hole. show reads the target's position, builds the
 * MaskView, places each component through place and fit, and adds the mask to the decor view;
 * dismiss takes it off again. The mask's drawing and touch handling read the builder's settings
 * each time they run.
 */
package com.ixteto.starlink.aircraft.guide.builder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An onboarding guide: a mask over the whole window with a hole at the target view and the
 * builder's components placed beside the target (anchor, fit position and offsets of
 * {@link Component}).
 */
public class Guide {

    private final GuideBuilder mBuilder;
    private MaskView mMaskView;
    private boolean mShouldCheckLocInWindow = true;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    /** true: the target's location is taken relative to the window instead of the screen. */
    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        mShouldCheckLocInWindow = shouldCheckLocInWindow;
    }

    public void show(Activity activity) {
        // A guide already on screen is not shown twice; dismiss clears the field, so show can
        // build it again.
        if (mMaskView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        Rect target = new Rect();
        // With no target view the rectangle stays empty at 0,0, so no hole is cut and components
        // are placed from the window's top-left corner.
        if (mBuilder.targetView != null) {
            int[] loc = new int[2];
            if (mShouldCheckLocInWindow) {
                mBuilder.targetView.getLocationInWindow(loc);
            } else {
                mBuilder.targetView.getLocationOnScreen(loc);
            }
            target.set(loc[0], loc[1], loc[0] + mBuilder.targetView.getWidth(), loc[1] + mBuilder.targetView.getHeight());
        }
        mMaskView = new MaskView(activity, target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : mBuilder.components) {
            View v = c.getView(inflater);
            if (v != null) {
                mMaskView.addView(v, place(c, v, target));
            }
        }
        content.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (mMaskView != null && mMaskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMaskView.getParent()).removeView(mMaskView);
        }
        mMaskView = null;
    }

    private FrameLayout.LayoutParams place(Component c, View v, Rect target) {
        // Measured with no limits to get the component's natural size, which place needs before
        // layout has run.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int x;
        int y;
        int anchor = c.getAnchor();
        boolean horizontal = anchor == Component.ANCHOR_LEFT || anchor == Component.ANCHOR_RIGHT;
        if (horizontal) {
            // Left puts the component's right edge at the target's left edge; right starts the
            // component at the target's right edge.
            x = anchor == Component.ANCHOR_LEFT ? target.left - w : target.right;
            y = fit(c.getFitPosition(), target.top, target.bottom, h);
        } else {
            x = fit(c.getFitPosition(), target.left, target.right, w);
            if (anchor == Component.ANCHOR_TOP) {
                y = target.top - h;
            } else if (anchor == Component.ANCHOR_BOTTOM) {
                y = target.bottom;
            } else {
                // Any anchor other than the four sides puts the component at the target's top,
                // overlapping it.
                y = target.top;
            }
        }
        // Offsets are added after anchoring, and negative results are clamped to 0, so a component
        // never starts beyond the top or left edge.
        lp.leftMargin = Math.max(0, x + c.getXOffset());
        lp.topMargin = Math.max(0, y + c.getYOffset());
        return lp;
    }

    private static int fit(int fit, int start, int end, int size) {
        if (fit == Component.FIT_START) {
            return start;
        }
        if (fit == Component.FIT_END) {
            return end - size;
        }
        // Centred by default: start 100, end 300 and size 80 give 160, so the view spans 160 to
        // 240 around the target's centre at 200.
        return (start + end - size) / 2;
    }

    private class MaskView extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mClear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mTarget;

        MaskView(Context context, Rect target) {
            super(context);
            // FrameLayout skips onDraw unless this is cleared.
            setWillNotDraw(false);
            // A software layer gives the mask its own bitmap, so the CLEAR paint erases only the
            // mask's pixels and lets the window show through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mTarget = new RectF(target);
            mPaint.setColor(context.getResources().getColor(mBuilder.fullingColorId));
            // Must follow setColor, which replaces the alpha with the colour's own.
            mPaint.setAlpha(mBuilder.alpha);
            mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
            if (!mBuilder.overlayTarget && !mTarget.isEmpty()) {
                canvas.drawRoundRect(mTarget, 8, 8, mClear);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inTarget = !mBuilder.overlayTarget && mTarget.contains(event.getRawX(), event.getRawY());
            // The mask only sees this UP if it took the DOWN. That happens when the touch is
            // outside the hole and outsideTouchable is off, so touches it passes on never dismiss
            // it.
            if (event.getAction() == MotionEvent.ACTION_UP && mBuilder.autoDismiss) {
                dismiss();
            }
            // the target itself and, when allowed, the rest of the screen get the touch
            return !(inTarget || mBuilder.outsideTouchable);
        }
    }
}
