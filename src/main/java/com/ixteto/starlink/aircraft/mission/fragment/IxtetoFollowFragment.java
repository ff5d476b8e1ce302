/*
 * Hosts the follow-autopilot panel inside IxtetoAircraftMainActivity. On attach it switches the
 * map fragment to high-accuracy GPS, and on detach it switches back to low accuracy. The container
 * first shows a start view. The start and exit views both report mode changes through one shared
 * switch listener, which swaps in the exit view, hides the panel or removes the fragment. The
 * visibility flag kept in IxtetoMissionControlManager is shared state: the switch listener and
 * shFollowCurrView both read or write it, and the activity's right bar is mostly toggled opposite
 * to the panel.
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
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.map.interfaces.IMapBeginnerModeChangeListener;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoCameraLeftBarMissionManager;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IFollowMapCommonControl;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotFollowExitView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotFollowStartView;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * Autopilot fragment
 * Control Autopilot
 */

public class IxtetoFollowFragment extends Fragment{

    private Context mContext;

    /**
     * Holds one child view at a time: the start view, until the start-next type swaps in the exit
     * view.
     */
    private RelativeLayout follow_container;

    private IxtetoAutoPilotFollowStartView followStartView;

    private IxtetoAutoPilotFollowExitView followExitView;

    private IxtetoMapFragment ixtetoMapFragment;

    private IFollowMapCommonControl followMapCommonControl;

    /**
     * Optional callback, fired only after the exit type has removed the fragment; when null, no
     * one is notified.
     */
    private IxtetoCameraLeftBarMissionManager.IOnChangeFkeyState onFkeyChangeListener;

    private IAutoPilotModeViewSwitchListener iAutoPilotModeViewSwitchListener = new IAutoPilotModeViewSwitchListener() {
        @Override
        public void OnAutoPilotSwitchListener(int modeType) {
            // Shown first for every mode; the hide type hides it again below.
            follow_container.setVisibility(View.VISIBLE);
            // Any other mode type only leaves the container visible.
            switch (modeType){
                case MissionConstant.MISSION_FOLLOW_VIEW_START_NEXT_TYPE:
                    // Removing before adding keeps the start view from staying stacked under the
                    // exit view.
                    follow_container.removeAllViews();
                    follow_container.addView(followExitView);
                    break;
                case MissionConstant.MISSION_FOLLOW_VIEW_HIDE_TYPE:
                    // Hiding keeps the child views, so shFollowCurrView can show the same view
                    // again later.
                    IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
                    follow_container.setVisibility(View.GONE);
                    ((IxtetoAircraftMainActivity)mContext).shRightBarWithAutoPilot(View.VISIBLE);
                    break;
                case MissionConstant.MISSION_FOLLOW_VIEW_EXIT_TYPE:
                    IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
                    follow_container.removeAllViews();
                    ((IxtetoAircraftMainActivity)mContext).shRightBarWithAutoPilot(View.VISIBLE);
                    // Exit runs in this order: clear the flag, remove the views, restore the right
                    // bar, reset to the null control mode, remove the fragment, then notify the
                    // F-key listener.
                    IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_NULL_CONTROL_MODE);
                    IxtetoMissionControlManager.exitAutoPilotFragment(IxtetoFollowFragment.this, getFragmentManager());
                    if(onFkeyChangeListener != null){
                        onFkeyChangeListener.onChangeFKeyState();
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // The host must be IxtetoAircraftMainActivity; mContext is cast to it here and in the view
        // switch handlers.
        this.ixtetoMapFragment = ((IxtetoAircraftMainActivity)mContext).getIxtetoMapFragment();
        // Paired with removeHighAccuracyGps and registerLowAccuracyGps in onDetach.
        ixtetoMapFragment.registerHighAccuracyGps();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout through ScreenAdapterUtils against a 1920 by 1080 reference size,
        // adapting by width.
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.fragment_auto_pilot_layout);
        // Order matters: initView creates followExitView before loadDatas gives it the follow map
        // control, and setListeners needs both views to exist.
        initView(view);
        loadDatas();
        setListeners();
        return view;
    }

    private void initView(View view){
        follow_container = (RelativeLayout) view.findViewById(R.id.rl_fragment_auto_pilot);
        follow_container.removeAllViews();
        followStartView = new IxtetoAutoPilotFollowStartView(mContext);
        follow_container.addView(followStartView);
        // The panel starts visible, so the flag is set to true to match; shFollowCurrView decides
        // which way to toggle from this flag.
        IxtetoMissionControlManager.setMissionAutoPilotViewShow(true);
        // Created here but attached only when the start-next type arrives.
        followExitView = new IxtetoAutoPilotFollowExitView(mContext);
    }

    private void loadDatas(){
        // ixtetoMapFragment was set in onAttach; if it is null, the exit view gets no follow map
        // control.
        if(ixtetoMapFragment != null){
            followMapCommonControl = MapControlFactory.getFollowCommonControl(ixtetoMapFragment.getMapCommonControl(), getActivity());
            followExitView.setFollowMapCommonControl(followMapCommonControl);
        }
    }

    private void setListeners() {
        followStartView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        followExitView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        // Opening beginner mode forces the exit path.
        IxtetoMapFragment.setMapBeginnerModeChangeListener(new IMapBeginnerModeChangeListener() {
            @Override
            public void onBeginnerModeOpen() {
                if(iAutoPilotModeViewSwitchListener != null){
                    iAutoPilotModeViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_FOLLOW_VIEW_EXIT_TYPE);
                }
            }
        });
    }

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
     * show or hide current fragment view
     * @param fromBottom from  button bottom
     */
    public void shFollowCurrView(boolean fromBottom){
        // Toggles on the shared flag. When it is shown, the container is hidden and the flag
        // cleared, but the right bar comes back only if fromBottom is false. Example: flag true,
        // fromBottom true, so the container goes, the right bar is untouched, and the flag becomes
        // false. When it is hidden, the right bar is hidden and the container shown.
        if(IxtetoMissionControlManager.getMissionAutoPilotViewShow()){
            if(!fromBottom){
                ((IxtetoAircraftMainActivity)mContext).shRightBarWithAutoPilot(View.VISIBLE);
            }
            follow_container.setVisibility(View.GONE);
            IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
        } else {
            ((IxtetoAircraftMainActivity)mContext).shRightBarWithAutoPilot(View.GONE);
            follow_container.setVisibility(View.VISIBLE);
            IxtetoMissionControlManager.setMissionAutoPilotViewShow(true);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the beginner-mode registration from setListeners and the GPS switch from
        // onAttach.
        IxtetoMapFragment.removeMapBeginnerModeChangeListener();
        ixtetoMapFragment.removeHighAccuracyGps();
        ixtetoMapFragment.registerLowAccuracyGps();
    }

    /**
     * Must be set before an exit for the F-key state to be refreshed.
     */
    public void setOnFkeyChangeListener(IxtetoCameraLeftBarMissionManager.IOnChangeFkeyState onFkeyChangeListener) {
        this.onFkeyChangeListener = onFkeyChangeListener;
    }
}
