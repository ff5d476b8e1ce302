/*
 * Declares a plain View with fields for an example string, color, dimension, drawable and text
 * measurements; both constructors only forward to View.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class IxtetoSettingTextButton extends View {
    private String mExampleString;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    public IxtetoSettingTextButton(Context context) {
        super(context);
    }

    public IxtetoSettingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
