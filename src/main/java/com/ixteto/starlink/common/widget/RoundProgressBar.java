/*
 * Draws a ring-style gauge made of a thin outline plus progress arcs in three colour bands. Red
 * covers progress up to 10, yellow covers progress up to 25, and green covers anything beyond. In
 * STROKE style the bands are drawn as arcs; in FILL style they are drawn as pie wedges.
 * setProgress clamps its input to 0..max and calls postInvalidate. onDraw then reads the stored
 * progress and max to size each band.
 */
package com.ixteto.starlink.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class RoundProgressBar extends View {

    private Paint paint;


    private int roundColor;

    private int roundProgressColorRed;
    private int roundProgressColorGreen;
    private int roundProgressColorYellow;

    private float roundWidth;



    private int max;

    private int progress;


    public static final int STROKE = 0;

    public static final int FILL = 1;

    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }


    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads ring colour, width, max and style by styleable index 0, 2, 5 and 7. The three band
     * colours come from fixed colour resources, not attributes. The width is scaled for a
     * 1920x1080 design.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        roundColor = mTypedArray.getColor(0, 0);
        roundProgressColorRed = context.getResources().getColor(R.color.fly_warn_red);
        roundProgressColorGreen = context.getResources().getColor(R.color.green_light);
        roundProgressColorYellow = context.getResources().getColor(R.color.color_yellow);

        roundWidth = mTypedArray.getDimension(2, 4);

        max = mTypedArray.getInteger(5, 100);
        style = mTypedArray.getInt(7, STROKE);
        ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(this);
        float scale = ScreenAdapterUtils.getInstance(context, 1920, 1080).getWidthScale();
        roundWidth = roundWidth * scale;
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        drawCycle(paint,canvas);


    }

    private void drawCycle(Paint paint, Canvas canvas) {
        int centre = getWidth() /2;
        // Subtracting half the stroke keeps the progress stroke inside the view. For example,
        // width 100 and roundWidth 10 give centre 50 and radius 45, so the stroke spans 40 to 50
        // from the centre.
        int radius = (int) (centre - roundWidth / 2);

        // outer ring
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, centre, paint);


        paint.setStrokeWidth(2);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setStrokeWidth(roundWidth);
        RectF oval = new RectF(centre - radius, centre - radius,
                centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        // The outline is already drawn at this point. Returning here avoids dividing by zero in
        // the sweep calculations.
        if (max == 0) {
            return;
        }
        // red up to 10, yellow up to 25, green above
        switch (style) {
            case STROKE:
            {
                paint.setStyle(Paint.Style.STROKE);
                if(progress <= 10){
                    paint.setColor(roundProgressColorRed);
                    canvas.drawArc(oval, -270, progress * 360 / max, false, paint);


                }else if(progress > 10 && progress <= 25) {
                    paint.setColor(roundProgressColorRed);
                    canvas.drawArc(oval, -270, 10 * 360 / max, false, paint);

                    paint.setColor(roundProgressColorYellow);
                    canvas.drawArc(oval, -234, (progress - 10) * 360 / max, false, paint);

                }else{
                    paint.setColor(roundProgressColorRed);
                    canvas.drawArc(oval, -270, 10 * 360 / max, false, paint);  // 根据进度画圆弧

                    paint.setColor(roundProgressColorYellow);
                    canvas.drawArc(oval, -234, 15 * 360 / max, false, paint);  // 根据进度画圆弧

                    paint.setColor(roundProgressColorGreen);
                    canvas.drawArc(oval, -180, (progress - 25) * 360 / max, false, paint);
                }
                break;
            }
            case FILL:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // At zero progress, FILL draws nothing, whereas STROKE draws a zero-length arc.
                if(progress != 0)
                    if(progress <= 10){
                        paint.setColor(roundProgressColorRed);
                        canvas.drawArc(oval, -270, progress * 360 / max, true, paint);


                    }else if(progress > 10 && progress <= 25) {
                        paint.setColor(roundProgressColorRed);
                        canvas.drawArc(oval, -270, 10 * 360 / max, true, paint);

                        paint.setColor(roundProgressColorYellow);
                        canvas.drawArc(oval, -234, (progress - 10) * 360 / max, true, paint);

                    }else{
                        paint.setColor(roundProgressColorRed);
                        canvas.drawArc(oval, -270, 10 * 360 / max, true, paint);

                        paint.setColor(roundProgressColorYellow);
                        canvas.drawArc(oval, -234, 15 * 360 / max, true, paint);

                        paint.setColor(roundProgressColorGreen);
                        canvas.drawArc(oval, -180, (progress - 25) * 360 / max, true, paint);
                    }
                break;
            }
            default:
                break;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // Zero is accepted and makes drawCycle stop after the outline. This setter neither
        // re-clamps the current progress nor triggers a redraw.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Negative values are logged and treated as 0, and values above max are cut to max; with
        // max 100, setProgress(120) stores 100. postInvalidate allows the call from any thread.
        if(progress < 0){
            IxtetoLog.e("setProgress", "battery progress:" +progress);
            progress = 0;
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }
}
