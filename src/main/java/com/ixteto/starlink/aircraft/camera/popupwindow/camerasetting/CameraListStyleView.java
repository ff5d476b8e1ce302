/*
 * Shows the camera settings submenu for photo style, with three preset styles and a custom style
 * whose sharpness, contrast and saturation are shown as text. setData supplies the menu entries,
 * and getView redraws the highlighted title from their IsSelected flags. A tap goes through one of
 * two listeners, which find the matching entry, mark it selected at once and send the style to the
 * camera through the request manager. Except for custom value edits, a tap also logs an analytics
 * event. The request callbacks either store the new style in IxtetoCameraSetting and notify
 * CAMERA_SETTING_REFRESH observers, or roll the selection back to the entry recorded just before
 * the change.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoStyle;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuUtil;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers build it with a Context, then call setData and setParentObj before showing or using the
 * view, because updateView, initData and onClick read what those two calls store.
 */
public class CameraListStyleView extends BaseCameraListView implements View.OnClickListener {

    private static final String TAG = "CameraListStyleView";

    private View view;
    private TextView tv_title; // 一级 Title

    private ImageView mIv_camera_style_back;
    private View mRl_camera_style_back;

    private PhotoStyleSettingView mPhoto_style_standard;
    private PhotoStyleSettingView mPhoto_style_landscape;
    private PhotoStyleSettingView mPhoto_style_soft;
    private PhotoStyleCustomSettingView mPhoto_style_custom;
    private View mLl_photo_style_custom;
    private TextView mTv_photo_style_custom_sharpness;
    private TextView mTv_photo_style_custom_contrast;
    private TextView mTv_photo_style_custom_saturation;

    private Context mContext;

    private IxtetoCameraSettingInterface.OnCameraSettingBackListener cameraSettingListener;

    /**
     * Holds the entries from the last setData. They are the same objects getCssolist returned, so
     * the IsSelected and CmdValue changes made here are made on those objects.
     */
    private List<CameraSettingsObj.CameraSettingSubObj> lsData = new ArrayList<>();
    /**
     * The entry of the most recent tap. The request methods and their callbacks read it.
     */
    private CameraSettingsObj.CameraSettingSubObj cmdObj;
    /**
     * The entry that was selected before the latest change. recoverMenuSelected restores it when
     * the camera rejects the change or the request fails.
     */
    private CameraSettingsObj.CameraSettingSubObj oldCmdObj;
    /**
     * The first-level menu entry this submenu belongs to. Its MenuId goes to the back listener,
     * and it is passed to changeSelectedValueToShowValue.
     */
    private CameraSettingsObj.CameraSettingSubObj mParentObj;

    private CameraSettingsObj cameraSettingsObj;

    /**
     * Picks the analytics label prefix. Only Video changes it; every other mode uses the camera
     * picture prefix.
     */
    private CameraSettingMenuConst.ModeType mModeType = CameraSettingMenuConst.ModeType.Camera;

    public CameraListStyleView(Context context) {
        mContext = context;
        // Inflates the layout scaled to a 1920 by 1080 design size. initView must run before
        // setListeners, because the listeners are attached to the views that initView looks up.
        view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.fragment_camera_style);
        initView();
        setListeners();
    }

    public void setData(CameraSettingsObj _obj) {
        cameraSettingsObj = _obj;
        lsData.clear();
        // clear before addAll makes each call replace the list instead of appending to it, so a
        // repeated setData leaves no duplicate entries.
        lsData.addAll(_obj.getCssolist());
        updateView();
    }

    public void setParentObj(CameraSettingsObj.CameraSettingSubObj _parentObj) {
        mParentObj = _parentObj;
    }

    private void updateView() {
        tv_title.setText(cameraSettingsObj.getTitle());
    }

    @Override
    public View getView() {

        // The highlight is rebuilt each time the view is fetched, so changes to the IsSelected
        // flags (including rollbacks) appear on screen only when getView runs again.
        initData();
        return view;
    }

    public void initData() {
        mPhoto_style_standard.setPhotoStyleTitleTextColor(R.color.white);
        mPhoto_style_landscape.setPhotoStyleTitleTextColor(R.color.white);
        mPhoto_style_soft.setPhotoStyleTitleTextColor(R.color.white);
        mPhoto_style_custom.setPhotoStyleTitleTextColor(R.color.white);
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            if (cc.IsSelected == true) {
                if (cc.MenuId == CameraSettingMenuConst.CameraPhotoStyle.Standard) {
                    mPhoto_style_standard.setPhotoStyleTitleTextColor(R.color.textcolor_camera_setting_item);
                    mPhoto_style_custom.setPlusMinusVisibility(View.INVISIBLE);
                } else if (cc.MenuId == CameraSettingMenuConst.CameraPhotoStyle.Landscape) {
                    mPhoto_style_landscape.setPhotoStyleTitleTextColor(R.color.textcolor_camera_setting_item);
                    mPhoto_style_custom.setPlusMinusVisibility(View.INVISIBLE);
                } else if (cc.MenuId == CameraSettingMenuConst.CameraPhotoStyle.Soft) {
                    mPhoto_style_soft.setPhotoStyleTitleTextColor(R.color.textcolor_camera_setting_item);
                    mPhoto_style_custom.setPlusMinusVisibility(View.INVISIBLE);
                } else {
                    // Any selected entry that is not one of the three presets is treated as the
                    // custom style. A null Value leaves the custom row as it is.
                    if (cc.Value != null) {
                        String style = cc.Value;
                        // The value is read as four comma-separated fields, and index 0 is not
                        // shown. For example, "x,1,-1,2" shows contrast 1, saturation -1 and
                        // sharpness 2. Any other field count, including an empty string (one
                        // field), leaves the three texts unchanged but still shows the plus and
                        // minus controls.
                        String[] splitStyle = style.split(",");
                        if (!TextUtils.isEmpty(style) && splitStyle.length == 4) {
                            mPhoto_style_custom.setPhotoStyleTitleTextColor(R.color.textcolor_camera_setting_item);
                            mTv_photo_style_custom_sharpness.setText(splitStyle[3]);
                            mTv_photo_style_custom_contrast.setText(splitStyle[1]);
                            mTv_photo_style_custom_saturation.setText(splitStyle[2]);
                        }
                        mPhoto_style_custom.setPlusMinusVisibility(View.VISIBLE);
                    }
                }
                // Only the first selected entry is applied. All titles were reset to white above.
                break;
            }
        }
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_camera_setting_style_title);

        mIv_camera_style_back = (ImageView) view.findViewById(R.id.iv_camera_style_back);
        mRl_camera_style_back = view.findViewById(R.id.rl_camera_style_back);

        mPhoto_style_standard = (PhotoStyleSettingView) view.findViewById(R.id.photo_style_standard);
        mPhoto_style_landscape = (PhotoStyleSettingView) view.findViewById(R.id.photo_style_landscape);
        mPhoto_style_soft = (PhotoStyleSettingView) view.findViewById(R.id.photo_style_soft);
        mPhoto_style_custom = (PhotoStyleCustomSettingView) view.findViewById(R.id.photo_style_custom);
        mLl_photo_style_custom = mPhoto_style_custom.findViewById(R.id.ll_photo_style_custom);
        mTv_photo_style_custom_sharpness = (TextView) mPhoto_style_custom.findViewById(R.id.tv_photo_style_custom_sharpness);
        mTv_photo_style_custom_contrast = (TextView) mPhoto_style_custom.findViewById(R.id.tv_photo_style_custom_contrast);
        mTv_photo_style_custom_saturation = (TextView) mPhoto_style_custom.findViewById(R.id.tv_photo_style_custom_saturation);
    }


    /**
     * The three preset views share one listener, which tells them apart by view identity, and the
     * custom view has its own listener.
     */
    private void setListeners() {
        mRl_camera_style_back.setOnClickListener(this);

        mPhoto_style_standard.setOnPhotoStyleSettingListener(mOnPhotoStyleSettingListener);
        mPhoto_style_soft.setOnPhotoStyleSettingListener(mOnPhotoStyleSettingListener);
        mPhoto_style_landscape.setOnPhotoStyleSettingListener(mOnPhotoStyleSettingListener);
        mPhoto_style_custom.setOnPhotoStyleCustomListener(mOnPhotoStyleCustomListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_camera_style_back:
                if (cameraSettingListener != null) {
                    // mParentObj is read without a check, so setParentObj must have been called
                    // before the back row can be tapped while a listener is set.
                    cameraSettingListener.onBackListener(mParentObj.MenuId);
                }
                break;
            default:
                break;
        }
    }

    public void setOnCameraSettingListener(IxtetoCameraSettingInterface.OnCameraSettingBackListener _ocsl) {
        this.cameraSettingListener = _ocsl;
    }


    /**
     * This shared notifier tells other camera screens to refresh after the camera accepts a style.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();
    /**
     * 拍照风格
     */
    private PhotoStyleSettingView.OnPhotoStyleSettingListener mOnPhotoStyleSettingListener = new PhotoStyleSettingView.OnPhotoStyleSettingListener() {

        @Override
        public void setPhotoStyleValue(View view) {

            // Resets only the two presets that were not tapped. The tapped view's own title and
            // the custom title are not recolored here.
            if (view == mPhoto_style_standard) {
                mPhoto_style_soft.setPhotoStyleTitleTextColor(R.color.white);
                mPhoto_style_landscape.setPhotoStyleTitleTextColor(R.color.white);
            } else if (view == mPhoto_style_soft) {
                mPhoto_style_standard.setPhotoStyleTitleTextColor(R.color.white);
                mPhoto_style_landscape.setPhotoStyleTitleTextColor(R.color.white);
            } else if (view == mPhoto_style_landscape) {
                mPhoto_style_soft.setPhotoStyleTitleTextColor(R.color.white);
                mPhoto_style_standard.setPhotoStyleTitleTextColor(R.color.white);
            }
            // 拍照风格-自定义
            mPhoto_style_custom.clearTextStatus();
            mPhoto_style_custom.setPlusMinusVisibility(View.INVISIBLE);
            for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
                // Entries are matched by Title against the tapped view's tag.
                if (cc.Title.equals(view.getTag())) {
                    cmdObj = cc;
                    // Cmd has the form A#B. A must be an exact IxtetoCameraPhotoStyle constant
                    // name for valueOf, and B is the value passed to
                    // changeSelectedValueToShowValue for the parent entry.
                    setCameraPhotoSytle(IxtetoCameraPhotoStyle.valueOf(cc.Cmd.split("#")[0]));
                    // The selection changes right after the request is sent, before any result
                    // arrives, and the callbacks undo it on failure.
                    setMenuSelected();
                    CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, cc.Cmd.split("#")[1]);
                    sendGoogleAnalyticsEvent(cc.MenuId);
                    break;
                }
            }
        }
    };


    /**
     * 拍照风格-自定义
     */
    private PhotoStyleCustomSettingView.OnPhotoStyleCustomListener mOnPhotoStyleCustomListener = new PhotoStyleCustomSettingView.OnPhotoStyleCustomListener() {

        @Override
        public void setPhotoStyleCustomValue(String value) {
            // The value has the form "Title:CmdValue". For "T:1,2,3", the entry titled T gets
            // CmdValue "1,2,3", and on success the stored style becomes "Custom,1,2,3".
            String[] cmd = value.split(":");
            for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
                if (cc.Title.equals(cmd[0])) {
                    cc.CmdValue = cmd[1];
                    cmdObj = cc;
                    IxtetoLog.e("jmt:CameraListStyleView", "cmdObj.CmdValue==>>" + cmdObj.CmdValue);
                    setCameraCustomPhotoStyle();
                    setMenuSelected();
                    CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, cc.Cmd.split("#")[1]);
                    break;
                }
            }
            // 风格
            mPhoto_style_soft.setPhotoStyleTitleTextColor(R.color.white);
            mPhoto_style_standard.setPhotoStyleTitleTextColor(R.color.white);
            mPhoto_style_landscape.setPhotoStyleTitleTextColor(R.color.white);
        }

        @Override
        public void clickPhotoStyleCustom(String value) {
            String[] cmd = value.split(":");
            for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
                if (cc.Title.equals(cmd[0])) {
                    cc.CmdValue = cmd[1];
                    cmdObj = cc;
                    IxtetoLog.e("jmt:CameraListStyleView", "cmdObj.CmdValue==>>" + cmdObj.CmdValue);
                    setCameraCustomPhotoStyle();
                    setMenuSelected();
                    CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, cc.Cmd.split("#")[1]);
                    sendGoogleAnalyticsEvent(cc.MenuId);
                    break;
                }
            }
            // 风格
            mPhoto_style_soft.setPhotoStyleTitleTextColor(R.color.white);
            mPhoto_style_standard.setPhotoStyleTitleTextColor(R.color.white);
            mPhoto_style_landscape.setPhotoStyleTitleTextColor(R.color.white);
            mPhoto_style_custom.setPlusMinusVisibility(View.VISIBLE);
        }
    };


    /**
     * Records the selected entry before the change as oldCmdObj, then leaves only the entries
     * equal to cmdObj selected. If several entries were selected, the last one in list order is
     * recorded. If none was selected, oldCmdObj keeps its earlier value.
     */
    private void setMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            if (cc.IsSelected) {
                oldCmdObj = cc;
            }
            cc.IsSelected = cc.equals(cmdObj);
        }
    }

    /**
     * Marks only the entries equal to oldCmdObj. If oldCmdObj is still null, no entry ends up
     * selected. Only the flags change; nothing is redrawn here.
     */
    private void recoverMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            cc.IsSelected = cc.equals(oldCmdObj);
            IxtetoLog.d("jmt:CameraListStyleView", "recoverMenuSelected   " + cc.Title + "==>>" + cc.IsSelected);
        }
    }

    private void setCameraPhotoSytle(final IxtetoCameraPhotoStyle Cmd) {
        // cmdObj is a field, so the result handler logs whatever it holds when it runs. The
        // stored style comes from Cmd, the value this request was made with.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager()
                .setCameraPhotoStyle(Cmd, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

                    @Override
                    public void onResult(Boolean success) {

                        IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + success);
                        // A false result is handled like a failure. The selection rolls back, and
                        // neither the stored style nor the observers change.
                        if (!success) {
                            recoverMenuSelected();
                            return;
                        }
                        // The enum's value(), not its name, is the stored style string.
                        IxtetoCameraSetting.instance().setStyle(Cmd.value());
                        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                    }

                    @Override
                    public void onFailure(IxtetoError error) {

                        IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + error.getDescription());
                        recoverMenuSelected();
                    }
                });
    }

    /**
     * Sends cmdObj's current CmdValue, so the caller must set both cmdObj and its CmdValue first,
     * as both custom callbacks do.
     */
    private void setCameraCustomPhotoStyle() {
        // The value is kept, so the stored style is the one this request was made with.
        final String cmdValue = cmdObj.CmdValue;
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager()
                .setCameraCustomPhotoStyle(cmdValue, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

                    @Override
                    public void onResult(Boolean success) {

                        IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + success);
                        if (!success) {
                            recoverMenuSelected();
                            return;
                        }
                        // The stored string puts "Custom" before the comma-separated values sent
                        // to the camera.
                        IxtetoCameraSetting.instance().setStyle("Custom," + cmdValue);
                        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                    }

                    @Override
                    public void onFailure(IxtetoError error) {

                        IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + error.getDescription());
                        recoverMenuSelected();
                    }
                });
    }

    /**
     * Affects only the analytics labels built by later sendGoogleAnalyticsEvent calls.
     */
    public void setModeType(CameraSettingMenuConst.ModeType type) {
        this.mModeType = type;
    }

    private void sendGoogleAnalyticsEvent(Enum modeType) {
        //Invoke Google Analytics

        IxtetoLog.d("Samlee", "modeType:" + modeType);
        String modeStr = "Settings_Camera_Picture_";
        // For example, Soft in Video mode sends "Settings_Video_Style_Soft", and in Camera mode
        // "Settings_Camera_Picture_Style_Soft".
        if (mModeType == CameraSettingMenuConst.ModeType.Video) {
            modeStr = "Settings_Video_";
        }
        // Compared by identity against the four CameraPhotoStyle constants, so a MenuId that is
        // none of these sends no event.
        if (modeType == CameraSettingMenuConst.CameraPhotoStyle.Standard) {
            //Camera functions menu-standard
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Style_Standard");
        } else if (modeType == CameraSettingMenuConst.CameraPhotoStyle.Soft) {
            //Camera functions menu-soft
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Style_Soft");
        } else if (modeType == CameraSettingMenuConst.CameraPhotoStyle.Landscape) {
            //Camera functions menu-landscape
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Style_Landscape");
        } else if (modeType == CameraSettingMenuConst.CameraPhotoStyle.Custom) {
            //Camera functions menu-custom
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Style_Custom");
        }
    }

    /**
     * Detaches every listener attached in setListeners, so the child views stop calling back into
     * this object. After this call, a new instance is needed to handle taps again.
     */
    @Override
    public void removeAllCallbacks() {
        super.removeAllCallbacks();
        mRl_camera_style_back.setOnClickListener(null);
        mPhoto_style_standard.setOnPhotoStyleSettingListener(null);
        mPhoto_style_soft.setOnPhotoStyleSettingListener(null);
        mPhoto_style_landscape.setOnPhotoStyleSettingListener(null);
        mPhoto_style_custom.setOnPhotoStyleCustomListener(null);
    }

}
