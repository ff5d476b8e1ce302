/*
 * Shows an AF/MF label in a TextView that is inflated from a layout into this RelativeLayout.
 * Every constructor inflates the layout first. The two-argument constructor then applies the
 * styled string attribute through setValue. getValue falls back to "AF" when nothing usable is
 * shown.
 */
package com.ixteto.starlink.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;

public class AfMfView extends RelativeLayout {

    private TextView mTv;
    private String mAfmfString;

    public AfMfView(Context context) {
        super(context);
        initView(context);
    }

    public AfMfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Index 0 of the AfMfView styleable holds the initial label, and recycling in finally
        // returns the array even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AfMfView,
                0, 0);
        try {
            mAfmfString = a.getString(0);
        } finally {
            a.recycle();
        }
        // When the attribute is absent the value is null, which setValue ignores, so the layout's
        // own text stays.
        setValue(mAfmfString);
    }

    public AfMfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mTv = (TextView) View.inflate(context, R.layout.layout_af_view, this).findViewById(R.id.tv_af_mf);
    }

    /**
     * 设置AF/MF字体尺寸
     *
     * @param dimension 文字尺寸
     */
    public void setApertureTextSize(float dimension) {
        if (mTv != null) {
            // The float is taken in scaled pixels (sp) by TextView.setTextSize(float).
            mTv.setTextSize(dimension);
        }
    }

    // 设置AF/MF值
    public void setValue(final String value) {
        // Null or empty values are ignored, so the previous text is kept instead of being cleared.
        if (mTv != null && !TextUtils.isEmpty(value)) {
            mTv.setText(value);
        }
    }

    // 获取AF/MF值
    public String getValue() {
        if (mTv == null) {
            return "AF";
        }
        String value = mTv.getText().toString().trim();
        // Text made only of whitespace trims to empty and is also reported as "AF".
        return TextUtils.isEmpty(value) ? "AF" : value;
    }
}
