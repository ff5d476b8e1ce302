/*
 * Builds the camera settings panel, a root view with a tabbed menu list for the camera, video and
 * setting modes and a second container that shows one sub-menu view at a time. The constructor
 * builds and binds the views, prepares one menu object per ModeType and registers the row-click
 * listener and a listener on the IxtetoCameraSettingInterface singleton. getView then wires the
 * tabs and selects the camera tab, which fills lsData, the row list shared by the adapter, the
 * click handlers and the change listener. A row click opens a sub-menu view or, for SD-card format
 * and camera reset, a confirmation dialog that checks the connection and camera state and sends
 * the request. A sub-view's back callback restores the list, and finish must run when the popup
 * closes to unregister every listener.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.adapter.IxtetoCameraSettingsAdapter;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowCmdUtils;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowUtils;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst.CameraModeType;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst.Grid;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst.ModeType;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst.SettingModeType;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst.VideoModeType;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;
import java.util.List;

public class IxtetoCameraSettingsView {

    private static final String TAG = "IxtetoCameraSettingsView";

    private PopupWindow.OnDismissListener listener;

    private Context mContext;

    /**
     * Root of the whole panel, built in the constructor and returned by getView.
     */
    private View view;

    private IxtetoCameraSettingsAdapter adapter;
    /**
     * One CameraSettingsObj per ModeType, filled in loadDatas; addDatas keeps entries unique.
     */
    private ArrayList<CameraSettingsObj> csObjlist = new ArrayList<>();
    /**
     * The first container holds the tabbed menu list and the second holds the open sub-menu view;
     * switchPopupWindow and returnFirstView keep exactly one of them visible.
     */
    private LinearLayout camera_setting_first_container, camera_setting_second_container;
    private ListView lv_camera_setting;

    private RadioGroup rg_camera_setting;

    private NotificationDialog mNotificationDialog;

    /**
     * SharedPreferencesStore CameraSettingView Const
     */
    public final static String SP_CAMERASETTINGS = "camera_settings";
    /**
     * Keys inside the SP_CAMERASETTINGS preferences store; requestCameraReset writes
     * OVEREXPOSUREWARNING and GRID after a successful reset.
     */
    public final static String OVEREXPOSUREWARNING = "overexposurewarning";
    public final static String GRID = "grid";
    public final static String BEFORE_TAKENPHOTOTYPE = "before_takenphototype";

    /**
     * 当前需要按钮下发的数据对象
     */
    private CameraSettingsObj.CameraSettingSubObj cmdObj;

    /**
     * Steps run in a fixed order: initViews needs the built root view, and setListeners needs the
     * ListView and adapter that initViews creates. The tab listener is not attached here but in
     * getView.
     */
    public IxtetoCameraSettingsView(Context mContext) {
        this.mContext = mContext;
        view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
                .adapterViewW(R.layout.ixteto_camera_settings_view);
        initViews();
        loadDatas();
        setListeners();
    }

    /**
     * Membership is checked with List.contains, so an object that equals one already held is not
     * added twice.
     */
    public void addDatas(CameraSettingsObj obj) {
        if (!csObjlist.contains(obj))
            csObjlist.add(obj);
    }

    /**
     * Dispatches a row click by the type of the row's MenuId. Picker-like entries (start mode,
     * resolution) open the expand view, white balance and grid open the icon view, style entries
     * open the style view, and all other camera or video entries open the plain second view.
     * Format and reset open dialogs instead.
     */
    private ListView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // pos indexes lsData, so it always refers to the rows of the tab selected at the time
            // of the click.
            final Enum MenuId = lsData.get(pos).MenuId;
            final String title = lsData.get(pos).Title;
            if (MenuId instanceof CameraModeType) {
                CameraModeType cmt = (CameraModeType) MenuId;
                switch (cmt) {
                    case CameraStartMode:
                        IntoCameraListSecondExpandModle(title, pos);
                        break;
                    case CameraWb:
                        IntoCameraListIconModle(title, pos, ModeType.Camera);
                        break;
                    case CameraPicStyle:
                        IntoCameraListStyleModle(title, pos, ModeType.Camera);
                        break;

                    default:
                        IntoCameraListSecondModle(title, pos, ModeType.Camera);
                        break;
                }
            } else if (MenuId instanceof VideoModeType) {
                VideoModeType vmt = (VideoModeType) MenuId;
                switch (vmt) {
                    case VideoResolution:
                        IntoCameraListSecondExpandModle(title, pos);
                        break;
                    case VideoStyle:
                        IntoCameraListStyleModle(title, pos, ModeType.Video);
                        break;
                    case VideoWb:
                        IntoCameraListIconModle(title, pos, ModeType.Video);
                        break;

                    default:
                        IntoCameraListSecondModle(title, pos, ModeType.Video);
                        break;
                }
            } else if (MenuId instanceof SettingModeType) {
                SettingModeType smt = (SettingModeType) MenuId;
                // Only these four SettingModeType values are handled; any other value, such as
                // SettingOverExposureWarning, does nothing on click.
                switch (smt) {
                    case SettingFormatSdcard:
                        IntoFormatSdcardModle(pos);
                        break;
                    case SettingReset:
                        IntoResetModle(pos);
                        break;
                    case SettingGrid:
                        IntoCameraListIconModle(title, pos, ModeType.Setting);
                        break;
                    case SettingAntiFlicker:
                        IntoCameraListSecondModle(title, pos, ModeType.Setting);
                        break;
                }
            }
        }
    };

    /**
     * Called by an open sub-view when it closes. It shows the menu list again and redraws it so
     * that any changed row value appears.
     */
    private IxtetoCameraSettingInterface.OnCameraSettingBackListener mOnCameraSettingListener = new
            IxtetoCameraSettingInterface.OnCameraSettingBackListener() {
                @Override
                public void onBackListener(Enum menuType) {
                    returnFirstView();
                    adapter.notifyDataSetChanged();

                    if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect() && menuType == CameraModeType.CameraPicType) {
                        IxtetoLog.d("dxk:IxtetoCameraSettingsView", "menuType = CameraSettingMenuConst.CameraModeType.CameraPicType");
                        // clearCheck comes first because RadioGroup.check ignores an id that is
                        // already checked. Clearing fires the tab listener with -1, which falls
                        // through to index 0 and loads the camera menu, and the following check
                        // fires it again for rb_camera.
                        rg_camera_setting.clearCheck();
                        rg_camera_setting.check(R.id.rb_camera);
                    }
                }
            };

    /**
     * Rows of the selected tab. The same list object is passed to the adapter in initViews and is
     * then cleared and refilled in place, never reassigned.
     */
    private List<CameraSettingsObj.CameraSettingSubObj> lsData = new ArrayList<>();

    private void initViews() {

        camera_setting_first_container = (LinearLayout) view.findViewById(R.id.camera_setting_first_container);
        camera_setting_second_container = (LinearLayout) view.findViewById(R.id.camera_setting_second_container);
        lv_camera_setting = (ListView) view.findViewById(R.id.lv_camera_setting);
        rg_camera_setting = (RadioGroup) view.findViewById(R.id.rg_camera_setting);
        // The adapter is bound to lsData before any tab is selected, so it starts empty until
        // getView selects a tab.
        adapter = new IxtetoCameraSettingsAdapter(mContext, lv_camera_setting);
        adapter.setData(lsData);
        lv_camera_setting.setAdapter(adapter);

    }

    private void loadDatas() {
        // One icon per ModeType, matched by position. ModeType must have no more than three
        // values, or resId[index++] runs past the end of the array.
        int[] resId = {R.drawable.selector_camera_photo_setting,
                R.drawable.selector_video_setting,
                R.drawable.selector_camera_setting};

        int index = 0;

        for (ModeType modeType : ModeType.values()) {

            CameraSettingsObj lorObj = new CameraSettingsObj();
            // Each entry gets its full menu list for its mode at construction time. The list shown
            // on screen is reloaded separately into lsData when a tab changes.
            List<CameraSettingsObj.CameraSettingSubObj> lorList = CameraSettingMenuUtil.getMenuListObj(mContext, modeType);

            lorObj.setCssolist(lorList);
            lorObj.setIconResId(resId[index++]);
            addDatas(lorObj);
        }
    }

    private void setListeners() {
        lv_camera_setting.setOnItemClickListener(onItemClickListener);
        // This registration on the singleton stays in place until finish removes it.
        IxtetoCameraSettingInterface.getInstance().addICameraSettingChangeListener(iCameraSettingChangeListener);
    }

    /**
     * Maps the checked tab to a ModeType index and reloads lsData with that mode's menu. For
     * example, rb_video gives 1, so ModeType.values()[1] is loaded. Any other id, including -1
     * from clearCheck, keeps value at 0 and loads the camera menu.
     */
    private void initTabViews() {
        rg_camera_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                int value = 0;
                switch (checkedId) {
                    case R.id.rb_camera:
                        value = 0;
                        break;
                    case R.id.rb_video:
                        value = 1;
                        break;
                    case R.id.rb_setting:
                        value = 2;
                        break;
                }

                lsData.clear();
                lsData.addAll(CameraSettingMenuUtil.getMenuListObj(mContext, ModeType.values()[value]));
                adapter.notifyDataSetChanged();
            }
        });

        // Selecting the camera tab fires the listener above whenever the selection changes, which
        // is how lsData is first filled.
        rg_camera_setting.check(R.id.rb_camera);

    }

    /**
     * Every call re-attaches the tab listener and selects the camera tab, so callers get the panel
     * reset to the camera tab.
     */
    public View getView() {

        initTabViews();

        return view;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Call this when the popup closes. It removes every listener this view registered, including
     * the one on the IxtetoCameraSettingInterface singleton, which would otherwise keep notifying
     * this view.
     */
    public void finish() {
        if (adapter != null) {
            adapter.removeAllConfigerChangeListener();
        }

        // Drops any one-time camera request callbacks registered under this object, then detaches
        // every sub-view that was opened.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
        removeCameraListViewAllCallbacks();

        IxtetoCameraSettingInterface.getInstance().removeICameraSettingChangeListener(iCameraSettingChangeListener);
    }

    /**
     * Only VideoModeType.VideoResolution changes are acted on. changeType must be an Enum because
     * the log line casts it, and changeValue is only logged. The new value is read from the camera
     * parameter map instead.
     */
    IxtetoCameraSettingInterface.onCameraSettingChangeListener iCameraSettingChangeListener = new IxtetoCameraSettingInterface.onCameraSettingChangeListener() {
        @Override
        public void onSettingChange(Object changeType, Object changeValue) {
            IxtetoLog.d("dxk:IxtetoCameraSettingsView", "iCameraSettingChangeListener==>>" + ((Enum) changeType).name() + "     " + changeValue);
            if (changeType instanceof VideoModeType) {
                switch ((VideoModeType) changeType) {
                    case VideoResolution:
                        // Only the first matching row is updated. If the video tab is not
                        // selected, no row matches and the list is only redrawn.
                        for (int i = 0; i < lsData.size(); i++) {
                            if (lsData.get(i).MenuId == VideoModeType.VideoResolution) {
                                // The raw parameter is looked up by the row's Key and converted to
                                // the displayed text by getVideoResolution.
                                lsData.get(i).Value = CameraSettingMenuUtil.getVideoResolution((String) IxtetoCameraSetting.instance().getParamsSettingMap().get(lsData.get(i).Key));
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        }
    };


    // cameraList Into Mode
    private void IntoCameraListStyleModle(String title, int pos, ModeType mt) {
        List<CameraSettingsObj.CameraSettingSubObj> csol =
                CameraSettingMenuUtil.getMenuListObj(mContext, lsData.get(pos).MenuId);

        if (csol.size() > 0) {
            // Earlier sub-view instances are still referenced by the fields below, so their
            // callbacks are removed before a new view replaces them.
            removeCameraListViewAllCallbacks();
            clstylev = new CameraListStyleView(mContext);
            clstylev.setModeType(mt);
            clstylev.setOnCameraSettingListener(mOnCameraSettingListener);
            clstylev.setData(new CameraSettingsObj(title, csol));
            clstylev.setParentObj(lsData.get(pos));
            switchPopupWindow(clstylev);
        }
    }

    private void IntoCameraListSecondModle(String title, int pos, ModeType mt) {
        List<CameraSettingsObj.CameraSettingSubObj> csol =
                CameraSettingMenuUtil.getMenuListObj(mContext, lsData.get(pos).MenuId);

        if (csol.size() > 0) {
            removeCameraListViewAllCallbacks();
            clsecondv = new CameraListSecondView(mContext);
            clsecondv.setModeType(mt);
            clsecondv.setOnCameraSettingListener(mOnCameraSettingListener);
            clsecondv.setData(new CameraSettingsObj(title, csol));
            clsecondv.setParentObj(lsData.get(pos));
            switchPopupWindow(clsecondv);
        }
    }

    /**
     * Unlike the other three, this view gets no ModeType.
     */
    private void IntoCameraListSecondExpandModle(String title, int pos) {
        List<CameraSettingsObj.CameraSettingSubObj> csol =
                CameraSettingMenuUtil.getMenuListObj(mContext, lsData.get(pos).MenuId);

        if (csol.size() > 0) {
            removeCameraListViewAllCallbacks();
            clsev = new CameraListSecondExpandView(mContext);
            clsev.setOnCameraSettingListener(mOnCameraSettingListener);
            clsev.setData(new CameraSettingsObj(title, csol));
            clsev.setParentObj(lsData.get(pos));
            switchPopupWindow(clsev);
        }
    }

    private void IntoCameraListIconModle(String title, int pos, ModeType mt) {
        List<CameraSettingsObj.CameraSettingSubObj> csol =
                CameraSettingMenuUtil.getMenuListObj(mContext, lsData.get(pos).MenuId);

        if (csol.size() > 0) {
            removeCameraListViewAllCallbacks();
            cliv = new CameraListIconView(mContext);
            cliv.setModeType(mt);
            cliv.setOnCameraSettingListener(mOnCameraSettingListener);
            cliv.setData(new CameraSettingsObj(title, csol));
            cliv.setParentObj(lsData.get(pos));
            switchPopupWindow(cliv);
        }
    }

    // 格式化SD卡
    private void IntoFormatSdcardModle(final int pos) {
        if (PopupWindowUtils.getIntance().isShown())
            PopupWindowUtils.getIntance().dismiss();

        if (!(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()
                || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect())
                || IxtetoCameraStatus.instance().getCardStatus().equalsIgnoreCase("NO_CARD")) {
            if (!(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()
                    || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect())) {
                mNotificationDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button);
                mNotificationDialog.setTitle(R.string.setting_menu_note);
                mNotificationDialog.setContent(R.string.camera_disconnected);
                mNotificationDialog.setOkClickListener(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNotificationDialog.dismissDialog();
                    }
                });
            } else if (IxtetoCameraStatus.instance().getCardStatus().equalsIgnoreCase("NO_CARD")) {
                mNotificationDialog = new NotificationDialog(mContext);
                mNotificationDialog.setTitle(R.string.warn);
                mNotificationDialog.setContent(R.string.sd_card_not_found);
                mNotificationDialog.setOkClickListener(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNotificationDialog.dismissDialog();
                        // Connection and card are checked again when the button is pressed, so the
                        // decision uses the state at click time rather than the state when the
                        // dialog opened. Formatting proceeds only if the card is now present.
                        if ((IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()
                                || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) && !IxtetoCameraStatus.instance().getCardStatus().equalsIgnoreCase("NO_CARD")) {
                            // Formatting is refused unless the camera status is idle, compared
                            // without case; for example, a status of "IDLE" passes.
                            if (!"idle".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
                                IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance()
                                        .createIxtetoWarnToastView(R.string.unable_format_sd, 3, mContext));

                            } else {
                                // cmdObj records the format row before the request goes out.
                                cmdObj = lsData.get(pos);
                                PopupWindowCmdUtils.getIntance().requestCameraSdcardFormat(mContext, 0);
                            }
                        }
                    }
                });
                mNotificationDialog.setCancelClickListener(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNotificationDialog.dismissDialog();
                    }
                });
            }
        } else {
            mNotificationDialog = new NotificationDialog(mContext);
            mNotificationDialog.setTitle(R.string.setting_menu_note);
            mNotificationDialog.setContent(R.string.sure_to_format);
            mNotificationDialog.setOkClickListener(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same checks run again in priority order at click time: disconnected,
                    // then no card, then not idle. Each one dismisses the dialog and shows its own
                    // toast, and only a connected, idle camera with a card gets the format
                    // request.
                    if (!(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()
                            || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect())
                            || IxtetoCameraStatus.instance().getCardStatus().equalsIgnoreCase("NO_CARD")) {
                        mNotificationDialog.dismissDialog();
                        if (!(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()
                                || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()))
                            IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance()
                                    .createIxtetoWarnToastView(R.string.camera_disconnected, 3, mContext));
                        else if (IxtetoCameraStatus.instance().getCardStatus().equalsIgnoreCase("NO_CARD"))
                            IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance()
                                    .createIxtetoWarnToastView(R.string.sd_card_not_found, 3, mContext));

                    } else if (!"idle".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
                        mNotificationDialog.dismissDialog();
                        IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance()
                                .createIxtetoWarnToastView(R.string.unable_format_sd, 3, mContext));

                    } else {
                        cmdObj = lsData.get(pos);
                        PopupWindowCmdUtils.getIntance().requestCameraSdcardFormat(mContext, 0);
                        mNotificationDialog.dismissDialog();
                    }
                }
            });
            mNotificationDialog.setCancelClickListener(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotificationDialog.dismissDialog();
                }
            });
        }

        // The dialog was just created in one of the branches above, so this shows it.
        if (!mNotificationDialog.isShowing()) {
            mNotificationDialog.showDialog();

        }


    }

    // 重置相机
    private void IntoResetModle(final int pos) {
        if (PopupWindowUtils.getIntance().isShown())
            PopupWindowUtils.getIntance().dismiss();

        if (!IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() &&
                !IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
            mNotificationDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button);
            mNotificationDialog.setTitle(R.string.setting_menu_note);
            mNotificationDialog.setContent(R.string.camera_disconnected);
            mNotificationDialog.setOkClickListener(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotificationDialog.dismissDialog();
                }
            });
        } else {
            mNotificationDialog = new NotificationDialog(mContext);
            mNotificationDialog.setTitle(R.string.setting_menu_note);
            mNotificationDialog.setContent(R.string.sure_to_reset);
            mNotificationDialog.setOkClickListener(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // cmdObj must be set before requestCameraReset, because both of its callbacks
                    // read cmdObj.Title when logging.
                    cmdObj = lsData.get(pos);
                    requestCameraReset();
                    mNotificationDialog.dismissDialog();
                }
            });
            mNotificationDialog.setCancelClickListener(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotificationDialog.dismissDialog();
                }
            });
        }

        if (!mNotificationDialog.isShowing()) {
            mNotificationDialog.showDialog();
        }

    }


    /**
     * Sends the reset request and reports the result with a toast. A true result also resets the
     * panel-side settings. Over-exposure warning and grid are saved to preferences as false and
     * Grid.None and then broadcast, while the histogram is only broadcast as false. Every
     * broadcast passes its value as a String. A false result and onFailure both show the same
     * failure toast.
     */
    private void requestCameraReset() {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestCameraReset(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title
                        + ">>>>   result:" + result);
                if (result) {

                    IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance()
                            .createIxtetoWarnToastView(R.string.reset_successful, 1, mContext));

                    IxtetoLog.d("dxk:IxtetoCameraSettingsView", "OVEREXPOSUREWARNING==>>false");
                    SharedPreferencesStore.saveBoolean(SP_CAMERASETTINGS, OVEREXPOSUREWARNING, false);
                    // Broadcasting through the singleton also reaches this view's own change
                    // listener, which ignores SettingModeType values.
                    IxtetoCameraSettingInterface.getInstance().onSettingChange(SettingModeType.SettingOverExposureWarning, String.valueOf(false));

                    SharedPreferencesStore.saveString(SP_CAMERASETTINGS, GRID, Grid.None.name());
                    IxtetoCameraSettingInterface.getInstance().onSettingChange(SettingModeType.SettingGrid, Grid.None.name());

                    IxtetoCameraSettingInterface.getInstance().onSettingChange(SettingModeType.SettingHistogram, String.valueOf(false));
                } else {
                    IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance()
                            .createIxtetoWarnToastView(R.string.failed, 1, mContext));
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title
                        + ">>>>   result:" + error.getDescription());
                IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance()
                        .createIxtetoWarnToastView(R.string.failed, 1, mContext));
            }
        });
    }

    /**
     * Only one sub-view is ever attached, because the second container is emptied before the new
     * view is added with wrap-content width and full height.
     */
    public void switchPopupWindow(BaseCameraListView cameraListView) {
        camera_setting_first_container.setVisibility(View.GONE);
        camera_setting_second_container.setVisibility(View.VISIBLE);
        camera_setting_second_container.removeAllViews();
        camera_setting_second_container.addView(cameraListView.getView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each field stays null until a sub-view of that kind has been opened once, hence the null
     * checks.
     */
    private void removeCameraListViewAllCallbacks() {
        if (clsev != null)
            clsev.removeAllCallbacks();

        if (clstylev != null)
            clstylev.removeAllCallbacks();

        if (clsecondv != null)
            clsecondv.removeAllCallbacks();

        if (cliv != null)
            cliv.removeAllCallbacks();
    }

    /**
     * The most recent instance of each sub-view kind; a new one replaces the old on each open, and
     * finish detaches all of them.
     */
    private CameraListStyleView clstylev;
    private CameraListSecondView clsecondv;
    private CameraListSecondExpandView clsev;
    private CameraListIconView cliv;

    /**
     * Views left in the second container are only hidden here; switchPopupWindow removes them the
     * next time a sub-view opens.
     */
    public void returnFirstView() {
        camera_setting_first_container.setVisibility(View.VISIBLE);
        camera_setting_second_container.setVisibility(View.GONE);
    }


}
