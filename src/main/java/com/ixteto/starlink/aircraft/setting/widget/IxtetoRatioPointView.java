/*
 * Draws a response-curve preview centred at (hafWidth, hafWidth) design units, scaled by the
 * screen adapter's minimum scale for 1920x1080. Up to two input points lie on y =
 * 168·(|x|/100)^sensitivity, carrying the sign of x. Each point gets dashed guide lines to both
 * axes and a filled dot, blue for x1 and orange for x2, with a black centre dot drawn last.
 * updateA sets the exponent and updateX sets the inputs; both trigger a redraw.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.util.SensitiveUtil;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoRatioPointView extends View {


    /**
     * Exponent of the curve. With 0.5, small inputs rise quickly and the curve flattens toward
     * ±100.
     */
    private double sensitivity = 0.5; //A控制值 默认为0.5
    private double x1 = 0d;  //x方向上点1输入值
    private double x2 = 0d;  //x方向上点2输入值
    private float mMinScale;
    /**
     * Half of the 360-unit plot. Inputs of ±100 map to ±168 units from the centre, which stays
     * inside this margin.
     */
    private int hafWidth = 180;

    public IxtetoRatioPointView(Context context) {
        super(context);
    }

    public IxtetoRatioPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoRatioPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mMinScale = ScreenAdapterUtils.getInstance(1920, 1080).getMinScale();
        Paint mPaint = new Paint();
        // Dashes of 8 units on and 4 off, with a phase of 1, all scaled like the rest of the
        // drawing.
        PathEffect effect = new DashPathEffect(new float[]{8 * mMinScale, 4 * mMinScale, 8 * mMinScale, 4 * mMinScale}, 1 * mMinScale);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(effect);
        //如果画虚线 一定要设置样式是 STROKE 否则是实线
        mPaint.setStrokeWidth(4 * mMinScale);

        Path mPath = new Path();

        // One Paint and one Path are shared across both points. drawCoordinate switches the paint
        // between STROKE and FILL itself.
        drawCoordinate(canvas, mPaint, mPath, x1, R.color.blue_157efb);
        drawCoordinate(canvas, mPaint, mPath, x2, R.color.orange_ff7f00);
        // 画中心点
        mPaint.setColor(Color.BLACK);
        // Drawn after both points so it sits on top. The paint is in FILL style here, either from
        // drawCoordinate or from Paint's default.
        canvas.drawCircle(hafWidth * mMinScale, hafWidth * mMinScale, 10 * mMinScale, mPaint);
    }


    private void drawCoordinate(Canvas canvas, Paint mPaint, Path mPath, double x, int color) {
        // Worked example with sensitivity 0.5 and x = 25: 0.25^0.5 = 0.5, so y = 84 and x becomes
        // 42. The dot then lands at (222, 96) design units before scaling.
        if (x != 0) {
            double y;
            //x为0点不显示
            if (x > 0d) {
                //x=100时：y=168
                y = (float) Math.pow(x / 100d, sensitivity) * 168d;
            } else {
                //x=-100时，y=-168
                y = -(float) Math.pow((-x) / 100d, sensitivity) * 168d;
            }
            // x为正处于象限1    x为负处于象限3
            x = x * 1.68;
            mPaint.setColor(getResources().getColor(color));
            mPaint.setStyle(Paint.Style.STROKE);

            drawDottedLine(canvas, mPath, x, y, mPaint);

            //画X点
            mPaint.setStyle(Paint.Style.FILL);
            // Screen y grows downward, so y is subtracted from the centre to plot upward.
            canvas.drawCircle((float) ((hafWidth + x) * mMinScale), (float) ((hafWidth - y) * mMinScale), 10 * mMinScale, mPaint);
        }
    }

    /**
     * Draws a vertical segment from the horizontal axis up to the point, then a horizontal segment
     * from the vertical axis across to it. Resetting between them keeps each drawPath to a single
     * segment.
     */
    private void drawDottedLine(Canvas canvas, Path mPath, double x, double y, Paint mPaint) {
        // 画竖线
        mPath.reset();
        mPath.moveTo((float) ((hafWidth + x) * mMinScale), hafWidth * mMinScale);
        mPath.lineTo((float) ((hafWidth + x) * mMinScale), (float) ((hafWidth - y) * mMinScale));
        canvas.drawPath(mPath, mPaint);
        mPath.reset();
        //画横线
        mPath.moveTo(hafWidth * mMinScale, (float) ((hafWidth - y) * mMinScale));
        mPath.lineTo((float) ((hafWidth + x) * mMinScale), (float) ((hafWidth - y) * mMinScale));
        canvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /* 每当修改“A”值时调用 */
    public void updateA(double newValue) {
        // SensitiveUtil turns the coefficient into the exponent used by drawCoordinate.
        sensitivity = SensitiveUtil.coefficient2Sensitive(newValue);
        invalidate();
    }

    /* X输入值改变时调用 */
    public void updateX(double x1, double x2) {
        this.x1 = x1;
        this.x2 = x2;
        invalidate();
    }


}
