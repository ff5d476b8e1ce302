package com.ixteto.starlink.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as one segmented control; one segment is checked at a time.
 */
public class IxtetoSegmentedGroup extends RadioGroup {

    public IxtetoSegmentedGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public IxtetoSegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.orientation});
        if (!a.hasValue(0)) {
            setOrientation(HORIZONTAL);
        }
        a.recycle();
    }
}
