/*
 * Builds and drives the camera exposure settings panel: a radio group for the Auto, P and M
 * capture modes, an ISO wheel, a shutter wheel and an exposure (EV) control. The constructor
 * inflates the layout, binds the views, fills the wheels from a resource array and a utility list,
 * and shows the values stored in IxtetoCameraSetting. Each user action becomes a camera request.
 * On success the new value is stored in IxtetoCameraSetting and announced through
 * CameraNotification; on failure the views are redrawn from the stored values and a warning toast
 * appears. Camera notifications and observer events reach the views through posts to mHandler, and
 * finish must be called to unregister every listener and drop pending posts.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.cameraadvancedsetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraGear;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.adapter.CameraAdSettingWheelAdapter;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraUtils;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraExposureView;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.utils.ViewUtil;
import com.ixteto.starlink.common.widget.wheel.view.OnWheelChangedListener;
import com.ixteto.starlink.common.widget.wheel.view.OnWheelScrollListener;
import com.ixteto.starlink.common.widget.wheel.view.WheelViewWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机高级设置窗口
 */

public class IxtetoAircraftCameraAdvancedSettingView {

    /**
     * Key under which the camera notification listener is added in setListeners and removed in
     * finish, so both calls must use the same value.
     */
    private static final String TAG = IxtetoAircraftCameraAdvancedSettingView.class
            .getSimpleName();
    /**
     * The current item of each wheel is kept in step with its adapter's current index, so the
     * highlighted text follows the centred row.
     */
    private WheelViewWidget mWv_shutter, mWv_iso;
    private RadioGroup mRg_camera_exposure_setting;
    private CameraAdSettingWheelAdapter mIsoAdapter, mShutterAdapter;
    private ImageView mIv_iso_auto;
    /**
     * These lists back the adapters. A camera value is mapped to a wheel position by indexOf, so
     * stored strings must match list entries exactly; when a value is missing, indexOf gives -1
     * and that -1 is passed on unchanged.
     */
    private List<String> mShutterList, mIsoList;
    private Context mContext;
    private View view;
    private IxtetoCameraExposureView mEvview;
    /**
     * Possible values of shootMode. M and P are compared with the stored capture-mode string, and
     * any other stored value is treated as auto.
     */
    private static final String SHOOMODEM = "M";
    private static final String SHOOMODEP = "P";
    private static final String SHOOMODEA = "Auto";
    /**
     * Local copy of the active mode, set by setCheckBox and by a successful setCaptureMode. The
     * scroll listeners read it to decide whether to highlight a wheel and whether to resync the
     * shutter highlight in P.
     */
    private String shootMode;
    /**
     * Latest value reported by the exposure view; the exposure request sends the view's displayed
     * text instead.
     */
    private String evvalue;

    /**
     * Created in setListeners and registered with cameraNotification; finish removes it through
     * this same reference.
     */
    private IxtetoCameraInterface.OnCameraObserverListener cameraObserverListener;

    /**
     * Size arguments handed to both wheel adapters. initParams raises maxsize to 20 on tablets
     * before the adapters are built, so changing these fields afterwards does not reach the
     * adapters.
     */
    private int maxsize = 16;
    private int minsize = 12;
    /**
     * Time of the last accepted radio-group change, measured against the 600 ms window.
     */
    private long lastClickTime = 0;
    private View mLl_wv_iso_center, mLl_wv_shutter_center;
    /**
     * Assigned only after onCreateView returns, so any listener callback that posts to it must
     * arrive after construction completes.
     */
    private Handler mHandler;

    /**
     * Shared hub: this class registers an observer on it and also notifies it after successful
     * requests, so its own notifications come back to its own observer.
     */
    private CameraNotification cameraNotification = CameraNotification
            .getInstance();


    /**
     * Handler() binds to the Looper of the calling thread, so construct this on the UI thread for
     * the posted view updates to run there.
     */
    public IxtetoAircraftCameraAdvancedSettingView(Context context) {
        this.mContext = context;
        onCreateView();
        mHandler = new Handler();
    }

    /**
     * Returns the root inflated in onCreateView for the caller to attach.
     */
    public View getSettingView() {
        return view;
    }

    /**
     * @Title: onCreateView
     * @Description: 初始化
     */
    public void onCreateView() {
        // With a null root, the layout's own root layout parameters are not applied here; they
        // come from whoever adds the returned view.
        view = View.inflate(mContext,
                R.layout.ixteto_aircraft_camera_advanced_setting, null);
        // Scales the inflated view with the adapter utility configured for a 1920 by 1080 size.
        ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(
                view);

        // Order matters: initView fills the view fields, loadDatas builds adapters on them, and
        // setListeners uses those adapters.
        initView(view);
        loadDatas();
        setListeners();
    }

    private String mAe_lock;

    /**
     * Every later step reads these fields, so a missing id here surfaces later as a null view.
     */
    private void initView(View view) {
        mRg_camera_exposure_setting = (RadioGroup) view
                .findViewById(R.id.rg_exposure_setting);
        mWv_iso = (WheelViewWidget) view.findViewById(R.id.wv_iso);
        mWv_shutter = (WheelViewWidget) view.findViewById(R.id.wv_shutter);
        mEvview = (IxtetoCameraExposureView) view.findViewById(R.id.evview);
        mIv_iso_auto = (ImageView) view.findViewById(R.id.iv_iso_auto);
        mLl_wv_iso_center = view.findViewById(R.id.ll_wv_iso_center);
        mLl_wv_shutter_center = view.findViewById(R.id.ll_wv_shutter_center);
    }

    /**
     * initParams must run first because it creates both lists and both adapters. Because
     * setListeners runs after this, the check() inside setCheckBox does not trigger a mode request
     * at startup.
     */
    private void loadDatas() {
        initParams();
        setViewValue();
        setCheckBox();
        setCenterSelected();
    }

    /**
     * @Title: setListeners
     * @Description: 设置默认监听事件
     */
    private void setListeners() {
        // Each branch posts its view work to mHandler instead of touching views on the notifying
        // thread.
        cameraObserverListener = new IxtetoCameraInterface.OnCameraObserverListener() {

            @Override
            public void update(IxtetoCameraInterface.CameraEventType cameraEventType, Object o) {
                // Value changes and a settings refresh all redraw the wheels and EV text from the
                // stored setting.
                switch (cameraEventType) {
                    case CAMERA_ISO_SET:
                    case CAMERA_SHUTTER_SET:
                    case CAMERA_EV_SET:
                    case CAMERA_SETTING_REFRESH: {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setViewValue();
                            }
                        });
                        break;
                    }
                    // Only an ISO or SHUTTER payload highlights that wheel and redraws; a null
                    // payload, which is what setCaptureMode here sends, does nothing.
                    case CAMERA_CAPTURE_MODE_SET: {
                        if (o != null) {
                            CameraUtils.M_SET_TYPE m_set_type = (CameraUtils.M_SET_TYPE) o;
                            switch (m_set_type) {
                                case ISO: {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setCenterViewStatus(true, false, false);
                                            setViewValue();
                                        }
                                    });
                                    break;
                                }
                                case SHUTTER: {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setCenterViewStatus(false, true, false);
                                            setViewValue();

                                        }
                                    });
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        cameraNotification.registerObserver(cameraObserverListener);
        // Handling depends on the stored capture mode read when the notification arrives. In AUTO
        // the camera picks ISO and shutter, so the wheels follow the reported values; in M only
        // the EV text is updated; in any other mode, P included, nothing happens.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(final IxtetoCameraNotification ixtetoCameraNotification) {
                String capture_mode = IxtetoCameraSetting.instance().getCaptureMode();

                if ("AUTO".equalsIgnoreCase(capture_mode)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Empty fields fall back to the stored values, so a notification
                            // without ISO or shutter still repositions both wheels.
                            String iso = ixtetoCameraNotification.getISO();
                            String shutter = ixtetoCameraNotification.getShutter();
                            if (TextUtils.isEmpty(iso)) {
                                iso = IxtetoCameraSetting.instance().getISO();
                            }
                            if (TextUtils.isEmpty(shutter)) {
                                shutter = IxtetoCameraSetting.instance().getShutter();
                            }
                            setViewIso(iso);
                            setViewShutter(shutter);
                        }
                    });

                } else if ("M".equalsIgnoreCase(capture_mode)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a notification of type camera_lumabias supplies the EV
                            // parameter; any other type, or an empty parameter, shows the stored
                            // EV.
                            String type = ixtetoCameraNotification.getType();
                            String ev = null;
                            if (TextUtils.equals(type, "camera_lumabias")) {
                                ev = ixtetoCameraNotification.getParam();
                            }
                            if (TextUtils.isEmpty(ev)) {
                                ev = IxtetoCameraSetting.instance().getEv();
                            }
                            setViewExposure(ev);
                        }
                    });
                }

            }
        });

        // The wheel listeners send a request only when a scroll finishes.
        setWheelViewListener();
        mIv_iso_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requests ISO "auto" through setCameraIso: on success the stored ISO and the
                // observers are updated; on failure the views are reset and a warning is shown.
                setCameraIso("auto");
            }
        });
        // When AE lock reads LOCK, the lock is released first and the exposure is sent only after
        // the unlock succeeds. Both the status and the setting copies of the lock are then set to
        // UNLOCK, and observers are told.
        mEvview.setOnCameraExposureListener(new IxtetoCameraExposureView.OnCameraExposureListener() {
            @Override
            public void setExposureValue(String value) {
                evvalue = value;
                // mAe_lock is reread here, so this check reflects the current lock state.
                mAe_lock = IxtetoCameraStatus.instance().getAeLock();
                if (TextUtils.equals(mAe_lock, "LOCK")) {
                    IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraAELock(IxtetoCameraAeLockState.UNLOCK, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

                        @Override
                        public void onResult(Boolean aBoolean) {
                            if (aBoolean) {

                                // Sends the text the exposure view shows at this moment, not the
                                // value argument.
                                setCameraExposure(mEvview.getTvString());
                                IxtetoCameraStatus.instance().setAeLock(IxtetoCameraAeLockState.UNLOCK.value());
                                IxtetoCameraSetting.instance().setAeLock(IxtetoCameraAeLockState.UNLOCK.value());
                                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_AE_LOCK, IxtetoCameraAeLockState.UNLOCK.value());
                            } else {
                                // No exposure request is sent when the unlock reports false; only
                                // the toast is shown.
                                showWarnToast(R.string.set_param_failed, 1);
                            }

                        }

                        @Override
                        public void onFailure(IxtetoError error) {
                            showWarnToast(R.string.set_param_failed, 1);
                        }
                    });
                } else {
                    setCameraExposure(mEvview.getTvString());
                }
            }
        });
        /*
         * aircraft camera advanced setting RadioGroup selected listener
         */
        mRg_camera_exposure_setting
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // ignore changes that follow the previous one too quickly
                        if ((System.currentTimeMillis() - lastClickTime) < 600L) {
                            setCheckBox();
                        } else {
                            lastClickTime = System.currentTimeMillis();
                            switch (checkedId) {
                                /**
                                 * aircraft camera advanced setting auto setting
                                 */
                                case R.id.rb_auto:
                                    // The request goes out first, and the views switch to auto at
                                    // once, before any result. On failure setCaptureMode calls
                                    // setCheckBox, which restores the views for the stored mode.
                                    setCaptureMode(IxtetoCameraGear.GEAR_AUTO);
                                    ViewUtil.setViewEnable(mWv_iso, false);
                                    ViewUtil.setViewEnable(mWv_shutter, false);
                                    ViewUtil.setViewEnable(mEvview, true);
                                    setEvviewStatus(true);
                                    mIsoAdapter.setTextColorFlag(false);
                                    mShutterAdapter.setTextColorFlag(false);
                                    GoogleAnalyticsManager.getInstance().sendEvent(
                                            "Camera_view",
                                            "Settings",
                                            "Flystatus_Camera_Exposure_Auto");
                                    break;
                                /**
                                 * aircraft camera advanced setting P setting
                                 */
                                case R.id.rb_p:
                                    // P and M redraw the stored values before requesting, so the
                                    // wheels start from the last accepted ISO and shutter.
                                    setViewValue();
                                    setCaptureMode(IxtetoCameraGear.GEAR_P);
                                    ViewUtil.setViewEnable(mWv_iso, true);
                                    ViewUtil.setViewEnable(mWv_shutter, false);
                                    ViewUtil.setViewEnable(mEvview, true);
                                    // In P only the ISO wheel is adjustable, so its centre is
                                    // highlighted and the shutter's is cleared; the EV highlight
                                    // is left as it was.
                                    mLl_wv_iso_center.setSelected(true);
                                    mLl_wv_shutter_center.setSelected(false);
                                    setEvviewStatus(true);
                                    mIsoAdapter.setTextColorFlag(true);
                                    mShutterAdapter.setTextColorFlag(false);
                                    break;
                                /**
                                 * aircraft camera advanced setting M setting
                                 */
                                case R.id.rb_m:
                                    setViewValue();
                                    setCaptureMode(IxtetoCameraGear.GEAR_M);
                                    ViewUtil.setViewEnable(mWv_iso, true);
                                    ViewUtil.setViewEnable(mWv_shutter, true);
                                    // In M both wheels are enabled and the EV control is disabled.
                                    ViewUtil.setViewEnable(mEvview, false);
                                    setEvviewStatus(false);
                                    mIsoAdapter.setTextColorFlag(true);
                                    mShutterAdapter.setTextColorFlag(true);

                                    GoogleAnalyticsManager.getInstance().sendEvent(
                                            "Camera_view",
                                            "Settings",
                                            "Flystatus_Camera_Exposure_Manual");

                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });

    }

    /**
     * Highlights the control matching the activity's RC type; a null type or any other value
     * changes nothing.
     */
    private void setCenterSelected() {
        if (mContext != null) {
            // mContext must be an IxtetoAircraftMainActivity; any other Context throws
            // ClassCastException here.
            CameraUtils.M_SET_TYPE m_set_type = ((IxtetoAircraftMainActivity) mContext).getRCType();
            if (m_set_type != null) {
                if (m_set_type == CameraUtils.M_SET_TYPE.EV) {
                    setCenterViewStatus(false, false, true);
                } else if (m_set_type == CameraUtils.M_SET_TYPE.ISO) {
                    setCenterViewStatus(true, false, false);
                } else if (m_set_type == CameraUtils.M_SET_TYPE.SHUTTER) {
                    setCenterViewStatus(false, true, false);
                }
            }
        }

    }

    /**
     * Every call site here passes exactly one true flag, so exactly one control is marked. The
     * null guard skips all three updates if any of the views is missing.
     */
    private void setCenterViewStatus(boolean iso, boolean shutter, boolean ev) {
        if (mLl_wv_iso_center != null && mLl_wv_shutter_center != null && mEvview != null) {
            mLl_wv_iso_center.setSelected(iso);
            mLl_wv_shutter_center.setSelected(shutter);
            mEvview.setEVCenterStatus(ev);
        }

    }

    /**
     * Builds the wheel data and adapters; it must run after initView, since it uses the wheel
     * fields.
     */
    private void initParams() {
        if (TransformUtils.isTablet()) {
            maxsize = 20;
        }
        // Snapshot taken at build time; the EV listener rereads the lock before it acts.
        mAe_lock = IxtetoCameraStatus.instance().getAeLock();
        TypedArray typedArrayIso = mContext.getResources().obtainTypedArray(R.array.camera_iso);
        mIsoList = new ArrayList<>();

        for (int i = 0; i < typedArrayIso.length(); ++i) {
            mIsoList.add(typedArrayIso.getString(i));
        }
        // The strings were copied into the list above, so the TypedArray can be recycled here.
        typedArrayIso.recycle();

        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
            // With an XB004 camera connected, the first two ISO entries are dropped. For example,
            // 10 entries become 8 and every position shifts by two, so an index from one list is
            // not valid for the other.
            mIsoList = mIsoList.subList(2, mIsoList.size());
        }

        // Both adapters get the same layout, text view id and size arguments; only the data list
        // differs.
        mIsoAdapter = new CameraAdSettingWheelAdapter(mContext, R.layout.item_camera_exposure, R.id.tv_exposure_item_value, 0, maxsize, minsize, mIsoList);
        // Each wheel shows seven rows.
        mWv_iso.setVisibleItems(7);
        mWv_iso.setViewAdapter(mIsoAdapter);

        // the shortest usable shutter depends on the video frame rate
        mShutterList = CameraUtils.filterShutterList();

        mShutterAdapter = new CameraAdSettingWheelAdapter(mContext, R.layout.item_camera_exposure, R.id.tv_exposure_item_value, 0, maxsize, minsize, mShutterList);
        mWv_shutter.setVisibleItems(7);
        mWv_shutter.setViewAdapter(mShutterAdapter);

    }

    /**
     * @Title: setCheckBox
     * @Description: 设置CheckBox
     */
    private void setCheckBox() {
        // Mirrors the stored capture mode into the radio group, the enabled states, the text
        // colour flags and shootMode. Runs at load, after a too-quick change, and after a failed
        // mode request. The comparison is case-sensitive, and anything other than M or P, null
        // included, is shown as auto.
        String curCaptureMode = IxtetoCameraSetting.instance().getCaptureMode();

        if (TextUtils.equals(curCaptureMode, SHOOMODEM)) {
            mRg_camera_exposure_setting.check(R.id.rb_m);
            ViewUtil.setViewEnable(mWv_iso, true);
            ViewUtil.setViewEnable(mWv_shutter, true);
            ViewUtil.setViewEnable(mEvview, false);
            setEvviewStatus(false);
            mIsoAdapter.setTextColorFlag(true);
            mShutterAdapter.setTextColorFlag(true);
            shootMode = SHOOMODEM;
        } else if (TextUtils.equals(curCaptureMode, SHOOMODEP)) {
            mRg_camera_exposure_setting.check(R.id.rb_p);
            ViewUtil.setViewEnable(mWv_iso, true);
            ViewUtil.setViewEnable(mWv_shutter, false);
            ViewUtil.setViewEnable(mEvview, true);
            setEvviewStatus(true);
            mIsoAdapter.setTextColorFlag(true);
            mShutterAdapter.setTextColorFlag(false);
            shootMode = SHOOMODEP;
        } else {
            mRg_camera_exposure_setting.check(R.id.rb_auto);
            ViewUtil.setViewEnable(mWv_iso, false);
            ViewUtil.setViewEnable(mWv_shutter, false);
            ViewUtil.setViewEnable(mEvview, true);
            setEvviewStatus(true);
            mIsoAdapter.setTextColorFlag(false);
            mShutterAdapter.setTextColorFlag(false);
            shootMode = SHOOMODEA;
        }

    }

    /**
     * Sets both wheels, their highlighted index and the EV text from the values stored in
     * IxtetoCameraSetting.
     */
    private void setViewValue() {
        // Wheel position and adapter index come from the same index, so the highlighted text
        // matches the centred row; notifyDataChangedEvent redraws the rows.
        String p_shutter = IxtetoCameraSetting.instance().getShutter();
        String p_iso = IxtetoCameraSetting.instance().getISO();
        String p_ev = IxtetoCameraSetting.instance().getEv();
        mEvview.setTvString(p_ev);
        // For example, if the stored shutter is not in mShutterList, i_shutter is -1 and is passed
        // to both the wheel and the adapter as it is.
        int i_shutter = mShutterList.indexOf(p_shutter);
        int i_iso = mIsoList.indexOf(p_iso);
        mWv_iso.setCurrentItem(i_iso);
        mWv_shutter.setCurrentItem(i_shutter);
        mIsoAdapter.setCurrentIndex(i_iso);
        mShutterAdapter.setCurrentIndex(i_shutter);
        mIsoAdapter.notifyDataChangedEvent();
        mShutterAdapter.notifyDataChangedEvent();
    }

    /**
     * Shutter-only counterpart of setViewValue, fed by AUTO-mode notifications.
     */
    private void setViewShutter(String p_shutter) {
        int i_shutter = mShutterList.indexOf(p_shutter);
        mWv_shutter.setCurrentItem(i_shutter);
        mShutterAdapter.setCurrentIndex(i_shutter);
        mShutterAdapter.notifyDataChangedEvent();
    }

    /**
     * ISO-only counterpart of setViewValue, fed by AUTO-mode notifications.
     */
    private void setViewIso(String p_iso) {
        int i_iso = mIsoList.indexOf(p_iso);
        mWv_iso.setCurrentItem(i_iso);
        mIsoAdapter.setCurrentIndex(i_iso);
        mIsoAdapter.notifyDataChangedEvent();
    }

    /**
     * Only the EV text changes; the wheels keep their positions.
     */
    private void setViewExposure(String p_ev) {
        mEvview.setTvString(p_ev);
    }

    /**
     * @Title: setEvviewStatus
     * @Description: set exposure view color and clickable state
     */
    public void setEvviewStatus(boolean flag) {
        // One flag drives the exposure view's text colour, clickability and colour together.
        // Callers pair it with ViewUtil.setViewEnable for the same state.
        mEvview.setTvColor(mContext, flag);
        mEvview.setClickStatus(flag);
        mEvview.setEvviewColor(flag);
    }

    private void setWheelViewListener() {
        // While the wheel moves, only the highlight follows it; no camera request is sent yet.
        mWv_iso.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelViewWidget wheel, int oldValue,
                                  int newValue) {
                int currentItem = wheel.getCurrentItem();
                mIsoAdapter.setCurrentIndex(currentItem);
                mIsoAdapter.notifyDataChangedEvent();
            }
        });
        mWv_iso.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelViewWidget wheel) {
                // The wheel highlight is skipped when shootMode is auto.
                if (!TextUtils.equals(shootMode, SHOOMODEA)) {
                    setCenterViewStatus(true, false, false);
                }
            }

            @Override
            public void onScrollingFinished(WheelViewWidget wheel) {
                // Exactly one ISO request is sent per finished scroll, even if the value did not
                // change.
                String currentText = (String) mIsoAdapter.getItemText(wheel.getCurrentItem());
                setCameraIso(currentText);
                // In P the shutter highlight is reset to the stored shutter, which is read right
                // after the ISO request is sent and before its result arrives.
                if (TextUtils.equals(shootMode, SHOOMODEP)) {
                    String p_shutter = IxtetoCameraSetting.instance().getShutter();
                    int i_shutter = mShutterList.indexOf(p_shutter);
                    mShutterAdapter.setCurrentIndex(i_shutter);
                    mShutterAdapter.notifyDataChangedEvent();
                }
            }
        });
        // Same highlight-only tracking as the ISO wheel.
        mWv_shutter.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelViewWidget wheel, int oldValue,
                                  int newValue) {
                int currentItem = wheel.getCurrentItem();
                mShutterAdapter.setCurrentIndex(currentItem);
                mShutterAdapter.notifyDataChangedEvent();
            }
        });
        mWv_shutter.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelViewWidget wheel) {
                if (!TextUtils.equals(shootMode, SHOOMODEA)) {
                    setCenterViewStatus(false, true, false);
                }
            }

            @Override
            public void onScrollingFinished(WheelViewWidget wheel) {
                // The wheel stays where the user left it until the result arrives; a failure moves
                // it back through setViewValue.
                String currentText = (String) mShutterAdapter.getItemText(wheel.getCurrentItem());
                setCameraShutter(currentText);
            }
        });
    }

    /**
     * On success the EV is stored and CAMERA_EV_SET is notified, and the observer from
     * setListeners answers by posting setViewValue.
     */
    private void setCameraExposure(final String ev) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraEV(ev, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    IxtetoCameraSetting.instance().setEv(ev);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_EV_SET, true);
                } else {
                    // IxtetoCameraSetting is written only on success, so setViewValue moves the
                    // wheels back to the last accepted value.
                    setViewValue();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                // An error is handled the same way as a false result.
                setViewValue();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * Same request pattern as exposure, but for ISO; the auto button also calls it with "auto".
     */
    private void setCameraIso(final String iso) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraIso(iso, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    IxtetoCameraSetting.instance().setIso(iso);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_ISO_SET, true);
                } else {
                    setViewValue();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                setViewValue();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * Same request pattern as exposure, but for shutter.
     */
    private void setCameraShutter(final String shutter) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraShutter(shutter, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    IxtetoCameraSetting.instance().setShutter(shutter);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SHUTTER_SET, true);
                } else {
                    setViewValue();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                setViewValue();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * @Title: setCaptureMode
     * @Description: 设置拍摄模式
     */
    private void setCaptureMode(final IxtetoCameraGear mode) {
        // On success this refreshes the shared setting state, updates shootMode, stores the mode,
        // notifies observers, and then redraws after 200 ms.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraGear(mode, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    // Runs before the stored capture mode is changed.
                    IxtetoCameraAdSettingState.getInstance().updateCameraSetting();
                    // A gear value of AUTO maps to the local "Auto" constant. A value matching
                    // none of the three leaves shootMode as it was.
                    if (TextUtils.equals(mode.value(), "AUTO")) {
                        shootMode = SHOOMODEA;
                    } else if (TextUtils.equals(mode.value(), "M")) {
                        shootMode = SHOOMODEM;
                    } else if (TextUtils.equals(mode.value(), "P")) {
                        shootMode = SHOOMODEP;
                    }
                    // Stores the raw gear value. For example, "AUTO" matches neither M nor P, so
                    // setCheckBox shows it as auto.
                    IxtetoCameraSetting.instance().setCaptureMode(mode.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CAPTURE_MODE_SET, null);
                    // This runs 200 ms after the new gear is stored and observers are notified. It
                    // rereads IxtetoCameraSetting, so it shows whatever is stored at that point.
                    // finish drops it if it is still pending.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCenterSelected();
                            setViewValue();
                        }
                    }, 200);
                } else {
                    // Puts the radio group and the views back to the stored mode.
                    setCheckBox();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                setCheckBox();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * The icon state is passed straight through; every call here passes 1.
     */
    private void showWarnToast(int strId, int icon_state) {
        IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(strId,
                icon_state, mContext));
    }

    /**
     * Call when the panel is discarded. It asks the request manager to drop callbacks tied to this
     * instance, removes the notification listener under TAG, and removes the observer.
     */
    public void finish() {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        if (cameraNotification != null) {
            cameraNotification.removeObserver(cameraObserverListener);
        }
        if (mHandler != null) {
            // A null token removes every pending runnable and message on this handler, including
            // redraws posted by the listeners.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
