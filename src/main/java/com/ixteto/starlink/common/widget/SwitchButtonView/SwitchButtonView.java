package com.ixteto.starlink.common.widget.SwitchButtonView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb at its left (off) or right (on) end. A tap
 * toggles it; the thumb can carry its own drawable.
 */
public class SwitchButtonView extends CompoundButton {

    private static final float DEFAULT_THUMB_DP = 24f;
    private static final float TRACK_MARGIN_DP = 2f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable thumbDrawable;
    private float thumbWidth;
    private float thumbHeight;
    private float trackMargin;

    public SwitchButtonView(Context context) {
        this(context, null);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = DEFAULT_THUMB_DP * density;
        thumbHeight = DEFAULT_THUMB_DP * density;
        trackMargin = TRACK_MARGIN_DP * density;
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
        setButtonDrawable(null);
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbDrawable = drawable;
        invalidate();
    }

    public void setThumbSize(float width, float height) {
        thumbWidth = width;
        thumbHeight = height;
        requestLayout();
    }

    /** Corner radius of the track. */
    public float getBackRadius() {
        return thumbHeight / 2 + trackMargin;
    }

    public float getThumbRadius() {
        return Math.min(thumbWidth, thumbHeight) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (thumbWidth * 2 + trackMargin * 2);
        int height = (int) (thumbHeight + trackMargin * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getBackRadius();
        trackPaint.setColor(isChecked() ? Color.rgb(0x2e, 0x9b, 0xf0) : Color.GRAY);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, trackPaint);
        float left = isChecked() ? getWidth() - trackMargin - thumbWidth : trackMargin;
        float top = (getHeight() - thumbHeight) / 2;
        if (thumbDrawable != null) {
            thumbDrawable.setBounds((int) left, (int) top, (int) (left + thumbWidth), (int) (top + thumbHeight));
            thumbDrawable.draw(canvas);
        } else {
            canvas.drawCircle(left + thumbWidth / 2, top + thumbHeight / 2, getThumbRadius(), thumbPaint);
        }
    }
}
