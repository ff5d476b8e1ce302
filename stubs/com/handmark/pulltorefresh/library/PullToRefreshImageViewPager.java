// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, not served): a
// PinchImageViewPager with pull-to-refresh (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.widgets.PinchImageViewPager;

public class PullToRefreshImageViewPager extends PullToRefreshBase<PinchImageViewPager> {

    public PullToRefreshImageViewPager(Context context) {
        super(context);
    }

    public PullToRefreshImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinchImageViewPager createRefreshableView(Context context, AttributeSet attrs) {
        PinchImageViewPager view = new PinchImageViewPager(context);
        view.setId(android.R.id.list);
        return view;
    }

    @Override
    protected boolean isHorizontalPull() {
        return true;
    }
}
