/*
 * Shows the start screen for a follow mission and launches it. Attaching the view inflates a
 * scaled layout, loads a two-entry dropdown for what the aircraft does when the mission finishes,
 * and registers a GPS listener that keeps a label showing the phone-to-aircraft distance. Pressing
 * start checks phone GPS, asks for a back height in a dialog, and checks the aircraft state. Only
 * then does it start the mission and send the chosen finish type. The chosen finish type lives in
 * a static field, so every instance of this view shares it.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.adapter.IxtetoMissionDropdownselectedAdapter;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;

/**
 * @Description:跟随主页面
 */

public class IxtetoAutoPilotFollowStartView extends RelativeLayout {
    private static final String TAG = "IxtetoAutoPilotFollowStartView";
    private Context mContext;

    private Button follow_ok_btn;
    private RelativeLayout follow_back_start;
    private TextView tv_go_home_option;
    private ListView lv_go_home_option;
    private ArrayList<String> goHomeDatas;
    private IxtetoMissionDropdownselectedAdapter followDropAdapter;
    private String goHomeString;
    /**
     * Shared by all instances. loadDatas resets it to FOLLOWME on every attach, dropdown clicks
     * overwrite it, and the back height dialog reads it when confirmed.
     */
    private static IxtetoMissionFinishedType missionFinishedType;
    private IAutoPilotModeViewSwitchListener mViewSwitcherListener;
    /**
     * Created on the first start click and reused on later clicks.
     */
    private IxtetoMissionBackHeightDialog ixtetoMissionBackHeightDialog;
    private NotificationDialog openPhoneGpsDialog;
    private TextView tv_before_follow_me_distance_tv;

    /**
     * Registered and removed using its own toString() as the key, so both calls must use this same
     * instance.
     */
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo> gpsInfoIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>() {
        @Override
        public void onReceiveMsg(IxtetoGPSInfo ixtetoGPSInfo) {
            // Skips the update if the info is null, if either aircraft coordinate is exactly 0, if
            // the label is not bound yet, or if the phone has no location.
            if (ixtetoGPSInfo != null && ixtetoGPSInfo.getCoord().getLongitude() != 0 && ixtetoGPSInfo.getCoord().getLatitude() != 0 && tv_before_follow_me_distance_tv != null && PhoneGPS.getLocation() != null) {
                double baoCe2 = MapUtils.distanceBetweenPoints(PhoneGPS.getLocation().getLatitude(), PhoneGPS.getLocation().getLongitude(), ixtetoGPSInfo.getCoord().getLatitude(), ixtetoGPSInfo.getCoord().getLongitude());

                // The distance is converted to a whole number of meters or feet, and the matching
                // unit text is appended.
                tv_before_follow_me_distance_tv.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(baoCe2) + NumUtil.getUnit());
            }
        }
    };

    public IxtetoAutoPilotFollowStartView(Context context) {
        super(context);
        this.mContext = context;
    }

    public IxtetoAutoPilotFollowStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public IxtetoAutoPilotFollowStartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * The order is needed: initView binds the widgets that loadDatas gives to the adapter and that
     * setListeners attaches handlers to.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Uses the same key as the add in setListeners, so distance updates stop once the view
        // leaves the window.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallbackWith.toString());
        super.onDetachedFromWindow();
    }

    private void initView() {
        // Clears children first, so attaching again does not stack a second copy of the layout.
        removeAllViews();
        // The layout is scaled against a 1920x1080 design size before it is added.
        View followStartView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(R.layout.view_auto_pilot_follow_start);
        addView(followStartView);
        followStartView.setClickable(true);// 没监听
        follow_ok_btn = (Button) followStartView.findViewById(R.id.btn_hot_follow_execute);
        // The back button sits inside an included header, so it is found with two lookups.
        follow_back_start = (RelativeLayout) followStartView.findViewById(R.id.top_common_follow_start_back).findViewById(R.id.rl_auto_pilot_common_back);
        tv_go_home_option = (TextView) followStartView.findViewById(R.id.tv_return_point_selected);
        lv_go_home_option = (ListView) followStartView.findViewById(R.id.lv_return_point_selected);
        tv_before_follow_me_distance_tv = (TextView) followStartView.findViewById(R.id.tv_before_follow_me_distance_tv);
    }

    /**
     * The list order must match the index checks in the item click handler: index 0 maps to
     * FOLLOWME and index 1 to RETURNHOME.
     */
    private void loadDatas() {
        goHomeDatas = new ArrayList<>();
        // The default label text is the first entry, which matches the default finish type
        // FOLLOWME.
        goHomeString = ResourcesUtils.getString(R.string.gs_follow_hotpoint_my_location);
        missionFinishedType = IxtetoMissionFinishedType.FOLLOWME;
        goHomeDatas.add(ResourcesUtils.getString(R.string.gs_follow_hotpoint_my_location));
        goHomeDatas.add(ResourcesUtils.getString(R.string.gs_follow_hotpoint_turn_back_point_old));
        followDropAdapter = new IxtetoMissionDropdownselectedAdapter(mContext, goHomeDatas, lv_go_home_option);

    }

    private void setListeners() {
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallbackWith.toString(),gpsInfoIIxtetoRCLongTimeCallbackWith );
        follow_ok_btn.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // Closes an open dropdown and shows the label again before the start checks run.
                if (lv_go_home_option.isShown()) {
                    lv_go_home_option.setVisibility(GONE);
                    tv_go_home_option.setVisibility(VISIBLE);
                }
                // While phone GPS is not valid, the dialog is built on the first click and shown
                // again through showDialog on later clicks. The back height dialog is reached only
                // when GPS is valid.
                if (!PhoneGPS.checkPhoneGpsIsValid(mContext)) {
                    if (openPhoneGpsDialog == null) {
                        openPhoneGpsDialog = new MapNotificationUtil().showOpenPhoneGPSDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        openPhoneGpsDialog.showDialog();
                    }
                } else {
                    showBackHeightDialog();
                }
            }
        });
        follow_back_start.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                if (mViewSwitcherListener != null) {
                    // The exit type tells the switcher to leave this screen.
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_FOLLOW_VIEW_EXIT_TYPE);
                }
            }
        });
        tv_go_home_option.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {

                // Marks the current choice in the adapter before the adapter is attached, so the
                // open list shows that selection.
                followDropAdapter.getSelectedItem(goHomeString);
                lv_go_home_option.setAdapter(followDropAdapter);
                if (!lv_go_home_option.isShown()) {
                    lv_go_home_option.setVisibility(VISIBLE);
                    tv_go_home_option.setVisibility(GONE);
                }

            }
        });
        lv_go_home_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes goHomeDatas. For example, position 1 gives the
                // second string and sets RETURNHOME. The label then shows the choice and the list
                // closes.
                goHomeString = goHomeDatas.get(i);
                if (i == 0) {
                    missionFinishedType = IxtetoMissionFinishedType.FOLLOWME;
                } else if (i == 1) {
                    missionFinishedType = IxtetoMissionFinishedType.RETURNHOME;
                }
                tv_go_home_option.setText(goHomeString);
                tv_go_home_option.setVisibility(VISIBLE);
                lv_go_home_option.setVisibility(GONE);
            }
        });
    }

    /**
     * The listeners are captured once when the dialog is created. Confirming passes the entered
     * back height along with missionFinishedType, read at click time, so the latest dropdown
     * choice is used.
     */
    private void showBackHeightDialog() {
        if (null == ixtetoMissionBackHeightDialog) {
            ixtetoMissionBackHeightDialog = new IxtetoMissionBackHeightDialog(mContext, new IxtetoMissionBackHeightDialog.OnBackHeightOkClickListener() {
                @Override
                public void onClick(int backHeightValue) {
                    // checkFollowIsCanFly already shows the reason as a toast. This branch only
                    // makes the controls usable again.
                    if (!checkFollowIsCanFly()) {// 不能开启时恢复开始按钮
                        setStartEnable();
                    } else {
                        StartFollowMode(missionFinishedType, backHeightValue);
                    }
                }
            },new IxtetoMissionBackHeightDialog.OnNeedDelayOtherClickListener() {
                @Override
                public void onDelay() {
                    // Called by the dialog to make the controls usable again after a delay instead
                    // of at once.
                    setStartEnableDelay();
                }
            });
        }
        ixtetoMissionBackHeightDialog.showDialog();
    }

    private void setStartEnableDelay(){
        // Each of the three controls is handed to ClickDelayUtils with a 5000 ms delay.
        ClickDelayUtils.setOnEnableDelay(follow_ok_btn, 5000);
        ClickDelayUtils.setOnEnableDelay(follow_back_start, 5000);
        ClickDelayUtils.setOnEnableDelay(tv_go_home_option, 5000);

    }

    /**
     * Turns the three controls back on at once, with no delay.
     */
    private void setStartEnable(){
        follow_ok_btn.setEnabled(true);
        follow_back_start.setEnabled(true);
        tv_go_home_option.setEnabled(true);
    }

    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener viewSwitchListener) {
        mViewSwitcherListener = viewSwitchListener;
    }

    /**
     * Starts the mission, registers a result listener, then sends the finish type and back height.
     * The listener removes itself on both success and failure, so it acts only once.
     */
    public void StartFollowMode(IxtetoMissionFinishedType finishType, int backHeight) {
        IxtetoMissionControlManager.startFollowMission();
        IxtetoMissionControlManager.setFollowEnterListener(new IxtetoMissionControlManager.IMissionExecuteListener() {
            @Override
            public void onSucess() {
                if (mViewSwitcherListener != null) {
                    // The next-view switch and the start sound happen only when a switch listener
                    // has been set.
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_FOLLOW_VIEW_START_NEXT_TYPE);
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_start_follow_mission, 3);
                }
                IxtetoMissionControlManager.removeFollowEnterListener();
            }

            @Override
            public void onFail() {
                showWarnToast(R.string.open_follow_me_failed, 3);
                IxtetoMissionControlManager.removeFollowEnterListener();
            }
        });

        // Sent whatever the mission start result turns out to be. Success only logs the returned
        // type, and failure shows a toast.
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().setMissionFinishedType(finishType,
                backHeight, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType>() {
                    @Override
                    public void onResult(IxtetoMissionFinishedType ixtetoMissionFinishedType) {
                        IxtetoLog.e(TAG, "missionFinishedType == " + ixtetoMissionFinishedType.getValue());
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnToast(R.string.set_gohome_mode_fail, 3);
                    }
                });
    }


    /**
     * Returns true only on one path. The fly mode must not count as on the ground, the fly mode
     * must equal 5 with main fly state other than 4, and both the battery and airport warnings
     * must be 0. For example, fly mode 5 with main state 4 falls to the final else and shows the
     * GPS-mode toast. Every false result shows a toast first.
     */
    public boolean checkFollowIsCanFly() {
        boolean canFly = false;
        int flyMode = IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode();
        // The ground check comes first, so an aircraft on the ground gets the no-fly toast even
        // when its fly mode is 5.
        if (FlyModeCheckUtil.isOnTheGround(flyMode)) {
            showWarnToast(R.string.gs_start_notify_no_fly, 3);
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 5
                && IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() != 4) {
            // 只有GPS模式下才能开启跟随
            if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().getBatteryWarning() != 0) {
                // The battery warning is checked before the airport warning, so only the first
                // non-zero one is reported.
                showWarnToast(R.string.toast_battery_low, 3);
            } else if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().getAirportWarning() != 0) {
                showWarnToast(R.string.gs_start_can_not_be_airport, 3);

            } else {
                canFly = true;
            }
        } else {
            showWarnToast(R.string.gs_start_only_in_gps_mode, 3);
        }
        return canFly;
    }

    /**
     * Builds a warning view from a string id and an icon value, then hands it to the main activity
     * to show. Every caller here passes 3.
     */
    private void showWarnToast(int id, final int iconId) {
        View ixtetoWarnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(id, iconId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(ixtetoWarnToastView);
    }
}
