/*
 * Shows a signed wheel value as a horizontal blue rounded bar whose length is proportional to the
 * magnitude. The sign picks one of two image views, taken from child positions 1 and 2 during
 * layout, and 0 hides both. Sizes are scaled from a 1920x1080 design: a full-scale length of 489
 * and a thickness of 56.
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

/**
 * @ClassName: WheelProgressView
 * @Description: 滚轮 的进度条
 */
public class WheelProgressView extends RelativeLayout {
    private ImageView imageView;//横向进度条
    private ImageView imageViewL;//横向进度条 反着来

    /**
     * These initial values are replaced in the constructor by the scaled 489 and 56.
     */
    private int parent_width = 360;
    private int pro_height = 50;

    private Context mContext;


    public WheelProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;


        parent_width = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(489);
        pro_height = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(56);
    }

    @Override

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child 0 is skipped; positions 1 and 2 must be ImageViews, fetched again on each layout
        // pass.
        imageView = (ImageView) getChildAt(1);
        imageViewL = (ImageView) getChildAt(2);
    }


    public void setProgress(int progress) {

        // Does nothing until onLayout has assigned both views.
        if (null == imageViewL || null == imageView) {
            return;
        }
        // Recomputed on each call with the same scaled 489.
        parent_width = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(489);
        if (progress == 0) {
            imageViewL.setVisibility(INVISIBLE);
            imageView.setVisibility(INVISIBLE);

        } else {
            // ±200 maps to the full length. At scale 1, a progress of 100 gives 48900/200 = 244 px
            // after integer division. Math.max keeps the bitmap at least 1 px wide.
            int l = Math.max(Math.abs(progress) * parent_width / 200, 1);

            Bitmap bitmap = Bitmap.createBitmap(l, pro_height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(1);

            Canvas canvas = new Canvas(bitmap);
            RectF oval = new RectF(0, 0, l, pro_height);// 设置个新的长方形
            canvas.drawRoundRect(oval, 40, 40, paint);//第二个参数是x半径，第三个参数是y半径
            // A positive value draws into imageView and a negative value into imageViewL, hiding
            // the other view.
            if (progress > 0) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(VISIBLE);
                imageViewL.setVisibility(INVISIBLE);
            } else if (progress < 0) {
                imageViewL.setImageBitmap(bitmap);
                imageViewL.setVisibility(VISIBLE);
                imageView.setVisibility(INVISIBLE);
            }
        }
        imageViewL.invalidate();
    }

}
