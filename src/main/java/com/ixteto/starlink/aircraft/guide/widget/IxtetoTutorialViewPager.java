/*
 * ViewPager whose swipe directions are controlled by two flags. With neither flag set, it neither
 * intercepts nor handles touches, so finger paging is off. With both set, it acts as a plain
 * ViewPager. With exactly one set, dispatchTouchEvent drops moves in the blocked direction and
 * pulls a release back to the last accepted point, so the pager does not settle toward the blocked
 * page. When only canLeftScroll is set, a long horizontal pull in the blocked direction is
 * reported through ViewPagerInteraction.onRightScroll.
 */
package com.ixteto.starlink.aircraft.guide.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IxtetoTutorialViewPager extends ViewPager {
    private ViewPagerInteraction mInteraction;

    private float firstX;
    private float firstY;
    /**
     * Last accepted touch point. It advances only with allowed motion, so the deltas below are
     * measured from where the drag last went the permitted way.
     */
    private float beforeX;
    private float beforeY;
    private boolean canRightScroll = false;
    private boolean canLeftScroll = false;

    public IxtetoTutorialViewPager(Context context) {
        super(context);
    }

    public IxtetoTutorialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanLeftScroll(boolean canLeftScroll) {
        this.canLeftScroll = canLeftScroll;
    }

    public void setCanRightScroll(boolean canRightScroll) {
        this.canRightScroll = canRightScroll;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return (canRightScroll || canLeftScroll) && super.onTouchEvent(ev);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (canRightScroll || canLeftScroll) && super.onInterceptTouchEvent(ev);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (canLeftScroll && canRightScroll) {
            result = super.dispatchTouchEvent(ev);
        } else if (canLeftScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    firstX = ev.getX();
                    beforeX = firstX;
                    beforeY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: after a down at x=500, moves to 480 and then 430 are both
                    // swallowed, and beforeX stays 500. At 430 the total pull is 70 px, over 60,
                    // so onRightScroll fires if vertical travel is under 70. It can fire again on
                    // each later qualifying move.
                    float motionValueX = ev.getX() - beforeX;
                    float motionValueY = ev.getY() - beforeY;
                    if (motionValueX < 0) {
                        if (mInteraction != null && Math.abs(motionValueX) > Math.abs(motionValueY)
                                && Math.abs(ev.getX() - firstX) > 60.0F) {
                            mInteraction.onRightScroll();
                        }
                        return result;
                    } else {
                        beforeX = ev.getX();
                        beforeY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Moving the release back to the last accepted point means the pager sees no
                    // leftward travel when the finger lifts.
                    if (ev.getX() < beforeX) {
                        ev.setLocation(beforeX, beforeY);
                    }
                    break;
            }
            result = super.dispatchTouchEvent(ev);
        } else if (canRightScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    beforeY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float motionValueX = ev.getX() - beforeX;
                    float motionValueY = ev.getY() - beforeY;
                    // Mirrors the branch above for rightward motion, but with no firstX threshold
                    // and no callback.
                    if (motionValueX > 0) {
                        return result;
                    } else {
                        beforeX = ev.getX();
                        beforeY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (ev.getX() > beforeX) {
                        ev.setLocation(beforeX, beforeY);
                    }
                    break;
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    public void setInteraction(ViewPagerInteraction interaction) {
        this.mInteraction = interaction;
    }

    public interface ViewPagerInteraction {
        void onRightScroll();
    }
}
