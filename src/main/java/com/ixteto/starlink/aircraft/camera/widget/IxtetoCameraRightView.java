/*
 * Builds the camera side panel when attached to a window: a capture button, a gimbal angle button
 * that toggles a gimbal control popup, an ISO/capture settings row, a camera settings row and an
 * album thumbnail. It listens to two event sources, the app's CameraNotification observer bus and
 * the SDK camera notification listener, and passes SDK messages through a handler so they are
 * handled on that handler's thread. The enabled state of the two settings rows is recomputed from
 * connection changes, camera status, capture notifications and a check two seconds after attach.
 * Gimbal dragging shares isStart and progressPtz_A with a repeating handler message. Detaching
 * removes the registrations made on attach. The context field is set only by setContext, which
 * enterAlbum needs.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowUtils;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.aircraft.camera.utils.UrlBuilder;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.album.activity.IxtetoAlbumPreviewActivity;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.interfaces.OnSwitchTabClickListener;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.PermissionUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;
import com.ixteto.starlink.multimedia.engine.MultimediaInstance;

import java.util.ArrayList;

/**
 * 主页面，相机右侧的快捷拍摄、相机角度、相册、设置按钮
 */
public class IxtetoCameraRightView extends RelativeLayout {
    /**
     * The hash code makes the key unique per instance, so each view registers its SDK notification
     * listener under its own key, and onDetachedFromWindow removes it with that same key.
     */
    private final String TAG = "IxtetoCameraRightView" + hashCode();
    /**
     * 相机是否连接
     */
    private boolean isConnect = false;
    /**
     * The observer registered in setListeners is removed in onDetachedFromWindow, so a detached
     * view stops receiving camera events.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();
    /**
     * 右侧按钮默认加载View
     */
    private View view;
    private Context context;

    private IxtetoCameraVideoButtonView ixtetoCameraVideoButtonView;
    private IxtetoCameraAngleView ixtetoCameraAngleView;
    private LinearLayout camera_setting_ll;
    private ImageView camera_setting_iv;

    private LinearLayout iso_setting_ll;
    private ImageView iso_setting_iv;

    private ImageView album_iv;

    /* popWindow */
    private IxtetoBasePopwindow pop;
    private CameraPlatformControl mCameraPlatformControl;

    private IxtetoCameraInterface.OnCameraObserverListener cameraObserverListener;
    private float widthScale;
    private float heightScale;
    /**
     * One handler carries both the SDK notification messages and the repeating gimbal-angle
     * message. Its queue is cleared on detach.
     */
    private IxtetoCameraRightViewHandler ixtetoCameraRightViewHandler = new IxtetoCameraRightViewHandler(this);
    /**
     * This flag is true between startMovePtz and stopMovePtz. The gimbal loop re-posts itself only
     * while it stays true.
     */
    private boolean isStart = false;
    /**
     * Holds the latest value from the gimbal slider. The loop reads it on each tick, so a change
     * is sent on the next tick and not at once.
     */
    private int progressPtz_A = 0;
    /**
     * Set in initViews just before enableButtonClick, which measures elapsed time from it.
     */
    private long attachTime;
    /**
     * Posts the delayed button re-check in enableButtonClick.
     */
    private Handler handler = new Handler();

    /**
     * 相机通知消息
     */
    private static final int CAMERA_NOTIFICATION_HTTP = 0;

    /**
     * 相机平台控制
     */
    private static final int CAMERA_PLATFORM_CONTROL = 1;

    /**
     * None of the constructors builds child views. Layout, listeners and the popup are created in
     * onAttachedToWindow, and the context field stays null until setContext is called.
     */
    public IxtetoCameraRightView(Context context) {
        super(context);
    }

    public IxtetoCameraRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoCameraRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The connection state is read before initViews because initViews ends in
        // enableButtonClick, which uses isConnect.
        this.isConnect = CameraUtils.isCameraConnect();
        // initViews must run before setListeners: setListeners uses ixtetoCameraAngleView and
        // mCameraPlatformControl, and both are created here.
        initViews();
        setListeners();
        widthScale = ScreenAdapterUtils.getInstance(1920, 1080).getWidthScale();
        heightScale = ScreenAdapterUtils.getInstance(1920, 1080).getHeightScale();
    }

    private void initViews() {
        // Clearing the children first means that when the view is attached again, the old layout
        // is replaced rather than a second copy being stacked on it.
        this.removeAllViews();
        view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW
                (R.layout.activity_camera_right_view);

        ixtetoCameraVideoButtonView = (IxtetoCameraVideoButtonView) view.findViewById(R.id.custom_ixteto_camera_video_button_view);
        ixtetoCameraAngleView = (IxtetoCameraAngleView) view.findViewById(R.id.custom_ixteto_camera_angle_view);

        iso_setting_ll = (LinearLayout) view.findViewById(R.id.ll_iv_camera_iso_setting);
        // Both settings rows share onSwitchTabClickListener, which tells them apart by view id.
        // The album image uses a separate listener.
        iso_setting_ll.setOnClickListener(onSwitchTabClickListener);
        iso_setting_iv = (ImageView) view.findViewById(R.id.iv_camera_iso_setting);

        camera_setting_ll = (LinearLayout) view.findViewById(R.id.ll_iv_camera_setting);
        camera_setting_ll.setOnClickListener(onSwitchTabClickListener);
        camera_setting_iv = (ImageView) view.findViewById(R.id.iv_camera_setting);
        album_iv = (ImageView) view.findViewById(R.id.iv_album);
        album_iv.setOnClickListener(onNoContinuousClickListener);

        this.addView(view);

        // The popup and its control view must exist before setListeners attaches the gimbal
        // control interface to them.
        initCameraPlatformControl();
        setCameraIsoSettingImage();
        // attachTime is set just before enableButtonClick, so the elapsed time there is about 0
        // ms. 0 ms is not over 2000 ms, so attach always takes the delayed path: both rows are
        // disabled now and checked again after two seconds.
        attachTime = System.currentTimeMillis();
        enableButtonClick();

    }

    private void initCameraPlatformControl() {
        // The gimbal control view is the popup's content. It is scaled to the same 1920x1080
        // design size as the panel.
        mCameraPlatformControl = new CameraPlatformControl();
        ScreenAdapterUtils.getInstance(1920, 1080)
                .adapterViewW(mCameraPlatformControl);
        mCameraPlatformControl.setGravity(Gravity.CENTER);
        pop = new IxtetoBasePopwindow(mCameraPlatformControl, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // The popup does not take focus but still accepts touches. The background drawable and
        // outside touchability let a tap outside the popup dismiss it.
        pop.setFocusable(false);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);

    }

    private void setListeners() {
        // These cases only react to events; none of them re-enables the rows on an idle status.
        // Re-enabling comes from setCameraConnected, enableButtonClick and dealNotificationMsg.
        cameraObserverListener = new IxtetoCameraInterface.OnCameraObserverListener() {
            @Override
            public void update(IxtetoCameraInterface.CameraEventType cameraEventType, Object o) {
                switch (cameraEventType) {
                    // After a format the old thumbnail no longer matches the card, so the gray
                    // placeholder is shown.
                    case CAMERA_SDCARD_FORMAT:
                        album_iv.setImageDrawable(ResourcesUtils.getDrawable(R.mipmap
                                .icon_camera_right_album_gray_bg));
                        break;
                    case CAMERA_SINGLE_CAPTURE_XB004:
                        cameraSettingEnable(false, false);
                        break;
                    case CAMERA_STATUS_REFRESH:
                        // Both rows are disabled only while the status is "record" or "capture",
                        // compared without case. Any other status leaves them as they are.
                        if ("record".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus()) || "capture"
                                .equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
                            cameraSettingEnable(false, false);
                        }
                        break;
                    case CAMERA_SETTING_REFRESH:
                        setCameraIsoSettingImage();
                        break;
                    // isConnect is updated before setCameraConnected so that later reads, such as
                    // enterAlbum and the popup dismiss callback, see the new state.
                    case CAMERA_CONNECT:
                        isConnect = true;
                        setCameraConnected(isConnect);
                        break;
                    case CAMERA_DISCONNECT:
                        isConnect = false;
                        setCameraConnected(isConnect);
                        break;
                    default:
                        break;
                }
            }
        };
        cameraNotification.registerObserver(cameraObserverListener);
        // Tapping the angle button toggles the gimbal popup and sends an analytics event.
        ixtetoCameraAngleView.setCameraAngleViewOnClickListener(new IxtetoCameraAngleView
                .CameraAngleViewOnClickListener() {
            @Override
            public void onClick() {
                showAndDismissPop();
                GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Function", "Camera_Angle");
            }
        });
        mCameraPlatformControl.setControlPztInterface(new CameraPlatformControl.ControlPtzInterface() {
            @Override
            public void downImgThumb() {

            }

            @Override
            public void controlPtz(float ptz) {
                // Only the exact values 90 and -90 are acted on, and each sends its own fixed
                // gimbal angle. Any other value is ignored here.
                if (ptz == 90f) {
                    IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalAngle(200);
                } else if (ptz == -90f) {
                    IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalAngle(110);
                }
            }

            @Override
            public void startMovePtz() {
                // The first loop message is sent at once. The handler then re-sends the angle
                // every 100 ms while isStart holds.
                isStart = true;
                ixtetoCameraRightViewHandler.sendEmptyMessage(CAMERA_PLATFORM_CONTROL);
            }

            @Override
            public void stopMovePtz() {
                // Only the flag is cleared. The next queued tick sees false and ends the loop
                // without sending an angle.
                isStart = false;
            }

            @Override
            public void progressPtz(int ptz) {
                progressPtz_A = ptz;
            }
        });


        // Notifications received while the camera is not connected are dropped. The rest are
        // queued to the handler, which calls dealNotificationMsg.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener
                (TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(IxtetoCameraNotification ixtetoCameraNotification) {
                if (CameraUtils.isCameraConnect()) {
                    Message msg = new Message();
                    msg.what = CAMERA_NOTIFICATION_HTTP;
                    msg.obj = ixtetoCameraNotification;
                    ixtetoCameraRightViewHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Within 2000 ms of attach, both rows are disabled and re-checked after 2000 ms. Later calls
     * apply the state at once: ISO follows isConnect and camera settings are enabled.
     */
    private void enableButtonClick() {
        boolean isEnable = (System.currentTimeMillis() - attachTime) > 2 * 1000;
        if (!isEnable) {
            cameraSettingEnable(false, false);
            IxtetoLog.d("dxk:" + TAG, "==>>cameraSettingEnable(false, false)");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed check reads the live connection, not only the field.
                    // Disconnected gives (false, true). Connected and "idle" gives (isConnect,
                    // true). Any other status gives (false, false).
                    if (!CameraUtils.isCameraConnect()) {
                        cameraSettingEnable(false, true);
                    } else {
                        if ("idle".equalsIgnoreCase(IxtetoCameraStatus.instance()
                                .getCameraStatus())) {
                            cameraSettingEnable(isConnect, true);
                        } else {
                            cameraSettingEnable(false, false);
                        }
                    }
                    IxtetoLog.d("dxk:" + TAG, "handler==>>cameraSettingEnable(" + isConnect + ", false)");
                }
            }, 2 * 1000);
        } else {
            cameraSettingEnable(isConnect, true);
            IxtetoLog.d("dxk:" + TAG, "handler==>>cameraSettingEnable(" + isConnect + ", true)");
        }
    }

    /**
     * When disconnected, the angle and capture buttons are disabled, the thumbnail turns gray, the
     * ISO row is disabled and camera settings stay enabled. When connected, both rows are enabled
     * only if the status is "idle".
     */
    private void setCameraConnected(boolean isConnect) {
        ixtetoCameraAngleView.setEnable(isConnect);
        ixtetoCameraVideoButtonView.setEnable(isConnect);

        if (!isConnect) {
            album_iv.setImageDrawable(ResourcesUtils.getDrawable(R.mipmap.icon_camera_right_album_gray_bg));
        }
        if (isConnect) {
            if ("idle".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
                cameraSettingEnable(true, true);
            } else {
                cameraSettingEnable(false, false);
            }
        } else {
            cameraSettingEnable(false, true);
        }

    }

    private boolean canRequestStoragePermission = true;

    /**
     * The checks run in order and the first failure shows a toast and returns: connection, then
     * card state, then recording, then capture or time-lapse. Only after all of them does the
     * method ask for storage permission or open the album.
     */
    public void enterAlbum() {
        GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Enter", "Photo_Enter");
        if (!isConnect) {
            showWarnToast(R.string.camera_not_connected, 1);
            return;
        }

        String cardStatus = IxtetoCameraStatus.instance().getCardStatus();

        // Card states are compared case-sensitively with equals. Any card state not listed here
        // lets the method go on.
        if ("NO_CARD".equals(cardStatus)) {
            showWarnToast(R.string.camera_no_sdcard_inserted_album_toast, 1);
            return;
        } else if ("CARD_ERROR".equals(cardStatus)) {
            showWarnToast(R.string.camera_sdcard_error_album_toast, 1);
            return;
        } else if ("CARD_NOT_SUPPORT".equals(cardStatus) || "UNKNOWN_FS_FAT".equals(cardStatus)) {
            showWarnToast(R.string.camera_sdcard_format_not_support_album_toast, 1);
            return;
        } else if ("CARD_PROTECT".equals(cardStatus)) {
            showWarnToast(R.string.camera_sdcard_write_protection_album_toast, 1);
            return;
        }

        String cameraStatus = IxtetoCameraStatus.instance().getCameraStatus();
        if ("record".equals(cameraStatus)) {
            showWarnToast(R.string.camera_album_record_toast, 1);
            return;
        }
        if ("capture".equals(cameraStatus) || ixtetoCameraVideoButtonView
                .getIsTimeLapse()) {
            showWarnToast(R.string.camera_album_capture_toast, 1);
            return;
        }


        // canRequestStoragePermission allows only one permission request per instance. Later taps
        // go straight to the album, whether or not the permission was granted.
        if (canRequestStoragePermission &&
                (PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            canRequestStoragePermission = false;
            // The cast requires setContext to have been given an Activity. Request code 99
            // identifies this request in the permission result.
            PermissionUtils.requestPermissionIxteto((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 99,
                    "com.ixteto.SDCARD_PERMISSION_NOTE_KEY", R.string.storage_permission, R.string
                            .storage_permission_little_content);
        } else {
            // The shared album data is reset to an empty list and a count of 0 before the preview
            // activity starts at index 0.
            MultimediaInstance.sharedObjects.put("albumItemHttps", new ArrayList<String>());
            MultimediaInstance.sharedObjects.put("totalCount", 0);
            IxtetoAlbumPreviewActivity.actionStart(context, 0);
        }
        // Whichever branch ran, including the permission request, the thumbnail is reset to the
        // gray placeholder after one second.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                album_iv.setImageDrawable(ResourcesUtils.getDrawable(R.mipmap.icon_camera_right_album_gray_bg));
            }
        }, 1000);


    }

    /**
     * Only the exact string "camerasetting" returns the camera settings row. Any other string,
     * including "capturesetting", returns the ISO row, and a null type throws
     * NullPointerException.
     */
    public LinearLayout getSettingBtn(String type) {
        LinearLayout settingBtn;
        if (type.equals("camerasetting")) {
            settingBtn = camera_setting_ll;
        } else {
            settingBtn = iso_setting_ll;
        }
        return settingBtn;
    }

    private void showWarnToast(int stringId, int type) {
        // The toast view is built by the factory and shown through the main activity's static
        // method. Every call in this class passes type 1.
        final View ixtetoWarnToast = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, type,
                null);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(ixtetoWarnToast);
    }


    /**
     * 设置ISO设置按钮和相机设置按钮的可用状态
     */
    private void cameraSettingEnable(boolean izContinue, boolean isAlbumClick) {
        IxtetoLog.e(TAG, "cameraSettingEnable:" + izContinue + "  " + isAlbumClick);
        iso_setting_ll.setEnabled(izContinue);
        iso_setting_iv.setEnabled(izContinue);

        camera_setting_ll.setEnabled(isAlbumClick);
        camera_setting_iv.setEnabled(isAlbumClick);
    }

    /**
     * 弹出云台Pop; 当Pop没有显示时，popup 现实，否则隐藏
     */
    private void showAndDismissPop() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            // The x offset is measured from the end edge, so the popup sits on the start side of
            // this panel, inset by the panel's width plus 10 dp, and is centered vertically.
            pop.showAtLocation(view, Gravity.END | Gravity.CENTER_VERTICAL, view.getWidth() + TransformUtils.dp2px
                    (10), 0);
            // Observers are told the popup is shown, and the dismiss listener later sends false,
            // so they can track its visibility.
            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_PLAT_FORM_SHOW, true);
            // The dismiss listener is set again on each show. It resets the control's colors,
            // re-enables the angle button after 200 ms if still connected, and reports the popup
            // hidden.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mCameraPlatformControl != null) {
                        mCameraPlatformControl.resetTopBottomColor();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnect) {
                                ixtetoCameraAngleView.setEnable(true);
                            }
                        }
                    }, 200);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_PLAT_FORM_SHOW, false);
                }
            });
        }
    }

    /**
     * Only input that splits on "/" into exactly 6 parts is parsed; otherwise all three entries
     * stay null. For example, "p0/p1/p2/D/S/F.JPG|12 bytes" gives [0]="/D/S/F.JPG|12", [1]="F.JPG"
     * and [2]="/D/S/F.JPG". Only [2] is used by the caller.
     */
    private String[] filterUrl(String urlName) {
        String[] imageName = new String[3];
        String[] imageNameTmp = urlName.split("/");
        if (imageNameTmp.length == 6) {
            imageName[0] = "/" + imageNameTmp[3] + "/" + imageNameTmp[4] + "/" + imageNameTmp[5].replace(" bytes", "");
            imageName[1] = imageNameTmp[5].replace("/", "");
            // Replacing "|" with "&" lets a single split cut the name off before the first
            // separator. str[0] is the file name.
            String[] str = imageName[1].replace("|", "&").split("&");
            for (String s : str) {
                IxtetoLog.d("download", s);
            }
            imageName[1] = str[0].replace(" bytes", "");
            imageName[2] = "/" + imageNameTmp[3] + "/" + imageNameTmp[4] + "/" + imageName[1];
            IxtetoLog.e(TAG, "[0]:" + imageName[0] + "==[1]:" + imageName[1] + "==[2]:" + imageName[2]);
        }
        return imageName;
    }

    /**
     * The listener handles only the album image and ignores any other view id.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.iv_album:
                    IxtetoLog.e(TAG, "onNoContinuousClick");
                    enterAlbum();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The modes "M", "AUTO" and "AperturePriority" are matched without case and each selects its
     * icon. Any other mode, or null, leaves the current icon unchanged.
     */
    private void setCameraIsoSettingImage() {

        String sIsoMode = IxtetoCameraSetting.instance().getCaptureMode();

        if ("M".equalsIgnoreCase(sIsoMode)) {
            iso_setting_iv.setImageDrawable(ResourcesUtils.getDrawable(R.drawable
                    .selector_camera_right_btn_iso_setting_m));
        } else if ("AUTO".equalsIgnoreCase(sIsoMode)) {
            iso_setting_iv.setImageDrawable(ResourcesUtils.getDrawable(R.drawable
                    .selector_camera_right_btn_iso_setting));
        } else if ("AperturePriority".equalsIgnoreCase(sIsoMode)) {
            iso_setting_iv.setImageDrawable(ResourcesUtils.getDrawable(R.drawable
                    .selector_camera_right_btn_iso_setting_a));
        }
    }

    /**
     * Teardown mirrors the attach setup. It closes the popup and unregisters the observer. It
     * clears queued handler messages, which also ends a running gimbal loop. It then removes the
     * SDK listener by TAG and the one-time callbacks tied to this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        cameraNotification.removeObserver(cameraObserverListener);
        if (ixtetoCameraRightViewHandler != null) {
            ixtetoCameraRightViewHandler.removeCallbacksAndMessages(null);
        }
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener
                (TAG);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);

    }

    /**
     * Each message reads the view through getOwner and is skipped when that returns null.
     */
    private static class IxtetoCameraRightViewHandler extends WeakHandler<IxtetoCameraRightView> {

        public IxtetoCameraRightViewHandler(IxtetoCameraRightView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoCameraRightView ixtetoCameraRightView = getOwner();
            if (ixtetoCameraRightView != null) {
                switch (msg.what) {
                    case CAMERA_NOTIFICATION_HTTP:
                        IxtetoCameraNotification ixtetoCameraNotification = (IxtetoCameraNotification) msg.obj;
                        ixtetoCameraRightView.dealNotificationMsg(ixtetoCameraNotification);
                        break;
                    // Each tick copies progressPtz_A, sends it while isStart is true, and re-posts
                    // itself 100 ms later. For example, if started at 0 ms and stopped at 250 ms,
                    // angles go out at 0, 100 and 200 ms, and the 300 ms tick ends the loop.
                    case CAMERA_PLATFORM_CONTROL:
                        Message message = new Message();
                        message.what = CAMERA_PLATFORM_CONTROL;
                        message.obj = ixtetoCameraRightView.progressPtz_A;
                        if (ixtetoCameraRightView.isStart) {
                            IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalAngle((Integer) message
                                    .obj);
                            sendMessageDelayed(message, 100);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Completion events re-enable the rows and update the thumbnail. Start events disable both
     * rows. A time-lapse stop re-enables them, and a no-card event clears the thumbnail.
     */
    private void dealNotificationMsg(IxtetoCameraNotification ixtetoCameraNotification) {
        String param = ixtetoCameraNotification.getParam();
        String type = ixtetoCameraNotification.getType();

        IxtetoLog.e(TAG, type);
        if ("photo_taken".equalsIgnoreCase(type) || "saved_one".equalsIgnoreCase(type) || "video_record_complete"
                .equalsIgnoreCase(type)) {
            // "saved_one" never re-enables the rows. "photo_taken" and "video_record_complete"
            // re-enable them unless the capture mode is time-lapse and the button is not in record
            // mode. In that time-lapse case, "continue_capture_stop" re-enables them instead.
            if
                    (!"saved_one".equalsIgnoreCase(type) && (!IxtetoCameraMode.TIMELAPSE.getValue().equalsIgnoreCase
                    (ixtetoCameraVideoButtonView.getCaptureMode()) || ixtetoCameraVideoButtonView.isRecordMode())) {
                cameraSettingEnable(true, true);
            }
            // If the parameter does not have the six-part shape, str[2] is null when it reaches
            // UrlBuilder. The gray placeholder is passed to the image loader.
            String[] str = filterUrl(param);
            String thumbWithScheme = UrlBuilder.getThumbnailURL(str[2]);

            ImageLoaderUtils.displayImage(thumbWithScheme, album_iv, -1, R.mipmap
                    .icon_camera_right_album_gray_bg);

        } else if ("start_video_record".equalsIgnoreCase(type) || "aeb_capture_start".equalsIgnoreCase(type)
                || "continue_burst_start".equalsIgnoreCase(type) || "singal_capture_start".equalsIgnoreCase(type)
                || "continue_capture_start".equalsIgnoreCase(type)) {
            // Any start of recording or capture locks both rows until a completion or stop event.
            // Recording start also dismisses the shared popup from PopupWindowUtils.
            cameraSettingEnable(false, false);
            if ("start_video_record".equalsIgnoreCase(type)) {
                PopupWindowUtils.getIntance().dismiss();
            }
        } else if ("continue_capture_stop".equalsIgnoreCase(type)) {
            if (IxtetoCameraMode.TIMELAPSE.getValue().equalsIgnoreCase(ixtetoCameraVideoButtonView.getCaptureMode())) {
                cameraSettingEnable(true, true);
            }
        } else if ("card".equalsIgnoreCase(type)) {
            // Only "NO_CARD", matched without case, resets the thumbnail. Other card notifications
            // change nothing here.
            if ("NO_CARD".equalsIgnoreCase(param)) {
                album_iv.setImageDrawable(ResourcesUtils.getDrawable(R.mipmap.icon_camera_right_album_gray_bg));
            }
        }
    }

    /**
     * The listener may stay unset; the row click handler checks it for null before use.
     */
    public void setonIxtetoCameraRightViewListener(onIxtetoCameraRightViewListener listener) {
        mListener = listener;
    }

    /**
     * This is the only place the context field is assigned. enterAlbum casts it to Activity and
     * uses it to start the album, so it must be set before the album button is used.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private onIxtetoCameraRightViewListener mListener;

    public interface onIxtetoCameraRightViewListener {
        void showSettingView(View view, String type);
    }

    /**
     * Each row click passes the same type strings that getSettingBtn accepts and marks only the
     * tapped row as selected. The settings dumps are logged inside try/catch so a failure while
     * logging cannot break the click.
     */
    private OnSwitchTabClickListener onSwitchTabClickListener = new OnSwitchTabClickListener(false) {
        @Override
        public void onSwitchTabClick(View v) {
            switch (v.getId()) {
                case R.id.ll_iv_camera_setting:
                    if (mListener != null) {
                        mListener.showSettingView(v, "camerasetting");
                    }
                    iso_setting_ll.setSelected(false);
                    camera_setting_ll.setSelected(true);

                    try {
                        IxtetoLog.d("dxk:" + TAG, "SettingMap==>>" + IxtetoCameraSetting.instance().getParamsSettingMap());
                        IxtetoLog.d("dxk:" + TAG, "StatusMap==>>" + IxtetoCameraStatus.instance().getParamsStatusMap());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_iv_camera_iso_setting:
                    if (mListener != null) {
                        mListener.showSettingView(v, "capturesetting");
                    }
                    iso_setting_ll.setSelected(true);
                    camera_setting_ll.setSelected(false);
                    break;
                default:
                    break;
            }
        }
    };

}
