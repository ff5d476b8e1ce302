/*
 * Reads the picture twice: first only its bounds, then for real with a power-of-two sample size.
 * The sample size is chosen so that the result stays at least the requested size in both
 * dimensions. Each stream is closed in a finally block, even when decoding fails.
 */
package com.ixteto.starlink.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture from a content Uri, scaled down by a power of two to about the wanted size.
 */
public class BitmapUtils {

    public static Bitmap getBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        int sampleSize = 1;
        // Doubles the sample size while both halved sides still reach the request. For a 4000×3000
        // image and a 1000×700 request, 2 and 4 pass, 8 fails on width, so the result is 1000×750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds is no longer set; with it still on, the second
        // decode would return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
