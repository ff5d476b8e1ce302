/*
 * Wraps PullToRefreshImageViewPager so that a touch dispatch which throws does not propagate. Any
 * Exception from the base dispatch is printed, and the event is reported as not handled by
 * returning false.
 */
package com.ixteto.starlink.multimedia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshImageViewPager;

public class PullToRefreshFixedViewPager extends PullToRefreshImageViewPager {

    public PullToRefreshFixedViewPager(Context context) {
        super(context);
    }

    public PullToRefreshFixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
