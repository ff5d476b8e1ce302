/*
 * Wraps ViewPager so that touch handling can be switched off while pages can still be changed from
 * code.
 */
package com.ixteto.starlink.multimedia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping can be switched off (setCanScroll(false)); pages still change by code. */
public class CustomViewPager extends ViewPager {
    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits: when swiping is off, the pager does not consume the touch and its own
        // handling is never called.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches with the child pages, so their buttons and views still
        // receive taps.
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
