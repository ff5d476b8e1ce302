// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, not served): a
// layout round one refreshable view. Dragging past the start (or end) of the view's content, as
// the mode allows, or setRefreshing(), fires the refresh listener; onRefreshComplete() ends the
// refresh. No pull animation or loading header is drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mTouchSlop;
    private float mInitialMotion;
    private boolean mPullHandled;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(isHorizontalPull() ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the pull runs along the x axis (a horizontal list or a pager). */
    protected boolean isHorizontalPull() {
        return false;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Starts a refresh as if the user had pulled. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh; the flag (whether to scroll the loading view in) has no use here. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(!mMode.permitsPullFromStart() && mMode.permitsPullFromEnd());
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    private void startRefresh(boolean fromEnd) {
        mRefreshing = true;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromEnd) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean isReadyForPullStart() {
        return isHorizontalPull() ? !mRefreshableView.canScrollHorizontally(-1) : !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return isHorizontalPull() ? !mRefreshableView.canScrollHorizontally(1) : !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        float motion = isHorizontalPull() ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = motion;
                mPullHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullHandled || mRefreshing) {
                    break;
                }
                float diff = motion - mInitialMotion;
                // The refresh starts mid-drag once the move passes four touch slops, unlike the
                // library, which pulls out a loading header and refreshes only on release past it.
                if (diff > mTouchSlop * 4 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPullHandled = true;
                    startRefresh(false);
                } else if (diff < -mTouchSlop * 4 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPullHandled = true;
                    startRefresh(true);
                }
                break;
            default:
                break;
        }
        // The refreshable view always keeps the touch and goes on scrolling, unlike the library,
        // which intercepts the pull to move its header.
        return false;
    }
}
