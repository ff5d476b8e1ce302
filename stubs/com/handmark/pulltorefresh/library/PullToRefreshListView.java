// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, not served): a
// ListView with pull-to-refresh (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Unlike the library, attrs are not passed to the list.
        ListView view = new ListView(context);
        view.setId(android.R.id.list);
        return view;
    }
}
