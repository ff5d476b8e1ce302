/*
 * Stacks a ListView and, above it, a holder frame for one pinned header. WrapperAdapter builds
 * each list row as a vertical LinearLayout, with the adapter's header view on top when the row
 * starts a group, that is, when its header id differs from the previous row's. On every scroll and
 * every data change, updateStickyHeader puts the first visible row's header in the holder and asks
 * the adapter for a view only when the header id changes. It then slides the holder up by as much
 * as the next group's first row overlaps it.
 */
package com.ixteto.starlink.mycentre.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped under header views (from a StickyListHeadersAdapter): each group's
 * header is shown above its first row, and the header of the group at the top stays pinned over the
 * list, pushed up by the next group's header.
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    private final ListView mList;
    private final FrameLayout mHeaderHolder;
    private StickyListHeadersAdapter mAdapter;
    private View mHeader;
    /**
     * Header id of the pinned header. Long.MIN_VALUE marks it stale and forces a fresh header
     * view, unless the adapter itself returns that id.
     */
    private long mHeaderId = Long.MIN_VALUE;
    /**
     * This is the first visible position at the moment the pinned header last changed, which is
     * not always the first row of its group. It is passed to the header click listener.
     */
    private int mHeaderPosition = -1;
    /**
     * How far, in pixels, the pinned header is currently pushed up. It is kept only so that
     * changes can be reported to the offset listener.
     */
    private int mHeaderOffset;
    /**
     * The resting distance of the pinned header from the top, applied as part of the holder's
     * translation together with the push-up.
     */
    private int mStickyHeaderTopOffset;
    private boolean mAreHeadersSticky = true;
    /**
     * When this is false, the list gets top padding equal to the holder's height, so the first row
     * starts below the pinned header instead of under it.
     */
    private boolean mDrawingListUnderStickyHeader = true;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnStickyHeaderOffsetChangedListener mOnStickyHeaderOffsetChangedListener;
    private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        mHeaderHolder = new FrameLayout(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The holder is added after the list, so it draws on top of the list.
        addView(mHeaderHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A click on the holder reports the pinned header with currentlySticky set to true.
        // Headers inside rows report false from WrapperAdapter.
        mHeaderHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHeaderClickListener != null && mHeader != null) {
                    mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, mHeader, mHeaderPosition, mHeaderId, true);
                }
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll recomputes the pinned header from the first visible position.
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // Reset so that the first update asks the new adapter for a header view.
        mHeaderId = Long.MIN_VALUE;
        mList.setAdapter(new WrapperAdapter());
        // On a data change the header is marked stale and rebuilt for the current first visible
        // row, because the group at the top may now be different.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mHeaderId = Long.MIN_VALUE;
                updateStickyHeader(mList.getFirstVisiblePosition());
            }
        });
    }

    private boolean startsGroup(int position) {
        // Compares the header ids of neighbouring rows. Ids A, A, B give group starts at positions
        // 0 and 2.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private void updateStickyHeader(int first) {
        // An empty adapter must return here, because the clamp below would otherwise produce
        // position -1.
        if (mAdapter == null || mAdapter.getCount() == 0 || !mAreHeadersSticky) {
            mHeaderHolder.setVisibility(GONE);
            return;
        }
        mHeaderHolder.setVisibility(VISIBLE);
        // Clamped into 0..count-1 so that getHeaderId always receives a valid position.
        first = Math.min(Math.max(first, 0), mAdapter.getCount() - 1);
        long headerId = mAdapter.getHeaderId(first);
        if (headerId != mHeaderId || mHeader == null) {
            // The current header is passed in for reuse. The holder's child is swapped only when
            // the adapter returns a different view.
            View header = mAdapter.getHeaderView(first, mHeader, mHeaderHolder);
            if (header != mHeader) {
                mHeaderHolder.removeAllViews();
                mHeaderHolder.addView(header);
            }
            mHeader = header;
            mHeaderId = headerId;
            mHeaderPosition = first;
            if (mOnStickyHeaderChangedListener != null) {
                mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, header, first, headerId);
            }
        }
        int offset = 0;
        // This height is 0 until the holder has been laid out.
        int height = mHeaderHolder.getHeight();
        // Child i holds position firstVisible + i. The scan starts at the second child and stops
        // at the first row that starts a group, and the overlap between that row and the header
        // becomes the push-up. For example, a height of 40, a top offset of 0 and a row top at 25
        // give an offset of 15, which is a translation of -15.
        for (int i = 1; i < mList.getChildCount(); i++) {
            int position = mList.getFirstVisiblePosition() + i;
            if (position < mAdapter.getCount() && startsGroup(position)) {
                int top = mList.getChildAt(i).getTop();
                offset = top < height + mStickyHeaderTopOffset ? height + mStickyHeaderTopOffset - top : 0;
                break;
            }
        }
        mHeaderHolder.setTranslationY(mStickyHeaderTopOffset - offset);
        // The offset listener fires only when the offset changes, not on every scroll.
        if (offset != mHeaderOffset) {
            mHeaderOffset = offset;
            if (mOnStickyHeaderOffsetChangedListener != null) {
                mOnStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, mHeader, offset);
            }
        }
        // The padding follows the holder's current height on every update.
        mList.setPadding(0, mDrawingListUnderStickyHeader ? 0 : height, 0, 0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        mOnStickyHeaderOffsetChangedListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        mOnStickyHeaderChangedListener = listener;
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        updateStickyHeader(mList.getFirstVisiblePosition());
    }

    public void setStickyHeaderTopOffset(int stickyHeaderTopOffset) {
        mStickyHeaderTopOffset = stickyHeaderTopOffset;
    }

    public void setFastScrollEnabled(boolean enabled) {
        mList.setFastScrollEnabled(enabled);
    }

    public void setFastScrollAlwaysVisible(boolean alwaysVisible) {
        mList.setFastScrollAlwaysVisible(alwaysVisible);
    }

    public void setSelection(int position) {
        // Wrapped rows each hold exactly one adapter item, so list positions and adapter positions
        // are the same.
        mList.setSelection(position);
    }

    /** Each row of the adapter, with its group's header above it when it starts a group. */
    private class WrapperAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the user adapter, so its notifyDataSetChanged also
            // refreshes the inner ListView.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For a recycled row, the last child is the old item view, and the first child is the
            // old header only when the row has two children.
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
            // A recycled row without a header has no header view to reuse, so getHeaderView
            // receives null.
            View oldHeader = row != null && row.getChildCount() == 2 ? row.getChildAt(0) : null;
            View oldItem = row != null ? row.getChildAt(row.getChildCount() - 1) : null;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            }
            // All children are removed before re-adding, because whether this position starts a
            // group may differ from what the recycled row showed before.
            row.removeAllViews();
            if (startsGroup(position)) {
                final int itemPosition = position;
                // The click listener is set again on every bind, so a reused header view reports
                // this row's position and its current header id.
                final View header = mAdapter.getHeaderView(position, oldHeader, row);
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnHeaderClickListener != null) {
                            mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, header, itemPosition,
                                    mAdapter.getHeaderId(itemPosition), false);
                        }
                    }
                });
                row.addView(header);
            }
            row.addView(mAdapter.getView(position, oldItem, row));
            return row;
        }
    }
}
