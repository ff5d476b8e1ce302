package com.ixteto.starlink.mycentre.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the profile screens.
 */
public class IxtetoBitmapUtils {

    /** The bitmap scaled down, keeping its proportions, to fit maxWidth x maxHeight; a smaller one is kept. */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
