/*
 * Drives the shutter and record buttons of a camera screen. It turns taps, long presses and
 * remote-controller button events into camera requests, and turns camera status and notifications
 * back into icons, spinners, a blinking record dot and an elapsed-time label. Views are built and
 * listeners registered in onAttachedToWindow and released in onDetachedFromWindow. When a capture
 * or record needs a mode change, the view first asks the camera to switch modes and keeps the
 * wanted action in mAction; the later "mode" notification, passed through the weak handler into
 * dealNotificationMsg, then performs it. Flags such as isRecording, isRecordMode, isTimeLapse and
 * cardState are read by the click paths and rewritten by status refreshes and notifications.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowUtils;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.interfaces.OnNoContinuousLongClickListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoAnimationUtils;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.StrokeTextView;

/**
 * 相机界面右侧拍照/录像按钮View
 */

public class IxtetoCameraVideoButtonView extends LinearLayout {
    /**
     * Appending hashCode makes the tag unique per instance. The same tag is the key used to add
     * and remove the notification and remote-controller listeners, so two instances of this view
     * do not replace each other's registrations.
     */
    private final String TAG = "IxtetoCameraVideoButtonView" + hashCode();
    /**
     * 录像
     */
    public static final int RECORDING = 0;
    /**
     * Handler message codes. RECORDING (0) is the per-second ticker code and is also passed to
     * setVideoRecordViewStatus as a visibility value, where 0 equals View.VISIBLE; these two codes
     * must stay distinct from it.
     */
    private static final int CAMERA_NOTIFICATION_HTTP = 1;
    private static final int CAMERA_RC_PHOTO_RECORD = 2;
    private RelativeLayout conStatus_rl;
    private RelativeLayout videoBtn_rl;
    private RelativeLayout cameraBtn_rl;
    private ImageView video_iv;
    private ImageView camera_iv;
    private ImageView video_rotate_iv;
    private ImageView camera_rotate_iv;
    private ImageView video_indicate;
    private View divider_line_view;
    private StrokeTextView video_tv;
    private Context mContext;
    /**
     * Last SD card state string, set by status refreshes through setCardState or by card
     * notifications. canCaptureOrRecord refuses every action while it is null.
     */
    private String cardState;

    /**
     * The action waiting to run. Clicks and remote buttons set it, and it is cleared once it has
     * run or been refused. The "mode" notification reads it to finish a capture or record that
     * first needed a mode switch.
     */
    private Action mAction = Action.NULL;


    /**
     * Last photo mode. setCameraMode maps "video" to SINGLE and leaves this unchanged while in
     * record mode, so a capture from record mode can switch back to it.
     */
    private IxtetoCameraMode captureMode = IxtetoCameraMode.SINGLE;
    private boolean isRecordMode = false;
    /**
     * True from a "record" status or a start_video_record notification until video_record_complete
     * or a card notification. While it is true, setCameraState ignores status refreshes.
     */
    private boolean isRecording = false;
    /**
     * Marks that the stop came from this view's record button. video_record_complete then ends the
     * spinner started after the stop request, not just the record animation.
     */
    private boolean isUserClick = false;
    /**
     * True while a timelapse run is active. A capture then means stop, and setIsTimeLapse also
     * disables long press on the shutter.
     */
    private boolean isTimeLapse = false;
    /**
     * Carries a long press across an asynchronous mode switch into the "mode" notification.
     * actionCaptureOrRecord clears it on the long-press path.
     */
    private boolean isLongClick = false;
    /**
     * Wall-clock milliseconds at which the current recording is taken to have started; 0 means not
     * yet known.
     */
    private long mRecordStartTime = 0;

    private CameraNotification cameraNotification = CameraNotification.getInstance();
    private IxtetoCameraInterface.OnCameraObserverListener cameraObserverListener;
    /**
     * Holds the view weakly through WeakHandler. The elapsed-time ticker, camera notifications and
     * remote-button events all pass through it.
     */
    private IxtetoCameraVideoButtonViewHandler ixtetoCameraVideoButtonViewHandler = new IxtetoCameraVideoButtonViewHandler(this);

    private IxtetoWarnToastViewFactory ixtetoWarnToastViewFactory;
    private OnNoContinuousClickListener onNoContinuousCaptureClickListener = new OnNoContinuousClickListener(true) {
        @Override
        public void onNoContinuousClick(View v) {
            // A tap marks CAPTURE and runs it only if the card state allows. A refused action is
            // cleared so a later "mode" notification cannot fire it, and the popup is dismissed in
            // either case.
            switch (v.getId()) {
                case R.id.rl_camera_capture:
                    mAction = Action.CAPTURE;
                    GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Function", "Capture_Button");
                    break;
                default:
                    break;
            }
            if (canCaptureOrRecord(mAction, cardState)) {
                captureOrRecord(mAction, false);
            } else {
                mAction = Action.NULL;
            }
            //点击拍照或摄像按钮之后把pw隐藏掉
            PopupWindowUtils.getIntance().dismiss();
        }
    };

    /**
     * 长按重新聚焦
     */
    private OnNoContinuousLongClickListener onNoContinuousLongClickListener = new OnNoContinuousLongClickListener() {
        @Override
        public void onNoContinuousLongClick(View v) {
            // A long press acts only when hasCameraXB008Connect() is true. isLongClick is set
            // before captureOrRecord so that, if a mode switch is needed, the "mode" notification
            // still takes the focus-and-capture path. In MF focus mode a warning toast follows the
            // request.
            switch (v.getId()) {
                case R.id.rl_camera_capture:
                    boolean b = IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect();
                    if (b){
                        isLongClick = true;
                        mAction = Action.CAPTURE;
                        if (canCaptureOrRecord(mAction, cardState)) {
                            captureOrRecord(mAction, true);
                        } else {
                            mAction = Action.NULL;
                        }
                        if ("MF".equalsIgnoreCase(IxtetoCameraSetting.instance().getCameraFocusMode())) {
                            showWarnToast(R.string.camera_auto_focus_invalid, 1);
                        }
                    }
                    PopupWindowUtils.getIntance().dismiss();
                    break;
            }
        }
    };
    private OnNoContinuousClickListener onNoContinuousVideoClickListener = new OnNoContinuousClickListener() {

        @Override
        public void onNoContinuousClick(View v) {
            // Uses the same card gating as a capture. captureOrRecord then starts recording, stops
            // it, or first switches mode, depending on isRecordMode and isRecording.
            switch (v.getId()) {
                case R.id.rl_video_capture:
                    mAction = Action.RECORD;
                    GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Function", "Video_Button");
                    break;
                default:
                    break;
            }

            if (canCaptureOrRecord(mAction, cardState)) {
                captureOrRecord(mAction, false);
            } else {
                mAction = Action.NULL;
            }
            PopupWindowUtils.getIntance().dismiss();
        }
    };

    public IxtetoCameraVideoButtonView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoCameraVideoButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoCameraVideoButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        // The order matters: the toast factory must exist before any click, and setEnable needs
        // the views built by initView. This runs on each attach and is paired with the cleanup in
        // onDetachedFromWindow.
        super.onAttachedToWindow();
        ixtetoWarnToastViewFactory = IxtetoWarnToastViewFactory.getInstance();
        initView();
        setListeners();
        setEnable(CameraUtils.isCameraConnect());
        IxtetoLog.e(TAG + "_Connect", "onAttachedToWindow:" + CameraUtils.isCameraConnect());
    }

    private void initView() {
        // Removing the children first makes a second attach rebuild the layout instead of stacking
        // a second copy.
        removeAllViews();
        // The layout is inflated and scaled against a 1920x1080 design size.
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.camera_right_video_camera_view);
        conStatus_rl = (RelativeLayout) view.findViewById(R.id.rl_capture);
        videoBtn_rl = (RelativeLayout) view.findViewById(R.id.rl_video_capture);
        videoBtn_rl.setOnClickListener(onNoContinuousVideoClickListener);
        cameraBtn_rl = (RelativeLayout) view.findViewById(R.id.rl_camera_capture);
        cameraBtn_rl.setOnClickListener(onNoContinuousCaptureClickListener);
        cameraBtn_rl.setOnLongClickListener(onNoContinuousLongClickListener);
        video_iv = (ImageView) view.findViewById(R.id.iv_video_capture);
        camera_iv = (ImageView) view.findViewById(R.id.iv_camera_capture);
        video_rotate_iv = (ImageView) view.findViewById(R.id.iv_video_rotate);
        camera_rotate_iv = (ImageView) view.findViewById(R.id.iv_camera_rotate);
        video_indicate = (ImageView) view.findViewById(R.id.iv_video_indicate);
        divider_line_view = view.findViewById(R.id.divider_line);
        video_tv = (StrokeTextView) view.findViewById(R.id.tv_video_time);
        this.addView(view);
    }

    private void setListeners() {
        // Status refreshes update state, card and mode. Setting refreshes redraw the shutter icon.
        // A disconnect stops the ticker, ends any timelapse, resets the photo mode to SINGLE (also
        // persisted) and forgets the recording start.
        cameraObserverListener = new IxtetoCameraInterface.OnCameraObserverListener() {
            IxtetoCameraStatus ixtetoCameraStatus = IxtetoCameraStatus.instance();

            @Override
            public void update(IxtetoCameraInterface.CameraEventType cameraEventType, Object obj) {
                switch (cameraEventType) {
                    case CAMERA_STATUS_REFRESH: {
                        // setCameraState runs before setCameraMode here, so it sees the previous
                        // isRecordMode and the second call then stores the fresh one. For example,
                        // mode "video" makes isRecordMode true.
                        String currModeStrStatus = ixtetoCameraStatus.getCurrentMode();
                        setCameraState(ixtetoCameraStatus.getCameraStatus());
                        setCardState(ixtetoCameraStatus.getCardStatus());
                        setCameraMode(currModeStrStatus, IxtetoCameraMode.VIDEO.getValue().equalsIgnoreCase(currModeStrStatus));
                    }
                    break;
                    case CAMERA_SETTING_REFRESH:
                        switchCaptureMode(captureMode);
                        break;
                    case CAMERA_DISCONNECT: {
                        ixtetoCameraVideoButtonViewHandler.removeMessages(RECORDING);
                        if (isTimeLapse) {
                            setIsTimeLapse(false);
                            switchCaptureMode(captureMode);
                        }
                        captureMode = IxtetoCameraMode.SINGLE;
                        SharedPreferencesStore.saveString("camera_settings", "before_takenphototype", captureMode.getValue());

                        mRecordStartTime = 0;
                        isRecording = false;
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        cameraNotification.registerObserver(cameraObserverListener);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(IxtetoCameraNotification ixtetoCameraNotification) {
                // Notifications are dropped while the camera is disconnected. Accepted ones go to
                // the handler, so dealNotificationMsg runs from handleMessage rather than inside
                // this callback.
                if (CameraUtils.isCameraConnect()) {
                    Message message = new Message();
                    message.what = CAMERA_NOTIFICATION_HTTP;
                    message.obj = ixtetoCameraNotification;
                    ixtetoCameraVideoButtonViewHandler.sendMessage(message);
                }
            }
        });

        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener(TAG, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {
            @Override
            public void onResult(IxtetoRCControlBtnEvent ixtetoRCControlBtnEvent) {
                IxtetoLog.e(TAG, ixtetoRCControlBtnEvent.toString());
                // Remote buttons only set mAction and post CAMERA_RC_PHOTO_RECORD; the handler
                // then does the rest.
                switch (ixtetoRCControlBtnEvent) {
                    case START_VIDEO:
                        mAction = Action.RECORD;
                        break;
                    case TAKEN_PHOTO:
                        mAction = Action.CAPTURE;
                        break;
                }
                ixtetoCameraVideoButtonViewHandler.sendEmptyMessage(CAMERA_RC_PHOTO_RECORD);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    /**
     * 是否能拍照或摄像，SD卡状态异常时弹出提示并返回false。
     *
     * @param action        动作 ,详见 CAPTURE & RECORD
     * @param cardStatusStr SD卡 状态 CARD_ERROR("SD卡有问题"),CARD_FULL("SD卡空间不足"),NO_CARD("无SD卡"),CARD_NOT_SUPPORT("SD仅支持FAT32格式"),UNKNOWN_FS_FAT("SD卡未格式化,请格式化后使用"),CARD_PROTECT("SD卡写保护"),CARD_READY("SD卡插好"),LOW_SPEED_CARD("SD卡不支持录像");
     * @return true 可以拍照或摄像
     */
    private boolean canCaptureOrRecord(Action action, String cardStatusStr) {
        // Maps the card-state string to a small code and then to a toast for capture or record,
        // and only the listed failure states refuse. A null state returns false with no toast, and
        // an unknown string falls to default and allows the action. Example: "CARD_FULL" with
        // CAPTURE shows the full-card capture toast and returns false, while "LOW_SPEED_CARD"
        // warns but returns true.
        boolean canCaptureOrRecord = false;
        if (cardStatusStr != null) {
            if (Action.CAPTURE == action) {
                int cardStateInt = -1;
                switch (cardStatusStr) {
                    case "CARD_ERROR":
                        cardStateInt = 0;
                        break;
                    case "CARD_FULL":
                        cardStateInt = 1;
                        break;
                    case "NO_CARD":
                        cardStateInt = 2;
                        break;
                    case "CARD_NOT_SUPPORT":
                        cardStateInt = 3;
                        break;
                    case "UNKNOWN_FS_FAT":
                        cardStateInt = 4;
                        break;
                    case "CARD_PROTECT":
                        cardStateInt = 5;
                        break;
                    case "CARD_READY":
                        cardStateInt = 6;
                        break;
                    case "LOW_SPEED_CARD":
                        cardStateInt = 7;
                        break;
                }
                switch (cardStateInt) {
                    case 0://SD卡有问题
                        showWarnToast(R.string.camera_sdcard_error_capture_toast, 3);
                        break;
                    case 1://SD卡空间不足
                        showWarnToast(R.string.camera_sdcard_full_capture_toast, 4);
                        break;
                    case 2://无SD卡
                        showWarnToast(R.string.camera_no_sdcard_inserted_capture_toast, 3);
                        break;
                    case 3://SD仅支持FAT32格式
                    case 4://SD卡未格式化,请格式化后使用
                        showWarnToast(R.string.camera_sdcard_format_not_support_capture_toast, 3);
                        break;
                    case 5://SD卡写保护
                        showWarnToast(R.string.camera_sdcard_write_protection_capture_toast, 3);
                        break;
                    case 6://SD卡插好
                        canCaptureOrRecord = true;
                        break;
                    case 7://不支持录像
                        // For a capture, the low-speed warning is skipped while a timelapse runs,
                        // so a tap that stops the timelapse does not show it.
                        if (!isTimeLapse) {
                            showWarnToast(R.string.camera_sdcard_low_speed_capture_toast, 1);
                        }
                        canCaptureOrRecord = true;
                        break;
                    default:
                        canCaptureOrRecord = true;
                        break;
                }
            } else if (Action.RECORD == action) {
                int cardStateInt = -1;
                switch (cardStatusStr) {
                    case "CARD_ERROR":
                        cardStateInt = 0;
                        break;
                    case "CARD_FULL":
                        cardStateInt = 1;
                        break;
                    case "NO_CARD":
                        cardStateInt = 2;
                        break;
                    case "CARD_NOT_SUPPORT":
                        cardStateInt = 3;
                        break;
                    case "UNKNOWN_FS_FAT":
                        cardStateInt = 4;
                        break;
                    case "CARD_PROTECT":
                        cardStateInt = 5;
                        break;
                    case "CARD_READY":
                        cardStateInt = 6;
                        break;
                    case "LOW_SPEED_CARD":
                        cardStateInt = 7;
                        break;
                }
                switch (cardStateInt) {
                    case 0://SD卡有问题
                        showWarnToast(R.string.camera_sdcard_error_record_toast, 3);
                        break;
                    case 1://SD卡空间不足
                        showWarnToast(R.string.camera_sdcard_full_record_toast, 3);
                        break;
                    case 2://无SD卡
                        showWarnToast(R.string.camera_no_sdcard_inserted_record_toast, 3);
                        break;
                    case 3://SD仅支持FAT32格式
                    case 4://SD卡未格式化,请格式化后使用
                        showWarnToast(R.string.camera_sdcard_format_not_support_capture_toast, 3);
                        break;
                    case 5://SD卡写保护
                        showWarnToast(R.string.camera_sdcard_write_protection_record_toast, 3);
                        break;
                    case 6://SD卡插好
                        canCaptureOrRecord = true;
                        break;
                    case 7://不支持录像
                        // For a record, the warning is skipped while recording, so pressing stop
                        // does not repeat it.
                        if (!isRecording) {
                            showWarnToast(R.string.camera_sdcard_low_speed_record_toast, 1);
                        }
                        canCaptureOrRecord = true;
                        break;
                    default://其他情况，不弹出Toast
                        canCaptureOrRecord = true;
                        break;
                }
            }
        }
        return canCaptureOrRecord;
    }

    private void sdCardStateError() {
        // Resets the record UI after a card notification. Clearing isRecording ends the ticker at
        // its next tick, and the two stop calls re-enable both buttons.
        if (isRecording) {
            isRecording = false;
        }
        stopRecordAnimation();
        stopVideoRotate();
    }


    private void showWarnToast(int warmToast, int iconState) {
        // Builds a warning toast from a text resource and icon state, then hands it to the main
        // activity to show.
        View warnToast = ixtetoWarnToastViewFactory.createIxtetoWarnToastView(warmToast, iconState, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnToast);
    }

    /**
     * 是否有效，如果无效不能进行拍照或者录像动作
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        // Does nothing until initView has run, so calls made before attach are ignored;
        // onAttachedToWindow calls it again afterwards.
        if (conStatus_rl != null && videoBtn_rl != null && cameraBtn_rl != null) {
            if (!enable) {
                // Stopping the animations re-enables buttons as a side effect, which is why the
                // disabling further down has to come after these calls.
                stopVideoRotate();
                stopRecordAnimation();
                stopCameraRotate(false);
                conStatus_rl.setBackground(getResources().getDrawable(R.drawable.shape_capture_bg_gray));
                divider_line_view.setAlpha(0.5f);
                isUserClick = false;
            } else {
                conStatus_rl.setBackground(getResources().getDrawable(R.drawable.shape_capture_bg_blue));
                divider_line_view.setAlpha(1f);
            }
            if (!enable) {
                setVideoLayoutEnable(false);
                setCameraLayoutEnable(false);
            } else {
                // When enabled, the buttons follow the camera status. "idle" enables both,
                // "capture" disables both, and "record" leaves only the video button so recording
                // can be stopped. Any other status leaves the current enabled state as it is.
                if ("idle".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
                    setVideoLayoutEnable(true);
                    setCameraLayoutEnable(true);
                } else if ("capture".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
                    setVideoLayoutEnable(false);
                    setCameraLayoutEnable(false);
                } else if ("record".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
                    setVideoLayoutEnable(true);
                    setCameraLayoutEnable(false);
                }
            }

        }
    }

    /**
     * 设置相机状态
     *
     * @param app_status 相机状态
     */
    public void setCameraState(String app_status) {
        // Ignored when the status is null or while isRecording, so refreshes during a recording do
        // not restart the animation or the elapsed-time query.
        String modeStr = IxtetoCameraStatus.instance().getCurrentMode();
        if (app_status != null && !isRecording) {
            switch (app_status) {
                case "idle":
                    stopRecordAnimation();
                    stopCameraRotate();
                    stopVideoRotate();
                    break;
                case "capture":
                    // A capture status in TIMELAPSE mode only marks timelapse as running. The
                    // spinner and disabled shutter apply to the other photo modes.
                    if (IxtetoCameraMode.TIMELAPSE.getValue().equalsIgnoreCase(modeStr)) {
                        setIsTimeLapse(true);
                    } else {
                        startCameraRotate();
                        setCameraLayoutEnable(false);
                    }
                    break;
                case "record":
                    IxtetoLog.e(TAG, "setCameraState");
                    // isRecording is set first so later refreshes are ignored. The camera is then
                    // asked how many seconds are already recorded so the label continues from
                    // there; for example, 12 seconds puts the start 12000 ms back. The ticker
                    // starts once the answer arrives.
                    isRecording = true;
                    startRecordAnimation();
                    setCameraMode(null, true);
                    IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraCurrentVideoTime(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                        @Override
                        public void onResult(Integer time) {
                            IxtetoLog.e(TAG, "onResult:Time:" + time);
                            dealGetVideoRecTime(time);
                            ixtetoCameraVideoButtonViewHandler.sendEmptyMessage(RECORDING);
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {

                        }
                    });
                    break;
            }
            // After any handled status, the shutter icon and photo mode are refreshed using the
            // stored isRecordMode rather than a recomputed one.
            switchCaptureMode(TransformUtils.switchMode(modeStr));
            setCameraMode(modeStr, isRecordMode);
        }
    }

    private void switchCaptureMode(IxtetoCameraMode cameraMode) {
        if (cameraMode != null) {
            // param becomes the mode's current setting text: the AEB count, burst count or
            // timelapse interval. VIDEO shares the single-shot icon. An unmatched mode leaves
            // param empty, so setCameraModeImage changes nothing.
            String param = "";
            switch (cameraMode) {
                case SINGLE:
                case VIDEO:
                    param = IxtetoCameraMode.SINGLE.getValue();
                    break;
                case AEB:
                    param = IxtetoCameraSetting.instance().getAebNum();
                    break;
                case BURST:
                    param = IxtetoCameraSetting.instance().getBurstNum();
                    break;
                case TIMELAPSE:
                    param = IxtetoCameraSetting.instance().getTimelapseIntervalTime();
                    break;
            }
            IxtetoLog.e(TAG, "captureMode:" + cameraMode.getValue());
            IxtetoLog.e(TAG, "param:" + param);
            setCameraModeImage(param, cameraMode);
        }
    }

    /**
     * 根据拍照模式及其参数设置拍照按钮图标
     */
    private void setCameraModeImage(String param, IxtetoCameraMode cameraMode) {
        IxtetoLog.e(TAG, "setCameraModeImage:" + param);
        // An empty param or a value outside the listed strings leaves the icon unchanged. For
        // example, timelapse "10sec" selects the 10-second icon, but a running timelapse always
        // shows the stop icon whatever its interval.
        if (param != null && param.length() != 0) {
            if (IxtetoCameraMode.TIMELAPSE == cameraMode) {
                if (isTimeLapse) {
                    camera_iv.setImageDrawable(ResourcesUtils.getDrawable(R.drawable.selector_timelapse_stop));
                } else {
                    int timelapse = -1;
                    switch (param) {
                        case "5sec":
                            timelapse = 0;
                            break;
                        case "7sec":
                            timelapse = 1;
                            break;
                        case "10sec":
                            timelapse = 2;
                            break;
                        case "20sec":
                            timelapse = 3;
                            break;
                        case "30sec":
                            timelapse = 4;
                            break;
                        default:
                            timelapse = -1;
                            break;
                    }
                    switch (timelapse) {
                        case 0:
                            camera_iv.setImageResource(R.drawable.selector_camera_right_btn_timelaps_5);
                            break;
                        case 1:
                            camera_iv.setImageResource(R.drawable.selector_camera_right_btn_timelaps_7);
                            break;
                        case 2:
                            camera_iv.setImageResource(R.drawable.selector_camera_right_btn_timelaps_10);
                            break;
                        case 3:
                            camera_iv.setImageResource(R.drawable.selector_camera_right_btn_timelaps_20);
                            break;
                        case 4:
                            camera_iv.setImageResource(R.drawable.selector_camera_right_btn_timelaps_30);
                            break;
                    }
                }
            } else if (IxtetoCameraMode.BURST == cameraMode) {
                int bustNum = -1;
                switch (param) {
                    case "3 photos once":
                        bustNum = 0;
                        break;
                    case "5 photos once":
                        bustNum = 1;
                        break;
                    case "7 photos once":
                        bustNum = 2;
                        break;
                    default:
                        bustNum = -1;
                        break;
                }
                switch (bustNum) {
                    case 0:
                        camera_iv.setImageResource(R.drawable.selector_camera_right_btn_burst_3);
                        break;
                    case 1:
                        camera_iv.setImageResource(R.drawable.selector_camera_right_btn_burst_5);
                        break;
                    case 2:
                        camera_iv.setImageResource(R.drawable.selector_camera_right_btn_burst_7);
                        break;
                }

            } else if (IxtetoCameraMode.AEB == cameraMode) {
                int aebNum = -1;
                switch (param) {
                    case "3 photos once":
                        aebNum = 0;
                        break;
                    case "5 photos once":
                        aebNum = 1;
                        break;
                    default:
                        aebNum = -1;
                        break;
                }
                switch (aebNum) {
                    case 0:
                        camera_iv.setImageResource(R.drawable.selector_camera_right_btn_aeb_3);
                        break;
                    case 1:
                        camera_iv.setImageResource(R.drawable.selector_camera_right_btn_aeb_5);
                        break;
                }

            } else if (IxtetoCameraMode.SINGLE == cameraMode) {
                camera_iv.setImageResource(R.drawable.selector_camera_right_btn_camera);
            }
        }
    }

    public void setCardState(String cardState) {
        // Stores the raw string only; it is checked at the next click.
        this.cardState = cardState;
    }

    /**
     * 拍照或录像，必要时先切换相机模式
     *
     * @param action
     * @param isLongClick
     */
    private void captureOrRecord(Action action, boolean isLongClick) {
        // From record mode, a capture first switches the camera to the stored photo mode. mAction
        // stays CAPTURE so the "mode" notification runs it; a false result clears mAction so
        // nothing fires later, while onFailure leaves it set.
        IxtetoLog.e(TAG, "cameraMode:" + captureMode.getValue() + "  isRecordMode:" + isRecordMode);
        //如果当前是录像模式，拍照动作时先切换到拍照模式
        if (Action.CAPTURE == action) {
            if (isRecordMode) {//如果当前是录像模式
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraMode(captureMode, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean isSuccess) {
                        if (!isSuccess) {
                            mAction = Action.NULL;
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                    }
                });
            } else {
                actionCaptureOrRecord(action, isLongClick);
            }
        }
        //如果当前是拍照 动作 ->切换到摄像模式 ——>下一步摄像。
        else if (Action.RECORD == action) {
            // The record button toggles. It stops when recording, starts when already in record
            // mode, and otherwise switches to VIDEO and lets the "mode" notification start
            // recording.
            if (isRecordMode || isRecording) {
                if (isRecording) {
                    // isUserClick is set before the request so the completion notification ends
                    // the spinner. On success, the record animation gives way to a spinner that
                    // lasts until video_record_complete.
                    isUserClick = true;
                    IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestStopVideo(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                        @Override
                        public void onResult(Boolean isSuccess) {
                            if (isSuccess) {
                                stopRecordAnimation();
                                startVideoRotate();
                            }
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {

                        }
                    });
                } else {
                    actionCaptureOrRecord(action);
                }
            } else {
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraMode(IxtetoCameraMode.VIDEO, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean isSuccess) {
                        if (!isSuccess) {
                            mAction = Action.NULL;
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                    }
                });
            }
        }
    }

    private void actionCaptureOrRecord(Action action) {
        // Short-press form, used when a record is started directly.
        actionCaptureOrRecord(action, false);
    }

    /**
     * 拍照或录像
     *
     * @param action 动作 ,详见 CAPTURE & RECORD
     */
    private void actionCaptureOrRecord(Action action, boolean isLongClick) {
        // A capture while a timelapse runs means stop it. The UI waits for the
        // continue_capture_stop notification.
        if (Action.CAPTURE == action && isTimeLapse) {
            IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestStopTimelapse(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean result) {

                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {

                }
            });
        } else if (Action.CAPTURE == action) {
            if (!isLongClick) {
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestCameraTakenPhoto(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        // After a successful request in SINGLE mode, and only when
                        // hasCameraXB008Connect() is false, the view itself starts the spinner,
                        // disables the shutter, plays the shutter sound, sets status "capture" and
                        // notifies observers. All other cases wait for capture-start
                        // notifications.
                        if (aBoolean && captureMode == IxtetoCameraMode.SINGLE && !IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()){
                            startCameraRotate();
                            setCameraLayoutEnable(false);
                            PlaySoundUtil.soundPoolPlay(R.raw.sound_single_takephoto);
                            IxtetoCameraStatus.instance().setCameraStatus("capture");
                            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SINGLE_CAPTURE_XB004,null);
                        }

                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {

                    }
                });
            } else {
                // The long-press flag is cleared before the focus-and-capture request. Its success
                // branch does the same UI work as a tap, except that it does not set status
                // "capture".
                this.isLongClick = false;
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestCameraTakenPhotoFocus(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean && captureMode == IxtetoCameraMode.SINGLE && !IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()){
                            startCameraRotate();
                            setCameraLayoutEnable(false);
                            PlaySoundUtil.soundPoolPlay(R.raw.sound_single_takephoto);
                            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SINGLE_CAPTURE_XB004,null);
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {

                    }
                });
            }
        } else if (Action.RECORD == action) {
            // Only the request is sent here; the UI changes when start_video_record arrives.
            IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestCameraStartVideo(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                }
            });
        }
        // Clearing here ensures a later "mode" notification will not repeat the action.
        mAction = Action.NULL;
    }


    /**
     * 设置当前拍摄模式
     *
     * @param captureModeStr 可为空
     * @param isRecordMode   是否是录像模式
     */
    public void setCameraMode(@Nullable String captureModeStr, boolean isRecordMode) {
        // Always records isRecordMode. Only a non-null string outside record mode changes
        // captureMode: "video" is mapped to SINGLE and the result is saved under
        // camera_settings/before_takenphototype. With null, or in record mode, the last photo mode
        // is kept.
        this.isRecordMode = isRecordMode;
        if (captureModeStr != null && !isRecordMode) {
            captureModeStr = captureModeStr.equalsIgnoreCase(IxtetoCameraMode.VIDEO.getValue()) ? IxtetoCameraMode.SINGLE.getValue() : captureModeStr;
            captureMode = TransformUtils.switchMode(captureModeStr);
            SharedPreferencesStore.saveString("camera_settings", "before_takenphototype", captureMode.getValue());
        }
    }

    /**
     * 计算录像开始时间
     *
     * @param time 已录制的秒数
     */
    private void dealGetVideoRecTime(int time) {
        IxtetoLog.e(TAG, "dealGetVideoRecTime:" + time);
        // For example, time 12 at current time T gives a start of T - 12000, so the next label
        // update shows 12 seconds at once.
        mRecordStartTime = System.currentTimeMillis() - time * 1000;
    }

    /**
     * 更新录像时间
     */
    private void updateVideoTime() {
        // The label shows current time minus the start, formatted by msFormatTime.
        // start_video_record sets a start before its first call, so 0 is not used as the start.
        video_tv.setText(FormatUtil.msFormatTime(System.currentTimeMillis() - mRecordStartTime));
    }

    /**
     * 更新录制指示灯状态
     */
    private void updateVideoIndicate() {
        // Blinks the record dot: it is hidden now and restored after 500 ms. With the 1000 ms
        // ticker, the dot is off half of each second.
        video_indicate.setImageResource(R.drawable.shape_camera_right_video_indicate_transparent);
        ixtetoCameraVideoButtonViewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                video_indicate.setImageResource(R.mipmap.icon_camera_right_video_indicate);
            }
        }, 500);
    }

    private void startRecordAnimation() {
        // Hides the shutter icon and divider, and shows the timer and dot because RECORDING equals
        // View.VISIBLE. It also disables the shutter and swaps the video icon. On tablets the icon
        // becomes 100 design pixels square times the width scale.
        stopCameraRotate();
        setVideoRecordViewStatus(RECORDING);
        setCameraLayoutEnable(false);
        video_iv.setImageResource(R.mipmap.icon_camera_right_video_recording);
        if(TransformUtils.isTablet()){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_iv.getLayoutParams();
            layoutParams.width = (int) (100 * ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).getWidthScale());
            layoutParams.height = (int) (100 * ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).getWidthScale());
            video_iv.setLayoutParams(layoutParams);
        }

    }

    private void stopRecordAnimation() {
        // View.GONE hides the timer and dot and brings back the divider and shutter icon. The
        // shutter is re-enabled and, on tablets, the icon returns to 70 by 35 design pixels times
        // the width scale.
        setVideoRecordViewStatus(View.GONE);
        IxtetoLog.e(TAG, "stopRecordAnimation");
        setCameraLayoutEnable(true);
        video_iv.setImageResource(R.drawable.selector_camera_right_btn_video);
        if(TransformUtils.isTablet()){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_iv.getLayoutParams();
            layoutParams.width = (int) (70 * ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).getWidthScale());
            layoutParams.height = (int) (35 * ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).getWidthScale());
            video_iv.setLayoutParams(layoutParams);
            video_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }


    }

    public void startCameraRotate() {
        // The record animation and video spinner are stopped first, and stopping them re-enables
        // the shutter. Callers that need the shutter disabled do that afterwards; only the video
        // button is disabled here.
        stopRecordAnimation();
        stopVideoRotate();
        setVideoLayoutEnable(false);
        camera_rotate_iv.setVisibility(View.VISIBLE);
        IxtetoAnimationUtils.getInstance().rotateSelf(camera_rotate_iv, 1500, 0);
    }

    public void stopCameraRotate(boolean isVideoEnable) {
        // Passing false leaves the video button untouched. setEnable uses this when disabling, and
        // photo_taken uses it in timelapse mode.
        if (isVideoEnable) {
            setVideoLayoutEnable(true);
        }
        camera_rotate_iv.clearAnimation();
        camera_rotate_iv.setVisibility(View.GONE);
    }

    public void stopCameraRotate() {
        stopCameraRotate(true);
    }

    public void startVideoRotate() {
        // The stop-record spinner. stopCameraRotate re-enables the video button, so both buttons
        // are disabled after it and stay so until stopVideoRotate.
        stopCameraRotate();
        video_rotate_iv.setVisibility(View.VISIBLE);
        IxtetoAnimationUtils.getInstance().rotateSelf(video_rotate_iv, 1500, 0);
        setVideoLayoutEnable(false);
        setCameraLayoutEnable(false);
    }

    public void stopVideoRotate() {
        // Ends the stop-record spinner and re-enables both buttons.
        video_rotate_iv.clearAnimation();
        setVideoLayoutEnable(true);
        IxtetoLog.e(TAG, "stopVideoRotate");
        setCameraLayoutEnable(true);
        video_rotate_iv.setVisibility(View.GONE);
    }

    private void dealNotificationMsg(IxtetoCameraNotification ixtetoCameraNotification) {
        // Dispatches on the notification type, case-insensitively, and param carries its value.
        String param = ixtetoCameraNotification.getParam();
        String type = ixtetoCameraNotification.getType();
        IxtetoLog.e("dealNotificationMsg", "dealNotificationMsg.TYPE:" + type + "  ========" + param);
        if ("card".equalsIgnoreCase(type)) {
            // A CARD_READY param is not stored in cardState and shows no toast. Every non-empty
            // card param, CARD_READY included, then resets the recording UI through
            // sdCardStateError.
            if (!"CARD_READY".equalsIgnoreCase(param)) {
                cardState = param;
            }
            if (!TextUtils.isEmpty(param)) {
                int cardStateInt = -1;
                switch (param) {
                    case "CARD_ERROR":
                        cardStateInt = 0;
                        break;
                    case "CARD_FULL":
                        cardStateInt = 1;
                        break;
                    case "NO_CARD":
                        cardStateInt = 2;
                        break;
                    case "CARD_NOT_SUPPORT":
                        cardStateInt = 3;
                        break;
                    case "UNKNOWN_FS_FAT":
                        cardStateInt = 4;
                        break;
                    case "CARD_PROTECT":
                        cardStateInt = 5;
                        break;

                }
                switch (cardStateInt) {
                    case 0://SD卡有问题
                        showWarnToast(R.string.camera_sdcard_error, 3);
                        break;
                    case 1://SD卡空间不足
                        showWarnToast(R.string.camera_sdcard_full, 4);
                        break;
                    case 2://无SD卡
                        showWarnToast(R.string.camera_no_sdcard_inserted, 3);
                        break;
                    case 3://SD仅支持FAT32格式
                    case 4://SD卡未格式化,请格式化后使用
                        showWarnToast(R.string.camera_sdcard_format_not_support, 3);
                        break;
                    case 5://SD卡写保护
                        showWarnToast(R.string.camera_sdcard_write_protection, 3);
                        break;
                }
                sdCardStateError();
            }
        } else if ("LOW_SPEED_CARD".equalsIgnoreCase(type)) {
            // Low speed arrives as its own type. Storing it makes the next click show the warning
            // but still allow the action.
            cardState = "LOW_SPEED_CARD";
            showWarnToast(R.string.camera_sdcard_low_speed, 1);
        } else if ("aeb_capture_start".equalsIgnoreCase(type) || "continue_burst_start".equalsIgnoreCase(type) || "singal_capture_start".equalsIgnoreCase(type) || "continue_capture_start".equalsIgnoreCase(type)) {
            // Any capture start shows the spinner, plays a sound and sets status "capture".
            // continue_capture_start, or a single capture start while captureMode is TIMELAPSE,
            // counts as a timelapse start: the shutter stays enabled with the stop icon so it can
            // end the run. Other starts disable the shutter.
            startCameraRotate();
            CameraUtils.playSound(type);
            IxtetoCameraStatus.instance().setCameraStatus("capture");
            if ("continue_capture_start".equalsIgnoreCase(type) || ("singal_capture_start".equalsIgnoreCase(type) && IxtetoCameraMode.TIMELAPSE.getValue().equalsIgnoreCase(captureMode.getValue()))) {
                if (!isTimeLapse) {
                    setIsTimeLapse(true);
                    camera_iv.setImageDrawable(ResourcesUtils.getDrawable(R.drawable.selector_timelapse_stop));
                    IxtetoLog.e(TAG, type);
                }
            } else {
                setCameraLayoutEnable(false);
            }
        } else if ("aeb_capture_stop".equalsIgnoreCase(type) || "continue_burst_stop".equalsIgnoreCase(type) || "continue_capture_stop".equalsIgnoreCase(type)) {
            // Stop events hide the spinner and set status "idle". A timelapse stop also restores
            // long press and the interval icon.
            stopCameraRotate();
            IxtetoCameraStatus.instance().setCameraStatus("idle");
            if ("continue_capture_stop".equalsIgnoreCase(type)) {
                setIsTimeLapse(false);
                switchCaptureMode(captureMode);
            }
        } else if ("start_video_record".equalsIgnoreCase(type)) {
            // A start time already set by the elapsed-time query is kept. Otherwise the start
            // becomes now and the label shows zero at once; the ticker then starts.
            IxtetoLog.e(TAG, "CAMERA_TYPE_RECORD_START");
            IxtetoCameraStatus.instance().setCameraStatus("record");
            PlaySoundUtil.soundPoolPlay(R.raw.sound_record_start);
            setCameraMode(null, true);
            if (mRecordStartTime == 0) {
                dealGetVideoRecTime(0);
                updateVideoTime();
            }
            isRecording = true;
            startRecordAnimation();
            ixtetoCameraVideoButtonViewHandler.sendEmptyMessage(RECORDING);
        } else if ("video_record_complete".equalsIgnoreCase(type)) {
            // Clears the start time and the recording flag. A stop from this view ends the
            // spinner, re-enabling both buttons; otherwise only the record animation ends.
            IxtetoCameraStatus.instance().setCameraStatus("idle");
            PlaySoundUtil.soundPoolPlay(R.raw.sound_record_stop);
            mRecordStartTime = 0;
            isRecording = false;
            if (isUserClick) {
                stopVideoRotate();
                isUserClick = false;
            } else {
                stopRecordAnimation();
            }
        }  else if ("mode".equalsIgnoreCase(type)) {
            // This is where a capture or record deferred by captureOrRecord runs, with the saved
            // long-press choice. The mode state is then updated from param, and "video" marks
            // record mode.
            if (mAction != Action.NULL) {
                actionCaptureOrRecord(mAction, isLongClick);
                mAction = Action.NULL;
            }
            setCameraMode(param, IxtetoCameraMode.VIDEO.getValue().equalsIgnoreCase(param));
        } else if ("POWER_SHUTDOWN".equalsIgnoreCase(type)) {
            showWarnToast(R.string.camera_power_shutdown, 1);
        } else if ("photo_taken".equalsIgnoreCase(type)) {
            IxtetoLog.e(TAG, "photo_taken");
            // SINGLE hides the spinner and re-enables both buttons. TIMELAPSE hides the spinner
            // but leaves the video button and shutter alone. Burst and AEB only re-enable the
            // shutter, and their spinner ends at the matching stop event.
            if (captureMode == IxtetoCameraMode.SINGLE) {
                stopCameraRotate();
                setCameraLayoutEnable(true);
            } else if (captureMode == IxtetoCameraMode.TIMELAPSE) {
                stopCameraRotate(false);
            } else {
                setCameraLayoutEnable(true);
            }
        } else if ("FWUPDATE".equalsIgnoreCase(type)) {
            showWarnToast(R.string.camera_firmware_update, 1);
        } else if ("photo_ok".equalsIgnoreCase(type)) {
            setCameraLayoutEnable(true);
        }
    }

    public void setVideoRecordViewStatus(int status) {
        // No-op before initView; video_tv is not in the check but is set alongside these views.
        if (divider_line_view != null && camera_iv != null && videoBtn_rl != null && video_indicate != null) {
            // RECORDING, which is 0 and equal to View.VISIBLE, shows the timer and dot. Any other
            // value such as View.GONE restores the shutter icon and divider and is applied to the
            // timer and dot.
            if (status == RECORDING) {
                divider_line_view.setVisibility(View.GONE);
                camera_iv.setVisibility(View.GONE);
            } else {
                divider_line_view.setVisibility(View.VISIBLE);
                camera_iv.setVisibility(View.VISIBLE);
            }
            video_tv.setVisibility(status);
            video_indicate.setVisibility(status);
        }
    }

    private void setVideoLayoutEnable(boolean isEnable) {
        // The container and icon are enabled together so both the click target and the icon
        // drawable follow the same enabled state.
        videoBtn_rl.setEnabled(isEnable);
        video_iv.setEnabled(isEnable);
    }

    private void setCameraLayoutEnable(boolean isEnable) {
        IxtetoLog.e(TAG, "setCameraLayoutEnable:" + isEnable);
        cameraBtn_rl.setEnabled(isEnable);
        camera_iv.setEnabled(isEnable);
    }

    private void setIsTimeLapse(boolean isTimeLapse) {
        this.isTimeLapse = isTimeLapse;
        // Long press is off during a timelapse, so a press on the shutter can only be the tap that
        // stops it.
        cameraBtn_rl.setLongClickable(!isTimeLapse);
    }

    public String getCaptureMode() {
        return captureMode.getValue();
    }

    public boolean isRecordMode() {
        return isRecordMode;
    }

    private static class IxtetoCameraVideoButtonViewHandler extends WeakHandler<IxtetoCameraVideoButtonView> {
        public IxtetoCameraVideoButtonViewHandler(IxtetoCameraVideoButtonView ixtetoCameraVideoButtonView) {
            super(ixtetoCameraVideoButtonView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The owner may already be gone; the message is then dropped.
            IxtetoCameraVideoButtonView ixtetoCameraVideoButtonView = getOwner();
            if (ixtetoCameraVideoButtonView != null) {
                switch (msg.what) {
                    case RECORDING:
                        // Each RECORDING message updates the label. It reschedules itself after
                        // 1000 ms only while isRecording, so clearing the flag ends the loop after
                        // one last update.
                        ixtetoCameraVideoButtonView.updateVideoTime();
                        if (ixtetoCameraVideoButtonView.isRecording) {
                            ixtetoCameraVideoButtonView.updateVideoIndicate();
                            sendEmptyMessageDelayed(RECORDING, 1000);
                        }
                        break;
                    case CAMERA_NOTIFICATION_HTTP:
                        IxtetoCameraNotification ixtetoCameraNotification = (IxtetoCameraNotification) msg.obj;
                        ixtetoCameraVideoButtonView.dealNotificationMsg(ixtetoCameraNotification);
                        break;
                    case CAMERA_RC_PHOTO_RECORD:
                        // For a remote button, only the card check runs, which shows a toast for
                        // failure states; mAction is then cleared.
                        ixtetoCameraVideoButtonView.canCaptureOrRecord(ixtetoCameraVideoButtonView.mAction, ixtetoCameraVideoButtonView.cardState);
                        ixtetoCameraVideoButtonView.mAction = Action.NULL;
                        break;
                }
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes everything added in setListeners, using the same TAG. It also clears every
        // handler message and posted runnable, including the ticker and the pending dot restore.
        cameraNotification.removeObserver(cameraObserverListener);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        IxtetoAircraftRequsetManager.getRCRequestManager().removeRemoteControllerButtonListener(TAG);
        if (ixtetoCameraVideoButtonViewHandler != null) {
            ixtetoCameraVideoButtonViewHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean getIsTimeLapse() {
        return isTimeLapse;
    }

    /**
     * 动作
     */
    private enum Action {
        /**
         * NULL means no action is pending.
         */
        NULL,
        RECORD,
        CAPTURE
    }
}
