package com.ixteto.starlink.common.widget.bubbletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A bubble holding one line of text.
 */
public class LeBubbleTextView extends LeBubbleView {

    private TextView mTextView;

    public LeBubbleTextView(Context context) {
        super(context);
    }

    public LeBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeBubbleTextView(Context context, Float relativePosition, Integer direction) {
        super(context, relativePosition, direction);
    }

    @Override
    protected void initChildView(float mBorderWidth, int mBorderColor, int mTextColor, float mTextSize, String text) {
        super.initChildView(mBorderWidth, mBorderColor, mTextColor, mTextSize, text);
        mTextView = new TextView(mContext);
        mTextView.setTextColor(mTextColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setText(text);
        conRl.addView(mTextView);
    }

    public TextView getTextView() {
        return mTextView;
    }
}
