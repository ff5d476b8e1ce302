/*
 * Shows the live camera video and a map in one container, with one full screen and the other in a
 * small bottom-left window, and turns touches on the video into camera commands. A tap or a
 * one-finger drag is clamped to the picture area, which lies inside the black bars and clear of
 * the small window. The point is then mapped to a 9×5 metering grid or a 100×100 focus grid and
 * sent through the camera request manager. A two-finger pinch moves the zoom factor by 10 within
 * 100..200 through the listener. Boolean flags shared by the touch callbacks, a delayed-message
 * handler and the camera's AutoFocus notifications decide when a new focus request may start and
 * when the markers hide. init must run after construction: it inflates the layout and registers
 * the listeners, and onDetachedFromWindow removes them.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAFMeterMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils.IxtetoMathUtils;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraBlackSizeUtil;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.map.control.CompassManager;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoAnimationUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ScreenRealSizeUtils;

import java.util.ArrayList;
import java.util.Map;

public class IxtetoCameraPreview extends FrameLayout {
    private static final String TAG = "IxtetoCameraPreview";
    /**
     * Handler message ids. The handler switches on them, so they must stay distinct from each
     * other. MSG_DEAL_FOCUS_STATUS_TIME and MSG_DELAY_TIME below are not ids but delays in
     * milliseconds passed to sendEmptyMessageDelayed.
     */
    private static final int MSG_DEAL_PHOTOMETRY_FOCUS = 1696;
    private static final int MSG_HIDE_FOCUS = 4351;
    private static final int MSG_HIDE_PHOTOMETRY_FOCUS = 1695;
    private static final int MSG_DEAL_AE_LOCK = 1699;
    private static final int MSG_DEAL_FOCUS_STATUS = 1698;//隔一段时间刷新对焦标志
    /**
     * After 6000 ms the handler reopens focusing by resetting flagFocus, flagPhotometryFocus and
     * flagonSingleTapUp, even if no AutoFocus "Clear" arrives.
     */
    private static final int MSG_DEAL_FOCUS_STATUS_TIME = 6000;
    /**
     * Delay before MSG_HIDE_PHOTOMETRY_FOCUS hides the focus and metering markers; each new
     * request removes the pending message first, so the 3 s restart from the latest action.
     */
    private static final int MSG_DELAY_TIME = 3000;

    /**
     * Black-bar width and height in pixels, copied from CameraBlackSizeUtil by getBlackSide before
     * every coordinate calculation. Touches that fall inside these bars are rejected.
     */
    float blackWidth16 = 0, blackHeight9 = 0;
    /**
     * Values stored in zoomStatus: increaseZoomFactor stores STATUS_ZOOM_OUT and
     * decreaseZoomFactor stores STATUS_ZOOM_IN.
     */
    public static final int STATUS_ZOOM_OUT = 1;
    public static final int STATUS_ZOOM_IN = 2;

    /**
     * Receives zoom commands, zoom indicator text, flings and full-window switches. Every call
     * site checks it for null, so running without one only drops those outputs.
     */
    private IxtetoCameraPreviewListener mIxtetoCameraPreviewListener;

    private FrameLayout fl_camera_preview_container;

    private IxtetoCameraMapPreview mIxtetoCameraMapPreview;
    private RelativeLayout rl_mappreview_rightbar;

    private IxtetoCameraVideoPreview mIxtetoCameraVideoPreview;
    private RelativeLayout rl_smallwindow_cover;

    private Context mContext;
    /**
     * Set when initViews runs; isEnableSwitchWindows ignores taps on the small window until 2000
     * ms after this time.
     */
    private long attachTime;
    /**
     * Scale from the 1920×1080 design size, set in init. It scales the 94-unit marker offset and
     * the small-window size used in the touch clamps, so it is 0 until init runs.
     */
    private float mMinScale;

    /**
     * Latest AE lock state string from the observer below. LOCK changes how a tap is handled and
     * stops dealPhotometryWithFocus from sending a spot meter. It starts empty, which every check
     * treats as not locked.
     */
    private String cameraAEStr = "";
    private IxtetoWarnToastViewFactory ixtetoWarnToastViewFactory;
    /**
     * Capture mode taken on CAMERA_SETTING_REFRESH. "M", in any case, makes moveViewByLayout hide
     * the metering marker and makes a tap inside the picture show a toast.
     */
    private String captureMode = "";

    /**
     * Shared observer bus. This view registers on it in setListeners and also publishes AE lock
     * changes to it after a lock command succeeds.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();
    private IxtetoCameraInterface.OnCameraObserverListener cameraObserverListener;
    //相机触屏对焦

    private boolean flagPhotometryFocus = false;
    /**
     * Hidden whenever the AE state becomes anything other than UNLOCK, and when the map goes full
     * screen.
     */
    private FrameLayout mViewPoint;

    private ImageView mComapssLock;
    private ImageView mSignMap;

    /**
     * Position of the last ACTION_DOWN accepted while focusing was free. A one-finger move must go
     * more than 10 px from it on either axis before the metering point follows.
     */
    private float mX;
    /**
     * Last clamped metering position saved by dealPhotometry and dealPhotometryWithFocus. With AE
     * locked a tap puts the metering marker back here; 0 on either axis is read as not set yet.
     */
    private float lastX;
    private float mY;
    private float lastY;
    /**
     * Pinch distance ratio scaled by 6, computed on each two-finger move and compared with
     * totalRatio so that zoom steps happen once per change of this integer.
     */
    private int mRatio;
    /**
     * Finger distance at the previous two-finger event; the change from it gives the pinch
     * direction.
     */
    private double moveDistance;

    /**
     * Metering cell last handled. dealPhotometry returns early and dealPhotometryWithFocus skips
     * the meter command when the new cell is the same, so a drag inside one cell sends nothing
     * new. Both start at 0.
     */
    private int mTmpcolumnint;
    private int mTmpRowint;

    /**
     * Set when a touch reaches the metering marker. A one-finger drag moves the metering point
     * only while it is set, and flings are not forwarded while it is set. It is cleared on
     * ACTION_UP after a drag and after a tap.
     */
    private boolean flagIvPhotometry;

    private View mRl_photometry;
    private ImageView mIv_photometry;
    private ImageView mIv_focus;

    private ImageView mIv_photometry_ae;

    /**
     * True while a pinch is active. It blocks one-finger drags and keeps ACTION_UP from finishing
     * a metering drag.
     */
    private boolean flagZoomFactor = false;
    /**
     * Zoom factor in hundredths, so 150 is shown as 1.5X. iLastZoomfactor holds the last value
     * sent so that the same value is not sent twice, and a pinch end resets it to 0.
     */
    private int iZoomfactor;
    private int iLastZoomfactor;

    /**
     * True when a new focus request may start. dealFocus and dealPhotometryWithFocus clear it. An
     * AutoFocus "Clear", the 6 s handler message, a failed focus request or a touch rejected by
     * the clamps sets it back.
     */
    private boolean flagFocus = true;
    /**
     * Set when dealPhotometry unlocked AE to move the spot during a drag. On ACTION_UP it
     * schedules MSG_DEAL_AE_LOCK 600 ms later to lock AE again, and then it is cleared.
     */
    private boolean flagAElockWithSpot;

    /**
     * Set by a tap. The next AutoFocus "Clear" then leaves the focus marker where the tap put it
     * instead of moving it to the camera's position, and clears this flag.
     */
    private boolean flagonSingleTapUp = false;

    //双指缩放
    private int totalRatio;
    /**
     * Finger distance when the second finger went down; it is the fixed base for mRatio during a
     * pinch and is reset to 0 when the pinch ends. totalRatio above holds the mRatio value on
     * which the last zoom step was taken.
     */
    private double mLastDistance;
    private int zoomStatus;
    /**
     * A WeakHandler, so queued messages reach the view only while getOwner still returns it.
     * onDetachedFromWindow clears the queue and nulls this field.
     */
    private IxtetoCameraPreviewHandler ixtetoCameraPreviewHandler;

    private OnTipListener onTipListener;

    /**
     * Both constructors only create the handler. init(Context) must follow, because mContext, the
     * child views and every listener are set up there.
     */
    public IxtetoCameraPreview(Context context) {
        super(context);

        ixtetoCameraPreviewHandler = new IxtetoCameraPreviewHandler(this);
    }

    public IxtetoCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        ixtetoCameraPreviewHandler = new IxtetoCameraPreviewHandler(this);

    }

    /**
     * The order matters: mContext is set before initViews because the map preview's init uses it,
     * and initViews must finish before setListeners attaches listeners to the views it finds.
     */
    public void init(Context context) {
        mContext = context;
        initViews();
        setListeners();


        //获取黑边
        getBlackSide();
        mMinScale = ScreenAdapterUtils.getInstance(1920, 1080).getMinScale();
        ixtetoWarnToastViewFactory = IxtetoWarnToastViewFactory.getInstance();
    }

    private void initViews() {

        // attachToRoot is true, so the layout's views become children of this FrameLayout. This is
        // what lets moveViewByLayout cast their params to FrameLayout.LayoutParams.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_preview, this, true);
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);


        fl_camera_preview_container = (FrameLayout) findViewById(R.id.fl_camera_preview_container);
        rl_smallwindow_cover = (RelativeLayout) findViewById(R.id.rl_smallwindow_cover);

        mIxtetoCameraVideoPreview = (IxtetoCameraVideoPreview) findViewById(R.id.custom_camera_videopreview);

        mIxtetoCameraMapPreview = (IxtetoCameraMapPreview) findViewById(R.id.custom_camera_mappreview);
        // Uses mContext, which init sets before calling initViews.
        mIxtetoCameraMapPreview.init(mContext);
        rl_mappreview_rightbar = (RelativeLayout) findViewById(R.id.rl_mappreview_rightbar);
        // The map's right bar starts hidden; switchMappreviewFullWindow slides it in.
        rl_mappreview_rightbar.setVisibility(GONE);

        IxtetoCameraMapPreviewRightBar ixtetoCameraMapPreviewRightBar = new IxtetoCameraMapPreviewRightBar(mContext);
        ixtetoCameraMapPreviewRightBar.setContext(mContext);
        rl_mappreview_rightbar.addView(ixtetoCameraMapPreviewRightBar);

        mViewPoint = (FrameLayout) findViewById(R.id.cam_fl);
        mComapssLock = (ImageView) findViewById(R.id.iv_comapss_lock);
        mSignMap = (ImageView) findViewById(R.id.iv_small_sign);
        // Hands the lock icon to the compass manager; the icon is shown only while the video is
        // full screen.
        CompassManager.getInstance().addCompassView(mComapssLock);
        mIv_photometry_ae = (ImageView) findViewById(R.id.iv_photometry_ae);
        mIv_photometry = (ImageView) findViewById(R.id.iv_photometry);
        mRl_photometry = findViewById(R.id.rl_photometry);
        mIv_focus = (ImageView) findViewById(R.id.iv_focus);
        // Starts the 2 s window during which taps on the small window are ignored.
        attachTime = System.currentTimeMillis();
    }

    /**
     * Returns the touch state to idle: focusing allowed, no pinch, no drag, no pending tap, and
     * both markers hidden. Messages already queued on the handler are not removed, so a pending AE
     * re-lock can still run.
     */
    public void refreshStatus() {
        flagPhotometryFocus = false;
        flagZoomFactor = false;
        flagFocus = true;
        flagIvPhotometry = false;
        flagAElockWithSpot = false;
        flagonSingleTapUp = false;
        if (mRl_photometry != null) {
            mRl_photometry.setVisibility(GONE);
        }
        if (mIv_focus != null) {
            mIv_focus.setVisibility(GONE);
        }
    }


    /**
     * true marks focusing as busy and a drag and a tap as in progress. The next AutoFocus "Clear"
     * then keeps the focus marker where it is, and MSG_HIDE_PHOTOMETRY_FOCUS skips hiding until
     * flagPhotometryFocus is cleared. false restores the idle values.
     */
    public void changeModeStatus(boolean flag) {
        flagFocus = !flag;
        flagPhotometryFocus = flag;
        flagonSingleTapUp = flag;
    }

    private void setListeners() {
        // Registered under TAG, and onDetachedFromWindow removes it by the same key. Each
        // notification is posted to the handler, so marker and flag changes run on the handler's
        // thread rather than on the caller's.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(final IxtetoCameraNotification ixtetoCameraNotification) {

                ixtetoCameraPreviewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only "AutoFocus" notifications do anything; other types are only logged.
                        String type = ixtetoCameraNotification.getType();
                        IxtetoLog.d(TAG, "IxtetoCameraNotification type: " + type);
                        if (TextUtils.equals(type, "AutoFocus")) {
                            String param = ixtetoCameraNotification.getParam();
                            Map<String, String> maps = ixtetoCameraNotification.getAutoFocusMap();
                            IxtetoLog.d(TAG, "IxtetoCameraNotification state: " + param);
                            IxtetoLog.d(TAG, "IxtetoCameraNotification position: "
                                    + (maps != null ? maps.get("X1") + " " + maps.get("Y1") : null));

                            // X1 and Y1 are positions on the camera's 100-cell focus grid. A null
                            // map ends the handling before any flag changes.
                            if (maps != null) {

                                int x = 0;
                                int y = 0;
                                String Xis = maps.get("X1");
                                String Yis = maps.get("Y1");
                                // Both values must be non-empty, or both stay 0. A non-numeric
                                // value throws NumberFormatException out of the posted Runnable.
                                if (!TextUtils.isEmpty(Xis) && !TextUtils.isEmpty(Yis)) {
                                    x = Integer.valueOf(maps.get("X1"));
                                    y = Integer.parseInt(maps.get("Y1"));
                                }

                                // Turns the grid position into screen pixels. With X1 = 50 on a
                                // 1920-wide screen with no bars: 49 × 19.2 + 9.6 = 950.4, which
                                // rounds to 950.
                                int screenx = changeFocusPositionToScreen(x, 0);
                                int screeny = changeFocusPositionToScreen(y, 1);
                                // "Clear" ends the focus cycle: focusing is allowed again and the
                                // drag flag drops, so the scheduled hide can take effect.
                                if (TextUtils.equals(param, "Clear")) {
                                    flagPhotometryFocus = false;
                                    flagFocus = true;

                                    // Only in AF mode: hide the markers in 3 s, place the focus
                                    // marker at the camera's point and show the OK icon.
                                    if (TextUtils.equals(IxtetoCameraSetting.instance().getCameraFocusMode(), "AF")) {
                                        ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
                                        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS,
                                                MSG_DELAY_TIME);
                                        // The marker is moved only while the video is full screen.
                                        // After a tap the marker is already at the tapped point,
                                        // so the flag is only consumed.
                                        if (IxtetoAircraftMainActivity.cameraPreviewType == CameraPreviewType.VIDEOPREVIEW) {

                                            if (!flagonSingleTapUp) {
                                                moveViewByLayout(mIv_focus, screenx, screeny);
                                            } else {
                                                flagonSingleTapUp = false;
                                            }
                                        }
                                        // Must come after moveViewByLayout, which resets the focus
                                        // icon to the plain AF or MF image.
                                        mIv_focus.setImageResource(R.mipmap.camera_focus_ok);
                                    }
                                }
                            }
                        }
                    }
                });

            }
        });
        // A tap on the small window swaps the two previews; taps within 2 s of initViews are
        // dropped. setGridLineStatus runs afterwards because the grid shows only while the video
        // is full screen.
        rl_smallwindow_cover.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                if (isEnableSwitchWindows()) {
                    if (IxtetoAircraftMainActivity.cameraPreviewType == CameraPreviewType.MAPPREVIEW) {
                        switchVideopreviewFullWindow();
                    } else {
                        switchMappreviewFullWindow();
                    }
                    setGridLineStatus();
                }
            }
        });

        // Only records that the touch began on the metering marker. It returns false so the event
        // is not consumed and still reaches the video preview.
        mRl_photometry.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flagIvPhotometry = true;
                return false;
            }
        });

        // Gesture callbacks from the video preview drive all focus, metering and zoom handling.
        mIxtetoCameraVideoPreview.setOnIxtetoCameraVideoPreviewListener(new IxtetoCameraVideoPreview.OnIxtetoCameraVideoPreviewListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                //触摸时禁用小窗点击
                switch (event.getAction()) {
                    // While a finger is on the video the small-window cover is disabled, so a
                    // gesture ending over it does not swap the previews. It is enabled again on
                    // ACTION_UP.
                    case MotionEvent.ACTION_DOWN:
                        if (rl_smallwindow_cover != null)
                            rl_smallwindow_cover.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (rl_smallwindow_cover != null)
                            rl_smallwindow_cover.setEnabled(true);
                        break;
                    default:
                        break;
                }

                // Focus, metering and zoom gestures are handled only while either of these two
                // camera models is connected.
                if ((IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()
                        || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect())) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // While a focus request is pending the down is not recorded, so mX and
                            // mY keep the previous touch. In AF mode a warning toast says the
                            // focus could not be set.
                            if (!flagFocus) {
                                IxtetoLog.d(TAG, "对焦中....");
                                if (TextUtils.equals(IxtetoCameraSetting.instance().getCameraFocusMode(), "AF"))
                                    showWarnToast(R.string.set_focus_failed, 1);
                                break;
                            }

                            mX = event.getX();
                            mY = event.getY();
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Starting a pinch: the current distance becomes both the pinch base
                            // and the previous distance. The indicator shows the stored factor
                            // divided by 100, so "150" gives 1.5 before formatting and "X" is
                            // added; an empty setting shows 1.0X.
                            if (event.getPointerCount() == 2) {
                                mLastDistance = moveDistance = distanceBetweenFingers(event);
                                String sZoomfactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
                                if (TextUtils.isEmpty(sZoomfactor)) {
                                    sZoomfactor = "100";
                                }
                                if (mIxtetoCameraPreviewListener != null) {
                                    mIxtetoCameraPreviewListener.setZoomIndicatorVisible(IxtetoMathUtils.convert(Integer.parseInt(sZoomfactor) / 100.00, 1) + "X");
                                }
                                flagZoomFactor = true;
                                // 双指点击时停止发送测焦的消息
                                ixtetoCameraPreviewHandler.removeMessages(MSG_DEAL_PHOTOMETRY_FOCUS);
                                // 立即隐藏测焦测点的框
                                ixtetoCameraPreviewHandler.sendEmptyMessage(MSG_HIDE_PHOTOMETRY_FOCUS);
                                flagPhotometryFocus = false;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            // During ACTION_POINTER_UP the lifting finger is still counted, so 2
                            // means a pinch ending with one finger left. The pinch base and
                            // iLastZoomfactor are reset, but flagZoomFactor stays true until
                            // ACTION_UP.
                            if (event.getPointerCount() == 2) {
                                mLastDistance = 0;
                                iLastZoomfactor = 0;
                                if (mIxtetoCameraPreviewListener != null) {
                                    mIxtetoCameraPreviewListener.setZoomIndicatorGone();
                                }
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            // Ends a metering drag only if no pinch took place, so a pinch that
                            // ends in a single ACTION_UP does not count as a drag.
                            if (flagPhotometryFocus && !flagZoomFactor) {//为了双指回调一次UP
                                IxtetoLog.d(TAG, "MotionEvent.ACTION_UP 手指抬起");
                                // The drag unlocked AE to move the spot, so AE is locked again 600
                                // ms after the finger lifts. Any earlier pending re-lock is
                                // replaced.
                                if (flagAElockWithSpot) {// 开启定点测光上滑之后再次上锁
                                    ixtetoCameraPreviewHandler.removeMessages(MSG_DEAL_AE_LOCK);
                                    ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_DEAL_AE_LOCK, 600);
                                }
                                flagAElockWithSpot = false;
                                flagPhotometryFocus = false;
                                flagIvPhotometry = false;
                            }


                            // Closes the pinch: clears the base and the last sent factor and hides
                            // the indicator.
                            if (flagZoomFactor) {
                                mLastDistance = 0;
                                iLastZoomfactor = 0;
                                if (mIxtetoCameraPreviewListener != null) {
                                    mIxtetoCameraPreviewListener.setZoomIndicatorGone();
                                }
                                flagZoomFactor = false;
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:

                            int pointerMoveCount = event.getPointerCount();
                            // One finger: the metering point follows only if the touch began on
                            // the metering marker and no pinch has happened in this gesture.
                            if (pointerMoveCount == 1) {
                                if (flagZoomFactor || !flagIvPhotometry) {
                                    break;
                                }

                                IxtetoLog.d(TAG, "单个手指移动");
                                float x = event.getX();
                                float y = event.getY();

                                // A 10 px dead zone around the down point keeps a slightly moving
                                // tap from counting as a drag.
                                if (Math.abs(x - mX) > 10 || Math.abs(y - mY) > 10) {
                                    flagPhotometryFocus = true;

                                    dealPhotometry(event);

                                    // During a drag the XB008 camera shows the focus marker and
                                    // the XB004 camera hides it; dealPhotometry has already placed
                                    // the metering marker.
                                    if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {

                                        mIv_focus.setVisibility(VISIBLE);
                                    } else if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {

                                        mIv_focus.setVisibility(GONE);
                                    }
                                }
                                break;
                            }
                            if (pointerMoveCount == 2) {
                                // Any two-finger move marks the gesture as a pinch, even if the
                                // zoom setting is empty and nothing is zoomed.
                                flagZoomFactor = true;//true-双指滑动放大缩小相机  false-单指对焦测光点
                                if (TextUtils.isEmpty(IxtetoCameraSetting.instance().getCameraZoomFactor()))
                                    break;//为空不处理

                                // In video mode, when the resolution string contains 4096 or 3840,
                                // zoom is refused with a toast and nothing is sent.
                                if (TextUtils.equals(IxtetoCameraStatus.instance().getCurrentMode(), "video")) {
                                    //视频分辨率为4K时，提示无法调节相机倍数
                                    String videoSize = IxtetoCameraSetting.instance().getVideoResolution();
                                    if (!TextUtils.isEmpty(videoSize) && (videoSize.contains("4096")
                                            || videoSize.contains("3840"))) {
                                        showWarnToast(R.string.camera_zoomfactor_notify, 4);
                                        break;
                                    }
                                }
                                double mNewDistance = distanceBetweenFingers(event);
                                // mRatio is the distance ratio from the pinch start, scaled by 6
                                // and truncated; it divides larger by smaller, so it is never
                                // below 6. Example: start 300 px, now 350 px gives (int)(2100 /
                                // 300) = 7; now 250 px gives (int)(1800 / 250) = 7.
                                // decreaseZoomFactor and increaseZoomFactor act only when mRatio
                                // differs from totalRatio. So the factor steps once per change of
                                // this integer, not once per move event.
                                if (mNewDistance - mLastDistance > 0) {
                                    mRatio = (int) ((mNewDistance * 6) / mLastDistance);
                                } else {
                                    mRatio = (int) ((mLastDistance * 6) / mNewDistance);
                                }
                                // Direction comes from the change since the previous move, with a
                                // 5 px dead band. A growing distance calls increaseZoomFactor and a
                                // shrinking one calls decreaseZoomFactor.
                                if (mNewDistance - moveDistance > 5) {
                                    increaseZoomFactor();
                                } else if (mNewDistance - moveDistance < -5) {
                                    decreaseZoomFactor();
                                }
                                // Saved on every move, even inside the dead band. Steps of 5 px or
                                // less between events therefore never zoom: 300 → 303 → 306
                                // changes nothing.
                                moveDistance = mNewDistance;
                            }
                            break;
                    }
                }

                // The gesture is always consumed, so later events of the same gesture keep
                // arriving here.
                return true;
            }

            @Override
            public void onFling(IxtetoCameraVideoPreview.FlingDirection direction) {
                // Flings are forwarded only when the touch did not begin on the metering marker,
                // so dragging the metering point does not also trigger a fling action.
                if (!flagIvPhotometry) {//测光状态时拖动不影响
                    IxtetoLog.d(TAG,"单个手指快速onFling");
                    if (mIxtetoCameraPreviewListener != null) {
                        mIxtetoCameraPreviewListener.onFling(direction);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {

                IxtetoLog.e(TAG, "cameraAEStr:" + cameraAEStr);

                // Called for every tap, before any camera check.
                if (onTipListener != null) {
                    onTipListener.onTip();
                }
                //仅连接XB004或XB008时处理测光点与焦点
                if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()
                        || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()
                        ) {
                    // Taps while a focus request is pending move no marker and send nothing; only
                    // the capture-mode checks below still run.
                    if (flagFocus) {
                        IxtetoLog.d(TAG, "单个手指抬起onSingleTapUp");
                        flagonSingleTapUp = true;
                        //AE锁定状态
                        if (IxtetoCameraAeLockState.LOCK.value().equalsIgnoreCase(cameraAEStr)) {
                            // If there is no previous point, the tap position, clamped as for the
                            // metering marker, becomes the saved one.
                            if (lastX == 0 || lastY == 0) {
                                ArrayList<Integer> metryLocation = getViewLocation(event, mRl_photometry);
                                lastX = metryLocation.get(0);
                                lastY = metryLocation.get(1);
                            }

                            moveViewByLayout(mRl_photometry, Math.round(lastX), Math.round(lastY));
                            // In MF mode only the focus marker moves and no focus command is sent;
                            // both markers hide after 3 s.
                            if (TextUtils.equals(IxtetoCameraSetting.instance().getCameraFocusMode(), "MF")) {
                                ArrayList<Integer> focusLocation = getViewLocation(event, mIv_focus);
                                moveViewByLayout(mIv_focus, focusLocation.get(0), focusLocation.get(1));
                                ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
                                ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS, MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点
                            } else {
                                // In AF mode the XB008 camera focuses on the tap through
                                // dealFocus, which also moves the focus marker. The XB004 camera
                                // only schedules the hide.
                                if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                                    dealFocus(event);
                                } else if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {

                                    ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
                                    ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS, MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点
                                }

                            }

                        } else {//非AE锁定状态下点击屏幕处理方式
                            // Without AE lock the tap moves the markers directly. getViewLocation
                            // returns 0, 0 for taps in the bars, and moveViewByLayout then leaves
                            // the marker where it is.
                            ArrayList<Integer> focusLocation = getViewLocation(event, mIv_focus);
                            if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {

                                // XB008 in MF mode: the focus marker moves and the metering point
                                // follows the tap, but no focus command is sent.
                                if (TextUtils.equals(IxtetoCameraSetting.instance().getCameraFocusMode(), "MF")) {
                                    moveViewByLayout(mIv_focus, focusLocation.get(0), focusLocation.get(1));
                                    dealPhotometry(event);
                                } else {
                                    // XB008 in AF mode: both markers move to the tap, then
                                    // dealPhotometryWithFocus sends the metering cell and a spot
                                    // focus.
                                    ArrayList<Integer> metryLocation = getViewLocation(event, mRl_photometry);
                                    moveViewByLayout(mIv_focus, focusLocation.get(0), focusLocation.get(1));
                                    moveViewByLayout(mRl_photometry, metryLocation.get(0), metryLocation.get(1));
                                    dealPhotometryWithFocus(event);
                                }

                            } else if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
                                // The XB004 camera meters only; dealPhotometry moves the metering
                                // marker itself.
                                dealPhotometry(event);
                            }
                        }
                        // Clears the drag flags so that MSG_HIDE_PHOTOMETRY_FOCUS can hide the
                        // markers.
                        flagPhotometryFocus = false;
                        flagIvPhotometry = false;
                    }
                    // In M mode a tap inside the picture shows a toast. Taps in the black bars
                    // show nothing.
                    if ("M".equalsIgnoreCase(captureMode)) {//M档点击点屏幕不处理
                        getBlackSide();
                        float blackWidth = blackWidth16;
                        float blackHeight = blackHeight9;
                        float x = event.getX();
                        float y = event.getY();
                        int realWidth = ScreenRealSizeUtils.getScreenRealWidth();
                        int realHight = ScreenRealSizeUtils.getScreenRealHeight();
                        // Bar edges count as inside: a tap exactly at x = blackWidth still shows
                        // the toast.
                        if (!(x < blackWidth) && !(x > realWidth - blackWidth)
                                && !(y < blackHeight) && !(y > realHight - blackHeight)) {
                            showWarnToast(R.string.camera_m_point_toast, 1);
                        }
                    } else if (IxtetoCameraAeLockState.LOCK.value().equalsIgnoreCase(cameraAEStr)) {

                        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {

                        }
                    }
                    // With one of the two cameras connected, the tap returns false; without one it
                    // returns true.
                    return false;
                }

                return true;
            }
        });

        // Returns false at the View level and leaves the events to the preview's own gesture
        // handling.
        mIxtetoCameraVideoPreview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        cameraObserverListener = new IxtetoCameraInterface.OnCameraObserverListener() {
            @Override
            public void update(IxtetoCameraInterface.CameraEventType eventType, Object msgObj) {
                switch (eventType) {
                    case CAMERA_AE_LOCK:
                        // Non-String payloads are ignored.
                        if (msgObj instanceof String) {
                            // This local shadows the field, hence the explicit
                            // IxtetoCameraPreview.this below. Values other than LOCK, UNLOCK and
                            // DISABLE are dropped without touching the field.
                            String cameraAEStr = (String) msgObj;

                            if (!IxtetoCameraAeLockState.LOCK.value().equalsIgnoreCase(cameraAEStr)
                                    && !IxtetoCameraAeLockState.UNLOCK.value().equalsIgnoreCase(cameraAEStr)
                                    && !IxtetoCameraAeLockState.DISABLE.value().equalsIgnoreCase(cameraAEStr)) {
                                break;
                            }
                            IxtetoCameraPreview.this.cameraAEStr = cameraAEStr;
                            // Both LOCK and DISABLE hide mViewPoint; UNLOCK leaves its visibility
                            // as it is.
                            if (!IxtetoCameraAeLockState.UNLOCK.value().equalsIgnoreCase(cameraAEStr)) {
                                mViewPoint.setVisibility(GONE);
                            }
                        }
                        break;
                    case CAMERA_STATUS_REFRESH:
                        // A status refresh takes the AE state from IxtetoCameraStatus without the
                        // LOCK, UNLOCK or DISABLE check used above, and redraws the grid.
                        cameraAEStr = IxtetoCameraStatus.instance().getAeLock();
                        setGridLineStatus();
                        IxtetoLog.e(TAG, "cameraAEStr:CAMERA_STATUS_REFRESH:" + cameraAEStr);
                        break;
                    case CAMERA_SETTING_REFRESH:
                        // A settings refresh reads AE state and capture mode from
                        // IxtetoCameraSetting. The grid is redrawn because its image depends on
                        // the photo size.
                        cameraAEStr = IxtetoCameraSetting.instance().getAeLock();
                        setGridLineStatus();
                        captureMode = IxtetoCameraSetting.instance().getCaptureMode();
                        IxtetoLog.e(TAG, "cameraAEStr:CAMERA_SETTING_REFRESH:" + cameraAEStr);
                        break;
                }
            }
        };

        // Paired with removeObserver in onDetachedFromWindow.
        cameraNotification.registerObserver(cameraObserverListener);
    }

    /**
     * Lowers the zoom factor by 10, with a floor of 100. The factor is re-read from
     * IxtetoCameraSetting on each step rather than counted locally. An empty setting sends and
     * stores "100".
     */
    private void decreaseZoomFactor() {
        zoomStatus = STATUS_ZOOM_IN;
        // A step is taken only when mRatio has moved since the last step. Example: from a setting
        // of "150" a shrinking pinch sends 140, and further moves with the same mRatio send
        // nothing.
        if (totalRatio != mRatio) {
            totalRatio = mRatio;

            String sZoomfactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
            IxtetoLog.d(TAG, "sZoomfactor " + sZoomfactor);
            IxtetoLog.d(TAG, "iLastZoomfactor " + iLastZoomfactor);
            if (!TextUtils.isEmpty(sZoomfactor)) {
                iZoomfactor = Integer.parseInt(sZoomfactor);
                // The floor is 100: a setting of 100 or less gives 100, and any higher value drops
                // by exactly 10, so 105 becomes 95.
                if (iZoomfactor <= 100) {
                    iZoomfactor = 100;
                } else {
                    iZoomfactor = iZoomfactor - 10;
                }
                // The new value is not stored in the setting here. If the setting has not changed
                // by the next step, the same value is computed again and this check drops it.
                if (iLastZoomfactor != iZoomfactor) {
                    IxtetoLog.d(TAG, "缩小倍数:" + iZoomfactor);
                    iLastZoomfactor = iZoomfactor;
                    if (mIxtetoCameraPreviewListener != null) {
                        mIxtetoCameraPreviewListener.sendZoomCommand(iZoomfactor + "");
                    }
                }
            } else {
                // An empty setting sends 100 and stores "100", so the next step starts from a
                // number.
                IxtetoLog.d(TAG, "缩小倍数:" + 100);
                if (mIxtetoCameraPreviewListener != null) {
                    mIxtetoCameraPreviewListener.sendZoomCommand(100 + "");
                }
                IxtetoCameraSetting.instance().setCameraZoomFactor(100 + "");
            }
        }
    }

    private void increaseZoomFactor() {
        // Mirrors decreaseZoomFactor, adding 10 with a ceiling of 200.
        zoomStatus = STATUS_ZOOM_OUT;
        if (totalRatio != mRatio) {
            totalRatio = mRatio;

            String sZoomfactor = IxtetoCameraSetting.instance().getCameraZoomFactor();
            IxtetoLog.d(TAG, "sZoomfactor " + sZoomfactor);
            IxtetoLog.d(TAG, "iLastZoomfactor " + iLastZoomfactor);
            if (!TextUtils.isEmpty(sZoomfactor)) {
                iZoomfactor = Integer.parseInt(sZoomfactor);
                // 200 or more gives 200 and lower values rise by 10: 190 becomes 200 and 195
                // becomes 205. Repeated steps at the ceiling are dropped by the iLastZoomfactor
                // check.
                if (iZoomfactor >= 200) {
                    iZoomfactor = 200;
                } else {
                    iZoomfactor = iZoomfactor + 10;
                }
                if (iLastZoomfactor != iZoomfactor) {
                    IxtetoLog.d(TAG, "放大倍数:" + iZoomfactor);
                    iLastZoomfactor = iZoomfactor;
                    if (mIxtetoCameraPreviewListener != null) {
                        mIxtetoCameraPreviewListener.sendZoomCommand(iZoomfactor + "");
                    }

                }
            } else {
                // An empty setting sends and stores 100 here too, the same as when zooming out.
                IxtetoLog.d(TAG, "放大倍数:" + 100);
                if (mIxtetoCameraPreviewListener != null) {
                    mIxtetoCameraPreviewListener.sendZoomCommand(100 + "");
                }
                IxtetoCameraSetting.instance().setCameraZoomFactor(100 + "");
            }
        }
    }

    private double distanceBetweenFingers(MotionEvent event) {
        // Straight-line distance between pointer indexes 0 and 1. The event must have at least two
        // pointers, which the callers ensure by checking the pointer count first.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * @param bIsLock 用于判读ae测光lock视图与其他视图的显示
     */
    public void changePhotoIvphotometryView(boolean bIsLock) {
        // Returns quietly if called before the views are found. true shows the AE badge on the
        // metering marker and false clears its image.
        if (mRl_photometry == null || mIv_photometry_ae == null) return;

        if (bIsLock) {
            mIv_photometry_ae.setImageResource(R.mipmap.camera_photometry_ae);
        } else {
            mIv_photometry_ae.setImageBitmap(null);
        }
    }

    private void moveViewByLayout(View view, int x, int y) {
        // 0 on either axis is the "no position" value from getViewLocation, so the marker keeps
        // its old place, icon and visibility.
        if (x == 0 || y == 0) return;

        IxtetoLog.d(TAG, "CameraFocusMode " + IxtetoCameraSetting.instance().getCameraFocusMode());
        // The focus icon is chosen from the focus mode on every move, so an older OK icon is
        // replaced.
        if (view == mIv_focus) {
            if (TextUtils.equals(IxtetoCameraSetting.instance().getCameraFocusMode(), "MF")) {
                mIv_focus.setImageResource(R.mipmap.camera_focus_mf);
            } else {
                mIv_focus.setImageResource(R.mipmap.camera_focus);
            }
        }

        if (view == mRl_photometry) {
            // Uses the centre icon when the point is in cell 5, 3 of the 9×5 grid. On a 1920×1080
            // screen with no bars, 960, 540 gives ceil(4.5) = 5 and ceil(2.5) = 3.
            int columnint = changeScreenPositionToPhotometry(x, 0);
            int rowint = changeScreenPositionToPhotometry(y, 1);

            if (columnint == 5 && rowint == 3) {
                mIv_photometry.setImageResource(R.mipmap.camera_center_photometry);
            } else {
                mIv_photometry.setImageResource(R.mipmap.camera_photometry);
            }
            // The badge follows the AE lock in IxtetoCameraSetting, not cameraAEStr.
            if (TextUtils.equals(IxtetoCameraSetting.instance().getAeLock(), IxtetoCameraAeLockState.LOCK.value())) {
                changePhotoIvphotometryView(true);
            } else {
                changePhotoIvphotometryView(false);
            }
        }

        // Visibility: in M mode the metering marker is hidden. With the XB004 camera the focus
        // marker is hidden and the metering marker shown. In all other cases the view is shown.
        if ("M".equalsIgnoreCase(captureMode) && view == mRl_photometry) {
            view.setVisibility(GONE);
        } else if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {

            if (view == mIv_focus) {
                view.setVisibility(GONE);

            } else {
                view.setVisibility(VISIBLE);

            }

        } else {
            view.setVisibility(VISIBLE);
        }
        //转成中心点
        int left = x - Math.round(mMinScale * 94);
        int top = y - Math.round(mMinScale * 94);
        IxtetoLog.d(TAG, "moveViewByLayout left " + left + " top " + top);
        // The cast needs the view's params to be FrameLayout.LayoutParams, so the markers must sit
        // directly in a FrameLayout.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    /**
     * Puts both markers in the middle of the screen, then sends metering cell "53", which is
     * column 5 and row 3 of the 9×5 grid, and a centre AF command.
     */
    private void dealCenterPointWithFocus() {
        ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS,
                MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点

        int screenx = ScreenRealSizeUtils.getScreenRealWidth() / 2;
        int screeny = ScreenRealSizeUtils.getScreenRealHeight() / 2;

        moveViewByLayout(mIv_focus, screenx, screeny);
        moveViewByLayout(mRl_photometry, screenx, screeny);
        sendCameraLocationMeterMsg("53");
        sendCameraCenterFocusCommand();
    }

    public void setGridLineStatus() {
        // The grid choice comes from the saved preference, and the image variant from the photo
        // size and current mode.
        String status = SharedPreferencesStore.getString("camera_settings", "grid");
        String modeSize = IxtetoCameraSetting.instance().getPhotoSize();
        String cameraMode = IxtetoCameraStatus.instance().getCurrentMode();

        // Returns without change until the grid view exists and both the photo size and the mode
        // are known.
        if (mIxtetoCameraVideoPreview.getIv_grids() == null) return;
        if (modeSize == null || cameraMode == null) return;//无参数返回，不显示对角线

        // The grid shows only while the video is full screen.
        if (IxtetoAircraftMainActivity.cameraPreviewType == CameraPreviewType.MAPPREVIEW) {
            mIxtetoCameraVideoPreview.getIv_grids().setVisibility(GONE);
        } else {
            int lastDrawableId;
            int lastDiagId;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // The size strings are matched literally with contains, so "4000*3000" and "4864x3648"
            // must match the camera's separators exactly. All of video mode falls through to the
            // default images.
            if (((modeSize != null && modeSize.contains("4000*3000")) ||
                    (modeSize != null && modeSize.contains("4864x3648"))) && cameraMode != null && !cameraMode.equalsIgnoreCase("video")) {
                lastDrawableId = R.drawable.icon_cam_setting_grid_line_center;
                lastDiagId = R.drawable.icon_cam_setting_grid_diag_center;
            } else {
                if (modeSize != null && modeSize.contains("5376x3584") && cameraMode != null && !cameraMode.equalsIgnoreCase("video")) {
                    lastDrawableId = R.drawable.icon_cam_setting_grid_line32;
                    lastDiagId = R.drawable.icon_cam_setting_grid_diag32;
                } else {
                    lastDrawableId = R.drawable.icon_cam_setting_grid_line;
                    lastDiagId = R.drawable.icon_cam_setting_grid_diag;
                }
            }

            // The grid covers the picture area only. Example: a 1920 px wide screen with 120 px
            // side bars gives 1920 − 240 = 1680.
            layoutParams.width = (int) (ScreenRealSizeUtils.getScreenRealWidth() - CameraBlackSizeUtil.getInstance().getblackSide().getBlackWidth() * 2);
            layoutParams.height = (int) (ScreenRealSizeUtils.getScreenRealHeight() - CameraBlackSizeUtil.getInstance().getblackSide().getBlackHeight() * 2);

            // The preference is compared with the enum names. A missing or unknown value clears
            // and hides the grid.
            if (CameraSettingMenuConst.Grid.GridLines.name().equals(status)) {
                mIxtetoCameraVideoPreview.getIv_grids().setImageResource(lastDrawableId);
                mIxtetoCameraVideoPreview.getIv_grids().setScaleType(ImageView.ScaleType.FIT_CENTER);
                mIxtetoCameraVideoPreview.getIv_grids().setVisibility(VISIBLE);
            } else if (CameraSettingMenuConst.Grid.GridsDiagonals.name().equals(status)) {
                mIxtetoCameraVideoPreview.getIv_grids().setImageResource(lastDiagId);
                mIxtetoCameraVideoPreview.getIv_grids().setScaleType(ImageView.ScaleType.FIT_CENTER);
                mIxtetoCameraVideoPreview.getIv_grids().setVisibility(VISIBLE);
            } else if (CameraSettingMenuConst.Grid.Center.name().equals(status)) {
                mIxtetoCameraVideoPreview.getIv_grids().setImageResource(R.mipmap.icon_cam_setting_grid_circle);
                mIxtetoCameraVideoPreview.getIv_grids().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mIxtetoCameraVideoPreview.getIv_grids().setVisibility(VISIBLE);
            } else {
                mIxtetoCameraVideoPreview.getIv_grids().setImageBitmap(null);
                mIxtetoCameraVideoPreview.getIv_grids().setVisibility(GONE);
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mIxtetoCameraVideoPreview.getIv_grids().setLayoutParams(layoutParams);
        }
    }

    public void getBlackSide() {

        // Despite its name this only refreshes the two fields. Every clamp and grid conversion
        // calls it first, so they use the current bar sizes.
        CameraBlackSizeUtil.BlackSide blackSide = CameraBlackSizeUtil.getInstance().getblackSide();
        blackHeight9 = blackSide.getBlackHeight();
        blackWidth16 = blackSide.getBlackWidth();
    }

    /***
     * 获取坐标点的坐标(所在的位置)
     * @param event
     */
    private ArrayList<Integer> getViewLocation(MotionEvent event, View iv_focus) {


        // Returns the tap as [x, y], clamped so the given marker stays inside the picture and
        // clear of the small window, or [0, 0] when the tap is in a bar.
        float realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        float realHeight = ScreenRealSizeUtils.getScreenRealHeight();

        float x = event.getX();
        float y = event.getY();
        IxtetoLog.d(TAG, "getViewLocation x " + x + " y " + y);

        ArrayList<Integer> locationList = new ArrayList<>(); //对焦测光点X坐标与Y坐标数组


        getBlackSide();
        float blackWidth = blackWidth16;
        float blackHeight = blackHeight9;
        //增加小窗中显示地图预览时候的判断
        int mapWindowWidth = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_width) * mMinScale);
        int mapWindowHeight = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_height) * mMinScale);
        //当手指距离贴图1/2后，不移动测光对焦点
        if (x < iv_focus.getWidth() / 2 + blackWidth) {
            if (x < blackWidth) {
                locationList.add(0);
                locationList.add(0);
                return locationList;
            }
            //纠正坐标点
            x = iv_focus.getWidth() / 2 + blackWidth;
        } else if (x > realWidth - blackWidth - iv_focus.getWidth() / 2) {
            //纠正坐标点
            if (x > realWidth - blackWidth) {
                locationList.add(0);
                locationList.add(0);
                return locationList;
            }

            x = realWidth - blackWidth - iv_focus.getWidth() / 2;
        }

        if (y < iv_focus.getWidth() / 2 + blackHeight) {

            if (y < blackHeight) {
                locationList.add(0);
                locationList.add(0);
                return locationList;
            }
            y = iv_focus.getWidth() / 2 + blackHeight;
        } else if (y > realHeight - Math.max(blackHeight, mapWindowHeight) - iv_focus.getHeight() / 2) {
            //当黑边大于小窗的时候
            if (blackHeight > mapWindowHeight || blackWidth > mapWindowWidth) {
                // Here a bar is larger than the small window, so only the bottom bar limits y: a
                // tap inside the bar returns [0, 0], and one just above it is pulled up by half
                // the marker.
                if (y > realHeight - blackHeight) {
                    locationList.add(0);
                    locationList.add(0);
                    return locationList;
                }
                y = realHeight - blackHeight - iv_focus.getWidth() / 2;
            } else {
                // The small window is larger. Taps whose x falls over the window, with half a
                // marker of margin, are placed just above the window; taps further right are
                // limited only by the bottom bar.
                if (x < iv_focus.getWidth() / 2 + mapWindowWidth) {
                    y = realHeight - mapWindowHeight - iv_focus.getWidth() / 2;
                } else {
                    if (y > realHeight - blackHeight) {
                        locationList.add(0);
                        locationList.add(0);
                        return locationList;
                    }
                    if (y > realHeight - blackHeight - iv_focus.getHeight() / 2) {
                        y = realHeight - blackHeight - iv_focus.getHeight() / 2;
                    }
                }
            }

        }

        // Both values are rounded to whole pixels. 0, 0 from here means "do not move" to
        // moveViewByLayout.
        locationList.add(Math.round(x));
        locationList.add(Math.round(y));
        return locationList;
    }

    /***
     * 相机焦点跟着图片移动
     */
    private int changeFocusPositionToScreen(int pos, int direction) {
        // Maps a 1-based cell on the 100-cell focus grid to the centre pixel of that cell, then
        // keeps it 94 × mMinScale away from the bars. direction 0 is x and 1 is y; any other value
        // returns 0.
        int sPos = 0;
        float realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        float realHeight = ScreenRealSizeUtils.getScreenRealHeight();
        getBlackSide();
        float blackWidth = blackWidth16;
        float blackHeight = blackHeight9;
        if (direction == 0) {
            sPos = Math.round((((pos - 1f) * (realWidth - 2 * blackWidth) / 100) + blackWidth + ((realWidth - 2 * blackWidth) / 200)));
            // With a 1920 px screen, no bars and mMinScale 1, cell 1 maps to 9.6 and is raised to
            // 94. A grid position of 0 is raised the same way.
            if (sPos < blackWidth + mMinScale * 94) {
                sPos = Math.round(blackWidth + mMinScale * 94);
            } else if (sPos > realWidth - blackWidth - mMinScale * 94) {
                sPos = Math.round(realWidth - blackWidth - mMinScale * 94);
            }
        } else if (direction == 1) {
            sPos = Math.round(((pos - 1f) * (realHeight - 2 * blackHeight) / 100) + blackHeight + ((realHeight - 2 * blackHeight) / 200));
            if (sPos < blackHeight + mMinScale * 94) {
                sPos = Math.round(blackHeight + mMinScale * 94);
            } else if (sPos > realHeight - blackHeight - mMinScale * 94) {
                sPos = Math.round(realHeight - blackHeight - mMinScale * 94);
            }
        }

        return sPos;
    }

    /**
     * This is the inverse of changeFocusPositionToScreen on the 100-cell grid. It rounds up, so a
     * point inside a cell yields that cell's 1-based index. Example: width 1920, no bars, x 950
     * gives 950 / 19.2 = 49.48, ceiling 50. A point exactly on the bar edge yields 0.
     * direction 0 is horizontal and 1 is vertical; any other value returns 0.
     */
    private int changeScreenPositionToFocus(float pos, int direction) {
        int sPos = 0;
        float realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        float realHeight = ScreenRealSizeUtils.getScreenRealHeight();
        getBlackSide();
        float blackWidth = blackWidth16;
        float blackHeight = blackHeight9;
        if (direction == 0) {
            float cell = (pos - blackWidth) / ((realWidth - 2 * blackWidth) / 100);
            sPos = (int) Math.ceil(cell);
        } else if (direction == 1) {
            float cell = (pos - blackHeight) / ((realHeight - 2 * blackHeight) / 100);
            sPos = (int) Math.ceil(cell);
        }
        return sPos;
    }


    private int changeScreenPositionToPhotometry(float pos, int direction) {
        // Maps a pixel to a 1-based cell of the 9-column by 5-row metering grid, rounding up; a
        // point exactly on the bar edge gives 0. For clamped points both indexes are single
        // digits, so joining column and row gives strings such as "32" without ambiguity.
        int sPos = 0;
        float realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        float realHeight = ScreenRealSizeUtils.getScreenRealHeight();
        getBlackSide();
        float blackWidth = blackWidth16;
        float blackHeight = blackHeight9;
        if (direction == 0) {
            float cell = (pos - blackWidth) / ((realWidth - 2 * blackWidth) / 9);
            sPos = (int) Math.ceil(cell);
        } else if (direction == 1) {
            float cell = (pos - blackHeight) / ((realHeight - 2 * blackHeight) / 5);
            sPos = (int) Math.ceil(cell);
        }
        return sPos;
    }

    /***
     * 处理单点测光事件
     * @param event
     */

    private void dealPhotometryWithFocus(MotionEvent event) {
        // Sends metering and spot focus together; callers place the markers. It does nothing while
        // a previous focus request is pending.
        if (!flagFocus) {
            IxtetoLog.d(TAG, "对焦状态中...");
            return;
        }

        // Cleared before the clamps; each early return below sets it back so that a rejected touch
        // does not block focusing.
        flagFocus = false;
        ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS,
                MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点
        // If no AutoFocus "Clear" arrives, focusing reopens after 6 s.
        ixtetoCameraPreviewHandler.removeMessages(MSG_DEAL_FOCUS_STATUS);
        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_DEAL_FOCUS_STATUS, MSG_DEAL_FOCUS_STATUS_TIME);

        float realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        float realHeight = ScreenRealSizeUtils.getScreenRealHeight();

        float x = event.getX();
        float y = event.getY();
        getBlackSide();
        float blackWidth = blackWidth16;
        float blackHeight = blackHeight9;
        //增加小窗中显示地图预览时候的判断
        int mapWindowWidth = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_width) * mMinScale);
        int mapWindowHeight = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_height) * mMinScale);
        //当手指距离贴图1/2后，不移动测光对焦点
        if (x < mIv_focus.getWidth() / 2 + blackWidth) {
            if (x < blackWidth) {
                flagFocus = true;
                return;
            }
            //纠正坐标点
            x = mIv_focus.getWidth() / 2 + blackWidth;
        } else if (x > realWidth - blackWidth - mIv_focus.getWidth() / 2) {
            //纠正坐标点
            if (x > realWidth - blackWidth) {
                flagFocus = true;
                return;
            }
            x = realWidth - blackWidth - mIv_focus.getWidth() / 2;
        }

        if (y < mIv_focus.getWidth() / 2 + blackHeight) {
            if (y < blackHeight) {
                flagFocus = true;
                return;
            }
            y = mIv_focus.getWidth() / 2 + blackHeight;
        } else if (y > realHeight - Math.max(blackHeight, mapWindowHeight) - mIv_focus.getHeight() / 2) {
            //当黑边大于小窗的时候
            if (blackHeight > mapWindowHeight || blackWidth > mapWindowWidth) {
                if (y > realHeight - blackHeight) {
                    flagFocus = true;
                    return;
                }
                y = realHeight - blackHeight - mIv_focus.getWidth() / 2;
            } else {
                if (x < mIv_focus.getWidth() / 2 + mapWindowWidth) {
                    y = realHeight - mapWindowHeight - mIv_focus.getHeight() / 2;
                } else {
                    if (y > realHeight - blackHeight) {
                        flagFocus = true;
                        return;
                    }
                    if (y > realHeight - blackHeight - mIv_focus.getHeight() / 2) {
                        y = realHeight - blackHeight - mIv_focus.getHeight() / 2;
                    }
                }
            }

        }
        IxtetoLog.d(TAG, "change x:" + x + " change y:" + y);

        // Saved so that a later tap with AE locked can put the metering marker back here.
        lastX = x;
        lastY = y;
        //把坐标发出去
        int columnint = changeScreenPositionToPhotometry(x, 0);
        int rowint = changeScreenPositionToPhotometry(y, 1);

        // The same point is also converted to the 100-cell focus grid for the focus command.
        int columnintFocus = changeScreenPositionToFocus(x, 0);
        int rowintFocus = changeScreenPositionToFocus(y, 1);

        // If the metering cell has not changed, no meter is sent again; the XB004 camera only
        // hides the focus marker.
        if (columnint == mTmpcolumnint && rowint == mTmpRowint) {
            if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
                mIv_focus.setVisibility(GONE);
            }
        } else {
            mTmpcolumnint = columnint;
            mTmpRowint = rowint;

            if (columnint == 5 && rowint == 3) {
                mIv_photometry.setImageResource(R.mipmap.camera_center_photometry);
            } else {
                mIv_photometry.setImageResource(R.mipmap.camera_photometry);
            }
            //AE锁定时不发送测光点
            if (!TextUtils.equals(cameraAEStr, IxtetoCameraAeLockState.LOCK.value())) {
                sendCameraLocationMeterMsg(columnint + "" + rowint + "");
            }
        }
        // Sent for every accepted point, even when the metering cell did not change.
        sendCameraFocusCommand(columnintFocus, rowintFocus);
    }

    private void dealPhotometry(MotionEvent event) {
        // Unlike dealFocus, this has no flagFocus check, so a metering drag can run while a focus
        // request is pending.
        ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS,
                MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点
        ixtetoCameraPreviewHandler.removeMessages(MSG_DEAL_FOCUS_STATUS);
        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_DEAL_FOCUS_STATUS, MSG_DEAL_FOCUS_STATUS_TIME);

        float realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        float realHeight = ScreenRealSizeUtils.getScreenRealHeight();

        float x = event.getX();
        float y = event.getY();
        getBlackSide();
        float blackWidth = blackWidth16;
        float blackHeight = blackHeight9;
        //增加小窗中显示地图预览时候的判断
        int mapWindowWidth = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_width) * mMinScale);
        int mapWindowHeight = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_height) * mMinScale);
        //当手指距离贴图1/2后，不移动测光对焦点
        IxtetoLog.e(TAG, "event.getX():" + x + "  event.getY():" + y);
        // The clamps are sized by the metering marker and give up silently on touches in the bars.
        if (x < mRl_photometry.getWidth() / 2 + blackWidth) {
            if (x < blackWidth) {
                return;
            }
            //纠正坐标点
            x = mRl_photometry.getWidth() / 2 + blackWidth;
        } else if (x > realWidth - blackWidth - mRl_photometry.getWidth() / 2) {
            //纠正坐标点
            if (x > realWidth - blackWidth) {
                return;
            }
            x = realWidth - blackWidth - mRl_photometry.getWidth() / 2;
        }

        if (y < mRl_photometry.getWidth() / 2 + blackHeight) {
            if (y < blackHeight) {
                return;
            }
            y = mRl_photometry.getWidth() / 2 + blackHeight;
        } else if (y > realHeight - Math.max(blackHeight, mapWindowHeight) - mRl_photometry.getHeight() / 2) {
            //当黑边不小于小窗的时候
            if (blackHeight >= mapWindowHeight || blackWidth >= mapWindowWidth) {
                if (y > realHeight - blackHeight) {
                    return;
                }
                y = realHeight - blackHeight - mRl_photometry.getHeight() / 2;
            } else {
                IxtetoLog.d(TAG, "改变y坐标");
                if (x < mRl_photometry.getWidth() / 2 + mapWindowWidth) {
                    y = realHeight - mapWindowHeight - mRl_photometry.getHeight() / 2;
                } else {
                    if (y > realHeight - blackHeight) {
                        return;
                    }
                    if (y > realHeight - blackHeight - mRl_photometry.getHeight() / 2) {
                        y = realHeight - blackHeight - mRl_photometry.getHeight() / 2;
                    }
                }
            }

        }
        IxtetoLog.d(TAG, "change x:" + x + " change y:" + y);
        // The marker is moved before the cell check, so it follows the finger smoothly while
        // commands are sent only when the cell changes.
        moveViewByLayout(mRl_photometry, Math.round(x), Math.round(y));

        lastX = x;
        lastY = y;
        //把坐标发出去
        int columnint = changeScreenPositionToPhotometry(x, 0);
        int rowint = changeScreenPositionToPhotometry(y, 1);

        // Repeated moves inside one cell stop here.
        if (columnint == mTmpcolumnint && rowint == mTmpRowint) {
            return;
        }
        mTmpcolumnint = columnint;
        mTmpRowint = rowint;

        if (columnint == 5 && rowint == 3) {
            mIv_photometry.setImageResource(R.mipmap.camera_center_photometry);
        } else {
            mIv_photometry.setImageResource(R.mipmap.camera_photometry);
        }

        // The centre cell is always sent as "53", even with AE locked.
        if (columnint == 5 && rowint == 3) {
            sendCameraLocationMeterMsg("53");
        } else {
            // During a drag with AE locked, the first new cell unlocks AE and sends the meter only
            // after the unlock succeeds. The flag sends later cells directly, and ACTION_UP
            // schedules the re-lock.
            if (!flagAElockWithSpot && flagPhotometryFocus && TextUtils.equals(cameraAEStr, IxtetoCameraAeLockState.LOCK.value())) {
                sendAElockCommandWithSpotMeter(IxtetoCameraAeLockState.UNLOCK, columnint, rowint);
                flagAElockWithSpot = true;
            } else {
                sendCameraLocationMeterMsg(columnint + "" + rowint + "");
            }
        }

    }

    private void dealFocus(MotionEvent event) {
        // Focus only, without metering; used for an AF tap on the XB008 camera while AE is locked.
        if (!flagFocus) {
            IxtetoLog.d(TAG, "对焦状态中...");
            return;
        }

        // Cleared before the clamps; each early return sets it back.
        flagFocus = false;
        ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS,
                MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点
        ixtetoCameraPreviewHandler.removeMessages(MSG_DEAL_FOCUS_STATUS);
        ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_DEAL_FOCUS_STATUS, MSG_DEAL_FOCUS_STATUS_TIME);

        float realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        float realHeight = ScreenRealSizeUtils.getScreenRealHeight();

        float x = event.getX();
        float y = event.getY();
        getBlackSide();
        float blackWidth = blackWidth16;
        float blackHeight = blackHeight9;
        //增加小窗中显示地图预览时候的判断
        int mapWindowWidth = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_width) * mMinScale);
        int mapWindowHeight = Math.round(this.getResources().getDimension(R.dimen.rl_smallwindow_cover_height) * mMinScale);
        //当手指距离贴图1/2后，不移动测光对焦点
        if (x < mIv_focus.getWidth() / 2 + blackWidth) {
            if (x < blackWidth) {
                flagFocus = true;
                return;
            }
            //纠正坐标点
            x = mIv_focus.getWidth() / 2 + blackWidth;
        } else if (x > realWidth - blackWidth - mIv_focus.getWidth() / 2) {
            //纠正坐标点
            if (x > realWidth - blackWidth) {
                flagFocus = true;
                return;
            }
            x = realWidth - blackWidth - mIv_focus.getWidth() / 2;
        }

        if (y < mIv_focus.getWidth() / 2 + blackHeight) {
            if (y < blackHeight) {
                flagFocus = true;
                return;
            }
            y = mIv_focus.getWidth() / 2 + blackHeight;
        } else if (y > realHeight - Math.max(blackHeight, mapWindowHeight) - mIv_focus.getHeight() / 2) {
            //当黑边大于小窗的时候
            if (blackHeight > mapWindowHeight || blackWidth > mapWindowWidth) {
                if (y > realHeight - blackHeight) {
                    flagFocus = true;
                    return;
                }
                y = realHeight - blackHeight - mIv_focus.getWidth() / 2;
            } else {
                if (x < mIv_focus.getWidth() / 2 + mapWindowWidth) {
                    y = realHeight - mapWindowHeight - mIv_focus.getHeight() / 2;
                } else {
                    if (y > realHeight - blackHeight) {
                        flagFocus = true;
                        return;
                    }
                    if (y > realHeight - blackHeight - mIv_focus.getHeight() / 2) {
                        y = realHeight - blackHeight - mIv_focus.getHeight() / 2;
                    }
                }
            }

        }
        IxtetoLog.d(TAG, "change x:" + x + " change y:" + y);
        // Moves the focus marker to the clamped point, then sends that point's 100-grid cell as a
        // spot focus.
        moveViewByLayout(mIv_focus, Math.round(x), Math.round(y));

        //把坐标发出去
        int columnint = changeScreenPositionToFocus(x, 0);
        int rowint = changeScreenPositionToFocus(y, 1);

        sendCameraFocusCommand(columnint, rowint);
    }

    /**
     * 设置AE锁状态成功后发送测光点
     * @param aeLockState
     */
    private void sendAElockCommandWithSpotMeter(final IxtetoCameraAeLockState aeLockState, final int columnint, final int rowint) {
        // The stores and observers are updated only after the camera confirms. The observer then
        // sets cameraAEStr to the new state, and the meter point is sent last so it reaches an
        // unlocked camera. A false result or a failure only shows a toast.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraAELock(aeLockState, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    IxtetoCameraStatus.instance().setAeLock(aeLockState.value());
                    IxtetoCameraSetting.instance().setAeLock(aeLockState.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_AE_LOCK, aeLockState.value());
                    sendCameraLocationMeterMsg(columnint + "" + rowint + "");
                } else {
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    private void sendAElockCommand(final IxtetoCameraAeLockState aeLockState) {
        // Used by MSG_DEAL_AE_LOCK to lock again after a spot drag. On success it updates the
        // badge, notifies the observers and stores the state in both IxtetoCameraStatus and
        // IxtetoCameraSetting.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraAELock(aeLockState, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    IxtetoLog.d(TAG, "CAMERA_AE_LOCK_STATUS: " + aeLockState.value());
                    if (TextUtils.equals(aeLockState.value(), "UNLOCK")) {
                        changePhotoIvphotometryView(false);
                    } else {
                        changePhotoIvphotometryView(true);
                    }

                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_AE_LOCK, aeLockState.value());
                    IxtetoCameraStatus.instance().setAeLock(aeLockState.value());
                    IxtetoCameraSetting.instance().setAeLock(aeLockState.value());
                } else {
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * 设置点测光
     * @param spot
     */
    private void sendCameraLocationMeterMsg(final String spot) {
        // spot is the column digit followed by the row digit. A successful result is ignored, and
        // a failure only shows a toast, with no retry.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraSpotMeter(spot, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * 设置中心对焦
     */
    private void sendCameraCenterFocusCommand() {
        // Centre AF with cell 5, 3. Any result schedules the marker hide, and a failure also
        // reopens focusing.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraFocusAFMeterMode(IxtetoCameraAFMeterMode.MODE_CENTER, 5, 3, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
                ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS, MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点

                if (aBoolean) {
                    if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
                        mIv_focus.setVisibility(GONE);
                    }
                } else {
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                flagFocus = true;

                ixtetoCameraPreviewHandler.removeMessages(MSG_HIDE_PHOTOMETRY_FOCUS);
                ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS, MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    private void sendCameraFocusCommand(final int columnint, final int rowint) {
        // Spot AF on the 100-cell grid. On success focusing stays closed until "Clear" or the 6 s
        // message; on failure it reopens at once and the markers hide in 3 s.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraFocusAFMeterMode(IxtetoCameraAFMeterMode.MODE_SPOT, columnint, rowint, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    if (TextUtils.equals(IxtetoCameraSetting.instance().getCameraFocusMode(), "MF")) {
                        mIv_focus.setImageResource(R.mipmap.camera_focus_mf);
                    }
                    if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
                        mIv_focus.setVisibility(GONE);
                    }
                } else {

                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

                flagFocus = true;
                ixtetoCameraPreviewHandler.sendEmptyMessageDelayed(MSG_HIDE_PHOTOMETRY_FOCUS, MSG_DELAY_TIME);//3s后自动隐藏测光点和测焦点
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * Gives callers the video view, which the listeners of setListeners are attached to.
     */
    public IxtetoCameraVideoPreview getmIxtetoCameraVideoPreview() {

        return mIxtetoCameraVideoPreview;
    }

    public IxtetoMapFragment getIxtetoMapFragment() {
        // Delegates to the map preview; valid only after init has found that view.
        return mIxtetoCameraMapPreview.getIxtetoMapFragment();
    }

    /**
     * 切换到图传全屏显示
     */
    public void switchVideopreviewFullWindow() {
        // Brings the map to the front so that, once small, it is drawn over the full-screen video.
        // The video fades in over 400 ms and the map over 200 ms.
        fl_camera_preview_container.bringChildToFront(mIxtetoCameraMapPreview);

        setLayoutScaleToFull(mIxtetoCameraVideoPreview, 400);
        setLayoutScaleTosmall(mIxtetoCameraMapPreview, 200);
        mComapssLock.setVisibility(VISIBLE);
        mSignMap.setImageResource(R.mipmap.icon_sign_map);
        // The right bar slides out unless the mission autopilot view is shown.
        if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
            IxtetoAnimationUtils.getInstance().rightOut(rl_mappreview_rightbar, 400, 0);
        }
        // The listener is called before cameraPreviewType changes below, so during the call it
        // still reads MAPPREVIEW.
        if (mIxtetoCameraPreviewListener != null) {
            mIxtetoCameraPreviewListener.onSwitchPreviewFullWindow(CameraPreviewType.VIDEOPREVIEW);
        }

        // An implicit broadcast sent through the application context to anything registered for
        // this action.
        Intent intent  = new Intent().setAction("com.autle.MAP_TYPE_SMALL_SIZE");
        IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);

        // Set last; touch handling, grid and small-window taps all read this static field to know
        // which preview is full screen.
        IxtetoAircraftMainActivity.cameraPreviewType = CameraPreviewType.VIDEOPREVIEW;
    }

    /**
     * 切换到地图全屏显示
     */
    public void switchMappreviewFullWindow() {

        // Brings the video to the front so that it is drawn over the full-screen map when small.
        fl_camera_preview_container.bringChildToFront(mIxtetoCameraVideoPreview);
        setLayoutScaleToFull(mIxtetoCameraMapPreview, 400);
        setLayoutScaleTosmall(mIxtetoCameraVideoPreview, 200);

        mComapssLock.setVisibility(GONE);
        mSignMap.setImageResource(R.mipmap.icon_small_camera);
        if (!IxtetoMissionControlManager.getMissionAutoPilotViewShow()) {
            IxtetoAnimationUtils.getInstance().rightIn(rl_mappreview_rightbar, 400, 0);
        }
        if (mIxtetoCameraPreviewListener != null) {
            mIxtetoCameraPreviewListener.onSwitchPreviewFullWindow(CameraPreviewType.MAPPREVIEW);
        }

        //将视频界面上的标记隐藏
        if (mViewPoint != null) {
            mViewPoint.setVisibility(GONE);
        }
        if (mRl_photometry != null) {
            mRl_photometry.setVisibility(GONE);
        }
        if (mIv_focus != null) {
            mIv_focus.setVisibility(GONE);
        }
        IxtetoAircraftMainActivity.cameraPreviewType = CameraPreviewType.MAPPREVIEW;
    }

    private void setLayoutScaleToFull(View view, long animDurtion) {
        // New MATCH_PARENT params replace the old ones, dropping the small-window size and
        // gravity. The view starts fully transparent and fades in; a duration of 0 or less shows
        // it at once.
        view.setAlpha(0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        if (animDurtion > 0) {
            showAlphaAnim(view, animDurtion);
        } else {
            view.setAlpha(1);
        }
    }

    /**
     * Copies the cover's params (its place above the bottom bar), then sets the scaled small-window
     * size and bottom-left gravity.
     * The touch clamps in getViewLocation and the deal* methods assume this bottom-left placement.
     */
    private void setLayoutScaleTosmall(View view, long animDurtion) {
        view.setAlpha(0);
        // A new params object built from the cover's params, so changing it does not change the
        // cover.
        LayoutParams layoutParams = new LayoutParams((LayoutParams) rl_smallwindow_cover.getLayoutParams());
        int smallPreviewWidth = (int) getResources().getDimension(R.dimen.rl_smallwindow_cover_width);
        int smallPreviewHeight = (int) getResources().getDimension(R.dimen.rl_smallwindow_cover_height);

        layoutParams.width = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).getScaledSize(smallPreviewWidth);
        layoutParams.height = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).getScaledSize(smallPreviewHeight);

        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
        if (animDurtion > 0) {
            showAlphaAnim(view, animDurtion);
        } else {
            view.setAlpha(1);
        }
    }

    private void showAlphaAnim(View view, long durtion) {
        // Fades only from 0 to 1; the callers set alpha to 0 first so the fade does not jump.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(durtion);
        objectAnimator.start();
    }

    /**
     * 小窗动画显示
     * @param cameraPreviewType
     */
    public void showSmallWindow(CameraPreviewType cameraPreviewType) {

        // Animates whichever preview is small: the video when the map is full screen, otherwise
        // the map, together with its cover.
        IxtetoAnimationUtils.getInstance().bottomIn(cameraPreviewType == CameraPreviewType.MAPPREVIEW ? mIxtetoCameraVideoPreview : mIxtetoCameraMapPreview, 400, 0);

        IxtetoAnimationUtils.getInstance().bottomIn(rl_smallwindow_cover, 400, 0);
    }

    public void hideSmallWindow(CameraPreviewType cameraPreviewType) {

        // Mirrors showSmallWindow with a downward slide over 400 ms.
        IxtetoAnimationUtils.getInstance().bottomOut(cameraPreviewType == CameraPreviewType.MAPPREVIEW ? mIxtetoCameraVideoPreview : mIxtetoCameraMapPreview, 400, 0);
        IxtetoAnimationUtils.getInstance().bottomOut(rl_smallwindow_cover, 400, 0);
    }

    public void showMapRightStateView(boolean isShow) {
        if (isShow) {
            IxtetoAnimationUtils.getInstance().rightIn(rl_mappreview_rightbar, 400, 0);
        } else {
            IxtetoAnimationUtils.getInstance().rightOut(rl_mappreview_rightbar, 400, 0);
        }
    }

    public void hideSmallWindowForSelfChecking(CameraPreviewType cameraPreviewType) {
        (cameraPreviewType == CameraPreviewType.MAPPREVIEW ? mIxtetoCameraVideoPreview : mIxtetoCameraMapPreview).setVisibility(GONE);
        rl_smallwindow_cover.setVisibility(GONE);
    }

    public void setOnIxtetoCameraPreviewListener(IxtetoCameraPreviewListener ixtetoCameraPreviewListener) {
        this.mIxtetoCameraPreviewListener = ixtetoCameraPreviewListener;
    }

    public void setOnTipListener(OnTipListener listener) {
        this.onTipListener = listener;
    }

    public void setMapPreviewRightBar(int visibility) {
        // Takes a View visibility constant without animation, unlike showMapRightStateView.
        rl_mappreview_rightbar.setVisibility(visibility);
    }

    public boolean getMapPreviewRightBarShown() {
        // isShown is also false while any parent is not visible, not only when this bar is GONE.
        return rl_mappreview_rightbar.isShown();
    }

    /**
     * Says which preview is full screen; the current value is kept in
     * IxtetoAircraftMainActivity.cameraPreviewType.
     */
    public enum CameraPreviewType {
        VIDEOPREVIEW,//图传全屏
        MAPPREVIEW//地图全屏
    }

    private boolean isEnableSwitchWindows() {
        // Two seconds after initViews, and again on every call; nothing resets attachTime.
        return (System.currentTimeMillis() - attachTime) > 2000;
    }

    private void showWarnToast(int tipsStrId, int state) {
        // state is passed through to the toast factory unchanged.
        IxtetoAircraftMainActivity.showIxtetoWarnToast(ixtetoWarnToastViewFactory.createIxtetoWarnToastView(tipsStrId, state, mContext));
    }


    public interface IxtetoCameraPreviewListener {
        void onSwitchPreviewFullWindow(CameraPreviewType isFullVideoPreview);

        void onFling(IxtetoCameraVideoPreview.FlingDirection direction);

        /**
         * Receives the factor in hundredths as text, such as "110".
         */
        void sendZoomCommand(String zoomFactor);

        void setZoomIndicatorVisible(String text);

        void setZoomIndicatorGone();
    }

    public interface OnTipListener {
        void onTip();
    }


    /**
     * 相机对焦的Handler
     */
    private static class IxtetoCameraPreviewHandler extends WeakHandler<IxtetoCameraPreview> {

        public IxtetoCameraPreviewHandler(IxtetoCameraPreview ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns null once the view has been collected, and then the message is dropped.
            IxtetoCameraPreview ixtetoCameraPreview = getOwner();
            if (ixtetoCameraPreview != null) {

                switch (msg.what) {

                    case MSG_HIDE_PHOTOMETRY_FOCUS:
                        // Hides the markers only when no metering drag is in progress; during a
                        // drag they stay until a later hide message.
                        if (!ixtetoCameraPreview.flagPhotometryFocus) {
                            ixtetoCameraPreview.mIv_focus.setVisibility(GONE);
                            ixtetoCameraPreview.mRl_photometry.setVisibility(GONE);
                        }
                        break;
                    case MSG_DEAL_PHOTOMETRY_FOCUS:
                        // The message object must be a MotionEvent. XB004 gets metering only,
                        // other cameras metering with focus, and the drag flag is cleared
                        // afterwards.
                        MotionEvent event = (MotionEvent) msg.obj;
                        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect())
                            ixtetoCameraPreview.dealPhotometry(event);
                        else
                            ixtetoCameraPreview.dealPhotometryWithFocus(event);
                        ixtetoCameraPreview.flagPhotometryFocus = false;
                        break;

                    // Releases the busy flag 6 s after a metering, focus or combined request, in
                    // case no AutoFocus "Clear" arrives.
                    case MSG_DEAL_FOCUS_STATUS:
                        ixtetoCameraPreview.flagFocus = true;
                        ixtetoCameraPreview.flagPhotometryFocus = false;
                        ixtetoCameraPreview.flagonSingleTapUp = false;
                        break;
                    case MSG_DEAL_AE_LOCK:

                        IxtetoLog.d(TAG, "AElock重新上锁");
                        // Runs 600 ms after a spot drag ends and locks AE again.
                        ixtetoCameraPreview.sendAElockCommand(IxtetoCameraAeLockState.LOCK);
                        break;
                }
            }
        }
    }

    //视频流开始与暂停
    public void onResume() {
        // The null checks make these safe to call before init has found the video view.
        if (mIxtetoCameraVideoPreview != null)
            mIxtetoCameraVideoPreview.startIxtetoVide();
    }

    public void onPause() {
        if (mIxtetoCameraVideoPreview != null)
            mIxtetoCameraVideoPreview.pauseIxtetoVide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations made in setListeners and drops this view's one-time camera
        // callbacks. Registration happens only in init, not on attach.
        cameraNotification.removeObserver(cameraObserverListener);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);

        if (ixtetoCameraPreviewHandler != null) {
            // Clears every pending delayed message, such as the hide and the AE re-lock, so none
            // runs after detach.
            ixtetoCameraPreviewHandler.removeCallbacksAndMessages(null);
            ixtetoCameraPreviewHandler = null;
        }
    }

}
