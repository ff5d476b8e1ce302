/*
 * Keeps at most one floating histogram window in static state. showHistoChartWindow creates the
 * view and its layout params on first use, adds them to the window manager, makes the view visible
 * and starts receiving data. dismissHistoChartWindow only hides the window.
 * destroyHistoChartWindow, which the view's detach calls, removes the window, clears the
 * references and saves the last position for the next window. The cancel button hides the window,
 * asks the camera to switch the histogram off and closes the connection; histoCallback updates the
 * stored setting on success.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.histogram;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

public class FloatHistoWindowManager {
    /**
     * Set to true by showHistoChartWindow and to false by dismissHistoChartWindow and
     * destroyHistoChartWindow.
     */
    public static boolean isShowing = false;
    private static FloatHistoChartView mFloatHistoWindow;
    private static android.view.WindowManager.LayoutParams mFloatHistoWindowParams;
    private static WindowManager mWindowManager;
    /**
     * The last position, saved by destroyHistoChartWindow. A value of 0,0 counts as no saved
     * position, so a window destroyed at exactly 0,0 reopens at the default offset.
     */
    private static int paramsX = 0;
    private static int paramsY = 0;


    private static FloatHistoChartView createHistoChartWindow(Context context) {
        // Called first so that mWindowManager is set, which dismissHistoChartWindow and
        // destroyHistoChartWindow check.
        WindowManager windowManager = getWindowManager(context);
        if (mFloatHistoWindow == null) {
            mFloatHistoWindow = new FloatHistoChartView(context);
            if (mFloatHistoWindowParams == null) {
                mFloatHistoWindowParams = new WindowManager.LayoutParams();
                mFloatHistoWindowParams.format = PixelFormat.TRANSLUCENT;
                mFloatHistoWindowParams.flags = 1064;
                mFloatHistoWindowParams.gravity = 8388659;
                // Same sizes FloatHistoChartView.initData uses for drag clamping; change both
                // together.
                if (TransformUtils.isTablet()) {
                    mFloatHistoWindowParams.width = CameraUtils.dipInt(context, 150);
                    mFloatHistoWindowParams.height = CameraUtils.dipInt(context, 90);
                } else {
                    mFloatHistoWindowParams.width = CameraUtils.dipInt(context, 100);
                    mFloatHistoWindowParams.height = CameraUtils.dipInt(context, 60);
                }
                mFloatHistoWindowParams.alpha = 0.8f;
                // With no saved position, the window opens 100 dp from the left and 60 dp from the
                // top.
                if (paramsX == 0 && paramsY == 0) {
                    mFloatHistoWindowParams.x = CameraUtils.dipInt(context, 100);
                    mFloatHistoWindowParams.y = CameraUtils.dipInt(context, 60);
                } else {
                    mFloatHistoWindowParams.x = paramsX;
                    mFloatHistoWindowParams.y = paramsY;
                }
            }
            // The view and this class share one params object, so drag changes to x and y are what
            // destroyHistoChartWindow later saves.
            mFloatHistoWindow.setParams(mFloatHistoWindowParams);
            mFloatHistoWindow.setOnTopButtonCancelListener(new FloatHistoChartView.onTopButtonCancelListener() {
                @Override
                public void onCancelFloatView() {
                    dismissHistoChartWindow();
                    // The window is hidden before the switch-off request; the view's histogram
                    // listener stays registered until the view detaches.
                    IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraHisto(IxtetoSwitchState.OFF, histoCallback);
                    IxtetoAircraftManager.getIxtetoCameraHistogramManager().closeConnection();
                }
            });
            // Adding the view attaches it, which runs its initViews and initData.
            windowManager.addView(mFloatHistoWindow, mFloatHistoWindowParams);
        }
        return mFloatHistoWindow;
    }

    /**
     * One shared callback, removed from the request manager in destroyHistoChartWindow.
     */
    private static IxtetoCompletionCallback.ICompletionCallbackWith<Boolean> histoCallback = new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            IxtetoLog.e("IXTETO_CAMERA", "onResult::closeCameraHisto>>>>   result:"+ result);
            // A false result leaves the stored setting and observers untouched.
            if (!result) {
                return;
            }
            IxtetoCameraSetting.instance().setHistogram(IxtetoSwitchState.OFF.value());
            CameraNotification.getInstance().notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
            IxtetoCameraSettingInterface.getInstance().onSettingChange(CameraSettingMenuConst.SettingModeType.SettingHistogram, String.valueOf(false));
        }

        @Override
        public void onFailure(IxtetoError error) {
            IxtetoLog.e("IXTETO_CAMERA", "onFailure::closeCameraHisto>>>>   result:"+ error);
        }
    };

    /**
     * A hidden window is reused. receiveHistoData runs on every show, so the connection reopens
     * after a cancel closed it.
     */
    public static FloatHistoChartView showHistoChartWindow(Context context) {
        if (mFloatHistoWindow == null) {
            createHistoChartWindow(context);
        }
        isShowing = true;
        mFloatHistoWindow.setVisibility(View.VISIBLE);
        mFloatHistoWindow.receiveHistoData();
        return mFloatHistoWindow;
    }

    public static void dismissHistoChartWindow() {
        try {
            // The view stays attached, so its params and listener survive; nothing changes unless
            // both references exist.
            if (mFloatHistoWindow != null && mWindowManager != null) {
                mFloatHistoWindow.setVisibility(View.GONE);
                isShowing = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void destroyHistoChartWindow() {
        // The callback is removed even when no window exists.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeCallback(histoCallback);
        if (mWindowManager != null) {
            mWindowManager.removeView(mFloatHistoWindow);
            mFloatHistoWindow = null;
            mWindowManager = null;
            // The position is read before the params reference is cleared.
            paramsX = mFloatHistoWindowParams.x;
            paramsY = mFloatHistoWindowParams.y;
            mFloatHistoWindowParams = null;
            isShowing = false;
        }
    }

    /**
     * Cached until destroyHistoChartWindow clears it.
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }
}
