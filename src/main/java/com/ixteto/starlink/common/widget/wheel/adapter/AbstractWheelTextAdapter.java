package com.ixteto.starlink.common.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts: each item is the given item layout (or a plain
 * TextView), its text view filled with getItemText. The current item is shown in the larger text
 * size (maxsize, sp) and, when the colour flag is on, highlighted; the others in minsize.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** No item layout: the item is a plain TextView. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** The item layout is itself the text view. */
    protected static final int NO_RESOURCE = 0;

    private static final int DEFAULT_MAX_SIZE = 16;
    private static final int DEFAULT_MIN_SIZE = 12;
    private static final int CURRENT_COLOR = Color.rgb(0xff, 0xc0, 0x00);
    private static final int OTHER_COLOR = Color.WHITE;
    private static final int DISABLED_COLOR = Color.GRAY;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId = TEXT_VIEW_ITEM_RESOURCE;
    protected int currentIndex = 0;
    protected int maxsize = DEFAULT_MAX_SIZE;
    protected int minsize = DEFAULT_MIN_SIZE;
    private boolean textColorFlag = true;

    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                                       int maxsize, int minsize) {
        this(context, itemResource, itemTextResource);
        this.currentIndex = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /** On: the current item is highlighted; off: every item is grey (the wheel is not in use). */
    public void setTextColorFlag(boolean textColorFlag) {
        this.textColorFlag = textColorFlag;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            boolean current = index == currentIndex;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? maxsize : minsize);
            textView.setTextColor(!textColorFlag ? DISABLED_COLOR : (current ? CURRENT_COLOR : OTHER_COLOR));
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        return convertView;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            return textView;
        }
        return inflater.inflate(resource, parent, false);
    }

    private TextView getTextView(View view, int textResource) {
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** The items changed: the wheel redraws them. */
    public void notifyDataChangedEvent() {
        observable.notifyChanged();
    }

    /** The data was replaced: the wheel rebuilds. */
    public void notifyDataInvalidatedEvent() {
        observable.notifyInvalidated();
    }
}
