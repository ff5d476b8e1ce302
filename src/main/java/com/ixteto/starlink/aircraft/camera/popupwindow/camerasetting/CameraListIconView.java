/*
 * Shows a single-choice list page for white balance or grid options. setData copies the option
 * items and sets the title. Tapping an item moves the selection to it. A white balance item then
 * goes to the camera, and the old selection comes back if the camera rejects it or the request
 * fails; a grid item is saved locally and broadcast. Every tap also logs an analytics event.
 * setParentObj and setOnCameraSettingListener must be called before the user taps items or the
 * back row, because both paths read mParentObj and the back row also calls the listener.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraWhiteBalance;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.adapter.CameraListIconAdapter;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuUtil;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraListIconView extends BaseCameraListView {
    private static final String TAG = "CameraListSecondView";
    private Context mContext;
    private View view;
    private RelativeLayout rl_back;
    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_wb;
    /**
     * Backing list shared by reference with the adapter, so setData only has to refill it and call
     * notifyDataSetChanged.
     */
    private List<CameraSettingsObj.CameraSettingSubObj> lsData = new ArrayList<>();
    private CameraListIconAdapter adapter;
    private CameraSettingsObj cameraSettingsObj;
    /**
     * cmdObj is the item tapped most recently; oldCmdObj is the item that was selected before that
     * tap, kept so a failed white balance request can restore it.
     */
    private CameraSettingsObj.CameraSettingSubObj cmdObj,oldCmdObj;
    private IxtetoCameraSettingInterface.OnCameraSettingBackListener cameraSettingListener;
    private CameraSettingsObj.CameraSettingSubObj mParentObj;
    private CameraSettingMenuConst.ModeType mModeType = CameraSettingMenuConst.ModeType.Camera;
    private CameraNotification cameraNotification=CameraNotification.getInstance();

    public CameraListIconView(Context context) {
        mContext = context;
        initViews();
        setListeners();
    }

    @Override
    public View getView() {
        return view;
    }

    private void initViews() {

        view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.fragment_camera_list_wb);


        iv_back = (ImageView) view.findViewById(R.id.iv_wb_back);
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_wb_back);
        lv_wb = (ListView) view.findViewById(R.id.lv_wb);
        tv_title = (TextView) view.findViewById(R.id.tv_wb_title);
        adapter = new CameraListIconAdapter(mContext, lv_wb);
        // The adapter gets this same list instance, so later clear/addAll calls show up without
        // passing the data again.
        adapter.setData(lsData);
        lv_wb.setAdapter(adapter);

    }

    public void setData(CameraSettingsObj obj) {
        cameraSettingsObj = obj;
        lsData.clear();
        // The item objects are added by reference, so the IsSelected flags changed below also
        // change the items held by obj.
        lsData.addAll(obj.getCssolist());
        updateView();
    }

    /**
     * Also given to the adapter; the parent item is where changeSelectedValueToShowValue writes
     * the value shown for the chosen option.
     */
    public void setParentObj(CameraSettingsObj.CameraSettingSubObj parentObj) {
        mParentObj = parentObj;
        adapter.setParentObj(mParentObj);
    }

    public void updateView() {
        tv_title.setText(cameraSettingsObj.getTitle());
        adapter.notifyDataSetChanged();
    }

    private void setListeners() {

        lv_wb.setOnItemClickListener(listener);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the parent's MenuId back so the listener can return to the menu that
                // opened this page.
                cameraSettingListener.onBackListener(mParentObj.MenuId);
            }
        });
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // Stored before any request so setMenuSelected and the white balance callbacks' log
            // lines refer to this item.
            cmdObj = lsData.get(pos);

            if (lsData.get(pos).MenuId instanceof CameraSettingMenuConst.CameraWhiteBlance) {
                // Cmd holds two parts split on '#': the first must be a constant name of
                // IxtetoCameraWhiteBalance, or valueOf throws, and the second is the text shown on
                // the parent; for Cmd "A#B" the camera gets A and the parent shows B.
                setCameraWB(IxtetoCameraWhiteBalance.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, lsData.get(pos).Cmd.split("#")[1]);
            } else if (lsData.get(pos).MenuId instanceof  CameraSettingMenuConst.Grid){
                // The grid choice is stored as the enum constant name under key "grid" in
                // "camera_settings", then broadcast as a SettingGrid change, and the same name is
                // shown on the parent.
                SharedPreferencesStore.saveString("camera_settings", "grid", lsData.get(pos).MenuId.name());
                IxtetoCameraSettingInterface.getInstance().onSettingChange(CameraSettingMenuConst.SettingModeType.SettingGrid, String.valueOf(lsData.get(pos).MenuId.name()));
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, lsData.get(pos).MenuId.name());
            }
            // The selection moves at once in both branches, before the white balance result
            // arrives; the callback undoes it on failure.
            setMenuSelected();

            sendGoogleAnalyticsEvent(lsData.get(pos).MenuId);
        }
    };

    /**
     * Remembers the item flagged before this tap as oldCmdObj (the last one found if several are
     * flagged), then flags only cmdObj. If nothing was flagged, oldCmdObj keeps its value from an
     * earlier tap.
     */
    private void setMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            if (cc.IsSelected){
                oldCmdObj=cc;
            }
            cc.IsSelected = cc.equals(cmdObj);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Reflags only oldCmdObj. When it is null, every item ends up unselected and the parent's
     * shown value is left as it is. Otherwise the parent shows the second '#' part of its Cmd
     * again.
     */
    private void recoverMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            cc.IsSelected = cc.equals(oldCmdObj);
        }
        if (oldCmdObj != null) {
            CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, oldCmdObj.Cmd.split("#")[1]);
        }

        adapter.notifyDataSetChanged();
    }

    public void setOnCameraSettingListener(IxtetoCameraSettingInterface.OnCameraSettingBackListener ocsl) {
        cameraSettingListener = ocsl;
    }

    /**
     * The request runs asynchronously. If the camera answers true, the cached camera setting
     * stores the new white balance value and CAMERA_SETTING_REFRESH goes to observers so other
     * views pick it up. If it answers false, or onFailure is called, the selection is restored and
     * a "failed" toast appears.
     */
    private void setCameraWB(final IxtetoCameraWhiteBalance Cmd) {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraWB(Cmd, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                IxtetoLog.e("IXTETO_CAMERA", "onResult" + "::" + cmdObj.Title + ">>>>   result:" + aBoolean);
                if (aBoolean) {
                    IxtetoCameraSetting.instance().setCameraWhiteBalance(Cmd.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                } else{
                    recoverMenuSelected();

                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA", "onFailure" + "::" + cmdObj.Title + ">>>>   result:" + ixtetoError.getDescription());
                recoverMenuSelected();

                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }

    /**
     * Only changes the prefix used for white balance analytics events.
     */
    public void setModeType(CameraSettingMenuConst.ModeType type) {
        mModeType = type;
    }
    /**
     * 相机总设置、图拍照、视频录制
     */
    private void sendGoogleAnalyticsEvent(Enum modeType) {
        // The prefix becomes Settings_Video_ in Video mode and Settings_Camera_ otherwise; only
        // white balance events use it, and grid events always use fixed Settings_Camera_Common
        // names. Example: Video mode with Sunny sends "Settings_Video_Wb_Sunny".
        String modeStr = "Settings_Camera_";
        if (mModeType == CameraSettingMenuConst.ModeType.Video) {
            modeStr = "Settings_Video_";
        }

        if (modeType == CameraSettingMenuConst.Grid.None) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Common_Grid_None");
        } else if (modeType == CameraSettingMenuConst.Grid.Center) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Common_Grid_Center");
        } else if (modeType == CameraSettingMenuConst.Grid.GridLines) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Common_Grid_Lines");
        } else if (modeType == CameraSettingMenuConst.Grid.GridsDiagonals) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Common_Grid_Diagnoal");
        } else


        if (modeType == CameraSettingMenuConst.CameraWhiteBlance.Auto) {
            // The trailing else above joins this white balance chain to the grid chain, so at most
            // one event is sent; a MenuId outside both enums sends nothing.
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Wb_Auto");
        } else if (modeType == CameraSettingMenuConst.CameraWhiteBlance.Sunny) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Wb_Sunny");
        } else if (modeType == CameraSettingMenuConst.CameraWhiteBlance.Cloudy) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Wb_Cloudy");
        } else if (modeType == CameraSettingMenuConst.CameraWhiteBlance.Incan) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Wb_Incandescent");
        } else if (modeType == CameraSettingMenuConst.CameraWhiteBlance.Neon) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr + "Wb_Neon");
        }
    }
}
