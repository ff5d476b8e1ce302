// Stand-in for the pull-to-refresh library's image pager (com.handmark.pulltorefresh.library
// .widgets, not served): a ViewPager that knows the image shown on the current page.
package com.handmark.pulltorefresh.library.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PinchImageViewPager extends ViewPager {

    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image of the current page. */
    public void setMainPinchImageView(PinchImageView view) {
        mainPinchImageView = view;
    }
}
