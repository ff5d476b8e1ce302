/*
 * Draws marker bitmaps with Canvas and Paint. The aircraft gets an arrow; home, the point of
 * interest and the waypoints get white-rimmed discs with a centred letter or number, coloured by
 * whether the point is valid. The labelled waypoint icon draws the numbered pin and widens the
 * bitmap to fit a dark rounded label on its right. Sizes are given in dp and turned into pixels
 * for the current screen.
 */
package com.ixteto.starlink.aircraft.map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The icons of the map's markers, drawn in code: the aircraft (an arrow pointing north, turned by
 * the marker), home, the orbit's point of interest and the numbered waypoints with their labels.
 */
public class MapMarkerIconUtil {

    /**
     * Blue for valid and red for invalid points, shared by the point-of-interest and waypoint
     * icons.
     */
    private static final int VALID_COLOR = Color.rgb(0x1e, 0x88, 0xe5);
    private static final int INVALID_COLOR = Color.rgb(0xe5, 0x39, 0x35);

    public static Bitmap getCombineDroneMarkerIcon() {
        int size = MapImageUtil.dip2px(32);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Path arrow = new Path();
        // The tip is at top centre, the rear corners sit on the bottom edge at 15% and 85% of the
        // width, and the notch is at 75% height. For 64 px this gives (32,0), (54.4,64), (32,48)
        // and (9.6,64).
        arrow.moveTo(size / 2f, 0);
        arrow.lineTo(size * 0.85f, size);
        arrow.lineTo(size / 2f, size * 0.75f);
        arrow.lineTo(size * 0.15f, size);
        arrow.close();
        Paint paint = fill(Color.rgb(0xff, 0x8f, 0x00));
        new Canvas(bitmap).drawPath(arrow, paint);
        return bitmap;
    }

    public static Bitmap getHomeMarkerIcon() {
        return letterCircle("H", Color.rgb(0x43, 0xa0, 0x47));
    }

    public static Bitmap getCombineHotPointMarkerIcon() {
        return letterCircle("P", VALID_COLOR);
    }

    public static Bitmap getCombineHotPointMarkerIconInValid() {
        return letterCircle("P", INVALID_COLOR);
    }

    /** The numbered pin alone (its width places the marker's anchor). */
    public static Bitmap getCombineWaypointMarkerIcon(int number, boolean valid) {
        return letterCircle(String.valueOf(number), valid ? VALID_COLOR : INVALID_COLOR);
    }

    /** The numbered pin with a label on its right that shows the distance to the point before. */
    public static Bitmap getCombineWaypointLableIcon(int number, int distanceToPrev, boolean valid) {
        Bitmap pin = getCombineWaypointMarkerIcon(number, valid);
        Paint text = text(MapImageUtil.dip2px(12));
        String label = NumUtil.getUnitLengthMeterOrFeetIntNum(distanceToPrev) + NumUtil.getUnit();
        int pad = MapImageUtil.dip2px(4);
        // The label's width is the text width plus padding on both sides.
        int labelWidth = (int) text.measureText(label) + 2 * pad;
        Bitmap bitmap = Bitmap.createBitmap(pin.getWidth() + labelWidth, pin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(pin, 0, 0, null);
        // Top of the label box, which makes it textSize plus 2 pad high and centred on the pin; a
        // 56 px pin, 24 px text and 8 px pad give a box from 8 to 48.
        float top = pin.getHeight() / 2f - text.getTextSize() / 2f - pad;
        canvas.drawRoundRect(new RectF(pin.getWidth(), top, bitmap.getWidth(), pin.getHeight() - top), pad, pad,
                fill(Color.argb(0xb0, 0, 0, 0)));
        // x is the label's centre because the paint centres text. The baseline is shifted by half
        // of ascent plus descent (ascent is negative), so the glyphs sit centred on the pin's
        // middle.
        canvas.drawText(label, pin.getWidth() + labelWidth / 2f, pin.getHeight() / 2f - (text.ascent() + text.descent()) / 2f, text);
        return bitmap;
    }

    private static Bitmap letterCircle(String letter, int color) {
        int size = MapImageUtil.dip2px(28);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, fill(Color.WHITE));
        // A disc 2 dp smaller, drawn over the white one, leaves a 2 dp white rim.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - MapImageUtil.dip2px(2), fill(color));
        // The text size is half the circle's diameter.
        Paint text = text(size / 2f);
        canvas.drawText(letter, size / 2f, size / 2f - (text.ascent() + text.descent()) / 2f, text);
        return bitmap;
    }

    private static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private static Paint text(float size) {
        Paint paint = fill(Color.WHITE);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }
}
