/*
 * Switches between five waypoint panels inside one container, driven by a single view-switch
 * listener that onCreateView and the beginner-mode hook call and that every panel is given, each
 * call carrying a MissionConstant index. onAttach takes the map fragment from the host activity
 * and records once whether the aircraft heartbeat is missing. setListeners registers listeners on
 * IxtetoMapFragment and builds the waypoint map control: the state that panels, dialogs and map
 * listeners share to read and change the point list. Marker events and taps come back from that
 * control through IWaypointMapEventListener, and removeListener undoes the registrations on
 * detach.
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
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.map.interfaces.IHomeLocationAddListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapAltitudeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapBeginnerModeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapRangeChangeListener;
import com.ixteto.starlink.aircraft.map.interfaces.IMapRectifyChangeListener;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.IxtetoWayPointManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoCameraLeftBarMissionManager;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapEventListener;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotWayPointCreateView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotWayPointExitView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotWayPointFavoriteView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotWayPointSetView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoAutoPilotWayPointStartView;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoWayPointInfoDialog;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoWayPointSettingDialog;
import com.ixteto.starlink.aircraft.mission.widget.IxtetoWaypointsSettingDialog;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the waypoint mission panels over the shared map, as IxtetoOrbitFragment does for the orbit:
 * create, set (points from the aircraft, map taps or a drawn line), start, favourites and the
 * running mission's exit panel, and the dialogs that change or delete points. The host activity
 * must be IxtetoAircraftMainActivity.
 */
public class IxtetoWaypointFragment extends Fragment implements IWaypointMapEventListener {

    /**
     * The host activity, set in onAttach; every cast to IxtetoAircraftMainActivity relies on it.
     */
    private Context mContext;
    /**
     * Holds only the panel shown now, because show() empties it before adding one.
     */
    private RelativeLayout waypoint_container;
    /**
     * If this is null, waypointMapCommonControl is never built and the switch listener returns
     * without showing any panel.
     */
    private IxtetoMapFragment ixtetoMapFragment;
    /** Planned without a link to the aircraft: the first point stands for home, start saves. */
    private boolean offline;

    /**
     * Built anew in each onCreateView and then reused: show() moves them in and out of the
     * container without recreating them.
     */
    private IxtetoAutoPilotWayPointCreateView mCreateView;
    private IxtetoAutoPilotWayPointSetView mSetView;
    private IxtetoAutoPilotWayPointStartView mStartView;
    private IxtetoAutoPilotWayPointExitView mExitView;
    private IxtetoAutoPilotWayPointFavoriteView mFavoriteView;

    /**
     * Each dialog is created on its first use and kept, so its listeners are built only once;
     * later shows reuse them.
     */
    private IxtetoWayPointSettingDialog wayPointSettingDialog;
    private IxtetoWaypointsSettingDialog waypointsSettingDialog;
    private IxtetoWayPointInfoDialog wayPointInfoDialog;

    /**
     * Built in setListeners. Apart from the switch listener and the null check in removeListener,
     * its users here read it without a check, so they run only after it exists.
     */
    private IWaypointMapCommonControl waypointMapCommonControl;
    /** The index of the panel shown (MissionConstant.MISSION_WAYPOINT_VIEW_*). */
    private int currentViewIndex;

    /**
     * Optional; it is told only when the mission is left through index MISSION_WAYPOINT_VIEW_NULL.
     */
    private IxtetoCameraLeftBarMissionManager.IOnChangeFkeyState onFkeyChangeListener;

    public void setOnFkeyChangeListener(IxtetoCameraLeftBarMissionManager.IOnChangeFkeyState onFkeyChangeListener) {
        this.onFkeyChangeListener = onFkeyChangeListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The cast throws ClassCastException for any other host activity.
        ixtetoMapFragment = ((IxtetoAircraftMainActivity) activity).getIxtetoMapFragment();
        // Read only here: a heartbeat lost or regained later does not change offline, and the set
        // and start panels are built with this value.
        offline = !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The map listeners are registered through IxtetoMapFragment's static methods, not on an
        // instance, so detaching the fragment does not remove them by itself.
        removeListener();
    }

    private void removeListener() {
        IxtetoMapFragment.removeMapRectifyChangeListener(iMapRectifyChangeListener);
        IxtetoMapFragment.removeMapRangeChangeListener(iMapRangeChangeListener);
        IxtetoMapFragment.removeMapAltitudeChangeListener(iMapAltitudeChangeListener);
        // It takes no argument and clears the single beginner-mode listener set in setListeners,
        // unlike the three list-based removals above.
        IxtetoMapFragment.removeMapBeginnerModeChangeListener();
        // The checks cover a detach that comes before onCreateView has built the panels or
        // setListeners has built the control.
        if (mExitView != null) {
            mExitView.removeRealTimeListener();
        }
        if (waypointMapCommonControl != null) {
            waypointMapCommonControl.removeAllRunnable();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.fragment_auto_pilot_layout);
        // initView must run first: setListeners gives the panels it builds to the switch listener
        // and to the map control.
        initView(view);
        setListeners();
        // Without arguments the fragment opens on the create panel, as the orbit fragment does.
        int index = MissionConstant.MISSION_WAYPOINT_VIEW_CREATE;
        if (getArguments() != null) {
            // A caller can open on another panel, for example MISSION_WAYPOINT_VIEW_RESTORE (7) to
            // return to a mission that is already running.
            index = getArguments().getInt(MissionConstant.MISSION_WAYPOINT_VIEW_KEY, index);
        }
        // This goes through the same listener the panels use, so when the map control could not be
        // built, the container stays empty.
        iAutoPilotModeViewSwitchListener.OnAutoPilotSwitchListener(index);
        return view;
    }

    private void initView(View view) {
        waypoint_container = (RelativeLayout) view.findViewById(R.id.rl_fragment_auto_pilot);
        // The container starts empty; from here on show() keeps exactly one panel in it.
        waypoint_container.removeAllViews();

        mCreateView = new IxtetoAutoPilotWayPointCreateView(mContext);
        // Only the set and start panels receive offline, and they receive it once, at
        // construction.
        mSetView = new IxtetoAutoPilotWayPointSetView(mContext, offline);
        mStartView = new IxtetoAutoPilotWayPointStartView(mContext, offline);
        mExitView = new IxtetoAutoPilotWayPointExitView(mContext);
        mFavoriteView = new IxtetoAutoPilotWayPointFavoriteView(mContext);

        // Marked as shown before any panel is added; the NULL and HIDE indices set it back to
        // false.
        IxtetoMissionControlManager.setMissionAutoPilotViewShow(true);
    }

    private void setListeners() {
        mCreateView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        mSetView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        mStartView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        mExitView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);
        mFavoriteView.setOnViewSwitchListener(iAutoPilotModeViewSwitchListener);

        // The three listeners are fields so that removeListener can pass back the same instances
        // it registered.
        IxtetoMapFragment.addMapRectifyChangeListener(iMapRectifyChangeListener);
        IxtetoMapFragment.addMapRangeChangeListener(iMapRangeChangeListener);
        IxtetoMapFragment.addMapAltitudeChangeListener(iMapAltitudeChangeListener);
        // Opening beginner mode leaves the waypoint mission, as it leaves the orbit.
        IxtetoMapFragment.setMapBeginnerModeChangeListener(new IMapBeginnerModeChangeListener() {
            @Override
            public void onBeginnerModeOpen() {
                iAutoPilotModeViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_NULL);
            }
        });

        if (null != ixtetoMapFragment) {
            // The control is built from the map fragment's common control and given this fragment
            // as its event listener, which is how onWaypointMapEvent and onWaypointClick are
            // reached.
            waypointMapCommonControl = MapControlFactory.getWayPointCommonControl(ixtetoMapFragment.getMapCommonControl(), mContext, this);
        }
        if (waypointMapCommonControl != null) {
            // The create panel is the one panel not given the control.
            mSetView.setWayPointCommonControl(waypointMapCommonControl);
            mStartView.setWayPointCommonControl(waypointMapCommonControl);
            mExitView.setWayPointCommonControl(waypointMapCommonControl);
            mFavoriteView.setWayPointCommonControl(waypointMapCommonControl);
            // The limit circle follows home once the map learns it.
            waypointMapCommonControl.setOnHomeLocationAddListener(new IHomeLocationAddListener() {
                @Override
                public void onHomeLocationAdd() {
                    waypointMapCommonControl.addWayPointLimitCircle();
                }
            });
        }
    }

    /**
     * Shows or hides the panel (isShown: whether it is shown now). Hidden from the bottom button, the
     * right bar stays as it is.
     */
    public void showWaypointCurrView(boolean isShown, boolean fromBottom) {
        // isShown is the state before the call, so true hides the panel and false shows it. For
        // example, (true, true) hides the container and leaves the right bar as it is.
        if (isShown) {
            if (!fromBottom) {
                ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.VISIBLE);
            }
            waypoint_container.setVisibility(View.GONE);
            IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
        } else {
            ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.GONE);
            waypoint_container.setVisibility(View.VISIBLE);
            IxtetoMissionControlManager.setMissionAutoPilotViewShow(true);
        }
    }

    /** Height and hover time of one point. */
    public void showWayPointSetDialog(int index) {
        List<IxtetoWaypoint> waypoints = waypointMapCommonControl.getWayPointList();
        // An index outside the list returns without any dialog.
        if (index < 0 || index >= waypoints.size()) {
            return;
        }
        if (wayPointSettingDialog == null) {
            // The position comes back from the dialog itself, so listeners built on the first call
            // still act on whatever point a later call shows.
            wayPointSettingDialog = new IxtetoWayPointSettingDialog(mContext, new IxtetoWayPointSettingDialog.OnDialogOkClickListener() {
                @Override
                public void onDialogOkClick(double height, int delayTime, int position) {
                    setWaypoint(position, height, delayTime);
                    // The set panel is refreshed after each change or delete so that its summary
                    // matches the map.
                    mSetView.updataUIForWaypointMarkerChanged();
                }
            }, new IxtetoWayPointSettingDialog.OnDialogDeleteClickListener() {
                @Override
                public void onDialogDeleteClick(View view, int position) {
                    waypointMapCommonControl.deleteWayPoint(position);
                    mSetView.updataUIForWaypointMarkerChanged();
                }
            });
        }
        IxtetoWaypoint waypoint = waypoints.get(index);
        // The height is shown whole and in the chosen unit: 30.4 m with feet selected gives
        // round(99.74) = 100.
        wayPointSettingDialog.showDialog(index, (int) waypoint.getDelay(),
                "" + NumUtil.getUnitLengthMeterOrFeetIntNum(waypoint.getIxtetoCoord3D().getAltitude()), waypoints);
    }

    /** One height and hover time for the points firstIndex (0-based) up to lastCount (exclusive). */
    public void showWayPointsSetDialog(int firstIndex, int lastCount) {
        List<IxtetoWaypoint> waypoints = waypointMapCommonControl.getWayPointList();
        // Rejects an empty span or one that runs past the list: firstIndex 2 with lastCount 2
        // returns, and so does a lastCount greater than the size.
        if (firstIndex < 0 || lastCount > waypoints.size() || firstIndex >= lastCount) {
            return;
        }
        if (waypointsSettingDialog == null) {
            waypointsSettingDialog = new IxtetoWaypointsSettingDialog(mContext, new IxtetoWaypointsSettingDialog.OnDialogOkAllClickListener() {
                @Override
                public void onDialogOkClick(double height, int delayTime, int firstposition, int lastPosition) {
                    // The count is read again on every step, so points deleted after the dialog
                    // opened are skipped instead of being indexed past the end.
                    for (int i = firstposition; i < lastPosition && i < waypointMapCommonControl.getWayPointCount(); i++) {
                        setWaypoint(i, height, delayTime);
                    }
                    mSetView.updataUIForWaypointMarkerChanged();
                }
            }, new IxtetoWaypointsSettingDialog.OnDialogDeleteAllClickListener() {
                @Override
                public void onDialogDeleteClick(View view, int firstposition, int lastPosition) {
                    // The whole span is deleted in one call, and then the set panel is refreshed
                    // once.
                    waypointMapCommonControl.deleteWaypoints(firstposition, lastPosition);
                    mSetView.updataUIForWaypointMarkerChanged();
                }
            });
        }
        // The dialog opens with the first point's delay and height as the starting values for
        // every point in the span.
        IxtetoWaypoint first = waypoints.get(firstIndex);
        waypointsSettingDialog.showDialog(firstIndex, lastCount, (int) first.getDelay(),
                "" + NumUtil.getUnitLengthMeterOrFeetIntNum(first.getIxtetoCoord3D().getAltitude()));
    }

    /** Sets height (metres) and hover time and draws the point as valid or not for that height. */
    private void setWaypoint(int position, double height, int delayTime) {
        // position must be inside the list; both dialog paths keep it inside.
        IxtetoWaypoint waypoint = waypointMapCommonControl.getWayPointList().get(position);
        waypoint.getIxtetoCoord3D().setAltitude(height);
        waypoint.setDelay(delayTime);
        // The limits are read in metric, so height must already be in metres. A height outside
        // them is still stored and only drawn as invalid: if the maximum were 120, a height of 150
        // would be kept but shown invalid.
        boolean isValid = height >= FlyControlSettingUtil.getWayPointHeightMinMetric()
                && height <= FlyControlSettingUtil.getWayPointHeightMaxMetric();
        waypointMapCommonControl.drawValidWaypointIcon(position, isValid);
    }

    @Override
    public void onWaypointMapEvent(int eventFlag) {
        // Only add, delete and drag refresh the set panel, even when another panel is the one
        // shown; every other flag is ignored.
        if (eventFlag == MissionConstant.WAYPOINT_EVENT_ADD_MARKER || eventFlag == MissionConstant.WAYPOINT_EVENT_DELETE_MARKER
                || eventFlag == MissionConstant.WAYPOINT_EVENT_DRAG_MARKER) {
            mSetView.updataUIForWaypointMarkerChanged();
        }
    }

    /** A tapped point: while planning it can be changed, while flying it is only shown. */
    @Override
    public void onWaypointClick(int index) {
        // The index recorded by show() decides what a tap does; panels other than SET and EXIT
        // ignore taps.
        if (currentViewIndex == MissionConstant.MISSION_WAYPOINT_VIEW_SET) {
            showWayPointSetDialog(index);
        } else if (currentViewIndex == MissionConstant.MISSION_WAYPOINT_VIEW_EXIT) {
            List<IxtetoWaypoint> waypoints = waypointMapCommonControl.getWayPointList();
            if (index < 0 || index >= waypoints.size()) {
                return;
            }
            if (wayPointInfoDialog == null) {
                // The dialog is built on the first tap, and later taps pass their own index to
                // showDialog.
                wayPointInfoDialog = new IxtetoWayPointInfoDialog(mContext, index, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            wayPointInfoDialog.showDialog(NumUtil.getUnitLengthMeterOrFeetIntNum(waypoints.get(index).getIxtetoCoord3D().getAltitude()),
                    (int) waypoints.get(index).getDelay(), index, waypoints);
        }
    }

    private IMapRectifyChangeListener iMapRectifyChangeListener = new IMapRectifyChangeListener() {
        @Override
        public void onMapRectifyChange() {
            // After rectification is switched on or off, the points are drawn again at their new
            // map positions and the limit circle is added again.
            waypointMapCommonControl.reDrawWaypointPosition();
            waypointMapCommonControl.addWayPointLimitCircle();
        }
    };

    private IMapRangeChangeListener iMapRangeChangeListener = new IMapRangeChangeListener() {
        @Override
        public void onMapRangeChangeListener() {
            // The limit circle is rebuilt around the current home, and the invalid markers are
            // redrawn against the new range.
            waypointMapCommonControl.updateWayPointLimitCircle(waypointMapCommonControl.getHomeLocation());
            waypointMapCommonControl.reDrawInvalidWaypointMarker();
        }
    };

    private IMapAltitudeChangeListener iMapAltitudeChangeListener = new IMapAltitudeChangeListener() {
        @Override
        public void onMapAltitudeChange() {
            // Only the markers are redrawn here; the limit circle is left as it is.
            waypointMapCommonControl.reDrawInvalidWaypointMarker();
        }
    };

    /**
     * Indices (MissionConstant.MISSION_WAYPOINT_VIEW_*): 0 exit, 1 create, 2 set, 3 favourites,
     * 4 running mission, 5 start, 6 hide panel, 7 resume a running mission.
     */
    private IAutoPilotModeViewSwitchListener iAutoPilotModeViewSwitchListener = new IAutoPilotModeViewSwitchListener() {
        @Override
        public void OnAutoPilotSwitchListener(int index) {
            // Without the map control, every index, including leaving the mission, does nothing.
            if (waypointMapCommonControl == null)
                return;
            switch (index) {
                case MissionConstant.MISSION_WAYPOINT_VIEW_NULL:
                    // Leaving clears the map first, removing listeners, pending runnables, points
                    // and the circle, and only then removes the fragment, restores the right bar
                    // and resets the mission mode.
                    mExitView.removeRealTimeListener();
                    waypointMapCommonControl.removeAllRunnable();
                    waypointMapCommonControl.removeAllWayPointOnMapClickListener();
                    waypointMapCommonControl.removeAllMarkerClickListener();
                    waypointMapCommonControl.deleteAllWayPoint();
                    waypointMapCommonControl.removeWayPointLimitCircle();

                    IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
                    // From here the fragment is being removed; the lines below use only mContext,
                    // which still holds the activity.
                    IxtetoMissionControlManager.exitAutoPilotFragment(IxtetoWaypointFragment.this, getFragmentManager());
                    ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.VISIBLE);
                    // The F key listener is told after the mode has been reset to
                    // MISSION_NULL_CONTROL_MODE.
                    IxtetoMissionControlManager.setMissionControlMode(MissionConstant.MISSION_NULL_CONTROL_MODE);
                    if (onFkeyChangeListener != null) {
                        onFkeyChangeListener.onChangeFKeyState();
                    }
                    break;
                case MissionConstant.MISSION_WAYPOINT_VIEW_CREATE:
                    show(mCreateView, index);
                    break;
                case MissionConstant.MISSION_WAYPOINT_VIEW_SET:
                    show(mSetView, index);
                    break;
                case MissionConstant.MISSION_WAYPOINT_VIEW_FAVORITE:
                    show(mFavoriteView, index);
                    break;
                case MissionConstant.MISSION_WAYPOINT_VIEW_EXIT:
                    show(mExitView, index);
                    break;
                case MissionConstant.MISSION_WAYPOINT_VIEW_START:
                    show(mStartView, index);
                    break;
                case MissionConstant.MISSION_WAYPOINT_VIEW_HIDE:
                    // Hides without clearing: the route, the listeners and currentViewIndex are
                    // kept, and showWaypointCurrView with isShown false makes the container
                    // visible again.
                    IxtetoMissionControlManager.setMissionAutoPilotViewShow(false);
                    waypoint_container.setVisibility(View.GONE);
                    ((IxtetoAircraftMainActivity) mContext).shRightBarWithAutoPilot(View.VISIBLE);
                    break;
                case MissionConstant.MISSION_WAYPOINT_VIEW_RESTORE:
                    // The route this app uploaded last is drawn again, if it still has it.
                    waypointMapCommonControl.addWayPointLimitCircle();
                    // Restores only when the last uploaded list has points and the map has none,
                    // so a route already on the map is not drawn a second time.
                    if (!IxtetoWayPointManager.waypointList.isEmpty() && waypointMapCommonControl.getWayPointCount() == 0) {
                        // restoreWaypoint gets its own list, so adding to it or removing from it
                        // leaves IxtetoWayPointManager.waypointList unchanged.
                        waypointMapCommonControl.restoreWaypoint(new ArrayList<>(IxtetoWayPointManager.waypointList));
                    }
                    // Recorded under the EXIT index, so taps on points open the info dialog rather
                    // than the settings dialog.
                    show(mExitView, MissionConstant.MISSION_WAYPOINT_VIEW_EXIT);
                    break;
            }
        }
    };

    private void show(View panel, int index) {
        // The index is recorded before the swap, for onWaypointClick; the container's visibility
        // is left unchanged, so a container hidden by HIDE stays hidden.
        currentViewIndex = index;
        waypoint_container.removeAllViews();
        waypoint_container.addView(panel);
    }
}
