/*
 * Shows the camera's exposure readout (ISO, shutter, EV, aperture), capture format, remaining
 * capacity or recording time, SD-card state and AE-lock state, and lets remote-controller buttons
 * step those exposure values. The layout and listeners are built when the view attaches and torn
 * down when it detaches. Updates arrive in two ways. The shared CameraNotification observer's
 * refresh events make the view read the IxtetoCameraStatus and IxtetoCameraSetting singletons, and
 * the SDK's camera notification stream is routed through a weak handler into dealNotificationMsg.
 * Remote-controller presses also go through that handler: the middle button picks the selected
 * parameter, and left or right step it and send the new value to the camera. Labels, cache and
 * observers change only when the camera confirms, and the same handler drives a once-per-second
 * recording timer.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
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
import com.ixteto.starlink.aircraft.camera.utils.CameraCompareUtil;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.StrokeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IxtetoCameraRightParameterView extends RelativeLayout implements View.OnClickListener {

    /**
     * TAG ends in this instance's hashCode, so it keys this view's own notification and
     * remote-controller listeners; two views of this class register and remove under different
     * keys.
     */
    private final String TAG = IxtetoCameraRightParameterView.class.getSimpleName() + hashCode();
    /**
     * Message codes for ixtetoCameraRightParameterViewHandler; they must stay distinct.
     */
    private static final int CAMERA_RC_LEFT = 1;
    private static final int CAMERA_RC_MIDDLE = 2;
    private static final int CAMERA_RC_RIGHT = 3;
    /**
     * CAMERA_RECORDING is the per-second recording tick and uses 0; codes 1 to 3 are the
     * remote-controller buttons and 4 carries SDK notifications.
     */
    private static final int CAMERA_RECORDING = 0;

    /**
     * Carries an IxtetoCameraNotification in Message.obj, which handleMessage passes to
     * dealNotificationMsg.
     */
    private static final int CAMERA_NOTIFICATION_HTTP = 4;

    /**
     * The parameter that the left and right remote-controller buttons change. initSetType chooses
     * it per capture mode, the middle button cycles it, and filterSetType checks it before each
     * press is handled.
     */
    private CameraUtils.M_SET_TYPE set_type = CameraUtils.M_SET_TYPE.ISO;

    /**
     * True while the recording tick chain runs. It is checked before a tick is started so only one
     * chain is queued, and it is cleared on disconnect or video_record_complete.
     */
    private boolean isRecording = false;
    /**
     * Parsed from the first field of the status video number. The timer shows it multiplied by
     * 1000 and lowers it by one per tick, stopping at zero.
     */
    private int lastRecordTime = 0;
    private String v_type = "";

    private LinearLayout cameraStateView;
    private LinearLayout sdCardStateView;
    private StrokeTextView f_tv;
    private StrokeTextView f_title;
    private LinearLayout f_layout;
    private StrokeTextView iso_tv;
    private StrokeTextView shutter_tv;
    private StrokeTextView ev_tv;
    private StrokeTextView ev_title;
    private StrokeTextView iso_title_tv;
    private ImageView ae_lock_iv;
    private ImageView camera_type_iv;
    private ImageView sdcard_state_iv;
    private TextView sdcard_state_tv;
    private StrokeTextView camera_type_tv;
    private StrokeTextView camera_vol_tv;
    private IxtetoApertureSwitchView mIxtetoApertureSwitchView;

    private String p_type = "";
    /**
     * Last AE-lock state applied by setAEStatus, compared case-insensitively; on disconnect it is
     * reset to "UNLOCK" directly, without notifying observers.
     */
    private String aeLockState = "UNLOCK";
    /**
     * Capture mode from the last CAMERA_SETTING_REFRESH. It is empty until then, so onClick treats
     * it as not "M" and filterSetType leaves the selection alone.
     */
    private String captureMode = "";
    /**
     * Option lists that setCameraParameter steps through. initStrings fills them on
     * CAMERA_CONNECT, and before that indexOf gives -1 so no step is sent. fStrings stays empty
     * unless hasCameraXB008Connect is true.
     */
    private List<String> evStrings = new ArrayList<>();
    private List<String> isoStrings = new ArrayList<>();
    private List<String> shutterStrings = new ArrayList<>();
    private List<String> fStrings = new ArrayList<>();

    /**
     * Shared notifier: this view both observes it and posts to it, so its own events come back
     * through cameraObserverListener.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();

    private ixtetoCameraRightParameterlistener mlistener;

    private Context mContext;

    private RelativeLayout rootView;

    /**
     * WeakHandler subclass created with the view; its handleMessage drops messages once getOwner
     * returns null.
     */
    private IxtetoCameraRightParameterViewHandler ixtetoCameraRightParameterViewHandler = new IxtetoCameraRightParameterViewHandler(this);

    /**
     * Kept in a field so removeListeners can unregister the same instance that setListeners
     * registered.
     */
    private IxtetoCameraInterface.OnCameraObserverListener cameraObserverListener;

    /**
     * mContext is used when building the warning toast shown for AE lock in manual mode.
     */
    public IxtetoCameraRightParameterView(Context context) {
        super(context);
        this.mContext = context;
    }

    public IxtetoCameraRightParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public IxtetoCameraRightParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setListeners is paired with removeListeners in onDetachedFromWindow. initViews must run
        // first because setListeners uses mIxtetoApertureSwitchView.
        initViews();
        setListeners();
    }

    private void initViews() {
        // Clearing first keeps a re-attach from stacking a second copy of the inflated layout.
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.camera_right_parameter);
        rootView = (RelativeLayout) view.findViewById(R.id.camera_right_parameter_root_view);
        cameraStateView = (LinearLayout) view.findViewById(R.id.view_media_msg);
        sdCardStateView = (LinearLayout) view.findViewById(R.id.view_sdcard_status);
        f_layout = (LinearLayout) view.findViewById(R.id.f_ll);
        f_tv = (StrokeTextView) view.findViewById(R.id.f_tv);
        f_title = (StrokeTextView) view.findViewById(R.id.f_title_tv);
        iso_tv = (StrokeTextView) view.findViewById(R.id.iso_value_tv);
        iso_title_tv = (StrokeTextView) view.findViewById(R.id.iso_title_tv);
        shutter_tv = (StrokeTextView) view.findViewById(R.id.shutter_tv);
        ev_tv = (StrokeTextView) view.findViewById(R.id.ev_tv);
        ev_title = (StrokeTextView) view.findViewById(R.id.ev_tv_title);
        camera_type_tv = (StrokeTextView) view.findViewById(R.id.camera_type_tv);
        camera_vol_tv = (StrokeTextView) view.findViewById(R.id.camera_vol_tv);
        camera_type_iv = (ImageView) view.findViewById(R.id.camera_type_iv);
        sdcard_state_iv = (ImageView) view.findViewById(R.id.sdcard_state_iv);
        sdcard_state_tv = (TextView) view.findViewById(R.id.sdcard_state_tv);
        ae_lock_iv = (ImageView) view.findViewById(R.id.ae_lock_iv);
        mIxtetoApertureSwitchView = (IxtetoApertureSwitchView) view.findViewById(R.id.rl_afmf);

        // The AE-lock row is the only view whose clicks this class handles.
        LinearLayout aeLockView = (LinearLayout) view.findViewById(R.id.ae_lock_view);
        aeLockView.setOnClickListener(this);
        // initData needs the fields above bound; it shows N/A placeholders until camera data
        // arrives.
        initData();
        // The selection starts from the default for the capture mode already cached in
        // IxtetoCameraSetting.
        initSetType(IxtetoCameraSetting.instance().getCaptureMode());
        addView(view);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resets the readouts to N/A and hides the SD-card row. It also runs after a failed status
        // query and on CAMERA_DISCONNECT, so it relies only on resources and the connection check.
        iso_tv.setText(R.string.aircraft_self_check_na);
        shutter_tv.setText(R.string.aircraft_self_check_na);
        ev_tv.setText(R.string.aircraft_self_check_na);
        camera_type_tv.setText(R.string.aircraft_self_check_na);
        camera_vol_tv.setText(R.string.aircraft_self_check_na);
        camera_type_iv.setImageResource(R.mipmap.icon_camera_right_type_camera);
        sdCardStateView.setVisibility(View.GONE);
        ae_lock_iv.setImageResource(R.mipmap.icon_camera_right_ae_un_lock);
        cameraStateView.setVisibility(View.VISIBLE);
        // The aperture row and switch appear only when hasCameraXB008Connect is true; otherwise
        // setFData(null) hides the F row.
        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
            setFData(ResourcesUtils.getString(R.string.aircraft_self_check_na));
            mIxtetoApertureSwitchView.setVisibility(View.VISIBLE);
        } else {
            setFData(null);
            mIxtetoApertureSwitchView.setVisibility(View.GONE);
        }
        // setApertureStatus runs only for a visible switch, here and on each status or setting
        // refresh.
        if (mIxtetoApertureSwitchView.getVisibility() == VISIBLE) {
            mIxtetoApertureSwitchView.setApertureStatus();
        }
    }

    /**
     * 初始化数据集合
     */
    private void initStrings() {
        // The lists are cleared before refilling so repeated CAMERA_CONNECT events do not append
        // duplicates, which would change the indexOf and size results used in setCameraParameter.
        if (!evStrings.isEmpty()) {
            evStrings.clear();
        }
        if (!isoStrings.isEmpty()) {
            isoStrings.clear();
        }
        if (!shutterStrings.isEmpty()) {
            shutterStrings.clear();
        }
        if (!fStrings.isEmpty()) {
            fStrings.clear();
        }

        // With hasCameraXB008Connect true, EV, aperture and ISO come from one set of arrays and
        // the aperture switch is made visible. Otherwise other EV and ISO arrays are used and
        // fStrings stays empty.
        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
            evStrings.addAll(Arrays.asList(ResourcesUtils.getResources().getStringArray(R.array.camera_exposure_http)));
            fStrings.addAll(Arrays.asList(ResourcesUtils.getResources().getStringArray(R.array.camera_aperture)));
            isoStrings.addAll(Arrays.asList(ResourcesUtils.getResources().getStringArray(R.array.camera_iso)));
            if (mIxtetoApertureSwitchView != null && mIxtetoApertureSwitchView.getVisibility() == GONE) {
                mIxtetoApertureSwitchView.setVisibility(VISIBLE);
            }
        } else {
            evStrings.addAll(Arrays.asList(ResourcesUtils.getResources().getStringArray(R.array.camera_exposure)));
            isoStrings.addAll(Arrays.asList(ResourcesUtils.getResources().getStringArray(R.array.camera_iso_a9)));
        }
        // Shutter options come from CameraUtils.filterShutterList in both cases and are reloaded
        // again on each CAMERA_SETTING_REFRESH.
        shutterStrings.addAll(CameraUtils.filterShutterList());
    }

    /**
     * Returns true when the switch is not bound or the camera-state row is GONE; only otherwise
     * does it ask the switch for its status.
     */
    public boolean getIxtetoApertureSwitchStatus() {
        return mIxtetoApertureSwitchView == null ?
                true :
                cameraStateView.getVisibility() == View.GONE ? true : mIxtetoApertureSwitchView.getApertureStatus();
    }

    /**
     * Both setters do nothing until initViews has bound the switch.
     */
    public void setIxtetoApertureSwitchViewStatus(boolean isChecked) {
        if (mIxtetoApertureSwitchView != null) {
            mIxtetoApertureSwitchView.setFoucusModeButtonStatus(isChecked);
        }
    }

    public void setIxtetoApertureSwitchViewEnableStatus(boolean flag) {
        if (mIxtetoApertureSwitchView != null) {
            mIxtetoApertureSwitchView.setEnabled(flag);
        }
    }

    /**
     * 设置F值
     */
    private void setFData(String f_value) {
        // Null or empty input hides the F row but still writes a placeholder label. A value is
        // shown after one leading space, so "2.8" becomes " 2.8".
        if (f_value == null || f_value.length() == 0) {
            f_layout.setVisibility(View.GONE);
            f_tv.setText(" " + ResourcesUtils.getString(R.string.aircraft_self_check_na));
        } else {
            f_tv.setText(" " + f_value);
            f_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AE状态显示
     *
     * @param aeStatus
     */
    private void setAEStatus(String aeStatus) {
        IxtetoLog.e(TAG, "setAEStatus:" + aeStatus);
        // Acts only for a non-null state that differs, ignoring case, from aeLockState. This guard
        // ends the loop started by the CAMERA_AE_LOCK notification below, which this view's own
        // observer handles by calling setAEStatus again with the same value.
        if (aeLockState != null && !aeLockState.equalsIgnoreCase(aeStatus) && aeStatus != null) {
            aeLockState = aeStatus;
            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_AE_LOCK, aeStatus);
            // Both singletons are updated so that later status and setting refreshes read back the
            // same state.
            IxtetoCameraStatus.instance().setAeLock(aeStatus);
            IxtetoCameraSetting.instance().setAeLock(aeStatus);
            // Any value other than "UNLOCK" (case-insensitive) shows the locked icon and reports
            // true to the listener.
            if ("UNLOCK".equalsIgnoreCase(aeStatus)) {
                ae_lock_iv.setImageResource(R.mipmap.icon_camera_right_ae_un_lock);
                if (mlistener != null) {
                    mlistener.setAELockStatus(false);
                }
            } else {
                ae_lock_iv.setImageResource(R.mipmap.icon_camera_right_ae_lock);
                if (mlistener != null) {
                    mlistener.setAELockStatus(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ae_lock_view:
                // sendAeLockState(false) requests LOCK and sendAeLockState(true) requests UNLOCK.
                // When the view is unlocked, a click locks; when it is locked, a click unlocks,
                // except in capture mode "M", where a warning toast is shown instead.
                if (IxtetoCameraAeLockState.UNLOCK.value().equalsIgnoreCase(aeLockState)) {
                    sendAeLockState(false);
                } else if (!"M".equalsIgnoreCase(captureMode)) {
                    sendAeLockState(true);
                } else if ("M".equalsIgnoreCase(captureMode)) {
                    //手动模式无法锁定
                    IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(R.string.camera_m_point_toast, 1, mContext));
                }
                break;
            default:
                break;
        }
    }

    /**
     * SD卡状态
     *
     * @param sdCardStateStr SD卡状态
     */
    private void updateSdCardState(String sdCardStateStr) {
        // Null or empty input leaves both rows untouched. Otherwise the SD-card row is shown
        // first, and the default branch hides it again for any unmatched string, including
        // "CARD_READY". The switch compares case-sensitively.
        if (sdCardStateStr == null || sdCardStateStr.length() == 0) {
            return;
        }
        IxtetoLog.e(TAG, "sdCardStateStr:" + sdCardStateStr);
        sdCardStateView.setVisibility(View.VISIBLE);
        switch (sdCardStateStr) {
            case "NO_CARD":
                sdcard_state_iv.setImageResource(R.mipmap.icon_sd_card_error_disable);
                sdcard_state_tv.setText(R.string.camera_no_sdcard_inserted);
                camera_vol_tv.setText("N/A");
                break;
            case "CARD_PROTECT":
                sdcard_state_iv.setImageResource(R.mipmap.icon_sd_card_error_disable);
                sdcard_state_tv.setText(R.string.camera_sdcard_write_protection);
                camera_vol_tv.setText("N/A");
                break;
            case "CARD_ERROR":
                sdcard_state_iv.setImageResource(R.mipmap.icon_sd_card_error_disable);
                sdcard_state_tv.setText(R.string.camera_sdcard_error);
                camera_vol_tv.setText("N/A");
                break;
            case "CARD_FULL":
                sdcard_state_iv.setImageResource(R.mipmap.icon_sd_card_error_full);
                sdcard_state_tv.setText(R.string.camera_sdcard_full);
                // For a full card the remaining figure is zeroed in the form the current mode
                // uses: a formatted zero time for VIDEO and "0" for the photo modes. An
                // unrecognized mode leaves the figure as it is.
                String currModeStr = IxtetoCameraStatus.instance().getCurrentMode();
                IxtetoCameraMode ixtetoCameraMode = TransformUtils.switchMode(currModeStr);
                if (ixtetoCameraMode != null) {
                    switch (ixtetoCameraMode) {
                        case VIDEO:
                            camera_vol_tv.setText(FormatUtil.msFormatTime(0L));
                            break;
                        case TIMELAPSE:
                        case BURST:
                        case SINGLE:
                        case AEB:
                            camera_vol_tv.setText("0");
                    }
                }
                break;
            // A slow card shows the warning but keeps the existing capacity figure.
            case "LOW_SPEED_CARD":
                sdcard_state_iv.setImageResource(R.mipmap.icon_sd_card_error_disable);
                sdcard_state_tv.setText(R.string.camera_sdcard_low_speed);
                cameraStateView.setVisibility(View.VISIBLE);
                break;
            case "CARD_NOT_SUPPORT":
            case "UNKNOWN_FS_FAT":
                sdcard_state_iv.setImageResource(R.mipmap.icon_sd_card_error_disable);
                sdcard_state_tv.setText(R.string.camera_sdcard_format_not_support);
                camera_vol_tv.setText("N/A");
                break;
            default:
                sdCardStateView.setVisibility(View.GONE);
                cameraStateView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setShutter(String shutter) {
        // Empty values are ignored. A value without "s" is treated as a fraction, so "100" becomes
        // "1/100", while "2s" is kept as is. The label is rewritten only when
        // CameraCompareUtil.isChange reports a difference.
        if (!TextUtils.isEmpty(shutter)) {
            if (!shutter.contains("s")) {
                shutter = "1/" + shutter;
            }
            if (CameraCompareUtil.isChange(shutter_tv, shutter)) {
                shutter_tv.setText(shutter);
            }
        }
    }

    /**
     * Toggles the same rootView that CAMERA_PLAT_FORM_SHOW toggles, so whichever runs last decides
     * the visibility.
     */
    public void setIxtetoCameraRightParameterViewVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    private void queryCameraStatus() {
        // The result argument is not read; the notification makes observers, this view included,
        // read IxtetoCameraStatus.instance(). A failed query resets the readouts through initData.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraStatus(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraStatus>() {
            @Override
            public void onResult(IxtetoCameraStatus ixtetoCameraStatus) {
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_STATUS_REFRESH, null);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                initData();
            }
        });
    }

    /**
     * When isQueryCameraState is true, a successful setting query is followed by a status query,
     * so the setting-based labels refresh before the status pass. Failures are ignored and leave
     * the labels unchanged.
     */
    private void queryCameraSetting(final boolean isQueryCameraState) {
        IxtetoLog.e(TAG, "queryCameraSetting");
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraSetting(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
            @Override
            public void onResult(IxtetoCameraSetting ixtetoCameraSetting) {
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                if (isQueryCameraState) {
                    queryCameraStatus();
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    private void setListeners() {
        // Aperture switch changes are only forwarded to mlistener; nothing is sent to the camera
        // here.
        mIxtetoApertureSwitchView.setOnIxtetoApertureSBListener(new IxtetoApertureSwitchView.IxtetoApertureSBListener() {
            @Override
            public void ixtetoApertureSBCallBack(boolean isChecked) {
                if (mlistener != null) {
                    mlistener.switchPertureStatus(isChecked);
                }
            }
        });

        cameraObserverListener = new IxtetoCameraInterface.OnCameraObserverListener() {
            @Override
            public void update(IxtetoCameraInterface.CameraEventType cameraEventType, Object obj) {
                // Refresh events carry no payload; all values are read from these two singletons.
                IxtetoCameraStatus ixtetoCameraStatus = IxtetoCameraStatus.instance();
                IxtetoCameraSetting ixtetoCameraSetting = IxtetoCameraSetting.instance();
                switch (cameraEventType) {
                    case CAMERA_STATUS_REFRESH:
                        String currModeStr = ixtetoCameraStatus.getCurrentMode();
                        String cardStatus = ixtetoCameraStatus.getCardStatus();
                        // Only the part before the first "|" is used, so "120|5" gives "120". An
                        // empty first field leaves lastRecordTime unchanged.
                        String videoStr = ixtetoCameraStatus.getVideoNum().split("\\|")[0];
                        String pictureStr = ixtetoCameraStatus.getPhotoNum().split("\\|")[0];
                        String statusStr = ixtetoCameraStatus.getCameraStatus();
                        IxtetoLog.e(TAG, "getDv_fs_v:" + ixtetoCameraStatus.getVideoNum() + " videoStr:" + videoStr + " getDv_fs_p:" + ixtetoCameraStatus.getPhotoNum() + " pictureStr:" + pictureStr + " cardStatus:" + cardStatus);
                        if (mIxtetoApertureSwitchView.getVisibility() == VISIBLE) {
                            mIxtetoApertureSwitchView.setApertureStatus();
                        }
                        // Each status refresh reseeds lastRecordTime, replacing whatever the timer
                        // has counted down locally.
                        if (videoStr.length() > 0) {
                            lastRecordTime = Integer.parseInt(videoStr);
                        }
                        IxtetoCameraMode ixtetoCameraMode = TransformUtils.switchMode(currModeStr);
                        if (ixtetoCameraMode != null) {
                            switch (ixtetoCameraMode) {
                                case VIDEO:
                                    camera_type_iv.setImageResource(R.mipmap.icon_camera_right_type_vedio);
                                    p_type = ixtetoCameraSetting.getVideoFomart();
                                    camera_type_tv.setText(p_type);
                                    if (TextUtils.isEmpty(videoStr)) {
                                        videoStr = "0";
                                    }
                                    // In VIDEO mode the label is the video number times 1000,
                                    // formatted by msFormatTime; for example "90" is passed as
                                    // 90000, and an empty field is treated as "0".
                                    camera_vol_tv.setText(FormatUtil.msFormatTime(Long.valueOf(videoStr) * 1000));
                                    break;
                                case BURST:
                                case TIMELAPSE:
                                case SINGLE:
                                case AEB:
                                    camera_type_iv.setImageResource(R.mipmap.icon_camera_right_type_camera);
                                    p_type = ixtetoCameraSetting.getPhotoFomart();
                                    if (p_type != null) {
                                        // The photo format shows "DNG" as "RAW", so "JPEG+DNG"
                                        // becomes "JPEG+RAW"; a null format leaves the label
                                        // unchanged.
                                        camera_type_tv.setText(p_type.replace("DNG", "RAW"));
                                    }
                                    camera_vol_tv.setText(pictureStr);
                                    break;
                            }
                        }
                        // Card state is applied after the mode labels so that an error card
                        // replaces the capacity with "N/A" or a zeroed value.
                        updateSdCardState(cardStatus);
                        setAEStatus(ixtetoCameraStatus.getAeLock());
                        // Starts the tick only when it is not already recording; a second chain
                        // would lower lastRecordTime twice per second.
                        if ("record".equalsIgnoreCase(statusStr) && !isRecording) {
                            IxtetoLog.e(TAG, "recording");
                            isRecording = true;
                            ixtetoCameraRightParameterViewHandler.sendEmptyMessage(CAMERA_RECORDING);
                        }
                        break;
                    case CAMERA_SETTING_REFRESH:
                        // The shutter list is rebuilt on every setting refresh, unlike the EV, ISO
                        // and aperture lists, which reload only on CAMERA_CONNECT.
                        if (!shutterStrings.isEmpty()) {
                            shutterStrings.clear();
                        }
                        shutterStrings.addAll(CameraUtils.filterShutterList());
                        iso_tv.setText(ixtetoCameraSetting.getISO());
                        setShutter(ixtetoCameraSetting.getShutter());
                        ev_tv.setText(ixtetoCameraSetting.getEv());
                        p_type = ixtetoCameraSetting.getPhotoFomart();
                        // 视频
                        v_type = ixtetoCameraSetting.getVideoFomart();
                        // AE state comes from the setting here and from the status on a status
                        // refresh; the change guard in setAEStatus keeps equal values from
                        // notifying again.
                        setAEStatus(ixtetoCameraSetting.getAeLock());
                        captureMode = ixtetoCameraSetting.getCaptureMode();
                        // Every setting refresh resets the selected parameter to the capture
                        // mode's default, dropping any middle-button choice.
                        initSetType(captureMode);
                        // The F value is refreshed from the setting only when
                        // hasCameraXB008Connect is true, so otherwise the F row keeps its current
                        // state.
                        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                            setFData(ixtetoCameraSetting.getCameraIrisValue());
                        }
                        if (mIxtetoApertureSwitchView.getVisibility() == VISIBLE) {
                            mIxtetoApertureSwitchView.setApertureStatus();
                        }
                        break;
                    case CAMERA_CONNECT:
                        initStrings();
                        break;
                    case CAMERA_DISCONNECT:
                        // Disconnect stops the recording tick and writes aeLockState directly, so
                        // no AE notification is sent; initData then restores the placeholders.
                        isRecording = false;
                        aeLockState = "UNLOCK";
                        ixtetoCameraRightParameterViewHandler.removeMessages(CAMERA_RECORDING);
                        initData();
                        break;
                    case CAMERA_PLAT_FORM_SHOW:
                        // A Boolean true hides the whole readout and false shows it; any other
                        // payload is ignored.
                        if (obj instanceof Boolean) {
                            boolean isShow = (Boolean) obj;
                            if (isShow) {
                                rootView.setVisibility(View.GONE);
                            } else {
                                rootView.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        break;
                    case CAMERA_EV_SET:
                        // The label always refreshes from the setting, and only a true payload
                        // also moves the selection to EV. This view's own set commands post false,
                        // so they refresh the label without changing the selection; the ISO,
                        // shutter and aperture cases follow the same rule.
                        ev_tv.setText(ixtetoCameraSetting.getEv());
                        if (obj instanceof Boolean) {
                            boolean setEv = (Boolean) obj;
                            if (setEv) {
                                set_type = CameraUtils.M_SET_TYPE.EV;
                            }
                        }
                        break;
                    case CAMERA_ISO_SET:
                        iso_tv.setText(ixtetoCameraSetting.getISO());
                        if (obj instanceof Boolean) {
                            boolean setISO = (Boolean) obj;
                            if (setISO) {
                                set_type = CameraUtils.M_SET_TYPE.ISO;
                            }
                        }
                        break;
                    case CAMERA_SHUTTER_SET:
                        setShutter(ixtetoCameraSetting.getShutter());
                        if (obj instanceof Boolean) {
                            boolean setShutter = (Boolean) obj;
                            if (setShutter) {
                                set_type = CameraUtils.M_SET_TYPE.SHUTTER;
                            }
                        }
                        break;
                    case CAMERA_AE_LOCK:
                        // Payloads that are not Strings are ignored.
                        if (obj instanceof String) {
                            setAEStatus((String) obj);
                        }
                        break;
                    case CAMERA_APERTURE_SET:
                        setFData(ixtetoCameraSetting.getCameraIrisValue());
                        if (obj instanceof Boolean) {
                            boolean setAperture = (Boolean) obj;
                            if (setAperture) {
                                set_type = CameraUtils.M_SET_TYPE.APERTURE;
                            }
                        }
                        break;
                    case CAMERA_CAPTURE_MODE_SET:
                        // Only a null payload re-derives the selection. changeSetType posts this
                        // event with a parameter type, which this branch ignores.
                        if (obj == null) {
                            initSetType(ixtetoCameraSetting.getCaptureMode());
                        }
                        break;
                    // Entering the album drops the remote-controller button listener;
                    // addRemoteController must be called again to restore it.
                    case CAMERA_ENTER_ALBUM:
                        onRemoveRemoteController();
                        break;
                }
            }
        };

        // Registered here and removed in removeListeners, both through the same field.
        cameraNotification.registerObserver(cameraObserverListener);


        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(IxtetoCameraNotification o) {
                // Notifications are dropped while CameraUtils.isCameraConnect is false; accepted
                // ones are processed in handleMessage rather than in this callback.
                if (CameraUtils.isCameraConnect()) {
                    Message message = new Message();
                    message.obj = o;
                    message.what = CAMERA_NOTIFICATION_HTTP;
                    ixtetoCameraRightParameterViewHandler.sendMessage(message);
                }
            }
        });
    }

    private void removeListeners() {
        // Undoes setListeners. Clearing the handler also cancels the recording tick and any
        // pending colour restores from updateTextViewColor. The remote-controller listener is not
        // removed here but by onRemoveRemoteController.
        cameraNotification.removeObserver(cameraObserverListener);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        if (ixtetoCameraRightParameterViewHandler != null) {
            ixtetoCameraRightParameterViewHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns off the AE and aperture
     * callbacks.
     */
    public void setonIxtetoCameraRightParameterlistener(ixtetoCameraRightParameterlistener listener) {
        this.mlistener = listener;
    }

    /**
     * Receives AE-lock changes from setAEStatus and aperture-switch toggles from the switch view.
     */
    public interface ixtetoCameraRightParameterlistener {
        void setAELockStatus(boolean isLock);

        void switchPertureStatus(boolean isChecked);
    }

    private static class IxtetoCameraRightParameterViewHandler extends WeakHandler<IxtetoCameraRightParameterView> {

        public IxtetoCameraRightParameterViewHandler(IxtetoCameraRightParameterView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoCameraRightParameterView ixtetoCameraRightParameterView = getOwner();
            // The view is held weakly; once it is gone, queued messages are discarded.
            if (ixtetoCameraRightParameterView == null) {
                return;
            }
            switch (msg.what) {
                case CAMERA_RECORDING:
                    // Each tick shows lastRecordTime times 1000, queues the next tick one second
                    // later, then lowers the count toward zero. Starting from 3, the label shows
                    // 3000, 2000, 1000, then 0 repeatedly as formatted times until isRecording is
                    // cleared.
                    if (ixtetoCameraRightParameterView.isRecording) {
                        ixtetoCameraRightParameterView.camera_vol_tv.setText(FormatUtil.msFormatTime(ixtetoCameraRightParameterView.lastRecordTime * 1000));
                        if (ixtetoCameraRightParameterView.isRecording) {
                            sendEmptyMessageDelayed(CAMERA_RECORDING, 1000);
                            if (ixtetoCameraRightParameterView.lastRecordTime > 0) {
                                ixtetoCameraRightParameterView.lastRecordTime--;
                            }
                        }
                    }
                    break;
                case CAMERA_RC_LEFT:
                case CAMERA_RC_MIDDLE:
                case CAMERA_RC_RIGHT:
                    // The capture mode is read fresh from the setting, and filterSetType first
                    // resets a selection that is not valid for that mode.
                    String captureMode = IxtetoCameraSetting.instance().getCaptureMode();
                    ixtetoCameraRightParameterView.filterSetType(captureMode);
                    // AUTO always steps EV; a middle press reaches setCameraParameter and falls to
                    // its default branch, so nothing is sent.
                    if ("AUTO".equalsIgnoreCase(captureMode)) {
                        ixtetoCameraRightParameterView.setCameraParameter(msg.what, CameraUtils.M_SET_TYPE.EV);
                    } else if ("M".equalsIgnoreCase(captureMode)) {
                        // In M the middle button cycles ISO, SHUTTER, ISO, or ISO, SHUTTER,
                        // APERTURE, ISO when hasCameraXB008Connect is true; left and right step
                        // the current selection.
                        if (msg.what == CAMERA_RC_MIDDLE) {//中位按钮
                            if (ixtetoCameraRightParameterView.set_type == CameraUtils.M_SET_TYPE.ISO) {
                                ixtetoCameraRightParameterView.changeSetType(CameraUtils.M_SET_TYPE.SHUTTER);
                            } else if (ixtetoCameraRightParameterView.set_type == CameraUtils.M_SET_TYPE.SHUTTER) {
                                if (!IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                                    ixtetoCameraRightParameterView.changeSetType(CameraUtils.M_SET_TYPE.ISO);
                                } else {
                                    ixtetoCameraRightParameterView.changeSetType(CameraUtils.M_SET_TYPE.APERTURE);
                                }
                            } else if (ixtetoCameraRightParameterView.set_type == CameraUtils.M_SET_TYPE.APERTURE) {
                                if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                                    ixtetoCameraRightParameterView.changeSetType(CameraUtils.M_SET_TYPE.ISO);
                                }
                            }
                        } else {
                            ixtetoCameraRightParameterView.setCameraParameter(msg.what, ixtetoCameraRightParameterView.set_type);
                        }
                    } else if ("AperturePriority".equalsIgnoreCase(captureMode)) {
                        // AperturePriority reacts only when hasCameraXB008Connect is true, cycling
                        // ISO, EV, APERTURE, ISO. Any mode other than AUTO, M or AperturePriority
                        // ignores the buttons.
                        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                            if (msg.what == CAMERA_RC_MIDDLE) {//中位按钮
                                if (ixtetoCameraRightParameterView.set_type == CameraUtils.M_SET_TYPE.ISO) {
                                    ixtetoCameraRightParameterView.changeSetType(CameraUtils.M_SET_TYPE.EV);
                                } else if (ixtetoCameraRightParameterView.set_type == CameraUtils.M_SET_TYPE.EV) {
                                    ixtetoCameraRightParameterView.changeSetType(CameraUtils.M_SET_TYPE.APERTURE);
                                } else if (ixtetoCameraRightParameterView.set_type == CameraUtils.M_SET_TYPE.APERTURE) {
                                    ixtetoCameraRightParameterView.changeSetType(CameraUtils.M_SET_TYPE.ISO);
                                }
                            } else {
                                ixtetoCameraRightParameterView.setCameraParameter(msg.what, ixtetoCameraRightParameterView.set_type);
                            }
                        }
                    }
                    break;
                case CAMERA_NOTIFICATION_HTTP:
                    // msg.obj was set by the SDK notification listener registered in setListeners.
                    IxtetoCameraNotification ixtetoCameraNotification = (IxtetoCameraNotification) msg.obj;
                    ixtetoCameraRightParameterView.dealNotificationMsg(ixtetoCameraNotification);
                    break;
            }
        }
    }

    private void sendAeLockState(final boolean isLock) {
        // true maps to UNLOCK and false maps to LOCK. On a confirmed success setAEStatus applies
        // the enum's value; a failure or a false result leaves the icon unchanged.
        final IxtetoCameraAeLockState state = isLock ? IxtetoCameraAeLockState.UNLOCK : IxtetoCameraAeLockState.LOCK;
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraAELock(state, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean setSuccess) {
                if (setSuccess) {
                    setAEStatus(state.value());
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    private void dealNotificationMsg(IxtetoCameraNotification ixtetoCameraNotification) {
        String type = ixtetoCameraNotification.getType();
        String param = ixtetoCameraNotification.getParam();
        IxtetoLog.e(TAG, "dealNotificationMsg.TYPE:" + type + " shutter:" + ixtetoCameraNotification.getShutter());
        // For "card", the five error params go to updateSdCardState. Among the other params, only
        // "CARD_READY", and "LOW_SPEED_CARD" when hasCameraXB008Connect is true, trigger a status
        // query; the rest, such as "CARD_PROTECT", are ignored.
        if ("card".equalsIgnoreCase(type)) {
            if (!"NO_CARD".equalsIgnoreCase(param) && !"CARD_ERROR".equalsIgnoreCase(param) && !"CARD_FULL".equalsIgnoreCase(param) && !"CARD_NOT_SUPPORT".equalsIgnoreCase(param) && !"UNKNOWN_FS_FAT".equalsIgnoreCase(param)) {
                if ("CARD_READY".equalsIgnoreCase(param)) {
                    queryCameraStatus(); // 返回card ready的时候，需要重新获取Card的空间状态
                } else if ("LOW_SPEED_CARD".equalsIgnoreCase(param) && IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                    queryCameraStatus();
                }
            } else {
                IxtetoLog.e(TAG, "param:" + param);
                updateSdCardState(param);
            }
        } else if ("camera_lumabias".equalsIgnoreCase(type)) {
            // The EV label follows the notification, but the cached EV changes only when
            // hasCameraXB004Connect is true; setCameraParameter takes its position from that
            // cache.
            ev_tv.setText(param);
            if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
                IxtetoCameraSetting.instance().setEv(param);
            }
        } else if ("camera_exposure_param".equalsIgnoreCase(type)) {
            String isoStr = ixtetoCameraNotification.getISO();
            String shutterStr = ixtetoCameraNotification.getShutter();
            // ISO and shutter labels change only while connected, but setFData runs regardless, so
            // an empty iris value hides the F row.
            if (CameraUtils.isCameraConnect()) {
                iso_tv.setText(isoStr);
                setShutter(shutterStr);
            }
            setFData(ixtetoCameraNotification.getmIrisValue());
            // With hasCameraXB004Connect true the cache follows the notification; otherwise, with
            // hasCameraXB008Connect true, the EV label is re-read from the cache.
            if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
                IxtetoCameraSetting.instance().setIso(isoStr);
                IxtetoCameraSetting.instance().setShutter(shutterStr);
            } else if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                ev_tv.setText(IxtetoCameraSetting.instance().getEv());
            }
        } else if ("p_type".equalsIgnoreCase(type) || "v_type".equalsIgnoreCase(type)) {
            // The format label shows the raw param until the chained setting and status queries
            // refresh it.
            camera_type_tv.setText(param);
            // 拍照和录像模式走这里
            queryCameraSetting(true);
        } else if ("ae_lock".equalsIgnoreCase(type) || "mode".equalsIgnoreCase(type) || "photo_taken".equalsIgnoreCase(type) || "video_record_complete".equalsIgnoreCase(type)) {
            // All four types end in a status query 500 ms later. "video_record_complete" also
            // stops the tick, and "mode" stores the new mode; when hasCameraXB008Connect is false,
            // it also re-queries the settings without chaining a status query.
            if ("video_record_complete".equalsIgnoreCase(type)) {
                isRecording = false;
                if (ixtetoCameraRightParameterViewHandler != null) {
                    ixtetoCameraRightParameterViewHandler.removeMessages(CAMERA_RECORDING);
                }
            }
            if ("mode".equalsIgnoreCase(type)) {
                IxtetoCameraStatus.instance().setCurrentMode(param);
                if (!IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                    queryCameraSetting(false);
                }
            }
            // getHandler returns null when the view is not attached, and the delayed query is then
            // skipped.
            if (getHandler() != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryCameraStatus();
                    }
                }, 500);
            }
        } else if ("start_video_record".equalsIgnoreCase(type) && !isRecording) {
            // 录像开始
            isRecording = true;
            // Starts the tick only when it is not already recording; lastRecordTime keeps its last
            // value until the next status refresh reseeds it.
            ixtetoCameraRightParameterViewHandler.sendEmptyMessage(CAMERA_RECORDING);
        }
    }

    private void updateTextViewColor(final int changeColor, final int normalColor, final TextView... textViews) {
        // Colours the views at once and restores them 500 ms later through the weak handler; rapid
        // presses queue several restores, each setting the normal colour.
        for (TextView textView : textViews) {
            textView.setTextColor(changeColor);
        }
        ixtetoCameraRightParameterViewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (TextView textView : textViews) {
                    textView.setTextColor(normalColor);
                }
            }
        }, 500);
    }

    private void setEvCommand(final String evValue) {
        // On a confirmed success the label, the cached setting and the observers are updated, with
        // payload false so observers refresh without moving the selection. Failures are ignored
        // and leave the label as it was.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraEV(evValue, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean setSuccess) {
                if (setSuccess) {
                    ev_tv.setText(evValue);
                    IxtetoCameraSetting.instance().setEv(evValue);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_EV_SET, false);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    /**
     * Follows the setEvCommand pattern for ISO: the label and cache change only after the camera
     * confirms.
     */
    private void setISOCommand(final String isoValue) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraIso(isoValue, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean setSuccess) {
                if (setSuccess) {
                    iso_tv.setText(isoValue);
                    IxtetoCameraSetting.instance().setIso(isoValue);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_ISO_SET, false);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    private void setShutterCommand(final String shutterValue) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraShutter(shutterValue, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean setSuccess) {
                if (setSuccess) {
                    // Goes through setShutter, so a fraction value gets the "1/" prefix on the
                    // label while the cache keeps the raw value.
                    setShutter(shutterValue);
                    IxtetoCameraSetting.instance().setShutter(shutterValue);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SHUTTER_SET, false);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    private void setFCommand(final String fValue) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraIRIS(fValue, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean setSuccess) {
                if (setSuccess) {
                    // setFData adds the leading space to the label while the cache stores the raw
                    // value.
                    setFData(fValue);
                    IxtetoCameraSetting.instance().setCameraIrisValue(fValue);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_APERTURE_SET, false);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    private void changeSetType(CameraUtils.M_SET_TYPE nextType) {
        // Flashes the selected parameter's labels green and posts CAMERA_CAPTURE_MODE_SET with the
        // type. This view's observer ignores that non-null payload, so the selection is not reset.
        set_type = nextType;
        switch (set_type) {
            case EV:
                updateTextViewColor(Color.GREEN, Color.WHITE, ev_title, ev_tv);
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CAPTURE_MODE_SET, CameraUtils.M_SET_TYPE.EV);
                break;
            case ISO:
                updateTextViewColor(Color.GREEN, Color.WHITE, iso_title_tv, iso_tv);
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CAPTURE_MODE_SET, CameraUtils.M_SET_TYPE.ISO);
                break;
            case SHUTTER:
                updateTextViewColor(Color.GREEN, Color.WHITE, shutter_tv);
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CAPTURE_MODE_SET, CameraUtils.M_SET_TYPE.SHUTTER);
                break;
            case APERTURE:
                updateTextViewColor(Color.GREEN, Color.WHITE, f_title, f_tv);
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CAPTURE_MODE_SET, CameraUtils.M_SET_TYPE.APERTURE);
                break;
        }
    }

    /**
     * Steps the selected parameter one entry through its option list and sends the new value. The
     * position is taken from the cached IxtetoCameraSetting value, not from the label.
     */
    private void setCameraParameter(int what, CameraUtils.M_SET_TYPE m_set_type) {
        String value = null;
        int index = -1;
        int size = 0;
        String nowValue = "";
        // The current position is found by exact string match. A cached value missing from the
        // list gives -1 and nothing is sent, though the labels still flash.
        switch (m_set_type) {
            case EV:
                nowValue = IxtetoCameraSetting.instance().getEv();
                index = evStrings.indexOf(nowValue);
                size = evStrings.size();
                updateTextViewColor(Color.GREEN, Color.WHITE, ev_tv, ev_title);
                break;
            case ISO:
                nowValue = IxtetoCameraSetting.instance().getISO();
                index = isoStrings.indexOf(nowValue);
                size = isoStrings.size();
                updateTextViewColor(Color.GREEN, Color.WHITE, iso_tv, iso_title_tv);
                break;
            case SHUTTER:
                nowValue = IxtetoCameraSetting.instance().getShutter();
                index = shutterStrings.indexOf(nowValue);
                size = shutterStrings.size();
                updateTextViewColor(Color.GREEN, Color.WHITE, shutter_tv);
                break;
            case APERTURE:
                nowValue = IxtetoCameraSetting.instance().getCameraIrisValue();
                index = fStrings.indexOf(nowValue);
                size = fStrings.size();
                updateTextViewColor(Color.GREEN, Color.WHITE, f_tv, f_title);
                break;
        }

        switch (what) {
            // Stepping stops at the ends with no wrap-around: with five ISO options at index 4 a
            // right press returns, and at index 0 a left press returns. Any code other than left
            // or right, middle included, returns here.
            case CAMERA_RC_LEFT:
                if (index != -1 && index > 0) {
                    index--;
                } else {
                    return;
                }
                break;
            case CAMERA_RC_RIGHT:
                if (index != -1 && size > 0 && index < size - 1) {
                    index++;
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        // The chosen value is only requested here; the labels and cache change in the command's
        // success callback.
        switch (m_set_type) {
            case EV:
                value = evStrings.get(index);
                setEvCommand(value);
                break;
            case ISO:
                value = isoStrings.get(index);
                setISOCommand(value);
                break;
            case SHUTTER:
                value = shutterStrings.get(index);
                setShutterCommand(value);
                break;
            case APERTURE:
                value = fStrings.get(index);
                setFCommand(value);
                break;
        }
    }

    private void initSetType(String captureModeStr) {
        // A null or empty mode keeps the current selection. The switch is case-sensitive: "AUTO"
        // selects EV and every other value, including "auto", selects ISO.
        if (captureModeStr == null || captureModeStr.length() == 0) {
            return;
        }
        IxtetoLog.e(TAG, "initSetType :" + captureModeStr);
        switch (captureModeStr) {
            case "AUTO":
                set_type = CameraUtils.M_SET_TYPE.EV;
                break;
            case "M":
                set_type = CameraUtils.M_SET_TYPE.ISO;
                break;
            case "AperturePriority":
                set_type = CameraUtils.M_SET_TYPE.ISO;
                break;
            default :
                set_type = CameraUtils.M_SET_TYPE.ISO;
                break;
        }
    }

    /**
     * Keeps the selection when it is valid for the mode and otherwise resets it through
     * initSetType. M allows ISO and SHUTTER, plus APERTURE with XB008; AperturePriority with
     * XB008 allows ISO, EV and APERTURE.
     */
    private void filterSetType(String captureModeStr) {
        if (captureModeStr == null || captureModeStr.length() == 0) {
            return;
        }
        // The mode tests read the captureMode field from the last setting refresh; captureModeStr
        // is only checked for emptiness and passed on to initSetType.
        if ("M".equalsIgnoreCase(captureMode)) {
            if (set_type != CameraUtils.M_SET_TYPE.ISO && set_type != CameraUtils.M_SET_TYPE.SHUTTER
                    && !(set_type == CameraUtils.M_SET_TYPE.APERTURE && IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect())) {
                initSetType(captureModeStr);
            }
        } else if ("AperturePriority".equalsIgnoreCase(captureMode) && (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect())) {
            if (set_type != CameraUtils.M_SET_TYPE.ISO && set_type != CameraUtils.M_SET_TYPE.EV && set_type != CameraUtils.M_SET_TYPE.APERTURE) {
                initSetType(captureModeStr);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with setListeners from onAttachedToWindow; the remote-controller listener is left
        // registered across a detach.
        removeListeners();
    }

    public void addRemoteController() {
        // Presses are not handled in this callback but queued to the handler for handleMessage;
        // events other than the three enter buttons are ignored.
        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener(TAG, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {
            @Override
            public void onResult(IxtetoRCControlBtnEvent rcControlBtnEvent) {
                IxtetoLog.e(TAG, rcControlBtnEvent.toString());
                switch (rcControlBtnEvent) {
                    case ENTER_LEFT:
                        ixtetoCameraRightParameterViewHandler.sendEmptyMessage(CAMERA_RC_LEFT);
                        break;
                    case ENTER_MIDDLE:
                        ixtetoCameraRightParameterViewHandler.sendEmptyMessage(CAMERA_RC_MIDDLE);
                        break;
                    case ENTER_RIGHT:
                        ixtetoCameraRightParameterViewHandler.sendEmptyMessage(CAMERA_RC_RIGHT);
                        break;
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
            }
        });
    }

    /**
     * Removes the listener that addRemoteController registered under the same TAG;
     * CAMERA_ENTER_ALBUM also calls this.
     */
    public void onRemoveRemoteController() {
        IxtetoLog.e("RemoveRemoteController", "onRemoveRemoteController()");
        IxtetoAircraftRequsetManager.getRCRequestManager().removeRemoteControllerButtonListener(TAG);
    }

    /**
     * Returns the current selection, which a setting refresh or filterSetType may have reset since
     * the last middle press.
     */
    public CameraUtils.M_SET_TYPE getSet_type() {
        return set_type;
    }

}
