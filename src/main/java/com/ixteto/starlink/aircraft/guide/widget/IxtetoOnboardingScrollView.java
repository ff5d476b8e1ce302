/*
 * Vertical ScrollView that the user cannot drag while taps on its children still work. Scrolling
 * from code is unaffected because only touch dispatch is changed.
 */
package com.ixteto.starlink.aircraft.guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class IxtetoOnboardingScrollView extends ScrollView {

    public IxtetoOnboardingScrollView(Context context) {
        super(context);
    }

    public IxtetoOnboardingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoOnboardingScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IxtetoOnboardingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Consume move events so the user cannot scroll this view
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down, up and cancel still go through super, so children receive taps. Each move is
        // reported as handled but never reaches the ScrollView, so it never starts a drag.
        return ev.getAction() == MotionEvent.ACTION_MOVE || super.dispatchTouchEvent(ev);
     }
}
