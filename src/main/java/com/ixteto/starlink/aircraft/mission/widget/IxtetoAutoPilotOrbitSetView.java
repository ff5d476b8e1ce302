/*
 * Hosts the orbit parameter panel, which inflates its layout, fills defaults, wires its click
 * handlers and shows the allowed radius range each time it is attached to a window. The user sets
 * radius, lap count, direction and the action after completion. The execute button runs
 * checkIsPointValid, may show a too-far confirmation, then calls startMission. startMission fills
 * the shared IxtetoOrbitManager.orbit through prepareOrbit, may ask for a return height, and hands
 * off to sendOrbit. sendOrbit sends that object and, once the mission reports entry, switches the
 * host to the execute view. setOrbitMapCommonControl must be called first, because the radius,
 * execute and back paths use that control without a null check.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoOrbitMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.IxtetoOrbitManager;
import com.ixteto.starlink.aircraft.mission.adapter.IxtetoMissionDropdownselectedAdapter;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IOrbitMapCommonControl;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

/**
 * 自动飞行环绕参数设置相关界面控制
 */
public class IxtetoAutoPilotOrbitSetView extends RelativeLayout {
    /**
     * Labels for the completion dropdown. The item listener maps position 0 to HOVER and position
     * 1 to RETURNHOME, so the order used in loadDatas must stay in step with that mapping.
     */
    private ArrayList<String> completionDatas;
    private IxtetoMissionDropdownselectedAdapter completionDropAdapter;
    /**
     * Currently chosen completion label. It is handed to the adapter so the list opens with this
     * entry marked.
     */
    private String completionString;
    private Button btn_set;//执行按钮
    private ListView lv_upon_complection;//任务完成后列表
    private RelativeLayout back_set;//返回按钮区域
    private TextView tv_set_radius;//半径显示（右侧框内容）
    private TextView tv_orbit_laps;//环绕圈数显示
    private RelativeLayout rl_orbit_cw;//按下切换顺时针/逆时针
    private TextView tv_gs_blue_orientation_set_show;//顺逆时针文字
    private ImageView iv_gs_blue_orientation_set;//顺逆时针图标
    private TextView tv_upon_complection;//任务完成后（右边文字内容）
    private TextView tv_gs_round_max_radius;
    private TextView tv_lap_unit;
    /**
     * True pairs with the cw label that switchOrientation sets and gives speed +2 in prepareOrbit;
     * false pairs with ccw and gives -2.
     */
    private boolean curOrientation;
    /**
     * Completion behaviour, reset to HOVER in loadDatas, changed only by the dropdown and read by
     * startMission and prepareOrbit.
     */
    private IxtetoMissionFinishedType curMissionFinisnedType;
    /**
     * Reassigned on every prepareOrbit call, so the return-height callback writes into the orbit
     * from the most recent preparation.
     */
    private IxtetoOrbit orbit;
    private IOrbitMapCommonControl orbitMapCommonControl;
    private IAutoPilotModeViewSwitchListener mViewSwitcherListener;
    /**
     * Each dialog is created on first use and reused on later clicks.
     */
    private IxtetoOrbitRoundDialog ixtetoOrbitRoundDialog;
    private IxtetoOrbitRadiusDialog ixtetoOrbitRadiusDialog;
    private IxtetoMissionBackHeightDialog missionBackHeightDialog;

    private Context mContext;
    /**
     * One listener serves every clickable control and dispatches on view id, so a new control
     * needs both a registration in setListeners and a case here.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.tv_gs_favor_radius_et:
                    showSetRadiusDialog();
                    break;
                case R.id.tv_gs_favor_round_et:
                    showSetRoundDialog();
                    break;
                case R.id.rl_gs_fly_point_orientation_set:
                    switchOrientation();
                    break;
                case R.id.tv_gs_after_task:
                    // The guard keeps the dropdown from being rebuilt while it is already open. On
                    // opening, the label is hidden, the adapter is told the current choice, and
                    // then it is reattached.
                    if (!lv_upon_complection.isShown()) {
                        lv_upon_complection.setVisibility(VISIBLE);
                        tv_upon_complection.setVisibility(GONE);
                        completionDropAdapter.getSelectedItem(completionString);
                        lv_upon_complection.setAdapter(completionDropAdapter);
                    }
                    break;
                case R.id.btn_gs_favor_mission_execute:
                    // Closes an open dropdown and brings back the label before execution. The
                    // previous choice is left unchanged.
                    if (lv_upon_complection.isShown()) {
                        lv_upon_complection.setVisibility(GONE);
                        tv_upon_complection.setVisibility(VISIBLE);
                    }
                    executeMission();
                    break;
                // Back asks the host for the creation view and removes the orbit marker from the
                // map. The switch listener may be absent, but orbitMapCommonControl must be set.
                case R.id.rl_auto_pilot_common_back:
                    if (mViewSwitcherListener != null) {
                        mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_CREATE);
                    }
                    orbitMapCommonControl.removeOrbitMarker();
                    break;
            }
        }
    };

    /**
     * Each constructor only stores the context. The layout and state are built later, in
     * onAttachedToWindow.
     */
    public IxtetoAutoPilotOrbitSetView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoAutoPilotOrbitSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoAutoPilotOrbitSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Runs on every attach, so reattaching resets radius, direction and completion choice to their
     * defaults. The order matters: loadDatas needs the views from initView, and setListeners needs
     * both the views and the adapter.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
        refreshRangeUI();
    }

    /**
     * Removing existing children first keeps a repeated attach from stacking a second copy of the
     * layout.
     */
    private void initView() {
        removeAllViews();
        View orbitSetView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(R.layout.view_auto_pilot_orbit_set);
        addView(orbitSetView);
        // A clickable root consumes touches on empty parts of the panel, so they do not reach
        // views beneath it.
        orbitSetView.setClickable(true);
        btn_set = (Button) orbitSetView.findViewById(R.id.btn_gs_favor_mission_execute);
        // The back area is looked up inside the included top bar, so its id is resolved within
        // that container.
        back_set = (RelativeLayout) orbitSetView.findViewById(R.id.top_common_orbit_set_back).findViewById(R.id.rl_auto_pilot_common_back);
        tv_set_radius = (TextView) orbitSetView.findViewById(R.id.tv_gs_favor_radius_et);
        tv_orbit_laps = (TextView) orbitSetView.findViewById(R.id.tv_gs_favor_round_et);
        rl_orbit_cw = (RelativeLayout) orbitSetView.findViewById(R.id.rl_gs_fly_point_orientation_set);
        tv_gs_blue_orientation_set_show = (TextView) orbitSetView.findViewById(R.id.tv_gs_blue_orientation_set_show);
        iv_gs_blue_orientation_set = (ImageView) orbitSetView.findViewById(R.id.iv_gs_blue_orientation_set);
        tv_upon_complection = (TextView) orbitSetView.findViewById(R.id.tv_gs_after_task);
        lv_upon_complection = (ListView) orbitSetView.findViewById(R.id.lv_gs_after_task_selected);
        tv_gs_round_max_radius = (TextView) orbitSetView.findViewById(R.id.tv_gs_round_max_radius);
        tv_lap_unit = (TextView) orbitSetView.findViewById(R.id.tv_lap_unit);
    }

    /**
     * Resets the completion choice to hover, the direction flag to true and the radius text to the
     * configured default. The lap text keeps whatever the layout supplies.
     */
    private void loadDatas() {
        completionDatas = new ArrayList<>();
        completionString = ResourcesUtils.getString(R.string.gs_fly_point_after_task_hover);
        completionDatas.add(ResourcesUtils.getString(R.string.gs_fly_point_after_task_hover));
        completionDatas.add(ResourcesUtils.getString(R.string.set_battery_gohome));
        completionDropAdapter = new IxtetoMissionDropdownselectedAdapter(mContext, completionDatas, lv_upon_complection);
        curOrientation = true;
        curMissionFinisnedType = IxtetoMissionFinishedType.HOVER;
        // The radius text holds a plain integer, which prepareOrbit, checkIsPointValid,
        // showSetRadiusDialog and refreshEnUI all parse with Integer.parseInt.
        tv_set_radius.setText("" + FlyControlSettingUtil.getOrbitDefaultRadius());
    }

    private void setListeners() {
        btn_set.setOnClickListener(onNoContinuousClickListener);
        back_set.setOnClickListener(onNoContinuousClickListener);
        tv_set_radius.setOnClickListener(onNoContinuousClickListener);
        tv_orbit_laps.setOnClickListener(onNoContinuousClickListener);
        rl_orbit_cw.setOnClickListener(onNoContinuousClickListener);
        tv_upon_complection.setOnClickListener(onNoContinuousClickListener);
        // Picking an item copies its label to the text view and closes the list. Positions other
        // than 0 and 1 would update the label but leave the finish type as it was.
        lv_upon_complection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                completionString = completionDatas.get(position);
                tv_upon_complection.setText(completionString);
                tv_upon_complection.setVisibility(VISIBLE);
                lv_upon_complection.setVisibility(GONE);
                if (position == 0) {
                    curMissionFinisnedType = IxtetoMissionFinishedType.HOVER;
                } else if (position == 1) {
                    curMissionFinisnedType = IxtetoMissionFinishedType.RETURNHOME;
                }
            }
        });
    }

    /**
     * Validation runs first. If getDistanceToFirstPoint returns more than 200, startMission is
     * deferred to the confirm button of a warning dialog; otherwise it runs at once. For example,
     * a distance of 250 shows the warning and 150 starts directly.
     */
    private void executeMission() {
        if (checkIsPointValid()) {
            if (getDistanceToFirstPoint() > 200) {
                new IxtetoFirstPointTooFarDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMission();
                    }
                }).showDialog(R.string.hot_point_fly_to_first_point_warn);
            } else {
                startMission();
            }
        }
    }

    /**
     * Rechecks the POI, because a confirmation dialog may have come in between, then builds the
     * orbit. A null result from prepareOrbit aborts without any message. For RETURNHOME the height
     * dialog's confirm replaces the 60 set by prepareOrbit and then sends; other choices send
     * straight away.
     */
    private void startMission() {
        if (orbitMapCommonControl.getOrbit() == null) {
            showWarnTosast(R.string.please_add_a_poi, 4);
            return;
        }
        IxtetoOrbit orbit = prepareOrbit();
        if (orbit == null) {
            return;
        }
        if (curMissionFinisnedType == IxtetoMissionFinishedType.RETURNHOME) {
            if (missionBackHeightDialog == null) {
                // The dialog and its listeners are built once. Their callbacks read the orbit
                // field only when clicked, so they see the orbit from the latest prepareOrbit.
                missionBackHeightDialog = new IxtetoMissionBackHeightDialog(mContext, new IxtetoMissionBackHeightDialog.OnBackHeightOkClickListener() {
                    @Override
                    public void onClick(int backHeight) {
                        IxtetoAutoPilotOrbitSetView.this.orbit.setReturnHeight((float) backHeight);
                        sendOrbit();
                    }
                }, new IxtetoMissionBackHeightDialog.OnNeedDelayOtherClickListener() {
                    @Override
                    public void onDelay() {
                        // A delay request from the dialog reuses the same helper that sendOrbit
                        // calls just before a request.
                        setStartEnableDelay();
                    }
                });
            }
            missionBackHeightDialog.showDialog();
        } else {
            sendOrbit();
        }
    }

    /**
     * When IxtetoOrbitManager.checkCanFlyOrbit refuses, the controls are re-enabled and nothing is
     * sent. Otherwise setStartEnableDelay runs before the request goes out.
     */
    private void sendOrbit() {
        if(!IxtetoOrbitManager.checkCanFlyOrbit(mContext)){
            setStartEnable();
            return;
        }
        setStartEnableDelay();
        // Sends the shared IxtetoOrbitManager.orbit. prepareOrbit has already filled in that same
        // object through the field.
        IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().startOrbitMission(IxtetoOrbitManager.orbit, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // Creation type 1 is the phone-location follow mode chosen in prepareOrbit. It
                // sends an extra request to tie the orbit to the phone location and reports only
                // that request's failure. The mission start below does not wait for it.
                if (IxtetoOrbitManager.OrbitPointCreateType == 1) {
                    IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().setMyLocationToOrbit(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            showWarnTosast(R.string.set_hot_point_follow_failed, 3);
                        }
                    });
                }
                // Starts control-side tracking and registers an entry listener that both outcomes
                // remove. The view switch and start sound happen once per send; the sound plays
                // only when a switch listener is set.
                IxtetoMissionControlManager.startOrbitMission();
                IxtetoMissionControlManager.setOrbitEnterListener(new IxtetoMissionControlManager.IMissionExecuteListener() {
                    @Override
                    public void onSucess() {
                        if (mViewSwitcherListener != null) {
                            mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_EXECUTE);
                            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_start_orbit_mission,5);
                        }
                        IxtetoMissionControlManager.removeOrbitEnterListener();
                    }

                    @Override
                    public void onFail() {
                        showWarnTosast(R.string.start_fly_point_fail, 3);
                        IxtetoMissionControlManager.removeOrbitEnterListener();
                    }
                });
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // A failed send only shows a warning; nothing here re-enables the controls.
                showWarnTosast(R.string.send_hot_point_fail, 3);
            }
        });
    }

    /**
     * Passes the same 5000 ms delay to five controls through ClickDelayUtils; the lap field is not
     * among them.
     */
    private void setStartEnableDelay() {
        int delayTime = 5000;
        ClickDelayUtils.setOnEnableDelay(btn_set, delayTime);
        ClickDelayUtils.setOnEnableDelay(back_set, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_set_radius, delayTime);
        ClickDelayUtils.setOnEnableDelay(rl_orbit_cw, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_upon_complection, delayTime);
    }

    /**
     * Re-enables the same five controls that setStartEnableDelay covers. The null checks make it
     * do nothing for fields that have not been looked up yet.
     */
    private void setStartEnable() {
        if (btn_set != null) {
            btn_set.setEnabled(true);
        }
        if (back_set != null) {
            back_set.setEnabled(true);
        }
        if (tv_set_radius != null) {
            tv_set_radius.setEnabled(true);
        }
        if (rl_orbit_cw != null) {
            rl_orbit_cw.setEnabled(true);
        }
        if (tv_upon_complection != null) {
            tv_upon_complection.setEnabled(true);
        }
    }

    /**
     * Reads the panel into the shared orbit. The radius text is passed through
     * NumUtil.getMeterDoubleNum, lap text "∞" becomes 0, and any other lap text is parsed and cast
     * to short. If parsing fails, the fallbacks not yet overwritten stay: an unparsable radius
     * keeps 15 and 5 laps. Returns null when the shared orbit or the map's GPS point is missing.
     */
    @Nullable
    private IxtetoOrbit prepareOrbit() {
        float radius = 15;
        int round = 5;
        try {
            radius = (float) NumUtil.getMeterDoubleNum(Integer.parseInt(tv_set_radius.getText().toString()));
            String roundStr = tv_orbit_laps.getText().toString();
            if ("∞".equals(roundStr)) {
                round = 0;
            } else {
                round = Integer.parseInt(roundStr);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Binds the field to the manager's object, so every setter below edits what sendOrbit
        // transmits.
        orbit = IxtetoOrbitManager.orbit;
        if (orbit == null) {
            return null;
        }
        IxtetoLatLng ixtetoLatLng = orbitMapCommonControl.getOrbitRealGPSLatLng();
        if (ixtetoLatLng == null) {
            return null;
        }
        orbit.setLat((float) ixtetoLatLng.getLatitude());
        orbit.setLng((float) ixtetoLatLng.getLongitude());
        if (IxtetoOrbitManager.OrbitPointCreateType == 1) {
            orbit.setFollowMode(IxtetoOrbitMode.PhoneLocation);
        } else {
            orbit.setFollowMode(IxtetoOrbitMode.FixPoint);
        }
        orbit.setRound((short) round);
        orbit.setRadius(radius);
        // Direction is carried by the sign of the speed: +2 when curOrientation is true, -2
        // otherwise.
        if (curOrientation) {
            orbit.setSpeed(2f);
        } else {
            orbit.setSpeed(-2f);
        }
        // Return height is reset to 60 on every preparation; only the RETURNHOME dialog replaces
        // it afterwards.
        orbit.setReturnHeight(60f);
        orbit.setMissionFinishType(curMissionFinisnedType);

        return orbit;
    }

    /**
     * Makes two checks against FlyControlSettingUtil.getLimitCircle using the home-to-POI
     * distance: first the centre alone, then the centre plus the radius. With a limit of 500, a
     * centre at 480 passes the first check, but a radius of 30 gives 510 and is rejected. Without
     * a home location both checks are skipped and the point is accepted.
     */
    private boolean checkIsPointValid() {
        //是否已有POI点
        if (orbitMapCommonControl.getOrbit() == null) {
            showWarnTosast(R.string.please_add_a_poi, 4);
            return false;
        }
        IxtetoLatLng latLng = new IxtetoLatLng(orbitMapCommonControl.getOrbit().getLat(), orbitMapCommonControl.getOrbit().getLng());
        IxtetoLatLng homeLoc = orbitMapCommonControl.getHomeLocation();
        //检查POI点是否超出限制区域
        if (latLng != null && homeLoc != null) {
            double distance = MapUtils.distanceBetweenPoints(latLng.getLatitude(), latLng.getLongitude(), homeLoc.getLatitude(), homeLoc.getLongitude());
            if (distance > FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.poi_outside_fly_zone, 3);
                return false;
            }
        }
        //检查半径设置，大于边界也不能执行飞行
        if (latLng != null && homeLoc != null) {
            // Unlike prepareOrbit, this catches any exception and falls back to 15 for the radius.
            float pointCircle = 15;
            try {
                pointCircle = (float) NumUtil.getMeterDoubleNum(Integer.parseInt(tv_set_radius.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            double distance = MapUtils.distanceBetweenPoints(latLng.getLatitude(), latLng.getLongitude(), homeLoc.getLatitude(), homeLoc.getLongitude());
            if ((distance + pointCircle) > FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.orbit_radius_beyond_distance_limit, 3);
                return false;
            }
        }
        return true;
    }

    /**
     * 顺逆时针切换
     */
    private void switchOrientation() {
        // Text and icon are chosen from the value before the flip, so they always show the
        // direction the flag is switching to.
        tv_gs_blue_orientation_set_show.setText(ResourcesUtils.getString(curOrientation ? R.string.gs_fly_point_ccw : R.string.gs_fly_point_cw));
        iv_gs_blue_orientation_set.setImageResource(curOrientation ? R.mipmap.icon_auto_pilot_green_ccw : R.mipmap.icon_auto_pilot_green_cw);
        curOrientation = !curOrientation;
    }

    /**
     * 环绕圈数设置
     */
    private void showSetRoundDialog() {
        // Opens with the current lap text. On confirm, the singular unit is used only for exactly
        // "1"; "2" or any other value gets the plural.
        if (ixtetoOrbitRoundDialog == null) {
            ixtetoOrbitRoundDialog = new IxtetoOrbitRoundDialog(mContext);
        }
        String defaultRound = tv_orbit_laps.getText().toString();
        ixtetoOrbitRoundDialog.showDialog(defaultRound, new IxtetoOrbitRoundDialog.DialogConfirmCallBack() {
            @Override
            public void onConfirmClick(String markVal) {
                tv_orbit_laps.setText(markVal);
                if (markVal.equals("1")) {
                    tv_lap_unit.setText(R.string.gs_fly_point_laps_one);
                } else {
                    tv_lap_unit.setText(R.string.gs_fly_point_laps);
                }
            }
        });
    }

    /**
     * 半径设置
     */
    private void showSetRadiusDialog() {
        // Passes the current radius, or 15 if it cannot be parsed, together with the orbit's GPS
        // point. The chosen value is written back as plain integer text.
        if (ixtetoOrbitRadiusDialog == null) {
            ixtetoOrbitRadiusDialog = new IxtetoOrbitRadiusDialog(mContext);
        }
        int defaultRadius = 15;
        try {
            defaultRadius = Integer.parseInt(tv_set_radius.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ixtetoOrbitRadiusDialog.showDialog(defaultRadius, orbitMapCommonControl.getOrbitRealGPSLatLng(), new IxtetoOrbitRadiusDialog.IonRadiusSetListener() {
            @Override
            public void onRadiusSet(int value) {
                tv_set_radius.setText("" + value);
            }
        });
    }

    /**
     * view切换接口
     */
    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener viewSwitcherListener) {
        mViewSwitcherListener = viewSwitcherListener;
    }

    /**
     * Must be set before use. This control supplies the orbit, home, drone and GPS locations and
     * removes the marker.
     */
    public void setOrbitMapCommonControl(IOrbitMapCommonControl orbitMapCommonControl) {
        this.orbitMapCommonControl = orbitMapCommonControl;
    }

    /**
     * 刷新单位
     */
    public void refreshEnUI(boolean isEnUnit) {
        // The shown radius is parsed and replaced by NumUtil.getFeetIntNum when isEnUnit is true,
        // otherwise by NumUtil.getMeterIntNum, each wrapped in NumUtil.getIntValue. The range text
        // is then rebuilt with the current unit.
        try {
            if (tv_set_radius != null) {
                int value = Integer.parseInt(tv_set_radius.getText().toString());
                tv_set_radius.setText(isEnUnit ? "" + NumUtil.getIntValue(NumUtil.getFeetIntNum(value)) : "" + NumUtil.getIntValue(NumUtil.getMeterIntNum(value)));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (tv_gs_round_max_radius != null) {
            tv_gs_round_max_radius.setText(FlyControlSettingUtil.getOrbitRadiusMin() + NumUtil.getUnit() + "≤R≤" + FlyControlSettingUtil.getOrbitRadiusMax() + NumUtil.getUnit());
        }
    }

    public void showWarnTosast(int warnStringId, int warnPicId) {
        // Builds a warning view from a string id and an icon code, then hands it to the main
        // activity to display.
        View v = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(warnStringId, warnPicId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(v);
    }

    /**
     * 环绕点到飞机当前位置的距离
     */
    public int getDistanceToFirstPoint() {
        // Returns 0 when there is no orbit or drone location, which lets executeMission skip the
        // too-far prompt. The result is truncated, so 200.9 becomes 200 and does not trigger the
        // prompt.
        double distance = 0;
        IxtetoLatLng droneLoc = orbitMapCommonControl.getDroneLocation();
        if (orbitMapCommonControl.getOrbit() != null
                && droneLoc != null) {
            distance = MapUtils.distanceBetweenPoints(orbitMapCommonControl.getOrbit().getLat(),
                    orbitMapCommonControl.getOrbit().getLng(), droneLoc.getLatitude(), droneLoc.getLongitude());
        }
        return (int) distance;
    }

    public void refreshRangeUI() {
        // Shows "min unit ≤R≤ max unit" from the fly-control settings. The null check makes it do
        // nothing until the layout is inflated.
        if (tv_gs_round_max_radius != null) {
            tv_gs_round_max_radius.setText(FlyControlSettingUtil.getOrbitRadiusMin() + NumUtil.getUnit() + "≤R≤" + FlyControlSettingUtil.getOrbitRadiusMax() + NumUtil.getUnit());
        }
    }
}
