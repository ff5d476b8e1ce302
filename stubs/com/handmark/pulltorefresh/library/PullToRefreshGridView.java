// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, not served): a
// GridView with pull-to-refresh (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Unlike the library, attrs are not passed to the grid.
        GridView view = new GridView(context);
        view.setId(android.R.id.list);
        return view;
    }
}
