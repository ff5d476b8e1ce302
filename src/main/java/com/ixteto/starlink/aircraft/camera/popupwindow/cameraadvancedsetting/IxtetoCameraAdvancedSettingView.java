/*
 * Builds and runs the advanced exposure panel. A radio group picks auto, aperture-priority or
 * manual capture mode, three wheels set ISO, shutter and aperture, and an EV control sets exposure
 * compensation. Values shown are read from IxtetoCameraSetting. Each user change is sent through
 * the camera controller request manager: on success the cached setting is updated and
 * CameraNotification observers are told, and on refusal or failure the panel redraws from the
 * cache and shows a warning toast. Live updates arrive from observer events and from a
 * notification listener keyed by TAG, and both post their UI work to mHandler. finish must be
 * called to drop both registrations and any queued tasks.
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
import com.ixteto.log.IxtetoLog;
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
import java.util.Arrays;
import java.util.List;

/**
 * 相机参数设置， 高级模式下的状态栏 ：ISO 等
 */
public class IxtetoCameraAdvancedSettingView {
    /**
     * Used as the log tag and also as the key under which the camera notification listener is
     * added in setListeners and removed in finish, so the two must match.
     */
    private static final String TAG = "IxtetoCameraAdvancedSettingView";
    /**
     * Inflated once in onCreateView; getSettingView returns this same instance each time after
     * refreshing its contents.
     */
    private View view;
    private Context mContext;
    private RadioGroup mRg_camera_exposure_setting;
    private ImageView  mIv_iso_auto;
    // 控件
    private WheelViewWidget mWv_shutter, mWv_iso, mWv_aperture;
    private IxtetoCameraExposureView mEvview;
    // 适配器
    private CameraAdSettingWheelAdapter mShutterAdapter, mIsoAdapter, mApertureAdapter;
    // 数据列表
    private List<String> mShutterList, mIsoList;
    private ArrayList<String> mApertureList;

    /**
     * Holds "M", "AperturePriority" or "AUTO" after setCheckBox, or mode.value() after a confirmed
     * gear change; the wheel scroll-start listeners compare it with "AUTO" to decide whether to
     * move the center highlight.
     */
    private String shootMode;
    private String evvalue;

    /**
     * Both sizes are passed to every wheel adapter; initParams raises maxsize to 20 on tablets,
     * and since nothing lowers it again it stays 20 across later reloads.
     */
    private int maxsize = 16;
    private int minsize = 12;
    /**
     * Time of the last accepted capture-mode change, used for the 600 ms debounce in the radio
     * group listener.
     */
    private long lastClickTime = 0;

    /**
     * Center indicators of the three wheels; their selected state, together with the EV center
     * status, marks which parameter is currently highlighted.
     */
    private View mLl_wv_iso_center , mLl_wv_aperture_center , mLl_wv_shutter_center;

    /**
     * Reread from IxtetoCameraStatus on each initParams and before each EV change, so it reflects
     * the status cache at those moments only.
     */
    private String mAe_lock;

    /**
     * The view is built at once, and the first loadDatas calls setCenterSelected, which casts the
     * context; the context passed here therefore has to be an IxtetoAircraftMainActivity.
     */
    public IxtetoCameraAdvancedSettingView(Context context) {
        mContext = context;
        onCreateView();
    }

    /**
     * Recreates the wheel adapters and rereads every cached value before returning the view.
     * Listeners are not attached again, but they read the adapter fields at event time, so they
     * use the new adapters.
     */
    public View getSettingView(){
        loadDatas();
        return view;

    }

    /**
     * The order matters: the layout is scaled against a 1920x1080 design before the views are
     * looked up, and loadDatas runs before setListeners. Because of that order, the radio group
     * check() calls in the first setCheckBox run before any listener is attached and cannot
     * trigger setCaptureMode.
     */
    public void onCreateView() {
        view = View.inflate(mContext, R.layout.ixteto_camera_advanced_setting, null);
        ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(view);
        initView(view);
        loadDatas();
        setListeners();
    }

    /**
     * Every method below except setCenterViewStatus uses these views without a null check, so each
     * id must exist in the layout.
     */
    private void initView(View view) {
        mRg_camera_exposure_setting = (RadioGroup) view.findViewById(R.id.rg_exposure_setting);
        mWv_aperture = (WheelViewWidget) view.findViewById(R.id.wv_aperture);
        mWv_iso = (WheelViewWidget) view.findViewById(R.id.wv_iso);
        mWv_shutter = (WheelViewWidget) view.findViewById(R.id.wv_shutter);
        mEvview = (IxtetoCameraExposureView) view.findViewById(R.id.evview);
        mIv_iso_auto = (ImageView) view.findViewById(R.id.iv_iso_auto);
        mLl_wv_iso_center = view.findViewById(R.id.ll_wv_iso_center);
        mLl_wv_shutter_center = view.findViewById(R.id.ll_wv_shutter_center);
        mLl_wv_aperture_center = view.findViewById(R.id.ll_wv_aperture_center);
    }

    /**
     * Created while the object is constructed, so it posts to the Looper of the constructing
     * thread; every refresh from an observer or notification goes through it.
     */
    private Handler mHandler = new Handler();

    /**
     * 摇轮Adapter参数判断初始化
     */
    private void loadDatas() {
        // initParams must run first: setViewValue and setCheckBox use the lists and adapters it
        // creates. setCenterSelected runs last so the highlight is applied after the values.
        initParams();
        setViewValue();
        setCheckBox();
        setCenterSelected();//选中默认选中效果
    }

    private CameraNotification cameraNotification = CameraNotification.getInstance();

    //监听Rc change的时候 通知UI进行更新
    private IxtetoCameraInterface.OnCameraObserverListener cameraObserverListener;

    private void setListeners() {

        // Observer events for ISO, shutter, aperture, EV and general refresh all redraw every
        // value from the cache. CAMERA_CAPTURE_MODE_SET moves the center highlight to the
        // parameter named by its param. setCaptureMode sends that event with a null param, so in
        // that case nothing is highlighted here.
        cameraObserverListener = (eventType, param) -> {
            switch (eventType) {
                case CAMERA_ISO_SET:
                case CAMERA_SHUTTER_SET:
                case CAMERA_APERTURE_SET:
                case CAMERA_EV_SET:
                case CAMERA_SETTING_REFRESH:
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            setViewValue();
                        }
                    };
                    // Posting keeps the redraw on the handler's thread whatever thread fired the
                    // event.
                    mHandler.post(runnable);
                    break;
                case CAMERA_CAPTURE_MODE_SET:
                    // A null param skips the highlight; any non-null param that is not an
                    // M_SET_TYPE makes this cast throw ClassCastException.
                    CameraUtils.M_SET_TYPE type = (CameraUtils.M_SET_TYPE) param;
                    if (type != null) {
                        switch (type) {
                            case ISO:
                                final Runnable isoTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        setCenterViewStatus(false, true, false, false);
                                        setViewValue();
                                    }
                                };
                                mHandler.post(isoTask);
                                break;
                            case SHUTTER:
                                final Runnable shutterTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        setCenterViewStatus(false, false, true, false);
                                        setViewValue();
                                    }
                                };
                                mHandler.post(shutterTask);
                                break;
                            case APERTURE:
                                final Runnable apertureTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        setCenterViewStatus(true, false, false, false);
                                        setViewValue();
                                    }
                                };
                                mHandler.post(apertureTask);
                                break;
                            case EV:
                                final Runnable evTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        setCenterViewStatus(false, false, false, true);
                                        setViewValue();
                                    }
                                };
                                mHandler.post(evTask);
                                break;
                        }
                    }
                    break;
            }
        };
        cameraNotification.registerObserver(cameraObserverListener);// 事件注册
        // The capture mode is read when each notification arrives, not when the listener is added,
        // so one listener serves all three modes.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG, new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(IxtetoCameraNotification o) {
                final IxtetoCameraNotification ixtetoCameraNotification = o;
                String capture_mode = IxtetoCameraSetting.instance().getCaptureMode();
                // In auto mode the camera picks ISO, shutter and aperture, so all three wheels
                // follow the notification; any field that is empty falls back to the cached
                // setting.
                if ("AUTO".equalsIgnoreCase(capture_mode)) { //auto
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            String iso = ixtetoCameraNotification.getISO();
                            String shutter = ixtetoCameraNotification.getShutter();
                            String av = ixtetoCameraNotification.getmIrisValue();
                            if (TextUtils.isEmpty(iso)) {
                                iso = IxtetoCameraSetting.instance().getISO();
                            }
                            if (TextUtils.isEmpty(shutter)) {
                                shutter = IxtetoCameraSetting.instance().getShutter();
                            }
                            if (TextUtils.isEmpty(av)) {
                                av = IxtetoCameraSetting.instance().getCameraIrisValue();
                            }
                            setViewIso(iso);
                            setViewShutter(shutter);
                            // setViewAperture falls back to the first aperture entry when the
                            // value is not in the list.
                            setViewAperture(av);
                        }
                    });
                } else if ("M".equalsIgnoreCase(capture_mode)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String type = ixtetoCameraNotification.getType();
                            String ev = null;
                            if (TextUtils.equals(type, "camera_lumabias")) {
                                ev = ixtetoCameraNotification.getParam();
                            }
                            if (TextUtils.isEmpty(ev)) {
                                ev = IxtetoCameraSetting.instance().getEv();
                            }
                            // EV normalisation: empty becomes "0"; a positive value without a sign
                            // gets one, so "0.7" becomes "+0.7"; "0.0" becomes "0". "-0.3" and
                            // "+0.7" pass unchanged, and a non-numeric string makes Double.valueOf
                            // throw NumberFormatException.
                            if (TextUtils.isEmpty(ev)) {
                                ev = "0";
                            }else if (Double.valueOf(ev) > 0 && !ev.contains("+")) {
                                ev = "+" + ev;
                            }else if(TextUtils.equals(ev,"0.0")){
                                ev = "0";
                            }
                            setViewExposure(ev);
                        }
                    });
                }else if("AperturePriority".equalsIgnoreCase(capture_mode)){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String shutter = ixtetoCameraNotification.getShutter();
                            if (TextUtils.isEmpty(shutter)) {
                                shutter = IxtetoCameraSetting.instance().getShutter();
                            }
                            setViewShutter(shutter);
                        }
                    });
                }

            }
        });

        setWheelViewListener();
        mIv_iso_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Through setCameraIso: on success the ISO is cached and observers are notified;
                // on refusal or failure setViewValue puts the wheel back on the cached ISO.
                setCameraIso("auto");
            }
        });
        mEvview.setOnCameraExposureListener(new IxtetoCameraExposureView.OnCameraExposureListener() {
            @Override
            public void setExposureValue(String s) {
                // Choosing an EV value moves the highlight to the EV control and clears all three
                // wheel centers.
                if (mEvview != null) {  //设置了EV之后 需要恢复默认的选中状态
                    mEvview.setEVCenterStatus(true);
                    mLl_wv_iso_center.setSelected(false);
                    mLl_wv_shutter_center.setSelected(false);
                    mLl_wv_aperture_center.setSelected(false);
                }
                evvalue = s;
                // mAe_lock is reread here, so it holds the current AE lock state. When it reads
                // "LOCK", the lock is released first and the EV is sent only after the camera
                // confirms. The status cache and the setting cache are then both set to UNLOCK, and
                // observers are notified.
                mAe_lock = IxtetoCameraStatus.instance().getAeLock();
                // TextUtils.equals is null-safe, so a null or any state other than "LOCK" sends
                // the EV directly without touching the lock.
                if (TextUtils.equals(mAe_lock, "LOCK")) {
                    IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraAELock(IxtetoCameraAeLockState.UNLOCK, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            if (aBoolean) {
                                // The EV sent is read from the control when the unlock is
                                // confirmed, not taken from the s passed to this listener.
                                setCameraExposure(mEvview.getTvString());
                                IxtetoCameraStatus.instance().setAeLock(IxtetoCameraAeLockState.UNLOCK.value());
                                IxtetoCameraSetting.instance().setAeLock(IxtetoCameraAeLockState.UNLOCK.value());
                                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_AE_LOCK, IxtetoCameraAeLockState.UNLOCK.value());
                            } else {
                                showWarnToast(R.string.set_param_failed, 1);
                            }
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            showWarnToast(R.string.set_param_failed, 1);
                        }
                    });
                } else {
                    setCameraExposure(mEvview.getTvString());
                }


            }
        });

        mRg_camera_exposure_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A change within 600 ms of the last accepted one is undone: setCheckBox restores
                // the button from the cached capture mode. lastClickTime is not updated on a
                // rejected tap, so the window counts from the last accepted change. For example,
                // accepted at 1000 ms, a tap at 1400 ms is reverted and a tap at 1700 ms is
                // accepted.
                if (System.currentTimeMillis() - lastClickTime < 600) {
                    setCheckBox();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                switch (checkedId) {
                    case R.id.rb_auto:
                        // The enable states below are applied before the camera confirms the gear;
                        // if setCaptureMode fails it calls setCheckBox, which reapplies the states
                        // of the cached mode. Each case here mirrors a branch of setCheckBox, so
                        // the two must be changed together.
                        setCaptureMode(IxtetoCameraGear.GEAR_AUTO);
                        ViewUtil.setViewEnable(mWv_iso, false);
                        ViewUtil.setViewEnable(mWv_shutter, false);
                        ViewUtil.setViewEnable(mWv_aperture, false);
                        ViewUtil.setViewEnable(mEvview, true);
                        setEvviewStatus(true);
                        mIsoAdapter.setTextColorFlag(false);
                        mShutterAdapter.setTextColorFlag(false);
                        mApertureAdapter.setTextColorFlag(false);
                        GoogleAnalyticsManager.getInstance().sendEvent("Camera_view","Settings","Flystatus_Camera_Exposure_Auto");
                        break;
                    // In aperture priority ISO and aperture stay editable, the shutter wheel is
                    // disabled, and EV stays enabled but is styled through
                    // setEVviewbackgroundFalse instead of setEvviewStatus.
                    case R.id.rb_av:
                        setCaptureMode(IxtetoCameraGear.GEAR_A);
                        ViewUtil.setViewEnable(mWv_iso, true);
                        ViewUtil.setViewEnable(mWv_shutter, false);
                        ViewUtil.setViewEnable(mWv_aperture, true);
                        ViewUtil.setViewEnable(mEvview, true);
                        setEVviewbackgroundFalse(true);
                        mIsoAdapter.setTextColorFlag(true);
                        mShutterAdapter.setTextColorFlag(false);
                        mApertureAdapter.setTextColorFlag(true);
                        GoogleAnalyticsManager.getInstance().sendEvent("Camera_view","Settings","Flystatus_Camera_Exposure_Aperture");
                        break;
                    // Manual mode makes all three wheels editable and disables the EV control.
                    case R.id.rb_m:
                        setCaptureMode(IxtetoCameraGear.GEAR_M);
                        ViewUtil.setViewEnable(mWv_iso, true);
                        ViewUtil.setViewEnable(mWv_shutter, true);
                        ViewUtil.setViewEnable(mWv_aperture, true);
                        ViewUtil.setViewEnable(mEvview, false);
                        setEvviewStatus(false);
                        mIsoAdapter.setTextColorFlag(true);
                        mShutterAdapter.setTextColorFlag(true);
                        mApertureAdapter.setTextColorFlag(true);
                        GoogleAnalyticsManager.getInstance().sendEvent("Camera_view","Settings","Flystatus_Camera_Exposure_Manual");
                        break;
                }

            }
        });


    }

    /**
     * 数据初始化
     */
    private void initParams() {
        // Tablet check only raises the maximum text size; the minimum stays 12.
        if (TransformUtils.isTablet()) {
            maxsize = 20;
        }
        mAe_lock = IxtetoCameraStatus.instance().getAeLock();
		// ISO values come from a typed array and aperture values from a plain string array; each
		// wheel index refers to a position in these lists.
		TypedArray typedArrayIso = mContext.getResources().obtainTypedArray(R.array.camera_iso);
		String[] apertureArray = mContext.getResources().getStringArray(R.array.camera_aperture);
        mIsoList = new ArrayList<>();
        mApertureList = new ArrayList<>(Arrays.asList(apertureArray));
        for (int i = 0; i < typedArrayIso.length(); i++) {
            mIsoList.add(typedArrayIso.getString(i));
        }
        // The TypedArray is recycled only after every string has been copied into the list.
        typedArrayIso.recycle();
        /**
         * 判断相机连接是否是XB004的协议
         */
        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()) {
            // subList keeps a view that skips the first two ISO entries, so positions shift. A
            // list of 10 becomes 8, and index 0 now holds the original third entry. A list with
            // fewer than two entries would make subList throw.
            mIsoList = mIsoList.subList(2, mIsoList.size());
        }

        // 调用适配器
        mIsoAdapter = new CameraAdSettingWheelAdapter(mContext, R.layout.item_camera_exposure,
                R.id.tv_exposure_item_value, 0, maxsize, minsize, mIsoList);
        // Each of the three wheels shows seven items at a time.
        mWv_iso.setVisibleItems(7); // Number of items
        mWv_iso.setViewAdapter(mIsoAdapter);
        mApertureAdapter = new CameraAdSettingWheelAdapter(mContext, R.layout.item_camera_exposure,
                R.id.tv_exposure_item_value, 0, maxsize, minsize, mApertureList);
        mWv_aperture.setVisibleItems(7); // Number of items
        mWv_aperture.setViewAdapter(mApertureAdapter);



        // In video mode the shutter list loses a leading block of entries that depends on the
        // frame rate; outside it, an XB004 drops the first three.
        mShutterList = CameraUtils.filterShutterList();
        // The shutter adapter is built on whatever filterShutterList returned at this moment;
        // later changes to the frame rate or the mode show up only on the next loadDatas.
        mShutterAdapter = new CameraAdSettingWheelAdapter(mContext, R.layout.item_camera_exposure,
                R.id.tv_exposure_item_value, 0, maxsize, minsize, mShutterList);
        mWv_shutter.setVisibleItems(7); // Number of items
        mWv_shutter.setViewAdapter(mShutterAdapter);
    }


    /**
     * Reads the parameter currently bound to the remote controller from the activity and
     * highlights it. A null type leaves the current highlight as it is.
     */
    private void setCenterSelected() {
        if (mContext != null) {
            // mContext must be an IxtetoAircraftMainActivity, otherwise this cast throws
            // ClassCastException.
            CameraUtils.M_SET_TYPE rcType = ((IxtetoAircraftMainActivity) mContext).getRCType();
            if (rcType != null) {
                if (rcType == CameraUtils.M_SET_TYPE.APERTURE) {
                    setCenterViewStatus(true, false, false, false);
                } else if (rcType == CameraUtils.M_SET_TYPE.EV) {
                    setCenterViewStatus(false, false, false, true);
                } else if (rcType == CameraUtils.M_SET_TYPE.ISO) {
                    setCenterViewStatus(false, true, false, false);
                } else if (rcType == CameraUtils.M_SET_TYPE.SHUTTER) {
                    setCenterViewStatus(false, false, true, false);
                }
            }
        }

    }

    /**
     * 设置原点的选中状况
     *
     * @param av
     * @param iso
     * @param sh
     * @param ev
     */
    private void setCenterViewStatus(final boolean av, final boolean iso, final boolean sh, final boolean ev) {
        // All four views must exist; if any is null no highlight changes, so the four never end up
        // partly updated.
        if (mLl_wv_aperture_center != null && mLl_wv_iso_center != null && mLl_wv_shutter_center != null && mEvview != null) {
            mLl_wv_aperture_center.setSelected(av);
            mLl_wv_iso_center.setSelected(iso);
            mLl_wv_shutter_center.setSelected(sh);
            mEvview.setEVCenterStatus(ev);
        }

    }

    /**
     * Maps the cached capture mode to the radio button and the enable states. The comparison is
     * case-sensitive, unlike the notification listener, and any other value, including null, is
     * treated as auto. For example, "m" selects auto here but manual handling there.
     */
    private void setCheckBox() {

        String curCaptureMode = IxtetoCameraSetting.instance().getCaptureMode();
        if (TextUtils.equals(curCaptureMode, "M")) {
            mRg_camera_exposure_setting.check(R.id.rb_m);
            ViewUtil.setViewEnable(mWv_iso, true);
            ViewUtil.setViewEnable(mWv_shutter, true);
            ViewUtil.setViewEnable(mWv_aperture, true);
            ViewUtil.setViewEnable(mEvview, false);
            setEvviewStatus(false);
            mIsoAdapter.setTextColorFlag(true);
            mShutterAdapter.setTextColorFlag(true);
            mApertureAdapter.setTextColorFlag(true);
            shootMode = "M";
        } else if (TextUtils.equals(curCaptureMode, "AperturePriority")) {
            mRg_camera_exposure_setting.check(R.id.rb_av);
            ViewUtil.setViewEnable(mWv_iso, true);
            ViewUtil.setViewEnable(mWv_shutter, false);
            ViewUtil.setViewEnable(mWv_aperture, true);
            ViewUtil.setViewEnable(mEvview, true);
            setEVviewbackgroundFalse(true);
            mIsoAdapter.setTextColorFlag(true);
            mShutterAdapter.setTextColorFlag(false);
            mApertureAdapter.setTextColorFlag(true);
            shootMode = "AperturePriority";
        } else {
            mRg_camera_exposure_setting.check(R.id.rb_auto);
            ViewUtil.setViewEnable(mWv_iso, false);
            ViewUtil.setViewEnable(mWv_shutter, false);
            ViewUtil.setViewEnable(mWv_aperture, false);
            ViewUtil.setViewEnable(mEvview, true);
            setEvviewStatus(true);
            mIsoAdapter.setTextColorFlag(false);
            mShutterAdapter.setTextColorFlag(false);
            mApertureAdapter.setTextColorFlag(false);
            shootMode = "AUTO";
        }
    }

    /**
     * Redraws all four controls from the cache. EV is normalised as in the notification listener,
     * for example "1.3" shows as "+1.3". Each wheel is set by looking up the cached string in its
     * list.
     */
    private void setViewValue() {
        String p_shutter = IxtetoCameraSetting.instance().getShutter();
        String p_iso = IxtetoCameraSetting.instance().getISO();
        String p_ev = IxtetoCameraSetting.instance().getEv();
        String p_av = IxtetoCameraSetting.instance().getCameraIrisValue();
        if (TextUtils.isEmpty(p_ev)) {
            p_ev = "0";
        } else if (Double.valueOf(p_ev) > 0 && !p_ev.contains("+")) {
            p_ev = "+" + p_ev;
        }else if(TextUtils.equals(p_ev,"0.0")){
            p_ev = "0";
        }
        IxtetoLog.d("HTTP_CAMERA", "p_shutter " + p_shutter + " p_iso " + p_iso + " p_ev " + p_ev + " p_av " + p_av);

        mEvview.setTvString(p_ev);
        int i_shutter = mShutterList.indexOf(p_shutter);
        int i_iso = mIsoList.indexOf(p_iso);
        int i_av = mApertureList.indexOf(p_av);
        // Only the aperture falls back to index 0 when its cached value is missing from the list.
        if (-1 == i_av) {
            i_av = 0;
        }
        // The wheel position and the adapter's current index are set to the same value, and the
        // adapter is then refreshed so its items redraw.
        mWv_iso.setCurrentItem(i_iso);
        mIsoAdapter.setCurrentIndex(i_iso);
        mIsoAdapter.notifyDataChangedEvent();

        mWv_shutter.setCurrentItem(i_shutter);
        mShutterAdapter.setCurrentIndex(i_shutter);
        mShutterAdapter.notifyDataChangedEvent();

        mWv_aperture.setCurrentItem(i_av);
        mApertureAdapter.setCurrentIndex(i_av);
        mApertureAdapter.notifyDataChangedEvent();
    }

    // 设置快门值
    private void setViewShutter(String p_shutter) {
        int i_shutter = mShutterList.indexOf(p_shutter);
        mWv_shutter.setCurrentItem(i_shutter);
        mShutterAdapter.setCurrentIndex(i_shutter);
        mShutterAdapter.notifyDataChangedEvent();
    }

    // 设置Iso值
    private void setViewIso(String p_iso) {
        // Shows the given ISO by its position in mIsoList, which after the XB004 trim starts at
        // the original third entry.
        int i_iso = mIsoList.indexOf(p_iso);
        mWv_iso.setCurrentItem(i_iso);
        mIsoAdapter.setCurrentIndex(i_iso);
        mIsoAdapter.notifyDataChangedEvent();
    }

    // 光圈值
    private void setViewAperture(String p_av) {
        int i_av = mApertureList.indexOf(p_av);
        if (-1 == i_av) {
            i_av = 0;
        }
        mWv_aperture.setCurrentItem(i_av);
        mApertureAdapter.setCurrentIndex(i_av);
        mApertureAdapter.notifyDataChangedEvent();
    }

    // 设置曝光值
    private void setViewExposure(String p_ev) {
        // Only the EV text changes; the caller is expected to pass an already normalised value.
        mEvview.setTvString(p_ev);
    }

    /**
     * Applies one flag to the EV text colour, clickability and colouring. Auto and manual use
     * this, while aperture priority uses the next method.
     */
    public void setEvviewStatus(boolean cb) {
        mEvview.setTvColor(mContext, cb);
        mEvview.setClickStatus(cb);
        mEvview.setEvviewColor(cb);

    }

    /**
     * Like setEvviewStatus, but setCenterFalse takes the place of setClickStatus;
     * aperture-priority mode uses it.
     */
    public void setEVviewbackgroundFalse(boolean cb) {
        mEvview.setTvColor(mContext, cb);
        mEvview.setCenterFalse(cb);
        mEvview.setEvviewColor(cb);
    }

    /**
     * 设置摇轮监听： 值改变事件 滚动完成事件
     */
    private void setWheelViewListener() {
        // While a wheel moves, onChanged keeps the adapter's current index in step with it. The
        // camera is only asked to change once scrolling finishes, so a long scroll sends one
        // request.
        mWv_iso.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelViewWidget wheel, int oldValue, int newValue) {
                int i = wheel.getCurrentItem();
                mIsoAdapter.setCurrentIndex(i);
                mIsoAdapter.notifyDataChangedEvent();
            }
        });

        mWv_iso.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelViewWidget wheel) {
                IxtetoLog.d(TAG, "mWv_iso onScrollingStarted");
                // In auto mode the highlight is left alone when a wheel starts to scroll.
                if (!TextUtils.equals(shootMode, "AUTO"))
                    setCenterViewStatus(false, true, false, false);
            }

            @Override
            public void onScrollingFinished(WheelViewWidget wheel) {
                // The chosen text is read from the adapter at the final position and sent as is;
                // on refusal the wheel is put back by setViewValue.
                String iso = (String) mIsoAdapter.getItemText(wheel.getCurrentItem());
                setCameraIso(iso);
            }
        });

        mWv_shutter.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelViewWidget wheel, int oldValue, int newValue) {
                int i = wheel.getCurrentItem();
                mShutterAdapter.setCurrentIndex(i);
                mShutterAdapter.notifyDataChangedEvent();

            }
        });
        mWv_shutter.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelViewWidget wheel) {
                IxtetoLog.d(TAG, "mWv_shutter onScrollingStarted");
                if (!TextUtils.equals(shootMode, "AUTO"))
                    setCenterViewStatus(false, false, true, false);
            }

            @Override
            public void onScrollingFinished(WheelViewWidget wheel) {
                // Same flow as the ISO wheel: highlight on start, send the shutter string when
                // scrolling stops.
                String shutter = (String) mShutterAdapter.getItemText(wheel.getCurrentItem());
                setCameraShutter(shutter);
            }
        });
        mWv_aperture.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelViewWidget wheel, int oldValue, int newValue) {
                int i = wheel.getCurrentItem();
                mApertureAdapter.setCurrentIndex(i);
                mApertureAdapter.notifyDataChangedEvent();

            }
        });
        mWv_aperture.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelViewWidget wheel) {
                IxtetoLog.d(TAG, "mWv_aperture onScrollingStarted");
                if (!TextUtils.equals(shootMode, "AUTO"))
                    setCenterViewStatus(true, false, false, false);
            }

            @Override
            public void onScrollingFinished(WheelViewWidget wheel) {
                // Same flow for the aperture, sent through setCameraIRIS.
                String s = (String) mApertureAdapter.getItemText(wheel.getCurrentItem());
                setCameraAperture(s);
            }
        });

    }

    /**
     * On success the EV string is cached exactly as passed, including any "+". CAMERA_EV_SET then
     * reaches this class's own observer, which posts a full setViewValue.
     */
    private void setCameraExposure(final String ev) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraEV(ev, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    String p_ev_new = ev;
                    if (!TextUtils.isEmpty(p_ev_new)) {
                        if (p_ev_new.contains("+")) {
                            p_ev_new = p_ev_new.substring(1, p_ev_new.length());
                        }
                    }

                    IxtetoCameraSetting.instance().setEv(ev);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_EV_SET, true);
                } else {
                    // On refusal the controls are redrawn from the unchanged cache, which undoes
                    // the value the user picked.
                    setViewValue();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                setViewValue();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * 相机iso 设置
     *
     * @param iso
     */
    private void setCameraIso(final String iso) {
        // Shared by the ISO wheel and the auto button. The value is cached only after the camera
        // accepts it, so the cache never holds a rejected ISO.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraIso(iso, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    IxtetoCameraSetting.instance().setIso(iso);
                    // This notification comes back to the observer in setListeners, which posts a
                    // full redraw from the updated cache.
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_ISO_SET, true);
                } else {
                    setViewValue();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                setViewValue();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * 相机快门设置
     *
     * @param shutter
     */
    private void setCameraShutter(final String shutter) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraShutter(shutter, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    // Caching before notifying matters: the observer's setViewValue reads the
                    // shutter from the cache.
                    IxtetoCameraSetting.instance().setShutter(shutter);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SHUTTER_SET, true);
                } else {
                    setViewValue();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                setViewValue();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * 设置 光圈
     * @param aperture
     */
    private void setCameraAperture(final String aperture) {
        // This callback is untyped, so the result arrives as Object and is cast to Boolean and
        // unboxed before use.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraIRIS(aperture, new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object o) {
                boolean aBoolean = (Boolean) o;
                if (aBoolean) {
                    IxtetoCameraSetting.instance().setCameraIrisValue(aperture);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_APERTURE_SET, true);
                } else {
                    setViewValue();
                    showWarnToast(R.string.set_param_failed, 1);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                setViewValue();
                showWarnToast(R.string.set_param_failed, 1);
            }
        });
    }

    /**
     * 设置 拍摄模式
     * @param mode
     */
    private void setCaptureMode(final IxtetoCameraGear mode) {

        // The gear is sent first; local state changes only after the camera accepts it.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraGear(mode, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    // shootMode, the AE lock state and the cached capture mode are updated
                    // together, before observers are told.
                    shootMode = mode.value();
                    IxtetoCameraAdSettingState.getInstance().updateCameraAELock();
                    IxtetoCameraSetting.instance().setCaptureMode(mode.value());
                    // REFRESH makes the observer redraw values. CAPTURE_MODE_SET carries a null
                    // param, so the observer moves no highlight, and the delayed task restores the
                    // highlight from the remote controller's type.
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CAPTURE_MODE_SET, null);
                    // After 200 ms the highlight and values are applied once more, after the
                    // observer tasks posted above have run.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCenterSelected();
                            setViewValue();
                        }
                    }, 200);
                    IxtetoLog.e(TAG, "setCameraGear onResult:" + aBoolean);
                } else {
                    // On refusal setCheckBox moves the radio button and enable states back to the
                    // cached mode, undoing what the radio group listener already applied.
                    setCheckBox();
                    showWarnToast(R.string.set_param_failed, 1);
                    IxtetoLog.e(TAG, "setCameraGear onResult:" + aBoolean);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                setCheckBox();
                showWarnToast(R.string.set_param_failed, 1);
                IxtetoLog.e(TAG, "setCameraGear onFailure");
            }
        });
    }

    /**
     * Every call here passes icon id 1 with the failure text; the toast view is built for mContext
     * and shown through the activity's static helper.
     */
    private void showWarnToast(int textRid, int iconid) {
        IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(textRid, iconid, mContext));
    }

    /**
     * Removes the TAG-keyed notification listener and the observer, and clears every queued
     * handler task, including the 200 ms refresh from setCaptureMode. After this no further
     * updates reach the view.
     */
    public void finish() {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        if (cameraNotification != null) {
            cameraNotification.removeObserver(cameraObserverListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
