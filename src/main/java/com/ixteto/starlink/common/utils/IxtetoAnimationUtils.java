package com.ixteto.starlink.common.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Slides views in from and out to a screen edge, fades, turns and blinks them. Each call takes
 * the duration and the start delay in milliseconds; "in" shows the view and "out" hides it at
 * once, while the animation plays.
 */
public class IxtetoAnimationUtils {

    private static IxtetoAnimationUtils instance;

    public static synchronized IxtetoAnimationUtils getInstance() {
        if (instance == null) {
            instance = new IxtetoAnimationUtils();
        }
        return instance;
    }

    private void slide(View view, float fromX, float toX, float fromY, float toY, int duration,
                       int delay, boolean show) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        start(view, animation, duration, delay, show);
    }

    private void start(View view, Animation animation, int duration, int delay, boolean show) {
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        view.clearAnimation();
        view.startAnimation(animation);
        // The visibility changes at once, so isShown() tells the new state; a view that goes
        // away still plays its animation.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void upIn(View view, int duration, int delay) {
        slide(view, 0, 0, -1, 0, duration, delay, true);
    }

    public void upOut(View view, int duration, int delay) {
        slide(view, 0, 0, 0, -1, duration, delay, false);
    }

    public void bottomIn(View view, int duration, int delay) {
        slide(view, 0, 0, 1, 0, duration, delay, true);
    }

    public void bottomOut(View view, int duration, int delay) {
        slide(view, 0, 0, 0, 1, duration, delay, false);
    }

    public void leftIn(View view, int duration, int delay) {
        slide(view, -1, 0, 0, 0, duration, delay, true);
    }

    public void leftOut(View view, int duration, int delay) {
        slide(view, 0, -1, 0, 0, duration, delay, false);
    }

    public void rightIn(View view, int duration, int delay) {
        slide(view, 1, 0, 0, 0, duration, delay, true);
    }

    public void rightOut(View view, int duration, int delay) {
        slide(view, 0, 1, 0, 0, duration, delay, false);
    }

    public void fadeIn(View view, int duration, int delay) {
        if (view != null) {
            start(view, new AlphaAnimation(0f, 1f), duration, delay, true);
        }
    }

    /** Turns the view round its centre without end, one turn per duration. */
    public void rotateSelf(View view, int duration, int delay) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }

    /** Turns the view half round (an arrow pointing up or down) and keeps it there. */
    public void rotateHalf(View view, int duration, int delay, boolean up) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(up ? 0 : 180, up ? 180 : 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /** A blink: fully shown to hidden and back, repeated without end. */
    public Animation getFlickAnimation(long duration, long delay) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
