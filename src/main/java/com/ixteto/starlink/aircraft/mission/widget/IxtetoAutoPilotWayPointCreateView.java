/*
 * Shows the waypoint mission entry panel, with a back control and buttons to create a route or
 * open saved routes. Each choice is reported as a MissionConstant view code to the listener set
 * through setOnViewSwitchListener. Content is rebuilt from a layout on every attach and click
 * handlers are bound after it. All three controls share one handler that dispatches on the clicked
 * view's id.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.mission.IxtetoWayPointManager;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoAutoPilotWayPointCreateView extends RelativeLayout {

    private View rl_auto_pilot_common_back;
    private View btn_airlines_created;
    private View btn_airlines_collected_btn;

    private IAutoPilotModeViewSwitchListener onViewSwitchListener;
    
    /**
     * Both route buttons switch the view and then reset the static
     * IxtetoWayPointManager.isAreadyAddToDB flag; the back control only switches.
     * onViewSwitchListener is called with no null check, so it must be set before any of these
     * controls can be clicked.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.btn_airlines_created:
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_SET);

                    //打开航线规划子页面更新状态
                    IxtetoWayPointManager.isAreadyAddToDB = false;
                    break;
                case R.id.btn_airlines_collected_btn:
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_FAVORITE);

                    //打开航线规划子页面更新状态
                    IxtetoWayPointManager.isAreadyAddToDB = false;
                    break;
                case R.id.rl_auto_pilot_common_back:
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_NULL);
                    break;
                default:
                    break;
            }
        }
    };

    public IxtetoAutoPilotWayPointCreateView(Context context) {
        super(context);
    }

    public IxtetoAutoPilotWayPointCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoAutoPilotWayPointCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initView must run before setListeners, which binds handlers to the views initView finds.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }

    private void initView() {
        ScreenAdapterUtils screenAdapterUtils = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080);

        // Drops content from an earlier attach so a reattach does not stack two copies of the
        // layout.
        this.removeAllViews();

        View waypointCreateView = screenAdapterUtils.adapterViewW(R.layout.view_auto_pilot_waypoint_create);
        // A clickable root consumes touches on its empty areas, so they do not fall through to
        // views behind this panel.
        waypointCreateView.setClickable(true);
        rl_auto_pilot_common_back = waypointCreateView.findViewById(R.id.rl_auto_pilot_common_back);
        btn_airlines_created = waypointCreateView.findViewById(R.id.btn_airlines_created);
        btn_airlines_collected_btn = waypointCreateView.findViewById(R.id.btn_airlines_collected_btn);
        this.addView(waypointCreateView);
    }

    private void loadDatas() {
    }

    private void setListeners() {
        rl_auto_pilot_common_back.setOnClickListener(onNoContinuousClickListener);

        btn_airlines_collected_btn.setOnClickListener(onNoContinuousClickListener);
        btn_airlines_created.setOnClickListener(onNoContinuousClickListener);
    }

    /**
     * Replaces any earlier listener; only one listener receives the view codes.
     */
    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener onViewSwitchListener) {
        this.onViewSwitchListener = onViewSwitchListener;
    }
}
