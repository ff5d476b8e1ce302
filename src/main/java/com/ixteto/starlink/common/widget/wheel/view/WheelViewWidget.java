/*
 * Renders a vertical wheel picker as a LinearLayout whose children are rebuilt from the adapter
 * whenever the current item, the visible count or the data changes. Touches are taken from the
 * children and handled in onTouchEvent: vertical drags turn into whole-item steps through
 * setCurrentItem, and a release with no step becomes a tap on the row under the finger.
 * isScrollingPerformed carries the drag state from move to up events, and each listener list is
 * called in the order its listeners were added.
 */
package com.ixteto.starlink.common.widget.wheel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixteto.starlink.common.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows visibleItems items of its adapter centred on the current one. Dragging
 * moves the current item by one for each item height dragged; listeners hear of each change, of
 * the start and end of a drag and of a tap on an item.
 */
public class WheelViewWidget extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private float lastTouchY;
    private boolean isScrollingPerformed;

    /**
     * Both a change and an invalidation rebuild all rows; currentItem is not clamped to the new
     * item count here.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelViewWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is unregistered first, so its later data changes no longer rebuild this
        // wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept inside the adapter's range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamped to the adapter's range: with 10 items, -3 becomes 0 and 14 becomes 9; an
        // unchanged index fires nothing and skips the rebuild.
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run before the rows are rebuilt, and getCurrentItem already returns the
            // new value to them.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            rebuildItems();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Rows run from currentItem - half for visibleItems rows: with 5 rows and current 0,
        // indices -2 and -1 get empty items and 0 to 2 real ones, so the current item stays in the
        // middle row.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            View item = null;
            if (i >= 0 && i < viewAdapter.getItemsCount()) {
                // A null convertView is passed each time, so every rebuild creates fresh item
                // views.
                item = viewAdapter.getItem(i, null, this);
            }
            if (item == null) {
                item = viewAdapter.getEmptyItem(null, this);
            }
            // Height 0 with weight 1 splits the wheel's height equally among the rows, which
            // getItemHeight relies on.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private int getItemHeight() {
        // Falls back to 1 before layout (height 0) or with no visible items, so the divisions in
        // onTouchEvent never divide by zero.
        return visibleItems > 0 && getHeight() > 0 ? getHeight() / visibleItems : 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled, every gesture is taken from the child rows, so item views never get
        // touches of their own; taps are resolved in onTouchEvent instead.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncates toward zero: with 100 px rows, a drag of 45 px gives 0 steps and one
                // of 120 px gives 1 step.
                int steps = (int) ((event.getY() - lastTouchY) / getItemHeight());
                if (steps != 0) {
                    if (!isScrollingPerformed) {
                        isScrollingPerformed = true;
                        for (OnWheelScrollListener listener : scrollingListeners) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    // Only the consumed distance moves into lastTouchY, so the remaining 20 px of
                    // the 120 px example count toward the next step; dragging down gives positive
                    // steps and so earlier items.
                    lastTouchY += steps * getItemHeight();
                    setCurrentItem(currentItem - steps);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Maps the row under the finger back to an adapter index: with current item 10
                    // and 5 rows of 100 px, a tap at y 430 gives 10 - 2 + 4 = 12.
                    int index = currentItem - visibleItems / 2 + (int) (event.getY() / getItemHeight());
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
