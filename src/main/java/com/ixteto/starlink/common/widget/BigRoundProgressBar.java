/*
 * Draws a press-and-hold ring: a background circle, a progress arc starting at twelve o'clock, and
 * round dots at both ends of the arc. Pressing the view starts a handler loop that raises the
 * progress by 3 every 20 ms. When the counter passes 100 and a listener is set, onStart fires and
 * the loop resets. Releasing or cancelling the touch clears the ring and, while the counter is not
 * 100, stops the loop.
 */
package com.ixteto.starlink.common.widget;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class BigRoundProgressBar extends View {

    private Paint paint;


    private int roundColorBg;

    private int roundProgressColor;

    private float roundWidth;

    private float roundRadius;

    private float interRoundRadius;

    private float max;

    private int progress;

    private float scale;

    private onStartListener onStartListener;

    RectF rectOval = new RectF();



    /**
     * Reads attributes by styleable index (0 background colour, 1 ring width, 2 radius, 3 progress
     * colour) and scales both dimensions by the width scale for a 1920x1080 design. max is fixed
     * at 100.
     */
    public BigRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BigRoundProgressBar);
        scale = ScreenAdapterUtils.getInstance(context, 1920, 1080).getWidthScale();
        roundColorBg = mTypedArray.getColor(0, 0xFFFFFFFF);
        roundProgressColor = mTypedArray.getColor(3, 0xFF00FF00);
        roundWidth = mTypedArray.getDimension(1, 10) * scale;
        roundRadius = mTypedArray.getDimension(2, 10) * scale;
        mTypedArray.recycle();

        max = 100;
        progress = 0;

    }

    public BigRoundProgressBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Half the width serves as both x and y of the centre, so the ring is centred in a square
        // whose side is the view's width.
        int centre = getWidth() /2;

        // background ring
        paint.setColor(roundColorBg);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, roundRadius, paint);


        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        paint.setStyle(Paint.Style.STROKE);
        rectOval.set(centre - roundRadius, centre - roundRadius,
                centre + roundRadius, centre + roundRadius);

        // The arc starts straight up at -90 degrees and sweeps clockwise. Because max is a float,
        // the sweep is not truncated: progress 25 gives 25 * 360 / 100 = 90 degrees, ending at
        // three o'clock.
        canvas.drawArc(rectOval, -90, progress * 360 / max, false,
                paint);

        // round caps at the start and the end of the arc
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // The angle is measured clockwise from the top, so sin gives the x offset and cos the
        // upward offset. At 90 degrees, x = roundRadius and y = 0, which puts the end dot at
        // (centre + roundRadius, centre).
        float x = (float) (roundRadius * Math.sin((progress * 360 / max) * Math.PI / 180));
        float y = (float) (roundRadius * Math.cos((progress * 360 / max) * Math.PI / 180));
        if(progress != 0) {
            // Dots of radius roundWidth/2 cover the flat stroke ends. They are skipped at zero
            // progress so an empty ring shows no dot.
            canvas.drawCircle(centre, centre - roundRadius, roundWidth/2, paint);

            canvas.drawCircle(centre + x, centre - y, roundWidth/2, paint);

        }

    }

    public void setOnStartListener(BigRoundProgressBar.onStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();

    }

    public static final int CHANGE_PROGRESS = 1;
    int animationProgress = 0;
    /**
     * Field initialisers run after the View constructor, so getContext() is already set here.
     */
    Handler handler = new WeakHandler((Application) getContext().getApplicationContext()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_PROGRESS) {
                // The counter goes 3, 6, …, 99, then 102, which passes 100 after 34 steps (about
                // 680 ms).
                if(animationProgress < 101){
                    setProgress(animationProgress+=3);

                }
                // With no listener set, the else branch keeps rescheduling every 20 ms until the
                // touch ends.
                if(animationProgress >= 100 && onStartListener != null){
                    onStartListener.onStart();
                    animationProgress = 0;
                    progress = 0;
                    handler.removeCallbacksAndMessages(null);
                    return;
                }else{
                    handler.sendEmptyMessageDelayed(CHANGE_PROGRESS, 20);
                }
            }

            super.handleMessage(msg);
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Each press runs the first step at once; every later step schedules the next one
                // itself.
                handler.sendEmptyMessage(CHANGE_PROGRESS);

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setProgress(0);
                if(animationProgress != 100) {
                    animationProgress = 0;

                    handler.removeCallbacksAndMessages(null);
                }
                break;
        }

        return result;
    }

    public interface onStartListener {
        public void onStart();
    }

}
