package com.ixteto.starlink.common.widget.HorizontalWheelVIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal wheel of values: the item under the centre is the chosen one. While it moves the
 * listener hears each item that passes the centre; when it comes to rest it snaps to the nearest
 * item and the listener hears the choice.
 */
public class HorizontalWheelView extends HorizontalScrollView {

    public interface OnHorizontalWheelViewListener {
        /** The wheel came to rest on this item. */
        void HorizontalWheelViewCallBack(View view, int position);

        /** This item passed the centre while the wheel moved. */
        void HorizontalWheelViewCallBackDuringFling(View view, int position);
    }

    private static final float ITEM_WIDTH_DP = 48f;
    private static final int SETTLE_CHECK_MS = 60;

    private final LinearLayout mContainer;
    private HorizontalWheelAdapter mAdapter;
    private OnHorizontalWheelViewListener mListener;
    private int mItemWidth;
    private int mSelection = 0;
    private int mLastReported = -1;
    private boolean mTouching;
    private int mLastScrollX = -1;

    private final Runnable mSettleCheck = new Runnable() {
        @Override
        public void run() {
            if (mTouching) {
                return;
            }
            if (getScrollX() == mLastScrollX) {
                int position = getCenterPosition();
                scrollToPosition(position, true);
                mSelection = position;
                if (mListener != null && position >= 0) {
                    mListener.HorizontalWheelViewCallBack(mContainer.getChildAt(position), position);
                }
            } else {
                mLastScrollX = getScrollX();
                postDelayed(this, SETTLE_CHECK_MS);
            }
        }
    };

    public HorizontalWheelView(Context context) {
        this(context, null);
    }

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mItemWidth = (int) (ITEM_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnHorizontalWheelViewListener(OnHorizontalWheelViewListener listener) {
        mListener = listener;
    }

    public void setHorizontalWheelViewAdapter(HorizontalWheelAdapter adapter) {
        mAdapter = adapter;
        mContainer.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                mContainer.addView(adapter.getView(i, null, mContainer),
                        new LinearLayout.LayoutParams(mItemWidth, LayoutParams.MATCH_PARENT));
            }
        }
        requestLayout();
    }

    /** Puts the item under the centre, without telling the listener. */
    public void setHorizontalWheelViewSelection(final int position) {
        mSelection = position;
        mLastReported = position;
        post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(position, false);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Room before the first and after the last item, so both can reach the centre.
        int side = Math.max(0, w / 2 - mItemWidth / 2);
        mContainer.setPadding(side, 0, side, 0);
        post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(mSelection, false);
            }
        });
    }

    private void scrollToPosition(int position, boolean smooth) {
        int x = position * mItemWidth;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    private int getCenterPosition() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return -1;
        }
        int position = Math.round(getScrollX() / (float) mItemWidth);
        return Math.max(0, Math.min(mAdapter.getCount() - 1, position));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int position = getCenterPosition();
        if (position >= 0 && position != mLastReported) {
            mLastReported = position;
            if (mListener != null) {
                mListener.HorizontalWheelViewCallBackDuringFling(mContainer.getChildAt(position), position);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            removeCallbacks(mSettleCheck);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            mLastScrollX = -1;
            postDelayed(mSettleCheck, SETTLE_CHECK_MS);
        }
        return super.onTouchEvent(ev);
    }
}
