/*
 * Places each divider directly below its item, across the item's full width plus its horizontal
 * margins, by reserving the divider size as the item's bottom offset.
 */
package com.ixteto.starlink.common.widget.recyclerdivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lines under the items (rows) of a vertical list or grid.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int size = mSizeProvider.dividerSize(position, parent);
        // Adding translationY keeps the line under an item while it moves in an animation; bottom
        // 200, bottomMargin 8 and size 2 give a line from y 208 to 210.
        int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
        return new Rect(child.getLeft() - params.leftMargin, top,
                child.getRight() + params.rightMargin, top + size);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        outRect.set(0, 0, 0, mSizeProvider.dividerSize(position, parent));
    }

    @Override
    protected boolean isLast(int position, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        int itemCount = getItemCount(parent);
        // Start of the last row, counting one span per item: 7 items in 3 spans give 7 - 0 - 1 =
        // 6, so only position 6 is last; 9 items give 9 - 2 - 1 = 6, so positions 6 to 8 are.
        int lastRowStart = itemCount - ((itemCount - 1) % spanCount) - 1;
        return position >= lastRowStart;
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            checkBuilderParams();
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
