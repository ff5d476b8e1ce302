/*
 * Places each divider directly to the right of its item, over the item's full height plus its
 * vertical margins, by reserving the divider size as the item's right offset.
 */
package com.ixteto.starlink.common.widget.recyclerdivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical lines to the right of the items: between the columns of a grid, or between the items
 * of a horizontal list.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int size = mSizeProvider.dividerSize(position, parent);
        // Adding translationX keeps the line beside an item while it moves in an animation; right
        // 120, rightMargin 4 and size 2 give a line from x 124 to 126.
        int left = child.getRight() + params.rightMargin + (int) child.getTranslationX();
        return new Rect(left, child.getTop() - params.topMargin, left + size,
                child.getBottom() + params.bottomMargin);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        outRect.set(0, 0, mSizeProvider.dividerSize(position, parent), 0);
    }

    @Override
    protected boolean isLast(int position, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        if (spanCount > 1) {
            // In a grid the last column ends each row: with 3 spans, positions 2, 5 and 8 are
            // last, since for example 5 % 3 = 2.
            return position % spanCount == spanCount - 1;
        }
        // In a single-span layout only the final item is last.
        return position == getItemCount(parent) - 1;
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            checkBuilderParams();
            return new VerticalDividerItemDecoration(this);
        }
    }
}
