package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bottom bar's warning line: one line that scrolls when the text is longer than the view,
 * without needing the focus.
 */
public class IxtetoCameraMarqueeTextView extends TextView {

    public IxtetoCameraMarqueeTextView(Context context) {
        this(context, null);
    }

    public IxtetoCameraMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
