package com.ixteto.starlink.aircraft.map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

/**
 * Sizes and images for the map's markers and lines.
 */
public class MapImageUtil {

    public static int dip2px(float dip) {
        float density = IxtetoStarlinkApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /** Draws a drawable resource into a bitmap of its own size (1x1 at least). */
    public static Bitmap drawableToBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(IxtetoStarlinkApplication.getAppContext(), resId);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
