package com.ixteto.starlink.common.widget;

import android.content.Context;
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
    }
}
