/*
 * Builds a horizontal, centred row of small round views, one per page of a ViewPager's adapter,
 * and keeps the dot of the selected page white while the others stay translucent. setViewPager
 * creates the dots and attaches one shared page-change listener, and each page selection then
 * recolours all dots through updateDots.
 */
package com.ixteto.starlink.common.widget.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is filled.
 */
public class CircleIndicator extends LinearLayout {

    private static final float DOT_DP = 6f;
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * Same white at alpha 110 of 255, so unselected dots let the background show partly through.
     */
    private static final int UNSELECTED_COLOR = Color.argb(110, 255, 255, 255);

    private ViewPager mViewPager;

    /**
     * A single instance, so setViewPager can detach exactly this listener from the pager it
     * replaces.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // 6 dp in pixels: at density 3.0 each dot is 18 px square with 9 px margins on both sides,
        // leaving 18 px between neighbours.
        int size = (int) (DOT_DP * getResources().getDisplayMetrics().density);
        // The count is read only here; a later change in the adapter's count shows in the row only
        // when setViewPager is called again.
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        updateDots(viewPager.getCurrentItem());
    }

    private void updateDots(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // A position outside the children leaves every dot unselected.
            drawable.setColor(i == current ? SELECTED_COLOR : UNSELECTED_COLOR);
            getChildAt(i).setBackground(drawable);
        }
    }
}
