/*
 * Runs the orbit mission screen. It swaps four panels (create, set, execute, execute-more) inside
 * one container and keeps the orbit marker and limit circle on the shared map in step with map,
 * unit and mission-state changes. onAttach must run first: it stores the context and map fragment,
 * switches phone GPS to high accuracy and subscribes to mission-state warnings. onCreateView then
 * builds the panels, registers the map, config and real-time orbit listeners, and shows the panel
 * named in the arguments. Every panel change goes through iAutoPilotModeViewSwitchListener, and
 * onDetach unregisters these listeners and returns GPS to low accuracy.
 */
package com.ixteto.starlink.aircraft.mission.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoMissionState;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoOrbitRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.map.interfaces.IMapBeginnerModeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapRangeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapRectifyChangeListener;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.IxtetoOrbitManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoCameraLeftBarMissionManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IOrbitMapCommonControl;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotOrbitCreateView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotOrbitExecuteMoreView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotOrbitExecuteView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotOrbitSetView;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * Hosts the orbit (hot point) panels over the shared map. The host activity must be
 * IxtetoAircraftMainActivity, because it is cast to that type here and in several handlers.
 */
public class IxtetoOrbitFragment extends Fragment {

    private Context                         mContext;
    /**
     * Single parent for whichever orbit panel is current; the switch listener clears it before
     * adding a panel in most cases, so normally only one panel is shown.
     */
    private RelativeLayout                  orbit_container;
    private IxtetoMapFragment ixtetoMapFragment;

    private IxtetoAutoPilotOrbitCreateView      mIxtetoAutoPilotOrbitCreateView;
    private IxtetoAutoPilotOrbitSetView         mIxtetoAutoPilotOrbitSetView;
    private IxtetoAutoPilotOrbitExecuteView     mIxtetoAutoPilotOrbitExecuteView;
    private IxtetoAutoPilotOrbitExecuteMoreView mIxtetoAutoPilotOrbitExecuteMoreView;

    /**
     * Orbit drawing helper built from the map fragment in setListeners; while it is null the
     * switch listener ignores every request, so no panel is ever shown.
     */
    private IOrbitMapCommonControl orbitMapCommonControl;
    /**
     * Unit mode last seen, kept so that onConfigChanged refreshes the set panel only when the mode
     * actually flips.
     */
    private boolean isEnUnit;

    /**
     * Key used both to add the mission-state listener in setOnOrbitFollowErrorListener and to
     * remove it in removeListener; the two calls must use the same key.
     */
    private static String TAG_MISSION_STATE = "IxtetoOrbitFragment_MISSION_STATE";

    private IxtetoCameraLeftBarMissionManager.IOnChangeFkeyState onFkeyChangeListener; //F键显示回调

    /**
     * The listener is only called from the MISSION_ORBIT_VIEW_NULL case, after the control mode
     * has already been reset.
     */
    public void setOnFkeyChangeListener(IxtetoCameraLeftBarMissionManager.IOnChangeFkeyState onFkeyChangeListener) {
        this.onFkeyChangeListener = onFkeyChangeListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The map fragment is taken from the host activity here, so it exists before onCreateView
        // and removeListener use it.
        ixtetoMapFragment = ((IxtetoAircraftMainActivity) activity).getIxtetoMapFragment();
        ixtetoMapFragment.registerHighAccuracyGps(); // 注册手机gps服务
        //监听 跟随模式 gps失效监听
        setOnOrbitFollowErrorListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeListener();
        // Turns off the high-accuracy GPS turned on in onAttach and registers low accuracy
        // instead, so leaving orbit mode keeps a GPS source active.
        ixtetoMapFragment.removeHighAccuracyGps();
        ixtetoMapFragment.registerLowAccuracyGps();
    }

    private void removeListener() {
        // The key matches the one used in setListeners, so only this fragment's real-time orbit
        // listener is removed.
        IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().removeRealTimeOrbitInfoListener(IxtetoOrbitFragment.class.toString());
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().removeMissionStateRealTimeInfoListener(TAG_MISSION_STATE);


        // The same listener objects that setListeners added are passed back here for removal.
        IxtetoMapFragment.removeMapRectifyChangeListener(iMapRectifyChangeListener);
        IxtetoMapFragment.removeMapRangeChangeListener(iMapRangeChangeListener);
        IxtetoMapFragment.removeMapBeginnerModeChangeListener();
        GlobalObserver.getInstance().removeIIxtetoConfigChangedListener(iIxtetoConfigChangedListener);
        // Guarded because the control is null if the map fragment gave none; the marker listener
        // and dotted line are then cleared from the map.
        if(orbitMapCommonControl != null){
            orbitMapCommonControl.removeOrbitMarkerListener();
            orbitMapCommonControl.removeOrbitDotLine();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated through ScreenAdapterUtils rather than the given inflater, and
        // the container argument is not used.
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.fragment_auto_pilot_layout);
        // Order matters: the panels must exist before setListeners wires them, and the initial
        // switch below needs orbitMapCommonControl, which only setListeners creates.
        initView(view);
        loadDatas();
        setListeners();

        // With no arguments, or no stored key, the create panel is shown; for example a value of
        // MISSION_ORBIT_VIEW_RESTORE instead fetches the saved orbit and shows the execute panel.
        if (getArguments() != null) {
            iAutoPilotModeViewSwitchListener.OnAutoPilotSwitchListener(getArguments().getInt(MissionConstant.MISSION_ORBIT_VIEW_KEY, MissionConstant.MISSION_ORBIT_VIEW_CREATE));
        }else{
            iAutoPilotModeViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_CREATE);
        }
        return view;
    }

    private void initView(View view) {
        orbit_container = (RelativeLayout) view.findViewById(R.id.rl_fragment_auto_pilot);
        // Clears any children left from the layout so the switch listener controls what the
        // container holds.
        orbit_container.removeAllViews();

        mIxtetoAutoPilotOrbitCreateView = new IxtetoAutoPilotOrbitCreateView(mContext);
        mIxtetoAutoPilotOrbitSetView = new IxtetoAutoPilotOrbitSetView(mContext);
        mIxtetoAutoPilotOrbitExecuteView = new IxtetoAutoPilotOrbitExecuteView(mContext);
        mIxtetoAutoPilotOrbitExecuteMoreView = new IxtetoAutoPilotOrbitExecuteMoreView(mContext);

        // Marks the panels as visible, so the first shOrbitCurrView call takes the hide branch.
        IxtetoMissionControlManager.setMissionAutoPilotViewShow(true);
    }

    private void loadDatas() {
        isEnUnit = NumUtil.isEnUnit();
    }

    private void setListeners() {
        mIxtetoAutoPilotOrbitCreateView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        mIxtetoAutoPilotOrbitSetView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        mIxtetoAutoPilotOrbitExecuteView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        mIxtetoAutoPilotOrbitExecuteMoreView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);

        IxtetoMapFragment.addMapRectifyChangeListener(iMapRectifyChangeListener);
        IxtetoMapFragment.addMapRangeChangeListener(iMapRangeChangeListener);
        // Turning on beginner mode is routed to the NULL case, which removes the orbit drawing and
        // leaves the fragment.
        IxtetoMapFragment.setMapBeginnerModeChangeListener(new IMapBeginnerModeChangeListener() {
            @Override
            public void onBeginnerModeOpen() {
                if (iAutoPilotModeViewSwitchListener != null) {
                    iAutoPilotModeViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_NULL);
                }
            }
        });

        if (null != ixtetoMapFragment) {
            orbitMapCommonControl = MapControlFactory.getOrbitCommonControl(ixtetoMapFragment.getMapCommonControl(), mContext);
        }

        if (orbitMapCommonControl != null) {
            // The limit circle is drawn once here and redrawn by the range and rectify listeners.
            orbitMapCommonControl.addOrbitLimitCircle();

            // All four panels share one drawing control, so marker changes made in one panel are
            // seen by the others.
            mIxtetoAutoPilotOrbitCreateView.setOrbitMapCommonControl(orbitMapCommonControl);
            mIxtetoAutoPilotOrbitSetView.setOrbitMapCommonControl(orbitMapCommonControl);
            mIxtetoAutoPilotOrbitExecuteView.setOrbitMapCommonControl(orbitMapCommonControl);
            mIxtetoAutoPilotOrbitExecuteMoreView.setOrbitMapCommonControl(orbitMapCommonControl);
        }

        GlobalObserver.getInstance().addIIxtetoConfigChangedListener(iIxtetoConfigChangedListener);

        //环绕模式 实时信息更新
        IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().addRealTimeOrbitInfoListener(IxtetoOrbitFragment.class.toString(), new IxtetoMissionInterface.IOrbitRealtimeInfoListener() {
            @Override
            public void onOrbitRealtimeInfo(IxtetoOrbitRealtimeInfo info) {
                //更新
                mIxtetoAutoPilotOrbitExecuteView.updateOrbitRealtimeInfo(info);
                mIxtetoAutoPilotOrbitExecuteMoreView.updateOrbitRealtimeInfo(info);
            }
        });
    }

    /**
     * Lifecycle callbacks below only delegate; registration and cleanup live in onAttach,
     * setListeners and onDetach.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the orbit already stored on the aircraft and redraws its marker. A failure is
     * ignored and leaves the previous IxtetoOrbitManager.orbit in place.
     */
    private void requestHotPoint() {
        IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager().requestOrbitData(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoOrbit>() {
            @Override
            public void onResult(IxtetoOrbit ixtetoOrbit) {
                // No orbit came with the answer: handled as a failure.
                if (ixtetoOrbit == null) {
                    return;
                }
                // The fetched orbit is stored in the static IxtetoOrbitManager.orbit before the
                // marker is redrawn at its latitude and longitude.
                IxtetoOrbitManager.orbit = ixtetoOrbit;
                orbitMapCommonControl.restoreWayPoint(new IxtetoLatLng(ixtetoOrbit.getLat(),ixtetoOrbit.getLng()));
            }
            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    /**
     * 设置右侧状态
     * 收起时 isBottomClick  true
     * 获取，不获取直接传false
     */
    public void shOrbitCurrView(boolean isBottomClick) {
        // Toggles on the shared flag; for example with the flag true and isBottomClick true, the
        // container is hidden and the flag cleared, but the right bar is left unchanged.
        if (IxtetoMissionControlManager.getMissionAutoPilotViewShow()) { //true
            if (!isBottomClick) {
                ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.VISIBLE);
            }
            orbit_container.setVisibility(View.GONE);
            IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
            if (mIxtetoAutoPilotOrbitSetView != null) {
                // The range UI is refreshed when the panel is hidden, as the range listener also
                // does.
                mIxtetoAutoPilotOrbitSetView.refreshRangeUI();
            }
        } else {
            ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.GONE);
            orbit_container.setVisibility(View.VISIBLE);
            IxtetoMissionControlManager.setMissionAutoPilotViewShow(true);

        }
    }

    /**
     * Package-private field, built when the fragment is constructed, so it exists before
     * setListeners registers it and removeListener removes it.
     */
    IIxtetoConfigChangedListener iIxtetoConfigChangedListener = new IIxtetoConfigChangedListener() {
        @Override
        public void onConfigChanged() {
            // For example, if isEnUnit was false and the new setting is English units, the cache
            // becomes true and the set panel is redrawn; a config change that leaves the unit mode
            // unchanged skips this step.
            if (NumUtil.isEnUnit() != isEnUnit) {
                isEnUnit = NumUtil.isEnUnit();
                mIxtetoAutoPilotOrbitSetView.refreshEnUI(isEnUnit);
            }

            if (mIxtetoAutoPilotOrbitExecuteMoreView != null) {
                // The stick view in the execute-more panel is refreshed on every config change,
                // not just on unit changes.
                mIxtetoAutoPilotOrbitExecuteMoreView.setStickViewUpdate();
            }
        }
    };

    private IMapRangeChangeListener iMapRangeChangeListener = new IMapRangeChangeListener() {
        @Override
        public void onMapRangeChangeListener() {
            // The circle is removed before being added again so the new range replaces the old
            // circle instead of drawing a second one.
            orbitMapCommonControl.removeOrbitLimitCircle();
            orbitMapCommonControl.addOrbitLimitCircle();

            if (mIxtetoAutoPilotOrbitSetView != null) {
                mIxtetoAutoPilotOrbitSetView.refreshRangeUI();
            }

            if(orbitMapCommonControl.getOrbit() != null){
                IxtetoLatLng orbitLatLng = new IxtetoLatLng(orbitMapCommonControl.getOrbit().getLat(), orbitMapCommonControl.getOrbit().getLng());
                IxtetoLatLng homeLoc = orbitMapCommonControl.getHomeLocation();
                // Distance from home to the orbit center, compared with the flight limit; for
                // example 600 against a limit of 500 marks the marker invalid, while exactly 500
                // stays valid because the test is strictly greater.
                double radius = MapUtils.distanceBetweenPoints(orbitLatLng.getLatitude(), orbitLatLng.getLongitude(), homeLoc.getLatitude(), homeLoc.getLongitude());

                if(radius > FlyControlSettingUtil.getLimitCircle()){
                    orbitMapCommonControl.setOrbitMarkerInValid();
                }else {
                    orbitMapCommonControl.setOrbitMarkerValid();
                }
            }


        }
    };

    private IMapRectifyChangeListener iMapRectifyChangeListener = new IMapRectifyChangeListener() {
        @Override
        public void onMapRectifyChange() {
            // The marker is redrawn with the current rectify setting, then the limit circle is
            // rebuilt to match.
            orbitMapCommonControl.restoreOrbitMarker(MapSPUtil.isUseMapRectify(mContext));
            orbitMapCommonControl.removeOrbitLimitCircle();
            orbitMapCommonControl.addOrbitLimitCircle();
        }
    };

    private IAutoPilotModeViewSwitchListener iAutoPilotModeViewSwitchListener = new IAutoPilotModeViewSwitchListener() {
        @Override
        public void OnAutoPilotSwitchListener(int index) {
            // Every case uses the drawing control or the container, so requests made before
            // setListeners builds the control are dropped.
            if (orbitMapCommonControl == null)
                return;
            switch (index) {
                // Full exit: the orbit drawing is cleared from the map before the fragment is
                // removed and the right bar is shown again.
                case MissionConstant.MISSION_ORBIT_VIEW_NULL:
                    orbitMapCommonControl.removeOrbitMarkerListener();
                    orbitMapCommonControl.removeOrbitMarker();
                    orbitMapCommonControl.removeOrbitLimitCircle();

                    IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
                    IxtetoMissionControlManager.exitAutoPilotFragment(IxtetoOrbitFragment.this, getFragmentManager());
                    ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.VISIBLE);
                    // The no-mission control mode is set before the F-key listener is told, so the
                    // listener reads the new mode.
                    IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_NULL_CONTROL_MODE);

                    if (onFkeyChangeListener != null) {
                        onFkeyChangeListener.onChangeFKeyState();
                    }
                    break;
                // Each panel case empties the container first so only the chosen panel remains.
                case MissionConstant.MISSION_ORBIT_VIEW_CREATE:
                    orbit_container.removeAllViews();
                    orbit_container.addView(mIxtetoAutoPilotOrbitCreateView);
                    break;
                case MissionConstant.MISSION_ORBIT_VIEW_SET:
                    orbit_container.removeAllViews();
                    orbit_container.addView(mIxtetoAutoPilotOrbitSetView);
                    break;
                case MissionConstant.MISSION_ORBIT_VIEW_EXECUTE:
                    orbit_container.removeAllViews();
                    orbit_container.addView(mIxtetoAutoPilotOrbitExecuteView);
                    break;
                case MissionConstant.MISSION_ORBIT_VIEW_EXIT_MORE:
                    orbit_container.removeAllViews();
                    orbit_container.addView(mIxtetoAutoPilotOrbitExecuteMoreView);
                    break;
                // Unlike NULL, this only hides the container; the fragment, marker and circle
                // stay, and shOrbitCurrView can show the panel again.
                case MissionConstant.MISSION_ORBIT_VIEW_HIDE:
                    IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
                    orbit_container.setVisibility(View.GONE);
                    ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.VISIBLE);

                    break;
                case MissionConstant.MISSION_ORBIT_VIEW_RESTORE:
                    // The map moves to home unless both coordinates are zero; for example latitude
                    // 0 with longitude 12 still moves it, because either non-zero value passes.
                    if (IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude() !=0 || IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLongitude()!=0 ) {
                        orbitMapCommonControl.changeMapPosition(new IxtetoLatLng(IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude(), IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLongitude()));
                    }
                    orbitMapCommonControl.addOrbitLimitCircle();
                    // The saved orbit arrives asynchronously, so the execute panel is added right
                    // away and the marker appears only when the answer comes.
                    requestHotPoint();
                    orbit_container.addView(mIxtetoAutoPilotOrbitExecuteView);

                    break;
            }
        }
    };

    /**
     * 设置gps 跟随模式 失效监听
     */
    private void setOnOrbitFollowErrorListener() {

        // Added in onAttach and removed in onDetach under TAG_MISSION_STATE, so warnings show even
        // while the panels are hidden.
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager()
                .addMissionStateRealTimeInfoListener(TAG_MISSION_STATE, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoMissionState>() {
                    @Override
                    public void onReceiveMsg(IxtetoMissionState missionState) {

                        // Only these three states show a warning; any other state is ignored.
                        switch (missionState.getStateMode()) {
                            case GPS_PRECISION_LOW://手机gps信号弱
                                // If phone GPS is off, the disabled message is shown instead of
                                // the weak-signal message.
                                if (!PhoneGPS.checkPhoneGpsIsValid(mContext))
                                    showWarnToast(R.string.gps_function_disabled, 3);
                                else
                                    showWarnToast(R.string.phone_gps_is_weak_exit_hot_point, 3);
                                break;
                            case GPS_TOOFAR_100://飞机与遥控器相距过远
                                // The 100 warning uses a different message text depending on the
                                // version check in FlyControlSettingUtil.
                                if (!FlyControlSettingUtil.isVersinBigerV10845()) {
                                    showWarnToast(R.string.follow_too_far_exit_hot_point_100_version_lower_V10845, 3);
                                } else
                                    showWarnToast(R.string.follow_too_far_exit_hot_point_100, 3);
                                break;
                            case GPS_TOOFAR_200:
                                showWarnToast(R.string.follow_too_far_exit_hot_point_200, 3);
                                break;
                        }
                    }
                });
    }

    private void showWarnToast(int message, int drawableId) {

        // The second argument is passed as drawableId to the toast factory, and every call above
        // passes 3.
        View warnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(message, drawableId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnToastView);
    }



}
