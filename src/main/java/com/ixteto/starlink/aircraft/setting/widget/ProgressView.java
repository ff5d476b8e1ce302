/*
 * Draws signed progress on two axes as blue rounded-rectangle bitmaps whose length grows with the
 * magnitude. For each axis, the sign picks one of two image views and hides the other. A value of
 * 0 hides both views for that axis. The image views are taken from child positions 1 to 4 during
 * layout, so both setters do nothing until the first layout pass. The setters share parent_width
 * (bar length at full scale) and pro_height (bar thickness), and each setter resets one of them,
 * so one axis changes the other's sizes.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class ProgressView extends RelativeLayout {
    private ImageView horizontalProgressIv;//横向进度条
    private ImageView verticalProgressIv;//纵向
    private ImageView horizontalProgressIvLeft;//横向进度条 反着来
    private ImageView verticalProgressIvDown;//纵向 反着来
    /**
     * Overwritten in the constructor by the scaled XML attribute.
     */
    private int parent_width = 1;
    private int pro_height = 1;
    private Context mContext;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Both sizes come from integer XML attributes, defaulting to 0, and are then scaled from a
        // 1920x1080 design size; attrs is dereferenced, so a non-null attribute set is required.
        parent_width = attrs.getAttributeIntValue("http://schemas.android.com/apk/com.ixteto.maxifly.utils.ScreenAdapterUtils", "parent_width", 0);
        pro_height = attrs.getAttributeIntValue("http://schemas.android.com/apk/com.ixteto.maxifly.utils.ScreenAdapterUtils", "pro_height", 0);
        parent_width = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(parent_width);
        pro_height = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(pro_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child 0 is not taken; positions 1 to 4 must be ImageViews or the casts throw
        // ClassCastException. The views are fetched again on every layout pass.
        verticalProgressIv = (ImageView) getChildAt(1);
        horizontalProgressIv = (ImageView) getChildAt(2);

        verticalProgressIvDown = (ImageView) getChildAt(3);
        horizontalProgressIvLeft = (ImageView) getChildAt(4);
    }

    public void setVerticalProgress(int progress) {
        // Returns silently until onLayout has filled all four image views.
        if (null == verticalProgressIv || null == horizontalProgressIv) {
            return;
        }
        if (null == verticalProgressIvDown || null == horizontalProgressIvLeft) {
            return;
        }
        // Resets the full-scale length to a scaled 360 on each call, replacing the XML value;
        // setHorizontalProgress then also uses this length.
        parent_width = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(360);
        if (progress == 0) {
            verticalProgressIvDown.setVisibility(INVISIBLE);
            verticalProgressIv.setVisibility(INVISIBLE);
        } else {
            // Length is |progress| times parent_width over 200, so ±200 gives the full length.
            // With parent_width 360, a progress of 100 gives 180 px, and a progress of 1 gives
            // 360/200 = 1 after integer division. Math.max keeps at least 1 px because
            // createBitmap rejects a size of 0.
            int l = Math.max(Math.abs(progress) * parent_width / 200, 1);
            // The bitmap is pro_height wide, giving the bar's thickness, and l tall, giving its
            // length.
            Bitmap bitmap = Bitmap.createBitmap(pro_height, l, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(1);
            Canvas canvas = new Canvas(bitmap);
            RectF oval = new RectF(0, 0, pro_height, l);// 设置个新的长方形
            // Corner radii are 40 px on both x and y.
            canvas.drawRoundRect(oval, 40, 40, paint);//第二个参数是x半径，第三个参数是y半径
            // A positive value shows the first vertical view and a negative value shows the second
            // one; each branch hides the other view so only one bar is visible.
            if (progress > 0) {
                verticalProgressIv.setImageBitmap(bitmap);
                verticalProgressIv.setVisibility(VISIBLE);
                verticalProgressIvDown.setVisibility(INVISIBLE);
            } else if (progress < 0) {
                verticalProgressIvDown.setImageBitmap(bitmap);
                verticalProgressIvDown.setVisibility(VISIBLE);
                verticalProgressIv.setVisibility(INVISIBLE);
            }
        }
        verticalProgressIvDown.invalidate();
    }

    public void setHorizontalProgress(int progress) {
        if (null == verticalProgressIv || null == horizontalProgressIv) {
            return;
        }
        if (null == verticalProgressIvDown || null == horizontalProgressIvLeft) {
            return;
        }
        // Resets the thickness to a scaled 50 on each call; setVerticalProgress also uses this
        // value afterwards as the width of its bitmap.
        pro_height = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(50);
        if (progress == 0) {
            horizontalProgressIvLeft.setVisibility(INVISIBLE);
            horizontalProgressIv.setVisibility(INVISIBLE);
        } else {
            // Uses parent_width as set by the constructor, or the scaled 360 if
            // setVerticalProgress has already run.
            int l = Math.max(Math.abs(progress) * parent_width / 200, 1);
            // Width l gives the length along the horizontal axis; pro_height gives the thickness.
            Bitmap bitmap = Bitmap.createBitmap(l, pro_height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(1);
            Canvas canvas = new Canvas(bitmap);
            RectF oval = new RectF(0, 0, l, pro_height);// 设置个新的长方形
            canvas.drawRoundRect(oval, 40, 40, paint);//第二个参数是x半径，第三个参数是y半径
            // A positive value shows the rightward view and a negative value the reversed one,
            // hiding the other.
            if (progress > 0) {
                horizontalProgressIv.setImageBitmap(bitmap);
                horizontalProgressIv.setVisibility(VISIBLE);
                horizontalProgressIvLeft.setVisibility(INVISIBLE);
            } else if (progress < 0) {
                horizontalProgressIvLeft.setImageBitmap(bitmap);
                horizontalProgressIvLeft.setVisibility(VISIBLE);
                horizontalProgressIv.setVisibility(INVISIBLE);
            }
        }
        horizontalProgressIvLeft.invalidate();
    }
}
