/*
 * Shows two two-way bars, one vertical and one horizontal, for a signed progress value. The view's
 * children at indices 1 to 4 are captured on the first layout pass, and until then both setters
 * return without drawing. Each setter turns a value of about -200..200 into a length, paints a
 * rounded rectangle of that size into a new bitmap, and shows it on the image for the value's sign
 * while hiding the opposite image. parent_width sets the full-scale length and pro_height the bar
 * thickness, both scaled from a 1920x1080 design.
 */
package com.ixteto.starlink.flightrecord.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class FlightRecordRemoteControlProgressView extends RelativeLayout {

    private Context mContext;

    private ImageView verticalProgressIv;
    private ImageView horizontalProgressIv;
    private ImageView verticalProgressIvDown;
    private ImageView horizontalProgressIvLeft;

    /**
     * These are design sizes in pixels for 1920x1080; the constructor replaces them with the
     * scaled sizes for the current screen.
     */
    private int parent_width = 165;
    private int pro_height = 25;

    public FlightRecordRemoteControlProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        parent_width = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(parent_width);
        pro_height = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(pro_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs once, so later layouts keep the first references. Index 0 is not used here: 1
        // and 3 are the up and down vertical bars, and 2 and 4 the right and left horizontal bars.
        if (verticalProgressIv == null)
        {
            verticalProgressIv = (ImageView)getChildAt(1);
            horizontalProgressIv = (ImageView)getChildAt(2);
            verticalProgressIvDown = (ImageView)getChildAt(3);
            horizontalProgressIvLeft = (ImageView)getChildAt(4);
        }
    }

    public void setVerticalProgress(int progress){
        // An update that arrives before the first layout is dropped.
        if (verticalProgressIv == null || horizontalProgressIv == null || verticalProgressIvDown == null || horizontalProgressIvLeft == null){
            return;
        }

        // Resets the full-scale length, so a value of 200 spans the whole scaled 165-unit width.
        parent_width = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(165);
        if (progress == 0){
            verticalProgressIvDown.setVisibility(INVISIBLE);
            verticalProgressIv.setVisibility(INVISIBLE);
        }else{
            int length = 0;
            // Integer math: with a width of 165, progress 100 gives 100*165/200 = 82 pixels.
            // Progress 1 gives 0, which the next check raises to 1 so createBitmap never gets a
            // zero height.
            length = Math.abs(progress) * parent_width/200;
            if(length <= 0){
                length = 1;
            }
            length = Math.max(length,0);
            // For the vertical bar the thickness is the bitmap width and the length is its height;
            // a new bitmap is built on each call.
            Bitmap tmpBitmap = Bitmap.createBitmap(pro_height , length,Bitmap.Config.ARGB_8888);
            Paint paint1 = new Paint();
            paint1.setColor(ResourcesUtils.getColor(R.color.flight_record_seek_bar));
            paint1.setStrokeWidth(1);
            Canvas canvas = new Canvas(tmpBitmap);
            RectF rect = new RectF(0,0,pro_height,length);
            // The corner radii are a fixed 15 pixels and are not scaled.
            canvas.drawRoundRect(rect,15,15,paint1);

            // Positive values use the upward bar and negative values the downward bar, so only one
            // of the pair is visible at a time.
            if (progress > 0){
                verticalProgressIv.setImageBitmap(tmpBitmap);
                verticalProgressIv.setVisibility(VISIBLE);
                verticalProgressIvDown.setVisibility(INVISIBLE);
            }
            else if (progress < 0){
                verticalProgressIvDown.setImageBitmap(tmpBitmap);
                verticalProgressIvDown.setVisibility(VISIBLE);
                verticalProgressIv.setVisibility(INVISIBLE);
            }
        }
        verticalProgressIvDown.invalidate();
    }

    public void setHorizontalProgress(int progress){
        if (verticalProgressIv == null || horizontalProgressIv == null || verticalProgressIvDown == null || horizontalProgressIvLeft == null){
            return;
        }
        // Resets the bar thickness. The length still comes from parent_width as set by the
        // constructor or by the last vertical update.
        pro_height = ScreenAdapterUtils.getInstance(mContext.getApplicationContext(), 1920, 1080).getScaledSize(25);
        if (progress == 0){
            horizontalProgressIvLeft.setVisibility(INVISIBLE);
            horizontalProgressIv.setVisibility(INVISIBLE);
        }else{
            int length = 0;
            length = Math.abs(progress) * parent_width/200;
            if(length <= 0){
                length = 1;
            }
            length = Math.max(length,0);
            // The horizontal bar has the same shape with width and height swapped: positive values
            // go to the right image and negative values to the left.
            Bitmap tmpBitmap = Bitmap.createBitmap(length , pro_height,Bitmap.Config.ARGB_8888);
            Paint paint1 = new Paint();
            paint1.setColor(ResourcesUtils.getColor(R.color.flight_record_seek_bar));
            paint1.setStrokeWidth(1);
            Canvas canvas = new Canvas(tmpBitmap);
            RectF rect = new RectF(0,0,length,pro_height);
            canvas.drawRoundRect(rect,15,15,paint1);

            if (progress > 0){
                horizontalProgressIv.setImageBitmap(tmpBitmap);
                horizontalProgressIv.setVisibility(VISIBLE);
                horizontalProgressIvLeft.setVisibility(INVISIBLE);
            }
            else if (progress < 0){
                horizontalProgressIvLeft.setImageBitmap(tmpBitmap);
                horizontalProgressIvLeft.setVisibility(VISIBLE);
                horizontalProgressIv.setVisibility(INVISIBLE);
            }
        }
        horizontalProgressIvLeft.invalidate();
    }
}
