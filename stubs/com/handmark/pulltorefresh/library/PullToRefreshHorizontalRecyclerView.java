// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, not served): a
// RecyclerView with pull-to-refresh (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.RecyclerView;

public class PullToRefreshHorizontalRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshHorizontalRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context, android.support.v7.widget.LinearLayoutManager.HORIZONTAL, false));
        view.setId(android.R.id.list);
        return view;
    }

    @Override
    protected boolean isHorizontalPull() {
        return true;
    }
}
