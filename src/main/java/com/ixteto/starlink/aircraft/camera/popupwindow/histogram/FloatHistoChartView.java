/*
 * Shows the camera histogram as a line chart in a small floating window that the user can drag.
 * When the view is attached, it inflates its layout and draws a chart from a 64-value array that
 * is still all zeros. It also measures the screen and scales the sizes of the surrounding bars
 * that a drag must keep clear of. receiveHistoData opens the histogram connection and registers a
 * listener. Each result is posted through the view's handler to loadHistoData, which redraws the
 * chart. Detaching unregisters the listener, closes the connection and asks
 * FloatHistoWindowManager to destroy the window.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.histogram;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

import java.util.Arrays;

import org.achartengine.GraphicalView;

public class FloatHistoChartView extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "FloatHistoChartView";
    private Context mContext;
    private GraphicalView mGraphicalChartView;
    private LinearLayout view;
    /**
     * Starts as 64 zeros, so the chart is flat until data arrives; later results replace the chart
     * but never write into this array.
     */
    private int[] histo = new int[64];
    /**
     * Created together with the view, so posted runnables run on the looper of the thread that
     * built the view.
     */
    private Handler handler = new Handler();
    private ScreenAdapterUtils screenAdapterUtils;
    private float widthScale,heightScale;
    /**
     * Pixel sizes of the screen regions a drag keeps the window away from, plus the window's own
     * size; all are set in initData.
     */
    private float topBarHeight, leftBarWidth, rightBarWidth, bottomBarHeight, bottomMapHeight, bottomMapWidth, viewWidth, viewHeight;
    /**
     * Filled from the default display metrics in initViews, then overwritten by
     * initScreenRealHeight with the full display size where the platform reports it.
     */
    private int mScreenHeight,mScreenWidth;
    private onTopButtonCancelListener onTopButtonCancelListener;

    public FloatHistoChartView(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, which happens when FloatHistoWindowManager adds this view to the
        // window manager, not in the constructor.
        initViews();
        initData();
    }

    /**
     * FloatHistoWindowManager calls this on every show; the connection is opened before the
     * listener is registered.
     */
    public void receiveHistoData() {
        IxtetoAircraftManager.getIxtetoCameraHistogramManager().openConnection();
        getCameraHistoData();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.float_camera_histo,this);
        view = (LinearLayout) findViewById(R.id.histo_chart_view);
        cancelButton = (ImageView) findViewById(R.id.oncancelButton);
        cancelButton.setOnClickListener(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // This window manager is also used by initScreenRealHeight and onTouchEvent, so initViews
        // must run before both.
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    private void initData() {
        // Uses the same chart builder as loadHistoData, applied to the zeroed array.
        mGraphicalChartView = GraphUtils.getInstance().getLineChartView(mContext, histo, "B", GraphUtils.getInstance().getMax(histo));
        view.removeAllViews();
        view.addView(mGraphicalChartView);
        screenAdapterUtils = ScreenAdapterUtils.getInstance(mContext,1920,1080);
        // Width and height share one factor, so the scaled bar sizes keep their proportions.
        widthScale = heightScale = screenAdapterUtils.getMinScale();
        // These sizes must match the ones FloatHistoWindowManager gives the layout params (150x90
        // dp on tablets, 100x60 dp otherwise), because onTouchEvent clamps with them.
        if (TransformUtils.isTablet()) {
            viewWidth = CameraUtils.dipInt(mContext, 150);
            viewHeight = CameraUtils.dipInt(mContext, 90);
        } else {
            viewWidth = CameraUtils.dipInt(mContext, 100);
            viewHeight = CameraUtils.dipInt(mContext, 60);
        }
        initScreenRealHeight();
        // Example: with a scale of 0.5, topBarHeight is 36.5 and leftBarWidth is 61.5; both are
        // cast to int when used as limits.
        topBarHeight = 73 * heightScale;
        leftBarWidth = 123 * widthScale;
        rightBarWidth = 182 * widthScale;
        bottomBarHeight = 96 * heightScale;
        bottomMapHeight = 253 * heightScale;
        bottomMapWidth = 450 * widthScale;
    }

    public void getCameraHistoData() {
        // Registered under TAG, the same key onDetachedFromWindow uses to remove it; on failure
        // nothing happens and the last chart stays.
        IxtetoAircraftManager.getIxtetoCameraHistogramManager().addIxtetoCameraHistogramListener(TAG,
                new IxtetoCompletionCallback.ICompletionCallbackWith<int[]>() {
            @Override
            public void onResult(final int[] result) {
                IxtetoLog.e("IXTETO_CAMERA", "onResult::getCameraHistoData>>>>   result:" + Arrays.toString(result));
                // The redraw changes child views, so it is handed to the handler's thread instead
                // of running where the result arrives.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadHistoData(result);
                    }
                });
            }

            @Override
            public void onFailure(IxtetoError error) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is removed before the connection closes; the manager then drops its static
        // references to this window.
        IxtetoAircraftManager.getIxtetoCameraHistogramManager().removeIxtetoCameraHistogramListener(TAG);
        IxtetoAircraftManager.getIxtetoCameraHistogramManager().closeConnection();
        FloatHistoWindowManager.destroyHistoChartWindow();
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams mParams;
    private float xViewOnDown = 0;
    private float yViewOnDown = 0;
    private float xOnDown = 0;
    private float yOnDown = 0;
    private float xMove = 0;
    private float yMove = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] location = new int[2];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw minus local x is the screen x of the view's edge at touch-down. Each move
                // adds the finger's displacement to it. Example: raw 300 with local 40 gives an
                // origin of 260; a finger moved to 350 gives xMove 50, so x becomes 310.
                xViewOnDown = event.getRawX() - event.getX();
                yViewOnDown = event.getRawY() - event.getY();
                xOnDown = event.getRawX();
                yOnDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.getLocationOnScreen(location);
                xMove = event.getRawX() - xOnDown;
                yMove = event.getRawY() - yOnDown;
                mParams.x = (int) (xViewOnDown + xMove);
                mParams.y = (int) (yViewOnDown + yMove);
                //防止小地图、图库按钮、标题栏盖住直方图
                if (IxtetoProductInfo.getInstance_().getProductType() == IxtetoProductType.UNKNOWN) {
                } else {
                    // Clamping applies only when the product type is known. Example: screen width
                    // 1920, rightBarWidth 182, viewWidth 300 and x 1500 give 1500+300 ≥ 1738, so x
                    // becomes 1438.
                    if (mParams.x <= leftBarWidth) {
                        mParams.x = (int) leftBarWidth;
                    } else if (mParams.x + viewWidth >= (mScreenWidth - rightBarWidth)) {
                        mParams.x = (int) (mScreenWidth - rightBarWidth - viewWidth);
                    }
                    // Vertical clamp: the top stays below topBarHeight and the bottom stays above
                    // the bottom bar.
                    if (mParams.y <= topBarHeight) {
                        mParams.y = (int) topBarHeight;
                    } else if (mParams.y + viewHeight >= (mScreenHeight - bottomBarHeight)) {
                        mParams.y = (int) (mScreenHeight - bottomBarHeight - viewHeight);
                    }
                    // Applied after the bar clamp, so it can only move the window higher, and only
                    // when its left edge lies within the map's width.
                    if (mParams.x <= bottomMapWidth) {
                        if (mParams.y + viewHeight >= (mScreenHeight - bottomMapHeight)) {
                            mParams.y = (int) (mScreenHeight - bottomMapHeight - viewHeight);
                        }
                    }
                }
                try {
                    // An exception here is printed and the event is still consumed, so a failed
                    // move does not break the drag.
                    windowManager.updateViewLayout(this, mParams);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Every event is consumed; returning true on ACTION_DOWN is what makes the following
        // ACTION_MOVE events arrive here.
        return true;
    }

    /**
     * This must be the same object the window was added with, and it must be set before the first
     * move event.
     */
    public void setParams(WindowManager.LayoutParams params){
        mParams = params;
    }

    public void setOnTopButtonCancelListener(onTopButtonCancelListener onTopButtonCancelListener){
        this.onTopButtonCancelListener = onTopButtonCancelListener;
    }


    /**
     * Builds a new chart view for each result rather than updating the old one; a null array keeps
     * the current chart.
     */
    public void loadHistoData(int[] histo) {
        if (histo != null) {
            mGraphicalChartView = GraphUtils.getInstance().getLineChartView(mContext, histo, "B", GraphUtils.getInstance().getMax(histo));
            view.removeAllViews();
            view.addView(mGraphicalChartView);
        }
    }

    private ImageView cancelButton;

    public interface onTopButtonCancelListener{
        void onCancelFloatView();
    }

    @Override
    public void onClick(View v) {
        // Relies on the listener having been set, which FloatHistoWindowManager does before adding
        // the view.
        if (v == cancelButton) {
            onTopButtonCancelListener.onCancelFloatView();
        }
    }

    /**
     * Replaces the screen size with the full display size, including system bars. On API 14–16 it
     * uses reflective getRawHeight/getRawWidth, and on 17+ it uses getRealSize. If the reflective
     * call fails, or on older versions, the getMetrics values remain.
     */
    private void initScreenRealHeight(){
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // this gives the 'usable' area (w/o nav/statusbar) which is not what we want:
        d.getMetrics(metrics);
        int realHeight = metrics.heightPixels;
        int realWidth = metrics.widthPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                realHeight = (Integer) Display.class.getMethod("getRawHeight")
                        .invoke(d);
                realWidth = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(d);
            } catch (Exception ignored) {}
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class)
                        .invoke(d, realSize);
                realHeight = realSize.y;
                realWidth = realSize.x;
            } catch (Exception e) {
            }
        }

        mScreenHeight = realHeight;
        mScreenWidth = realWidth;
    }

}
