/*
 * Supplies a RecyclerView ItemDecoration that reserves space after each item and paints a divider
 * into it, with the subclass deciding the direction through getDividerBound, setItemOffsets and
 * isLast. The drawable and thickness for each adapter position come from two provider interfaces,
 * which the Builder fills with a fixed colour and size when none is given. getItemOffsets and
 * onDraw skip the same positions, so no space is reserved where nothing is drawn.
 */
package com.ixteto.starlink.common.widget.recyclerdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the items of a RecyclerView, each with a drawable and a size per position
 * (fixed, or asked of a provider). The divider after the last item (last row or column of a
 * grid) is drawn only with showLastDivider.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface DrawableProvider {
        /**
         * Called once per visible child on each draw, so an implementation that returns new
         * objects allocates them on every frame.
         */
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        /**
         * The subclasses use this value both for the reserved offset and for the drawn thickness,
         * so the divider fills exactly the gap it reserved; the value is in pixels.
         */
        int dividerSize(int position, RecyclerView parent);
    }

    protected final DrawableProvider mDrawableProvider;
    protected final SizeProvider mSizeProvider;
    protected final boolean mShowLastDivider;

    protected FlexibleDividerDecoration(Builder builder) {
        mDrawableProvider = builder.mDrawableProvider;
        mSizeProvider = builder.mSizeProvider;
        mShowLastDivider = builder.mShowLastDivider;
    }

    /** Where the divider of this child goes. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /** Makes room for the divider in the item's offsets. */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    /** Whether the item at this position is the last one in the divider's direction. */
    protected abstract boolean isLast(int position, RecyclerView parent);

    /**
     * Any layout manager other than GridLayoutManager counts as one span, so its last row or
     * column is just the last item.
     */
    protected int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    protected int getItemCount(RecyclerView parent) {
        return parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // NO_POSITION marks a child without an adapter position, for example one being removed
            // in an animation; such a child gets no divider.
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (!mShowLastDivider && isLast(position, parent))) {
                continue;
            }
            // The provider is called without a null check, so checkBuilderParams must have run
            // before the decoration was constructed.
            Drawable drawable = mDrawableProvider.drawableProvider(position, parent);
            drawable.setBounds(getDividerBound(position, parent, child));
            drawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || (!mShowLastDivider && isLast(position, parent))) {
            // The offsets are cleared rather than left as given, so a skipped item reserves no
            // space.
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    /**
     * T is the concrete builder type, so chained calls such as color(...).size(...) keep returning
     * the subclass and its build method stays reachable.
     */
    public static class Builder<T extends Builder> {
        protected final Context mContext;
        private DrawableProvider mDrawableProvider;
        private SizeProvider mSizeProvider;
        private boolean mShowLastDivider = false;
        private int mColor = Color.TRANSPARENT;
        private int mSize = 1;

        public Builder(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T drawableProvider(DrawableProvider provider) {
            mDrawableProvider = provider;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T sizeProvider(SizeProvider provider) {
            mSizeProvider = provider;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }

        /** Fills the providers that were not given from color and size. */
        protected void checkBuilderParams() {
            if (mDrawableProvider == null) {
                // Once created, this provider stays in the builder, so a later color call followed
                // by a second build keeps the first colour.
                final int color = mColor;
                mDrawableProvider = new DrawableProvider() {
                    @Override
                    public Drawable drawableProvider(int position, RecyclerView parent) {
                        // A new ColorDrawable per call, so the bounds onDraw sets for each child
                        // go on that child's own drawable.
                        return new ColorDrawable(color);
                    }
                };
            }
            if (mSizeProvider == null) {
                final int size = mSize;
                mSizeProvider = new SizeProvider() {
                    @Override
                    public int dividerSize(int position, RecyclerView parent) {
                        return size;
                    }
                };
            }
        }
    }
}
