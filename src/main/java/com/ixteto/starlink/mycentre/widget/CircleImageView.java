/*
 * Draws the view's drawable, turned into a bitmap, as a circle centred in the view, with a
 * diameter equal to the shorter side. The bitmap is scaled to cover that circle and centred, so
 * its middle shows. onDraw never calls ImageView's own drawing, so scaleType and padding have no
 * effect on what appears.
 */
package com.ixteto.starlink.mycentre.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture centre-cropped in a circle (the user's photo).
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // Max, not min, so the bitmap covers the circle. A 200x100 bitmap in a 100x100 view gives
        // scale max(0.5, 1) = 1, and the translation of (100 - 200) / 2 = -50 crops equal amounts
        // from both sides.
        float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        // CLAMP would extend the edge pixels past the bitmap, but the cover scale and the centring
        // keep the circle inside the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mPaint);
    }

    /**
     * A BitmapDrawable's own bitmap is returned as it is. Any other drawable is drawn into a new
     * bitmap at its intrinsic size, with 1 used where that size is -1 or 0. A ColorDrawable, for
     * example, becomes 1x1.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
