/*
 * Runs the main camera-and-flight screen: it finds the header, left, bottom and right bars, the
 * preview, the zoom indicator and the MF overlay, then links them to SDK listeners for camera
 * connection, camera notifications, compass calibration, remote-controller buttons and
 * camera-setting changes. Connection, notification and some setting events are turned into
 * messages for IxtetoAircraftMainHandler, which changes isConnect and refreshes the views in
 * message order. State shared across these paths includes isConnect, the static cameraPreviewType,
 * isCameraFullScreen and histogramBlockedBySettings. onCreate runs initViews before setListeners,
 * onResume adds the remote-controller listener that onPause removes, and onDestroy removes the
 * listeners registered in setListeners.
 */
package com.ixteto.starlink.aircraft;

import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraFocusMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils.IxtetoMathUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowCmdUtils;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowUtils;
import com.ixteto.starlink.aircraft.camera.popupwindow.cameraadvancedsetting.IxtetoCameraAdSettingState;
import com.ixteto.starlink.aircraft.camera.popupwindow.cameraadvancedsetting.IxtetoCameraAdvancedSettingPpw;
import com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting.IxtetoCameraSettingsView;
import com.ixteto.starlink.aircraft.camera.popupwindow.histogram.FloatHistoWindowManager;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraBottomView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraHeaderView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraLeftView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraPreview;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraRightParameterView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraRightView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraVideoPreview;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoMFValueView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoZoomfactorView;
import com.ixteto.starlink.aircraft.map.control.CompassManager;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.setting.engine.SettingConfig;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoBatterySettingFragment;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoDspSettingFragment;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoFCSettingFragment;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoGeneralSettingFragment;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoGimbalSettingFragment;
import com.ixteto.starlink.aircraft.setting.fragment.IxtetoRCSettingFragment;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoGimbalRollAdjustPopWindow;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.fragment.SelfCheckingFragment;
import com.ixteto.starlink.aircraft.warn.util.IxtetoBatteryVoltageWarnManager;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.aircraft.warn.widget.IxtetoWarnToastViewGroup;
import com.ixteto.starlink.common.engine.ViewpagerFragmentObj;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.fragment.IxtetoCommonViewpagerDialogFragment;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoAnimationUtils;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.NoContinuousClickUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.common.widget.basepopwindow.PopwindowGlobalObserver;

import java.util.ArrayList;

/**
 * Camera控制界面
 */
public class IxtetoAircraftMainActivity extends IxtetoBaseActivity {


    /**
     * Also serves as the key for the camera-connect and camera-notification listeners, and
     * onDestroy removes both under this same key.
     */
    private static final String TAG = "IxtetoAircraftMainActivity";
    /**
     * These codes are the msg.what values that IxtetoAircraftMainHandler switches on.
     * OVER_EXPOSURE_WARNING and GRID are public, and the settings listener and the connect case
     * both send them.
     */
    private static final int CAMERA_CONNECT = 0;    //相机连接成功
    private static final int CAMERA_DISCONNECT = 1;  //相机断开
    public static final int OVER_EXPOSURE_WARNING = 2;  //过曝发送状态
    public static final int GRID = 3;  //网格线
    private static final int CAMERA_NOTIFICATION_HTTP = 4;
    private static final int DISSMISS_POP = 5;
    private IxtetoCameraHeaderView mIxtetoCameraHeaderView; //顶部状态栏
    private IxtetoCameraLeftView mIxtetoCameraLeftView;  //左侧标题栏
    private IxtetoCameraBottomView mIxtetoCameraBottomView; //底部状态栏
    private IxtetoMFValueView mIxtetoMFValueView;
    private IxtetoCameraRightView mIxtetoCameraRightView;   //最右侧参数栏
    private IxtetoCameraRightParameterView mIxtetoCameraRightParameterView; //AF/MF按钮
    private IxtetoCommonViewpagerDialogFragment settingDialogFragment; //设置界面dialog
    private SelfCheckingFragment selfCheckingFragment; //自检界面
    private IxtetoCameraAdvancedSettingPpw mAdvancedSettingPpw; //高级设置
    private IxtetoCameraSettingsView ixtetoCameraSettingsView; //一般设置
    /**
     * Static, so every instance and any outside class share one value. onCreate resets it to
     * VIDEOPREVIEW and the preview switch callback updates it. displayHistoChart, the around-bar
     * methods and shRightBarWithAutoPilot branch on it.
     */
    public static IxtetoCameraPreview.CameraPreviewType cameraPreviewType;  //布局切换
    /**
     * Set to true when settings are opened from the bottom bar while the histogram is ON, and set
     * back to false in the settings dialog's onClose. While it is true, displayHistoChart shows
     * nothing.
     */
    private boolean histogramBlockedBySettings;
    /**
     * Set to true by hideAllBars and hideAroundBars, and to false by showAllBars and
     * showAroundBars. shRightBarWithAutoPilot does nothing while it is true.
     */
    private boolean isCameraFullScreen;
    private IxtetoWarnToastViewGroup mIxtetoWarnToastView;  //错误提示
    private NotificationDialog batteryUnBalanceDialog;//电池不平衡弹框
    private IxtetoCameraPreview mIxtetoCameraPreview;
    /**
     * A latch, so that only the first non-NORMAL compass status opens the self-check screen. A
     * NORMAL status clears it and re-arms it.
     */
    private boolean isCabCompassFirst;
    private IxtetoZoomfactorView mZoom_factor;
    /**
     * Holds the value of Display.getRotation(), which is one of the four Surface.ROTATION_*
     * constants (0 to 3), not a degree angle.
     */
    public static int curOrientation;
    private OrientationEventListener orientationDetector;
    private NotificationDialog mNotificationDialog;
    /**
     * Records whether the header was visible just before switching to the map preview. Switching
     * back to video hides all bars again if it was not.
     */
    private boolean isHeaderViewShow;
    private View mAutoPilotView;
    /**
     * The type of the last settings popup opened from the right bar. A second tap on the same type
     * closes the popup instead of rebuilding it.
     */
    private String currentPopwindow;
    private IxtetoGimbalRollAdjustPopWindow mRollAdjustPop;
    /**
     * Changed only inside IxtetoAircraftMainHandler. The connect listener checks it so that a
     * connect or disconnect message is sent only on a change of state.
     */
    private boolean isConnect = false;
    /**
     * A WeakHandler subclass holding this activity. onDestroy clears its pending messages.
     */
    private IxtetoAircraftMainHandler ixtetoAircraftMainHandler = new IxtetoAircraftMainHandler(this);


    /**
     * Returns null until initViews has found the preview.
     */
    public IxtetoMapFragment getIxtetoMapFragment() {
        return mIxtetoCameraPreview == null ? null : mIxtetoCameraPreview.getIxtetoMapFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Reset before setContentView, so the value is already VIDEOPREVIEW while the layout is
        // built and while initViews and setListeners run.
        cameraPreviewType = IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW;
        // The layout is passed through ScreenAdapterUtils with the sizes 1920 and 1080 before it
        // is set as the content view.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_camera));
        // This order is required: setListeners dereferences the views that initViews finds.
        initViews();
        setListeners();
        curOrientation = getDisplayRatate();
    }

    public int getDisplayRatate() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IxtetoLog.e("RemoveRemoteController", "IxtetoAircraftMainActivity.onResume()");

        hideNavigationBar();
        // These resume calls, the adapter hookup and the remote-controller listener below run on
        // every resume. The button listener is removed again in onPause under the same key,
        // "main_rc_controller".
        mIxtetoCameraPreview.onResume();
        mIxtetoCameraHeaderView.onResume();
        mIxtetoCameraRightParameterView.addRemoteController();
        mIxtetoWarnToastView.setAdapter(IxtetoStarlinkApplication.mIxtetoWarnToastAdapter);
        // Refreshes camera state only when a camera is already connected. The no-argument
        // queryCamera passes false, so a resume never raises the SD-card format dialog.
        if (CameraUtils.isCameraConnect()) {
            queryCamera();
        }

        //监听遥控器按键
        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener("main_rc_controller",
                new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {
                    @Override
                    public void onResult(final IxtetoRCControlBtnEvent rcControlBtnEvent) {
                        // The button event is re-posted through mHandler, so the popup and album
                        // calls run on that handler. If mHandler is null the event is dropped.
                        if (mHandler != null)
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A photo or video button dismisses any open settings popup.
                                    // The album button opens the album from the right bar. Other
                                    // buttons are ignored.
                                    switch (rcControlBtnEvent) {
                                        case TAKEN_PHOTO:
                                        case START_VIDEO:
                                            PopupWindowUtils.getIntance().dismiss();
                                            break;
                                        case ALBUM_PLAYBACK:
                                            IxtetoLog.e("jdoe", "ALBUM_PLAYBACK");
                                            //点击遥控按钮进入
                                            if (mIxtetoCameraRightView != null) {
                                                mIxtetoCameraRightView.enterAlbum();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {

                    }
                });


    }


    //初始化页面View
    private void initViews() {

        // The preview gets the activity before anything else is set up. Several views receive the
        // activity through setContext or init so they can call back into it.
        mIxtetoCameraPreview = findViewById(R.id.custom_camerapreview);
        mIxtetoCameraPreview.init(IxtetoAircraftMainActivity.this);
        mIxtetoCameraBottomView = (IxtetoCameraBottomView) findViewById(R.id.custom_camera_bottomview);
        mIxtetoCameraBottomView.setContext(this);
        mIxtetoCameraRightView = (IxtetoCameraRightView) findViewById(R.id.custom_camera_rightview);
        mIxtetoCameraRightView.setContext(this);
        mIxtetoCameraHeaderView = (IxtetoCameraHeaderView) findViewById(R.id.custom_camera_headerview);
        mIxtetoCameraLeftView = (IxtetoCameraLeftView) findViewById(R.id.custom_camera_leftview);
        mIxtetoCameraLeftView.init(IxtetoAircraftMainActivity.this);
        mIxtetoCameraRightParameterView = (IxtetoCameraRightParameterView) findViewById(R.id.custom_camera_rightparameterview);
        mAutoPilotView = findViewById(R.id.fragment_auto_pilot_right);
        mIxtetoWarnToastView = (IxtetoWarnToastViewGroup) findViewById(R.id.rl_ixteto_warn_toast);
        mZoom_factor = (IxtetoZoomfactorView) findViewById(R.id.zoom_factor);
        mIxtetoMFValueView = (IxtetoMFValueView) findViewById(R.id.amfv_mf);

        // The flag is set to true first, and showSelfCheckingView turns it back to false on every
        // path where the self-check screen is not shown.
        IxtetoStarlinkApplication.isNeedShowSelfCheckView = true;
        showSelfCheckingView();
    }


    /**
     * 显示接口调用提示
     */
    public static void showIxtetoWarnToast(View view) {
        // Static, and it uses the application-wide toast adapter, so any class can queue a
        // warning. A null view is ignored, and each added view triggers notifyDataChange.
        if (view != null) {
            IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.addView(view);
            IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.notifyDataChange();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The battery-imbalance listener is registered only while the window is attached, and
        // onDetachedFromWindow removes it.
        IxtetoBatteryVoltageWarnManager.setOnBatteryUnBalanceListener(onBatteryUnBalanceListener);
    }

    @Override
    public void onDetachedFromWindow() {
        IxtetoBatteryVoltageWarnManager.removeBatteyUnBalanceListener(onBatteryUnBalanceListener);
        super.onDetachedFromWindow();
    }

    //设置监听器
    private void setListeners() {
        // The callback ignores the degree argument it receives and re-reads the display rotation,
        // so curOrientation holds a rotation constant.
        orientationDetector = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientations) {
                curOrientation = getDisplayRatate();
            }
        };

        // Enabling the listener only when the sensor can report orientation avoids listening on
        // devices without one. onDestroy disables it in either case.
        if (orientationDetector.canDetectOrientation()) {

            orientationDetector.enable();

        } else {

            orientationDetector.disable();

        }
        mIxtetoCameraLeftView.setOnBackClickListener(new IxtetoCameraLeftView.OnIxtetoCameraBackClickListener() {
            @Override
            public void onBackClick() {

                // The on-screen back button goes through the same onBackPressed logic as the
                // system back key.
                onBackPressed();
            }
        });

        mIxtetoCameraPreview.setOnIxtetoCameraPreviewListener(new IxtetoCameraPreview.IxtetoCameraPreviewListener() {
            @Override
            public void onSwitchPreviewFullWindow(IxtetoCameraPreview.CameraPreviewType cameraPreviewType) {
                //观察者模式，通知所有界面刷新界面
                PopwindowGlobalObserver.getInstance().onUpdate();
                switch (cameraPreviewType) {
                    case VIDEOPREVIEW:
                        // While the mission autopilot view is showing, the camera right bars and
                        // the MF overlay are left alone, because they share the right edge.
                        if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                            IxtetoAnimationUtils.getInstance().rightIn(mIxtetoCameraRightView, 400, 0);
                            IxtetoAnimationUtils.getInstance().rightIn(mIxtetoCameraRightParameterView, 400, 0);
                            showIxtetoMFValueView();
                        }
                        // Restores the full-screen state recorded in the MAPPREVIEW branch. If the
                        // header was hidden before entering the map, all bars are hidden again.
                        if (!isHeaderViewShow) {
                            hideAllBars();
                        }

                        // The static has to be VIDEOPREVIEW before displayHistoChart runs, because
                        // that method shows nothing in any other preview type.
                        IxtetoAircraftMainActivity.cameraPreviewType = IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW;
                        //如果直方图设置为开
                        if (IxtetoSwitchState.ON.value().equals(IxtetoCameraSetting.instance().getHistogramStatus()) &&
                                 (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect() || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect())) {
                            //显示直方图浮窗
                            displayHistoChart();
                        }

                        break;
                    case MAPPREVIEW:
                        // The header's visibility is captured before showAllBars runs, because
                        // showAllBars makes the header visible and would hide the earlier state.
                        isHeaderViewShow = mIxtetoCameraHeaderView.isShown();
                        showAllBars();
                        if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                            IxtetoAnimationUtils.getInstance().rightOut(mIxtetoCameraRightView, 400, 0);
                            IxtetoAnimationUtils.getInstance().rightOut(mIxtetoCameraRightParameterView, 400, 0);
                            hideIxtetoMFValueView();
                        }
                        IxtetoAircraftMainActivity.cameraPreviewType = IxtetoCameraPreview.CameraPreviewType.MAPPREVIEW;
                        GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Enter", "Display_Map");
                        // The histogram is dismissed whenever the map preview takes over, because
                        // displayHistoChart only works in video preview.
                        if (FloatHistoWindowManager.isShowing) {
                            //隐藏直方图
                            dismissHistoChart();
                        }
                        break;
                }
            }

            @Override
            public void onFling(IxtetoCameraVideoPreview.FlingDirection flingDirection) {
                // Swipes are ignored while any popup is showing. An upward swipe hides the bars
                // only when the click throttle allows it, while a downward swipe shows them
                // without a throttle check.
                if (!PopwindowGlobalObserver.getInstance().hasPopShowing()) {
                    switch (flingDirection) {
                        case UP:
                            if(NoContinuousClickUtils.getInstance().isEnableClick()) {
                                hideAllBars();
                            }
                            break;
                        case DOWN:
                            showAllBars();
                            break;
                    }
                }
            }

            @Override
            public void setZoomIndicatorVisible(String strCommand) {
                String cameraZoomFactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
                // If the camera has reported no zoom factor, the indicator is never shown, which
                // keeps it hidden for cameras without zoom.
                if (TextUtils.isEmpty(cameraZoomFactor)) {
                    return;
                }
                setZoomFactorVisible(strCommand);
            }

            @Override
            public void setZoomIndicatorGone() {
                setZoomFactorGone();
            }

            @Override
            public void sendZoomCommand(final String strCommand) {
                // Zoom commands are skipped when no zoom factor is cached. strCommand is the
                // factor in hundredths, so "250" stands for 2.5.
                String cameraZoomFactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
                if (TextUtils.isEmpty(cameraZoomFactor)) {
                    return;
                }
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraZoomFactor(strCommand, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        // On success the command becomes the cached zoom factor. The indicator
                        // text is refreshed only if the indicator is currently visible, so a
                        // hidden indicator is not reopened here.
                        if (aBoolean) {
                            if (!TextUtils.isEmpty(strCommand)) {
                                IxtetoCameraSetting.instance().setCameraZoomFactor(strCommand);
                                if (mZoom_factor != null && mZoom_factor.getVisibility() != View.GONE) {
                                    // For example, strCommand "250" gives 250 / 100.0 = 2.5.
                                    // IxtetoMathUtils.convert is called with 2.5 and 1, and "X" is
                                    // appended before the result goes to setZoomIndicatorVisible.
                                    double temp = Integer.parseInt(strCommand) / 100.0;
                                    String zoomFactor = IxtetoMathUtils.convert(temp, 1) + "X";
                                    setZoomIndicatorVisible(zoomFactor);
                                }
                            }
                        } else {
                            // A false result shows a failure toast and resets the indicator to the
                            // last cached factor, which is still the value from before this
                            // command.
                            showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(
                                    R.string.set_param_failed, 1, IxtetoAircraftMainActivity.this.getApplicationContext()));
                            String cameraZoomFactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
                            if (TextUtils.isEmpty(cameraZoomFactor)) {
                                return;
                            }
                            if (mZoom_factor != null && mZoom_factor.getVisibility() != View.GONE) {
                                double temp = Integer.parseInt(cameraZoomFactor) / 100.0;
                                String zoomFactor = IxtetoMathUtils.convert(temp, 1) + "X";
                                setZoomIndicatorVisible(zoomFactor);
                            }
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        // A transport failure is handled the same way as a false result: a toast,
                        // then the indicator is reset to the cached factor if it is visible.
                        showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(
                                R.string.set_param_failed, 1, IxtetoAircraftMainActivity.this.getApplicationContext()));
                        String cameraZoomFactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
                        if (TextUtils.isEmpty(cameraZoomFactor)) {
                            return;
                        }
                        if (mZoom_factor != null && mZoom_factor.getVisibility() != View.GONE) {
                            double temp = Integer.parseInt(cameraZoomFactor) / 100.0;
                            String zoomFactor = IxtetoMathUtils.convert(temp, 1) + "X";
                            setZoomIndicatorVisible(zoomFactor);
                        }
                    }
                });
            }
        });

        mIxtetoCameraBottomView.setOnIxtetoCameraBottomViewListener(new IxtetoCameraBottomView.OnIxtetoCameraBottomViewListener() {
            @Override
            public void onSettingClick() {
                // The settings dialog opens on the general tab. The histogram is closed and
                // blocked here, and the settings dialog's onClose clears the block and shows it
                // again.
                toSetting("TO_GENERAL_SETTING");
                if (IxtetoSwitchState.ON.value().equals(IxtetoCameraSetting.instance().getHistogramStatus())) {
                    histogramBlockedBySettings = true;
                    dismissHistoChart();
                }
            }

            @Override
            public void onSelfCheckClick() {

                // Opens the self-check screen with view key 0, the key also used on first launch.
                // The compass path uses 1.
                showSelfCheckingFragment(0);
                GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Enter", "Fly_State_List");

            }
        });

        mIxtetoCameraRightView.setonIxtetoCameraRightViewListener(new IxtetoCameraRightView.onIxtetoCameraRightViewListener() {
            @Override
            public void showSettingView(final View view, String type) {
                // Tapping the button of the popup that is already open closes it. The button is
                // deselected 100 ms later rather than at once.
                if (currentPopwindow != null && type.equals(currentPopwindow) && PopupWindowUtils.getIntance().isShown()) {
                    PopupWindowUtils.getIntance().dismiss();
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setSelected(false);
                            }
                        }, 100);
                    }
                } else {


                    // Only the first popup hides the top, bottom and parameter bars. When one
                    // popup replaces another, the bars are already hidden.
                    if (!PopupWindowUtils.getIntance().isShown()) {
                        if (mHandler != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideAllTopAndBottomBars();
                                    if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                                        IxtetoAnimationUtils.getInstance().rightOut(mIxtetoCameraRightParameterView, 400, 0);
                                        hideIxtetoMFValueView();
                                    }
                                }
                            }, 100);
                        }
                    }
                    final ArrayList<View> viewList = new ArrayList<>();
                    // The previous settings views are finished before new ones replace them, so
                    // each popup is built from fresh views.
                    if (ixtetoCameraSettingsView != null) {
                        ixtetoCameraSettingsView.finish();
                    }
                    if (mAdvancedSettingPpw != null) {
                        mAdvancedSettingPpw.finish();
                    }
                    ixtetoCameraSettingsView = new IxtetoCameraSettingsView(IxtetoAircraftMainActivity.this);
                    mAdvancedSettingPpw = new IxtetoCameraAdvancedSettingPpw(IxtetoAircraftMainActivity.this);

                    viewList.add(ixtetoCameraSettingsView.getView());
                    viewList.add(mAdvancedSettingPpw.getView());
                    // The general settings view comes first and the advanced view second. That
                    // order is what PopupWindowUtils receives through addData.
                    PopupWindowUtils.getIntance().addData(viewList);
                    PopupWindowUtils.getIntance().showPopupWindow(IxtetoAircraftMainActivity.this, view, type);
                    // The dismiss listener brings the bars back after 20 ms. The parameter bar and
                    // the MF overlay come back only if the right bar is showing and no mission
                    // autopilot view is up.
                    PopupWindowUtils.getIntance().setOnDismissListener(new PopupWindowUtils.OnDismissListener() {

                        @Override
                        public void onDismiss(String type) {
                            if (mHandler != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                                            if (mIxtetoCameraRightView.isShown()) {
                                                IxtetoAnimationUtils.getInstance().rightIn(mIxtetoCameraRightParameterView, 400, 0);
                                                showIxtetoMFValueView();
                                            }
                                        }
                                        showAllTopAndBottomBars();
                                    }
                                }, 20);
                            }
                            view.setSelected(false);
                        }
                    });
                    // The type is recorded only on the open path, so a tap on the same button
                    // closes the popup on the next check.
                    currentPopwindow = type;
                }
            }
        });

        mIxtetoCameraRightParameterView.setonIxtetoCameraRightParameterlistener(new IxtetoCameraRightParameterView.ixtetoCameraRightParameterlistener() {
            @Override
            public void switchPertureStatus(boolean isChecked) {
                // Checked means AF and unchecked means MF. The switch state is sent to the camera
                // before the UI changes, and switchFocusMode sets or reverts the UI from the
                // reply.
                IxtetoCameraFocusMode mode;
                // Checked means auto-focus (AF) and unchecked means manual focus (MF). The same
                // boolean drives setmIxtetoMFValueViewGone.
                if (isChecked) {
                    mode = IxtetoCameraFocusMode.MODE_AF;
                } else {
                    mode = IxtetoCameraFocusMode.MODE_MF;
                }
                switchFocusMode(mode, isChecked);
            }

            @Override
            public void setAELockStatus(boolean isSelect) {
                // The AE lock selection is passed straight to the preview. No camera request is
                // made here.
                if (mIxtetoCameraPreview != null) {

                    mIxtetoCameraPreview.changePhotoIvphotometryView(isSelect);

                }

            }

        });

        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().addIxtetoCameraConnectListener(TAG, new IIxtetoCameraConnectListener() {
            @Override
            public void onCameraConnect() {
                IxtetoLog.e(TAG, "onCameraConnect");
                // The connect and disconnect callbacks become handler messages only when they
                // would change isConnect, so a repeated connect or disconnect report is dropped.
                if (!isConnect)
                    ixtetoAircraftMainHandler.sendEmptyMessage(CAMERA_CONNECT);
            }

            @Override
            public void disconnect() {
                IxtetoLog.e(TAG, "disconnect");
                if (isConnect)
                    ixtetoAircraftMainHandler.sendEmptyMessage(CAMERA_DISCONNECT);
            }
        });

        // The compass listener is registered 900 ms after setListeners. Its key is the callback's
        // toString(), the same key onDestroy uses to remove it.
        if (mHandler != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //监听指南针校准状态
                    IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString(), calibrateCompassStatusIIxtetoRCLongTimeCallbackWith);
                }
            }, 900);
        // Camera-setting changes go to iCameraSettingChangeListener. onDestroy removes that
        // listener.
        IxtetoCameraSettingInterface.getInstance().addICameraSettingChangeListener(iCameraSettingChangeListener);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(final IxtetoCameraNotification ixtetoCameraNotification) {
                // Each notification is wrapped in a CAMERA_NOTIFICATION_HTTP message, so
                // dealNotificationMsg runs on the activity handler instead of in the SDK callback.
                Message msg = new Message();
                msg.what = CAMERA_NOTIFICATION_HTTP;
                msg.obj = ixtetoCameraNotification;
                ixtetoAircraftMainHandler.sendMessage(msg);
            }
        });

        mIxtetoCameraPreview.setOnTipListener(new IxtetoCameraPreview.OnTipListener() {
            @Override
            public void onTip() {
                // A tap on the preview closes any open settings popup, subject to the same click
                // throttle used for swipes.
                if(NoContinuousClickUtils.getInstance().isEnableClick()) {
                    PopupWindowUtils.getIntance().dismiss();
                }
            }
        });
    }


    //底部栏点击后跳转
    public void toSetting(String strPageType) {
        // Does nothing unless the activity is resumed. The bars are hidden first, and the settings
        // dialog is built 150 ms later.
        if (isActivityResumed()) {
            hideAroundBars();
            shAutoPilotViewWithBottomClick();
            if (mHandler != null)
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toSettingFragment(strPageType);
                    }
                }, 150);
        }
    }


    public CameraUtils.M_SET_TYPE getRCType() {
        // Falls back to ISO when the parameter view has not been found yet.
        return mIxtetoCameraRightParameterView == null ? CameraUtils.M_SET_TYPE.ISO : mIxtetoCameraRightParameterView.getSet_type();
    }

    /**
     * true means AF and hides the MF overlay. false means MF and shows it again, with fresh data,
     * but only when the preconditions below hold.
     */
    private void setmIxtetoMFValueViewGone(boolean isChecked) {
        if (mIxtetoMFValueView != null) {
            if (isChecked) //自动对焦模式
            {
                if (mIxtetoMFValueView.getVisibility() == View.VISIBLE) {
                    mIxtetoMFValueView.setVisibility(View.GONE);
                }
            } else//手动对焦模式
            {
                // The overlay is made visible only when it is currently GONE and an XB008 camera
                // is connected. Otherwise it keeps its current visibility.
                if (mIxtetoMFValueView.getVisibility() == View.GONE && IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                    mIxtetoMFValueView.initData();
                    //只有相机界面处于显示状态时才会显示mf值
                    //避免出现此时还在其他控制界面，但是却显示了mf水平线和曝光等级值
                    if (mIxtetoCameraRightParameterView.getVisibility() == View.VISIBLE) {
                        mIxtetoMFValueView.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    private void switchFocusMode(final IxtetoCameraFocusMode mode, final boolean isChecked) {
        // The UI is only updated from the reply. The existing comments cover how success and
        // failure are handled.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraFocusMode(mode, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {


                // Only a confirmed success writes the focus mode into IxtetoCameraSetting. A false
                // result or a failure flips the switch and the MF view back to the previous mode,
                // so the UI keeps matching the camera.
                if (aBoolean) {
                    setmIxtetoMFValueViewGone(isChecked);

                    mIxtetoCameraRightParameterView.setIxtetoApertureSwitchViewStatus(isChecked);
                    IxtetoCameraSetting.instance().setCameraFocusMode(mode.value());
                    // Only a confirmed change to MF calls changeModeStatus(false) on the preview.
                    // A confirmed change to AF makes no preview call here.
                    if (TextUtils.equals(mode.value(), "MF")) {
                        if (mIxtetoCameraPreview != null) {

                            mIxtetoCameraPreview.changeModeStatus(false);
                        }


                    }
                } else {
                    setmIxtetoMFValueViewGone(!isChecked);
                    mIxtetoCameraRightParameterView.setIxtetoApertureSwitchViewStatus(!isChecked);

                    showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(R.string.set_param_failed, 1, null));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                setmIxtetoMFValueViewGone(!isChecked);
                mIxtetoCameraRightParameterView.setIxtetoApertureSwitchViewStatus(!isChecked);
                showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(R.string.set_param_failed, 1, null));
            }
        });
    }


    /**
     * Zoom Factor指示器 显示/隐藏
     */

    private void setZoomFactorVisible(String zoomFactor) {
        if (mZoom_factor != null) {
            // The indicator is made visible only when it was GONE and a zoom factor is cached. The
            // value text is set in every case, even on a hidden indicator.
            if (mZoom_factor.getVisibility() == View.GONE) {
                String cameraZoomFactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
                if (!TextUtils.isEmpty(cameraZoomFactor)) {
                    mZoom_factor.setVisibility(View.VISIBLE);
                }
            }
            mZoom_factor.setZoomFactorValue(zoomFactor);
        }
    }

    private void setZoomFactorGone() {
        // Hides the indicator only if it is VISIBLE, so an INVISIBLE indicator is left as it is.
        if (mZoom_factor != null && mZoom_factor.getVisibility() == View.VISIBLE) {
            mZoom_factor.setVisibility(View.GONE);
        }
    }

    private void showSelfCheckingFragment(final int viewKey) {
        // Same pattern as toSetting, with a 100 ms delay. The key decides which view the
        // self-check screen opens with.
        if (isActivityResumed()) {
            hideAroundBars();
            shAutoPilotViewWithBottomClick();
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toSelfCheckingFragment(viewKey);
                    }
                }, 100);

            }
        }
    }


    private void queryCamera(final boolean showSdCardErrorToast) {
        IxtetoLog.e(TAG, "queryCamera");
        // A failed query is only logged. On success, dealQueryCameraResult refreshes observers
        // and, if asked, checks the SD card.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraStatus(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraStatus>() {
            @Override
            public void onResult(IxtetoCameraStatus ixtetoCameraStatus) {
                dealQueryCameraResult(ixtetoCameraStatus, showSdCardErrorToast);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e(TAG, "queryCamera onFailure");
            }
        });


    }


    private void queryCamera() {
        // Used on resume, so the SD-card format dialog is not raised there.
        queryCamera(false);

    }


    /**
     * Taken from CameraNotification.getInstance() when the field is set. It is the subject that
     * dealQueryCameraResult and the handler notify.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();

    private void dealQueryCameraResult(IxtetoCameraStatus ixtetoCameraStatus, boolean showSdCardErrorToast) {
        // Settings observers are refreshed before status observers. Both events carry a null
        // payload.
        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_STATUS_REFRESH, null);
        // The histogram comes back 300 ms later, and only if its setting is ON and the autopilot
        // popup on the left bar is not showing.
        if (mHandler != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (IxtetoSwitchState.ON.value().equals(IxtetoCameraSetting.instance().getHistogramStatus()) && mIxtetoCameraLeftView != null && !mIxtetoCameraLeftView.getAutoPilotPopIsShowing()) {
                        displayHistoChart();
                    }
                }
            }, 300);

        // The card status is compared ignoring case, so "unknown_fs_fat" also raises the format
        // dialog.
        if (showSdCardErrorToast && "UNKNOWN_FS_FAT".equalsIgnoreCase(ixtetoCameraStatus.getCardStatus())) {
            showSDCardErrorFormat();
        }
    }


    public void toSettingFragment(String strType) {
        // A new dialog fragment is built on every call, and strType is passed in its arguments
        // under the key "IxtetoCommonViewpagerDialogFragment".
        settingDialogFragment = new IxtetoCommonViewpagerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IxtetoCommonViewpagerDialogFragment", strType);
        settingDialogFragment.setArguments(bundle);
        IxtetoGimbalSettingFragment mIxtetoGimbalSettingFragment = new IxtetoGimbalSettingFragment();
        mIxtetoGimbalSettingFragment.setOnIxtetoGimbalSettingFragmentListener(new IxtetoGimbalSettingFragment.OnIxtetoGimbalSettingFragmentListener() {
            @Override
            public void onAdjustClick() {
                // The gimbal adjust button closes the settings dialog and shows the roll-adjust
                // popup below it. The popup is created once and then reused.
                settingDialogFragment.dismissAllowingStateLoss();
                if (mRollAdjustPop == null) {
                    mRollAdjustPop = new IxtetoGimbalRollAdjustPopWindow(IxtetoAircraftMainActivity.this);
                }
                mRollAdjustPop.showAtLocation(mIxtetoCameraBottomView, Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // The tabs are added in a fixed order: flight control, remote controller, DSP, battery,
        // gimbal, general.
        settingDialogFragment.addDatas(new ViewpagerFragmentObj(R.mipmap.tab_setting_flycontrol, new IxtetoFCSettingFragment()));
        settingDialogFragment.addDatas(new ViewpagerFragmentObj(R.mipmap.tab_setting_rc, new IxtetoRCSettingFragment()));
        settingDialogFragment.addDatas(new ViewpagerFragmentObj(R.mipmap.tab_setting_dsp, new IxtetoDspSettingFragment()));
        settingDialogFragment.addDatas(new ViewpagerFragmentObj(R.mipmap.tab_setting_battery, new IxtetoBatterySettingFragment()));
        settingDialogFragment.addDatas(new ViewpagerFragmentObj(R.mipmap.tab_setting_gimbal, mIxtetoGimbalSettingFragment));
        settingDialogFragment.addDatas(new ViewpagerFragmentObj(R.mipmap.tab_setting_general, new IxtetoGeneralSettingFragment()));

        // The navigation bar is hidden before the dialog is shown. The close listener is attached
        // after show().
        hideNavigationBar();
        settingDialogFragment.show(this.getSupportFragmentManager(), null);

        settingDialogFragment.setOnIxtetoCommonViewpagerDialogFragmentListener(new IxtetoCommonViewpagerDialogFragment.OnIxtetoCommonViewpagerDialogFragmentListener() {
            @Override
            public void onClose() {
                // The listener removes itself, so a second close does not restore the bars twice.
                settingDialogFragment.setOnIxtetoCommonViewpagerDialogFragmentListener(null);
                histogramBlockedBySettings = false;
                if (mHandler != null)
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideNavigationBar();
                            mIxtetoCameraLeftView.shAutoPilotViewWithBottomClick();
                            //恢复底部栏显示
                            showAroundBars();
                            // The histogram is shown again after settings close only while a
                            // camera is connected and the histogram setting is ON.
                            if (isConnect)
                                if (IxtetoSwitchState.ON.value().equals(IxtetoCameraSetting.instance().getHistogramStatus())) {
                                    displayHistoChart();
                                }
                        }
                    }, 100);
            }
        });

    }

    private void toSelfCheckingFragment(int viewKey) {
        // DialogFragment.show commits a fragment transaction, which throws IllegalStateException
        // once the activity has saved its state. That exception is caught and printed.
        try {
            selfCheckingFragment = new SelfCheckingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ixteto_self_checking_view_key", viewKey);
            selfCheckingFragment.setArguments(bundle);
            selfCheckingFragment.show(this.getSupportFragmentManager(), null);
            selfCheckingFragment.setOnSelfCheckingFragmentListener(new SelfCheckingFragment.OnSelfCheckingFragmentListener() {
                @Override
                public void onClose() {
                    // This works like the settings close path: the listener removes itself and the
                    // bars come back after 100 ms. The histogram is not touched here.
                    selfCheckingFragment.setOnSelfCheckingFragmentListener(null);
                    if (mHandler != null)
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideNavigationBar();
                                mIxtetoCameraLeftView.shAutoPilotViewWithBottomClick();
                                //恢复底部栏显示
                                showAroundBars();
                            }
                        }, 100);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void showIxtetoMFValueView() {
        // Shown only in MF (aperture switch unchecked), with an XB008 camera connected, and when
        // it is not already shown. It slides in with fresh data.
        if (mIxtetoMFValueView != null && mIxtetoCameraRightParameterView != null) {
            //手动对焦模式且连接XB008相机时才显示MF值
            if (!mIxtetoMFValueView.isShown() && !mIxtetoCameraRightParameterView.getIxtetoApertureSwitchStatus() && IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                mIxtetoMFValueView.initData();
                IxtetoAnimationUtils.getInstance().bottomIn(mIxtetoMFValueView, 400, 0);
            }
        }
    }

    private void hideIxtetoMFValueView() {
        if (mIxtetoMFValueView != null) {
            // Slides out only if it is currently shown, so a repeated call has no effect.
            if (mIxtetoMFValueView.isShown()) {
                IxtetoAnimationUtils.getInstance().bottomOut(mIxtetoMFValueView, 400, 0);
            }
        }
    }


    private void showAllBars() {
        // The header's visibility stands for the state of all bars. If it is already shown,
        // nothing happens, so a repeated call starts no second animation.
        if (!mIxtetoCameraHeaderView.isShown()) {
            isCameraFullScreen = false;
            IxtetoAnimationUtils.getInstance().upIn(mIxtetoCameraHeaderView, 400, 0);
            IxtetoAnimationUtils.getInstance().bottomIn(mIxtetoCameraBottomView, 400, 0);
            IxtetoAnimationUtils.getInstance().leftIn(mIxtetoCameraLeftView, 400, 0);
            IxtetoAnimationUtils.getInstance().rightIn(mAutoPilotView, 400, 0);
            // The camera right bars and the MF overlay are used when no mission autopilot view is
            // up. Otherwise the autopilot view slides in instead.
            if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                IxtetoAnimationUtils.getInstance().rightIn(mIxtetoCameraRightView, 400, 0);
                IxtetoAnimationUtils.getInstance().rightIn(mIxtetoCameraRightParameterView, 400, 0);
                showIxtetoMFValueView();
            } else {
                IxtetoAnimationUtils.getInstance().rightIn(mAutoPilotView, 400, 0);

            }
        }
    }

    private void hideAllBars() {
        // The reverse of showAllBars. The header's visibility guards the whole group, and the flag
        // is set to full screen.
        if (mIxtetoCameraHeaderView.isShown()) {
            isCameraFullScreen = true;
            IxtetoAnimationUtils.getInstance().upOut(mIxtetoCameraHeaderView, 400, 0);
            IxtetoAnimationUtils.getInstance().bottomOut(mIxtetoCameraBottomView, 400, 0);
            IxtetoAnimationUtils.getInstance().leftOut(mIxtetoCameraLeftView, 400, 0);
            if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                IxtetoAnimationUtils.getInstance().rightOut(mIxtetoCameraRightView, 400, 0);
                IxtetoAnimationUtils.getInstance().rightOut(mIxtetoCameraRightParameterView, 400, 0);
                hideIxtetoMFValueView();
            } else {
                IxtetoAnimationUtils.getInstance().rightOut(mAutoPilotView, 400, 0);

            }
        }
    }


    private void showAllTopAndBottomBars() {
        // Covers only the header, the bottom bar and the preview's small window. The left and
        // right bars and isCameraFullScreen are left unchanged.
        if (!mIxtetoCameraHeaderView.isShown()) {
            IxtetoAnimationUtils.getInstance().upIn(mIxtetoCameraHeaderView, 400, 0);
            IxtetoAnimationUtils.getInstance().bottomIn(mIxtetoCameraBottomView, 400, 0);
            mIxtetoCameraPreview.showSmallWindow(cameraPreviewType);
        }
    }

    private void hideAllTopAndBottomBars() {
        // Used while a settings popup is open, so the right bar stays visible beside the popup.
        if (mIxtetoCameraHeaderView.isShown()) {
            IxtetoAnimationUtils.getInstance().upOut(mIxtetoCameraHeaderView, 400, 0);
            IxtetoAnimationUtils.getInstance().bottomOut(mIxtetoCameraBottomView, 400, 0);
            mIxtetoCameraPreview.hideSmallWindow(cameraPreviewType);
        }
    }

    public void hideAllBarsWithoutRight() {
        // The left bar is hidden only if the header is still shown. The check has to come before
        // hideAllTopAndBottomBars, which hides the header.
        if (mIxtetoCameraHeaderView.isShown()) {
            IxtetoAnimationUtils.getInstance().leftOut(mIxtetoCameraLeftView, 400, 0);
        }
        hideAllTopAndBottomBars();
    }

    public void showAllBarsWithoutRight() {
        // Checks the header before showAllTopAndBottomBars shows it, so the left bar comes back
        // only together with the header.
        if (!mIxtetoCameraHeaderView.isShown()) {
            IxtetoAnimationUtils.getInstance().leftIn(mIxtetoCameraLeftView, 400, 0);
        }
        showAllTopAndBottomBars();
    }

    //显示底部栏
    private void showAroundBars() {
        // Used after the settings and self-check screens close. Unlike showAllBars, it also
        // restores the small window and, in map preview, the map's right state view.
        if (!mIxtetoCameraHeaderView.isShown()) {
            isCameraFullScreen = false;
            IxtetoAnimationUtils.getInstance().upIn(mIxtetoCameraHeaderView, 400, 0);
            IxtetoAnimationUtils.getInstance().bottomIn(mIxtetoCameraBottomView, 400, 0);
            IxtetoAnimationUtils.getInstance().leftIn(mIxtetoCameraLeftView, 400, 0);
            mIxtetoCameraPreview.showSmallWindow(cameraPreviewType);
            if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                if (cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
                    IxtetoAnimationUtils.getInstance().rightIn(mIxtetoCameraRightView, 400, 0);
                    // The parameter bar is made visible directly, not animated, and only if the
                    // right bar reports itself as shown.
                    if (mIxtetoCameraRightView.isShown()) {
                        mIxtetoCameraRightParameterView.setVisibility(View.VISIBLE);
                        showIxtetoMFValueView();
                    }
                } else {

                    mIxtetoCameraPreview.showMapRightStateView(true);

                }
            }

        }
    }

    private void hideAroundBars() {
        // The reverse of showAroundBars. In video preview the parameter bar is set to GONE
        // directly. In map preview the map's right state view is hidden.
        if (mIxtetoCameraHeaderView.isShown()) {
            isCameraFullScreen = true;
            IxtetoAnimationUtils.getInstance().upOut(mIxtetoCameraHeaderView, 400, 0);
            IxtetoAnimationUtils.getInstance().bottomOut(mIxtetoCameraBottomView, 400, 0);
            IxtetoAnimationUtils.getInstance().leftOut(mIxtetoCameraLeftView, 400, 0);
            mIxtetoCameraPreview.hideSmallWindow(cameraPreviewType);
            if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
                if (cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
                    IxtetoAnimationUtils.getInstance().rightOut(mIxtetoCameraRightView, 400, 0);
                    if (mIxtetoCameraRightParameterView.isShown()) {
                        mIxtetoCameraRightParameterView.setVisibility(View.GONE);
                        hideIxtetoMFValueView();
                    }
                } else {
                    mIxtetoCameraPreview.showMapRightStateView(false);
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        IxtetoLog.e("RemoveRemoteController", "IxtetoAircraftMainActivity.onPause()");
        if (mIxtetoCameraPreview != null) {
            mIxtetoCameraPreview.onPause();
        }

        if (mIxtetoCameraLeftView != null) {
            mIxtetoCameraLeftView.onPause();
        }
        // Popups and the floating histogram are closed on every pause. The histogram window is
        // then destroyed, so it is created again when next shown.
        if (PopupWindowUtils.getIntance().isShown()) {
            PopupWindowUtils.getIntance().dismiss();
        }
        dismissHistoChart();

        // This matches the key used in onResume, so each resume adds one listener and each pause
        // removes it.
        IxtetoAircraftRequsetManager.getRCRequestManager().removeRemoteControllerButtonListener("main_rc_controller");
        FloatHistoWindowManager.destroyHistoChartWindow();

    }


    public void displayHistoChart() {
        IxtetoLog.d("dev:" + TAG, "==>>displayHistoChart  " + FloatHistoWindowManager.isShowing);
        // Shows nothing if the window is already showing, if settings are blocking it, or outside
        // video preview.
        if (!FloatHistoWindowManager.isShowing && !histogramBlockedBySettings && cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
            FloatHistoWindowManager.showHistoChartWindow(IxtetoAircraftMainActivity.this);
        }
    }

    public void dismissHistoChart() {
        // Does nothing when the histogram is not showing, so it can be called without checking
        // first.
        if (FloatHistoWindowManager.isShowing) {
            FloatHistoWindowManager.dismissHistoChartWindow();
        }
    }

    @Override
    protected void removeAllFragment() {
        // The left bar's mission manager is asked to remove its fragments before its state is
        // cleared.
        if (mIxtetoCameraLeftView != null && mIxtetoCameraLeftView.getIxtetoCameraLeftBarMissionManager() != null) {
            mIxtetoCameraLeftView.getIxtetoCameraLeftBarMissionManager().removeAllFragment();
            mIxtetoCameraLeftView.getIxtetoCameraLeftBarMissionManager().clearState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed with the same keys they were added with: TAG, and the compass
        // callback's toString().
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().removeIxtetoCameraConnectListener(TAG);
        //取消指南针监听
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString());

        IxtetoAircraftManager.getIxtetoCameraHistogramManager().removeIxtetoCameraHistogramListener(TAG);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        CompassManager.getInstance().clearCompassViewList();
        CompassManager.getInstance().stopCompassView();
        IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.onDestroy();
        // Pending handler messages and callbacks are dropped, so no delayed message reaches a
        // destroyed activity.
        ixtetoAircraftMainHandler.removeCallbacksAndMessages(null);

        if (mIxtetoCameraRightParameterView != null) {
            mIxtetoCameraRightParameterView.onRemoveRemoteController();

        }
        if (mAdvancedSettingPpw != null) {
            mAdvancedSettingPpw.finish();
            mAdvancedSettingPpw = null;
        }
        if (ixtetoCameraSettingsView != null) {
            ixtetoCameraSettingsView.finish();
            ixtetoCameraSettingsView = null;
        }

        // Listener references are cleared on fragments and views, so later callbacks cannot call
        // back into this activity.
        if (settingDialogFragment != null) {
            settingDialogFragment.setOnIxtetoCommonViewpagerDialogFragmentListener(null);
        }
        if (selfCheckingFragment != null) {
            selfCheckingFragment.setOnSelfCheckingFragmentListener(null);
        }
        if (mIxtetoCameraRightView != null) {
            mIxtetoCameraRightView.setonIxtetoCameraRightViewListener(null);
        }
        if (mIxtetoCameraRightParameterView != null) {
            mIxtetoCameraRightParameterView.setonIxtetoCameraRightParameterlistener(null);
        }
        if (mIxtetoMFValueView != null) {
            mIxtetoMFValueView.destroyView();
        }
        if (orientationDetector != null) {
            orientationDetector.disable();

        }
        IxtetoLog.d("dev:" + TAG, "==>>removeICameraSettingChangeListener");
        IxtetoCameraSettingInterface.getInstance().removeICameraSettingChangeListener(iCameraSettingChangeListener);
        IxtetoCameraAdSettingState.getInstance().finish();
        PopupWindowUtils.getIntance().destroy();
        PopupWindowCmdUtils.getIntance().destroy();
    }


    IxtetoCameraSettingInterface.onCameraSettingChangeListener iCameraSettingChangeListener = new IxtetoCameraSettingInterface.onCameraSettingChangeListener() {
        @Override
        public void onSettingChange(Object settingType, Object settingValue) {

            // Only SettingModeType events are handled. The histogram change is applied directly,
            // while over-exposure and grid changes go through the handler, which applies them only
            // while connected.
            if (settingType instanceof CameraSettingMenuConst.SettingModeType) {
                CameraSettingMenuConst.SettingModeType type = (CameraSettingMenuConst.SettingModeType) settingType;
                switch (type) {
                    case SettingHistogram:

                        // Compared to the string "true". Any other value, including "false",
                        // dismisses the histogram.
                        if (settingValue.equals("true")) {
                            displayHistoChart();
                        } else {
                            dismissHistoChart();
                        }
                        break;
                    case SettingOverExposureWarning:
                        ixtetoAircraftMainHandler.sendEmptyMessage(OVER_EXPOSURE_WARNING);
                        break;
                    case SettingGrid:
                        ixtetoAircraftMainHandler.sendEmptyMessage(GRID);


                        break;
                }
            }
        }
    };
    private IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus> calibrateCompassStatusIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>() {
        @Override
        public void onReceiveMsg(IxtetoCalibrateCompassStatus calibrateCompassStatus) {
            // Statuses that arrive while the activity is not resumed are dropped, and they do not
            // change the latch.
            if (isActivityResumed()) {

                if (calibrateCompassStatus != IxtetoCalibrateCompassStatus.NORMAL && !isCabCompassFirst) {
                    isCabCompassFirst = true;
                    // If the self-check screen is open, it switches to its compass view. If
                    // settings are open and no compass calibration view is showing, settings close
                    // and self-check opens with key 1 after 500 ms. Otherwise self-check opens
                    // with key 1 straight away.
                    if (getSelfCheckingFragmentIsAdded()) {
                        selfCheckingFragment.showCompassCabView();
                    } else if (getSettingsFragmentIsAdded()) {
                        if (!SettingConfig.isCompassCalibvrationViewShow) {
                            settingDialogFragment.onCloseSettingsDialogFragment();
                            if (mHandler != null)
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSelfCheckingFragment(1);
                                    }
                                }, 500);
                        }
                    } else {
                        showSelfCheckingFragment(1);
                    }
                } else if (calibrateCompassStatus == IxtetoCalibrateCompassStatus.NORMAL) {
                    isCabCompassFirst = false;
                }
            }
        }
    };


    public IxtetoCameraPreview getmIxtetoCameraPreview() {
        return mIxtetoCameraPreview;
    }

    public void shRightBarWithAutoPilot(int visibility) {
        // Does nothing in full screen. The parameter bar only follows the right bar when neither
        // the self-check nor the settings fragment is added.
        if (!isCameraFullScreen)
            if (cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
                mIxtetoCameraRightView.setVisibility(visibility);
                if (!(getSelfCheckingFragmentIsAdded() || getSettingsFragmentIsAdded())) {
                    mIxtetoCameraRightParameterView.setVisibility(visibility);

                }
                // Called whatever the visibility value is. showIxtetoMFValueView checks its own
                // conditions and only ever shows the overlay.
                showIxtetoMFValueView();
            } else if (cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.MAPPREVIEW) {
                mIxtetoCameraPreview.setMapPreviewRightBar(visibility);


            }
    }

    public void shAutoPilotViewWithBottomClick() {
        // The left view's autopilot toggle runs only when the right bar for the current preview
        // type is hidden.
        if (cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
            if (!mIxtetoCameraRightView.isShown()) {
                mIxtetoCameraLeftView.shAutoPilotViewWithBottomClick();
            }
        } else if (cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.MAPPREVIEW) {
            if (!mIxtetoCameraPreview.getMapPreviewRightBarShown()) {
                mIxtetoCameraLeftView.shAutoPilotViewWithBottomClick();
            }
        }
    }

    /**
     * Static, so it holds the activity only through WeakHandler. Each message reads the owner
     * again and drops the message if the owner is gone or destroyed.
     */
    private static class IxtetoAircraftMainHandler extends WeakHandler<IxtetoAircraftMainActivity> {

        public IxtetoAircraftMainHandler(IxtetoAircraftMainActivity target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            final IxtetoAircraftMainActivity ixtetoAircraftMainActivity = getOwner();
            if (ixtetoAircraftMainActivity == null || ixtetoAircraftMainActivity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case CAMERA_CONNECT:
                    // isConnect is set before the observers are notified, so the
                    // OVER_EXPOSURE_WARNING and GRID messages sent 500 ms later find it true.
                    ixtetoAircraftMainActivity.isConnect = true;
                    ixtetoAircraftMainActivity.cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CONNECT, null);
                    // The cached IxtetoCameraStatus.instance() is used instead of a new query, with
                    // the SD card toast enabled. This is the only path that can show the format
                    // dialog from a status result, because queryCamera() passes false.
                    ixtetoAircraftMainActivity.dealQueryCameraResult(IxtetoCameraStatus.instance(), true);
                    sendEmptyMessageDelayed(OVER_EXPOSURE_WARNING, 500);
                    sendEmptyMessageDelayed(GRID, 500);
                    if (ixtetoAircraftMainActivity.mIxtetoCameraRightParameterView != null) {
                        // The MF overlay is updated to match the current state of the aperture
                        // switch.
                        ixtetoAircraftMainActivity.setmIxtetoMFValueViewGone(ixtetoAircraftMainActivity.mIxtetoCameraRightParameterView.getIxtetoApertureSwitchStatus());
                    }
                    // A popup open at connect time is dismissed. The right-bar button for the same
                    // type is then clicked, which builds the popup again through showSettingView,
                    // since no popup is shown any more.
                    if(PopupWindowUtils.getIntance().isShown()){
                        PopupWindowUtils.getIntance().dismiss();

                        if (PopupWindowUtils.getIntance().getType().equals("camerasetting")) {
                            ixtetoAircraftMainActivity.mIxtetoCameraRightView.getSettingBtn("camerasetting").performClick();

                        } else if (PopupWindowUtils.getIntance().getType().equals("capturesetting")) {
                            ixtetoAircraftMainActivity.mIxtetoCameraRightView.getSettingBtn("capturesetting").performClick();

                        }
                    }

                    break;
                case CAMERA_DISCONNECT:
                    // On disconnect, popups, the zoom indicator, the MF overlay, the histogram and
                    // any notification dialog are closed, and the preview status is refreshed.
                    ixtetoAircraftMainActivity.isConnect = false;
                    ixtetoAircraftMainActivity.cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_DISCONNECT, null);
                    PopupWindowUtils.getIntance().dismiss();
                    if (ixtetoAircraftMainActivity.mZoom_factor.getVisibility() == View.VISIBLE) {
                        ixtetoAircraftMainActivity.mZoom_factor.setVisibility(View.GONE);
                    }
                    ixtetoAircraftMainActivity.setmIxtetoMFValueViewGone(true);
                    if (ixtetoAircraftMainActivity.mIxtetoCameraPreview != null) {
                        ixtetoAircraftMainActivity.mIxtetoCameraPreview.refreshStatus();
                    }
                    ixtetoAircraftMainActivity.dismissHistoChart();
                    if (ixtetoAircraftMainActivity.mNotificationDialog != null) {
                        ixtetoAircraftMainActivity.mNotificationDialog.dismissDialog();
                    }
                    break;

                case OVER_EXPOSURE_WARNING:
                    if (ixtetoAircraftMainActivity.isConnect) {
                        // Reads the stored over-exposure setting, which defaults to false, and
                        // passes it to the video preview's exposure detection.
                        Boolean over_exposure_warning = SharedPreferencesStore.getBoolean("camera_settings", "overexposurewarning", false);
                        ixtetoAircraftMainActivity.mIxtetoCameraPreview.getmIxtetoCameraVideoPreview().setIxtetoPlayerExposureDetectionEnable(over_exposure_warning);
                    }
                    break;

                case GRID:
                    if (ixtetoAircraftMainActivity.isConnect) {
                        ixtetoAircraftMainActivity.mIxtetoCameraPreview.setGridLineStatus();
                    }
                    break;
                case CAMERA_NOTIFICATION_HTTP:
                    // msg.obj holds the notification that the SDK listener put there.
                    IxtetoCameraNotification cameraNotification = (IxtetoCameraNotification) msg.obj;
                    ixtetoAircraftMainActivity.dealNotificationMsg(cameraNotification);
                    break;
                case DISSMISS_POP:
                    PopupWindowUtils.getIntance().dismiss();
                    break;

            }

        }
    }
    //电池不平衡弹框
    private IxtetoBatteryVoltageWarnManager.OnBatteryUnBalanceListener onBatteryUnBalanceListener = new IxtetoBatteryVoltageWarnManager.OnBatteryUnBalanceListener() {
        @Override
        public void onBatteryUnBalanceListener() {
            try {

                // The previous dialog is passed in and the returned one is stored, so the manager
                // receives the same dialog on later calls. Any exception is printed.
                batteryUnBalanceDialog = IxtetoBatteryVoltageWarnManager.showBatteryUnBalanceDialog(IxtetoAircraftMainActivity.this,
                        batteryUnBalanceDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void showSelfCheckingView() {
        // The first launch is detected with a stored flag that defaults to true. Self-check is
        // shown only with a normal aircraft heartbeat and when it is not already added.
        if (FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal() &&
                !getSelfCheckingFragmentIsAdded() && SharedPreferencesStore.getBoolean("key_ixteto_self_checking_first", "ixteto_self_checking_first", true)) {
            int mode = IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode();
            boolean autoFlyMode = FlyModeCheckUtil.isAutoFlyMode(mode);
            // In an automatic flight mode the screen is skipped, and the first-launch flag stays
            // set, so a later launch tries again.
            if (!autoFlyMode) {
                //上来先隐藏了底部栏
                hideAroundBarsFiirst();
                hideNavigationBar();
                toSelfCheckingFragment(0);
                // The flag is cleared only after the screen has been requested, so self-check
                // appears automatically once per install.
                SharedPreferencesStore.saveBoolean("key_ixteto_self_checking_first", "ixteto_self_checking_first", false);
            } else {
                IxtetoStarlinkApplication.isNeedShowSelfCheckView = false;
            }
        } else {
            IxtetoStarlinkApplication.isNeedShowSelfCheckView = false;
        }
    }

    private void hideAroundBarsFiirst() {
        // Views are set to GONE with no animation, because this runs during onCreate before the
        // first frame is drawn.
        mIxtetoCameraHeaderView.setVisibility(View.GONE);
        mIxtetoCameraBottomView.setVisibility(View.GONE);
        mIxtetoCameraPreview.hideSmallWindowForSelfChecking(cameraPreviewType);
        mIxtetoCameraLeftView.setVisibility(View.GONE);
        mIxtetoCameraRightView.setVisibility(View.GONE);
        mIxtetoCameraRightParameterView.setVisibility(View.GONE);
        hideIxtetoMFValueView();
    }

    /**
     * 相机报警弹框
     * @param cameraNotification
     */
    private void dealNotificationMsg(IxtetoCameraNotification cameraNotification) {
        // CameraUtils processes every notification before this method checks the type. The type
        // comparisons ignore case.
        CameraUtils.dealNotificationData(cameraNotification);
        String type = cameraNotification.getType();
        String param = cameraNotification.getParam();
        if ("RECORD_REPAIR_START".equalsIgnoreCase(type)) {//开始录像修复
            showVideoRepair();
        } else if ("RECORD_REPAIR_FAILED".equalsIgnoreCase(type)) {//录像修复失败
            dismissVideoRepair();
        } else if ("RECORD_REPAIR_SUCCESS".equalsIgnoreCase(type)) {//录像修复完成
            dismissVideoRepair();
        }else if ("record_buffer_full".equalsIgnoreCase(type)) {//SD卡读写模块指示BUFFER循环质量不足
            showSDCardRecordBufferFull();
        }else if ("card".equalsIgnoreCase(type) && "UNKNOWN_FS_FAT".equalsIgnoreCase(param)) {//SD卡读写模块错误
            showSDCardErrorFormat();
        }
    }

    /**
     * 录像修复
     */
    private void showVideoRepair(){
        // A new dialog replaces the one stored in mNotificationDialog. The isShowing check below
        // runs on the new instance.
        mNotificationDialog = new NotificationDialog(this, R.layout.common_dialog_notification_one_button);
        mNotificationDialog.setTitle(R.string.cab_title_toast);
        mNotificationDialog.setContent(R.string.camera_video_repairing_toast);
        mNotificationDialog.setOkClickListener(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotificationDialog.dismissDialog();
            }
        });
        if (!mNotificationDialog.isShowing()) {
            mNotificationDialog.showDialog();
        }
    }

    /**
     * 隐藏录像修复弹框
     */
    private void dismissVideoRepair(){
        // Dismisses whichever dialog mNotificationDialog holds at that moment.
        if (mNotificationDialog != null) {
            mNotificationDialog.dismissDialog();
        }
    }

    /**
     * SD卡读写模块指示BUFFER循环质量不足
     */
    private void showSDCardRecordBufferFull(){
        // Built the same way as the video-repair dialog, with a different title and content.
        mNotificationDialog = new NotificationDialog(this, R.layout.common_dialog_notification_one_button);
        mNotificationDialog.setTitle(R.string.note);
        mNotificationDialog.setContent(R.string.camera_record_buffer_full_warn_toast);
        mNotificationDialog.setOkClickListener(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotificationDialog.dismissDialog();
            }
        });
        if (!mNotificationDialog.isShowing()) {
            mNotificationDialog.showDialog();
        }
    }

    /**
     * SD卡读写模块错误
     */
    private void showSDCardErrorFormat(){
        // A dialog that is already showing is closed first, so the format prompt replaces it.
        if (mNotificationDialog != null && mNotificationDialog.isShowing()) {
            mNotificationDialog.dismissDialog();
        }
        mNotificationDialog = new NotificationDialog(this);
        mNotificationDialog.setTitle(R.string.cab_title_toast);
        mNotificationDialog.setContent(R.string.camera_sdcard_error_format_toast);
        mNotificationDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotificationDialog.dismissDialog();
            }
        });
        mNotificationDialog.setOkClickListener(R.string.first_level_general_format_sdcard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format request gets the activity and 0, and the dialog closes right after
                // the request is made.
                PopupWindowCmdUtils.getIntance().requestCameraSdcardFormat(IxtetoAircraftMainActivity.this, 0);
                mNotificationDialog.dismissDialog();
            }
        });
        if (!mNotificationDialog.isShowing()) {
            mNotificationDialog.showDialog();
        }
    }

    private boolean getSettingsFragmentIsAdded() {
        // True only while the settings dialog fragment exists and is added to the fragment
        // manager.
        return settingDialogFragment != null && settingDialogFragment.isAdded();
    }

    public boolean getSelfCheckingFragmentIsAdded() {
        return selfCheckingFragment != null && selfCheckingFragment.isAdded();
    }

    @Override
    public void onBackPressed() {
        // While the autopilot popup on the left bar is shown, back does nothing. In follow mode
        // with a normal heartbeat, back opens the exit-follow dialog instead of leaving the
        // screen.
        if (!mIxtetoCameraLeftView.isAutoPilotPopShown()) {
            if (   null != mIxtetoCameraLeftView && FlyModeCheckUtil.isFollowMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode()) && IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
                mIxtetoCameraLeftView.getIxtetoCameraLeftBarMissionManager().showExitFollowDialog();
            } else {
                super.onBackPressed();
            }
        }
    }
}
