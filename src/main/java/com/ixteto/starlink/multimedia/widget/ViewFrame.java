/*
 * Draws a yellow rectangle outline of a fixed density-scaled width, kept fully inside the view's
 * bounds.
 */
package com.ixteto.starlink.multimedia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The frame drawn over the current item of a thumbnail strip or grid: a plain rectangle outline. */
public class ViewFrame extends View {
    private final Paint paint = new Paint();

    public ViewFrame(Context context) {
        this(context, null);
    }

    public ViewFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp converted to pixels: at density 2.0 the stroke is 8 px.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the rectangle's edge, so the rectangle is inset by half the width
        // to keep the outer half from being clipped. With an 8 px stroke on a 100×100 view the
        // rectangle runs from 4 to 96.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
