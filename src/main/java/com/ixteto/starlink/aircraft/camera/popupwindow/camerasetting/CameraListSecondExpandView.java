/*
 * Shows an expandable list of option groups, each of which can have its own child options. Tapping
 * a group makes it the only selected one. For the start-mode menu, the tap also updates the value
 * shown on the parent item, and a photo-type group sends the camera mode. The tap then logs
 * analytics and loads that group's child options into the adapter before the list expands it.
 * Expanding one group collapses the others, and getView re-expands the selected group each time
 * the page is fetched. setParentObj and setOnCameraSettingListener must be called before groups or
 * the back row are tapped.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.adapter.CameraListExpandAdapter;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuUtil;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraListSecondExpandView extends BaseCameraListView {
    private static final String TAG = "CameraListSecondExpandView";
    private Context mContext;
    private View view;
    private RelativeLayout rl_back;
    private ImageView iv_back;
    private TextView tv_title;
    private ExpandableListView elv_camera_setting_second;
    /**
     * Group list shared by reference with the adapter, so refilling it plus notifyDataSetChanged
     * refreshes the groups.
     */
    private List<CameraSettingsObj.CameraSettingSubObj> lsData = new ArrayList<>();
    private CameraListExpandAdapter adapter;
    private CameraSettingsObj cameraSettingsObj;
    /**
     * GroupCmdObj is the group tapped last and drives the selection flags; cmdObj is set only for
     * photo-type groups and is named in the camera mode request's log lines.
     */
    private CameraSettingsObj.CameraSettingSubObj cmdObj, GroupCmdObj;
    private IxtetoCameraSettingInterface.OnCameraSettingBackListener cameraSettingListener;
    private CameraSettingsObj.CameraSettingSubObj mParentObj;
    private String command = null;

    public CameraListSecondExpandView(Context context) {
        mContext = context;
        initViews();
        setListeners();
    }

    public void setData(CameraSettingsObj obj) {
        cameraSettingsObj = obj;
        lsData.clear();
        lsData.addAll(obj.getCssolist());
        updateView();
    }

    public void setParentObj(CameraSettingsObj.CameraSettingSubObj parentObj) {
        mParentObj = parentObj;
        adapter.setParentObj(mParentObj);
    }

    public void updateView() {

        tv_title.setText(cameraSettingsObj.getTitle());
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        // Expanding here rather than in setData means the selected group opens whenever the page
        // is shown again.
        expandGroup();
        return view;
    }

    private void initViews() {

        view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.fragment_camera_setting_list_second_expand);

        elv_camera_setting_second = (ExpandableListView) view.findViewById(R.id.elv_camera_setting_second);
        // Passing null removes the list's default expand arrow.
        elv_camera_setting_second.setGroupIndicator(null);
        iv_back = (ImageView) view.findViewById(R.id.iv_camera_setting_expand_back);
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_camera_setting_expand_back);
        tv_title = (TextView) view.findViewById(R.id.tv_camera_setting_expand_title);
        adapter = new CameraListExpandAdapter(mContext, elv_camera_setting_second);
        adapter.setGroupData(lsData);
        elv_camera_setting_second.setAdapter(adapter);

    }

    /**
     * For each selected group, its child options are loaded and the group is expanded. The adapter
     * keeps a single child list, so if several groups were flagged, the last one's children win,
     * and onGroupExpand collapses the earlier ones.
     */
    private void expandGroup() {
        for (int i = 0; i < lsData.size(); i++) {
            if (lsData.get(i).IsSelected) {
                adapter.setChildData(CameraSettingMenuUtil.getMenuListObj(mContext, lsData.get(i).MenuId));
                elv_camera_setting_second.expandGroup(i);
            }
        }
    }

    private void setListeners() {
        elv_camera_setting_second.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int Gpos, long l) {
                GroupCmdObj = lsData.get(Gpos);
                setMenuSelected();
                // Only the start-mode parent shows the chosen group's enum name as its value.
                if (mParentObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraStartMode) {
                    CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, lsData.get(Gpos).MenuId.name());
               }
                sendCameraModeGoogleAnalyticsEvent(lsData.get(Gpos).MenuId);

                // Only TakenPhotoType groups send a command; the first '#' part of Cmd must be an
                // IxtetoCameraMode constant name, or valueOf throws.
                if (lsData.get(Gpos).MenuId instanceof CameraSettingMenuConst.TakenPhotoType) {
                    cmdObj = lsData.get(Gpos);
                    setCameraMode(IxtetoCameraMode.valueOf(lsData.get(Gpos).Cmd.split("#")[0]));
                }

                List<CameraSettingsObj.CameraSettingSubObj> lccs = CameraSettingMenuUtil.getMenuListObj(mContext, lsData.get(Gpos).MenuId);

                // Either way the adapter gets a child list, and a group with no sub-options gets a
                // fresh empty one.
                if (lccs.size() > 0) {
                    adapter.setChildData(lccs);
                } else {
                    adapter.setChildData(new ArrayList<CameraSettingsObj.CameraSettingSubObj>());
                }

                // Returning false lets ExpandableListView expand or collapse the group itself,
                // which fires onGroupExpand below.
                return false;
            }
        });
        elv_camera_setting_second.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group so that only one group is open at a time.
                for (int i = 0; i < lsData.size(); i++) {
                    if (groupPosition != i) {
                        elv_camera_setting_second.collapseGroup(i);
                    }
                }
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraSettingListener.onBackListener(mParentObj.MenuId);
            }
        });
    }

    /**
     * Flags only the tapped group; unlike the icon list, no previous selection is kept because
     * nothing is ever restored.
     */
    private void setMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            cc.IsSelected = cc.equals(GroupCmdObj);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnCameraSettingListener(IxtetoCameraSettingInterface.OnCameraSettingBackListener ocsl) {
        cameraSettingListener = ocsl;
    }

    private void setCameraMode(IxtetoCameraMode Cmd) {
        command = Cmd.getValue();
        // Both outcomes are only logged; the selection is not reverted and no cached setting is
        // updated.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraMode(Cmd, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                IxtetoLog.e("IXTETO_CAMERA", "onResult" + "::" + cmdObj.Title + ">>>>   result:" + aBoolean);

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA", "onFailure" + "::" + cmdObj.Title + ">>>>   result:" + ixtetoError.getDescription());
            }
        });
    }

    /**
     * 模式
     */
    private void sendCameraModeGoogleAnalyticsEvent(Enum modeType) {

        // Covers TakenPhotoType and ResolutionType values; any other MenuId sends no event.
        if (modeType == CameraSettingMenuConst.TakenPhotoType.SINGAL) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Start_Mode_Single");
        } else if (modeType == CameraSettingMenuConst.TakenPhotoType.BURST) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Start_Mode_Sequential");
        } else if (modeType == CameraSettingMenuConst.TakenPhotoType.TIMELAPSE) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Start_Mode_Timer");
        } else if (modeType == CameraSettingMenuConst.TakenPhotoType.AEB) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Start_Mode_Aeb");
        }
        // 视频清晰度
        else if (modeType == CameraSettingMenuConst.ResolutionType.R4KPlus) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Size_4K+");
        } else if (modeType == CameraSettingMenuConst.ResolutionType.R4K) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Size_4K");
        } else if (modeType == CameraSettingMenuConst.ResolutionType.R2P7K) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Size_2.7K");
        } else if (modeType == CameraSettingMenuConst.ResolutionType.R1080P) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Size_1080P");
        } else if (modeType == CameraSettingMenuConst.ResolutionType.R720P) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Size_720P");
        }
    }

    @Override
    public void removeAllCallbacks() {
        // Drops pending one-time camera callbacks first, then the adapter's own callbacks, then
        // the group click listener so later taps send no further commands.
        super.removeAllCallbacks();
        if (null != adapter) {
            adapter.removeAllCallbacks();
        }
        elv_camera_setting_second.setOnGroupClickListener(null);
    }
}
