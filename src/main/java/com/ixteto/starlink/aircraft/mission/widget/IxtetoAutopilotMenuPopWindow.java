/*
 * Shows a full-screen menu with three autopilot mode buttons plus exit and help, and passes the
 * chosen mode constant to the listener given at construction. The constructor inflates the layout
 * scaled against a 1920x1080 design, sizes the popup to the real screen, binds the views, greys
 * out all three modes and then routes all five buttons to this object's onClick. Callers switch
 * modes on with setEnable or setOfflineEnable and fill the status line with setReason. Both
 * dismiss paths first redisplay the histogram chart when the camera histogram setting is on, which
 * needs the context to be IxtetoAircraftMainActivity.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoAutoPilotHelpActivity;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ScreenRealSizeUtils;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

/**
 * Full-screen menu for choosing an autopilot mode. Picking orbit, follow or waypoint closes the
 * menu and reports its control mode to the listener.
 */
public class IxtetoAutopilotMenuPopWindow implements View.OnClickListener {
    private ImageView ap_Exit;
    private ImageView ap_Help;
    private TextView tv_orbit;
    private TextView tv_follow;
    private TextView tv_waypoint;

    /**
     * Only these image views receive clicks; the matching TextViews are just recoloured to show
     * whether a mode is available.
     */
    private ImageView ap_orbit;
    private ImageView ap_follow;
    private ImageView ap_waypoint;

    private TextView tv_auto_pilot_start_notify;

    private View autoPilotView;
    private IxtetoBasePopwindow autoPilotPop;

    private Context mContext;

    /**
     * May be null; then the mode buttons do nothing at all and the menu stays open.
     */
    private final IAutopilotSwitchListener mAutopilotSwitchListener;

    public IxtetoAutopilotMenuPopWindow(Context context, IAutopilotSwitchListener autopilotSwitchListener) {
        this.mAutopilotSwitchListener = autopilotSwitchListener;
        mContext = context;
        autoPilotView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.popupwindow_auto_pilot_menu_layout);
        autoPilotPop = new IxtetoBasePopwindow(autoPilotView, ScreenRealSizeUtils.getScreenRealWidth(), ScreenRealSizeUtils.getScreenRealHeight());
        // Lays the content out as if the navigation bar were hidden, so the full-screen popup can
        // extend under it.
        autoPilotPop.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        initViews(autoPilotView);
        setListeners();
    }

    private void initViews(View container) {
        ap_Exit = (ImageView) container.findViewById(R.id.iv_auto_pilot_menu_exit);
        ap_Help = (ImageView) container.findViewById(R.id.iv_auto_pilot_menu_help);

        ap_orbit = (ImageView)container.findViewById(R.id.iv_orbit);
        ap_follow = (ImageView)container.findViewById(R.id.iv_follow);
        ap_waypoint = (ImageView)container.findViewById(R.id.iv_waypoint);

        tv_orbit = (TextView)container.findViewById(R.id.tv_orbit);
        tv_follow = (TextView)container.findViewById(R.id.tv_follow);
        tv_waypoint = (TextView)container.findViewById(R.id.tv_waypoint);

        tv_auto_pilot_start_notify = (TextView) container.findViewById(R.id.tv_auto_pilot_start_notify);
        // All three modes start disabled and grey until a caller runs setEnable(true) or
        // setOfflineEnable.
        setEnable(false);
    }

    public void showAutopilotMenuPop(View parent) {
        // Gravity.FILL with zero offsets pins the popup to the parent's window; parent only
        // supplies the window token, so it must already be attached.
        autoPilotPop.showAtLocation(parent, Gravity.FILL, 0, 0);
    }

    private void setListeners() {
        ap_Exit.setOnClickListener(this);
        ap_Help.setOnClickListener(this);
        ap_orbit.setOnClickListener(this);
        ap_follow.setOnClickListener(this);
        ap_waypoint.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_auto_pilot_menu_exit:
                dismissPop();
                break;
            case R.id.iv_auto_pilot_menu_help:
                // The help screen opens on top while the menu stays showing; dismissPopOnStop
                // checks MissionConstant.isAutoPilotHelpActivityShow so the menu can survive this.
                Intent intent = new Intent(mContext, IxtetoAutoPilotHelpActivity.class);
                intent.putExtra("auto_pilot_mode", 0);
                mContext.startActivity(intent);
                break;
            case R.id.iv_orbit:
                if (mAutopilotSwitchListener != null) {
                    // The menu closes, and the histogram chart is restored, before the listener
                    // runs, so the listener sees the menu already gone.
                    dismissPop();
                    mAutopilotSwitchListener.onAutopilotSwitchListener(MissionConstant.MISSION_ORBIT_CONTROL_MODE);
                    GoogleAnalyticsManager.getInstance().sendEvent("GroundStation", "Enter", "Autopilot_Orbit");
                }
                break;
            case R.id.iv_follow:
                if (mAutopilotSwitchListener != null) {
                    dismissPop();
                    mAutopilotSwitchListener.onAutopilotSwitchListener(MissionConstant.MISSION_FOLLOW_CONTROL_MODE);
                    GoogleAnalyticsManager.getInstance().sendEvent("GroundStation", "Enter", "Autopilot_Follow");
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_enter_follow_mode, 5);
                }
                break;
            case R.id.iv_waypoint:
                if (mAutopilotSwitchListener != null) {
                    dismissPop();
                    mAutopilotSwitchListener.onAutopilotSwitchListener(MissionConstant.MISSION_WAYPOINT_CONTROL_MODE);
                    GoogleAnalyticsManager.getInstance().sendEvent("GroundStation", "Enter", "Autopilot_Waypoint");
                }
                break;
            // Clicks from any other view are ignored.
            default:
        }
    }

    /**
     * Any exception is only logged, including a ClassCastException when the context is not
     * IxtetoAircraftMainActivity; because dismiss comes after the cast, the popup then stays open.
     */
    public void dismissPop() {
        if (autoPilotPop != null) {
            try {
                String histogramStatus = IxtetoCameraSetting.instance().getHistogramStatus();
                if (IxtetoSwitchState.ON.value().equals(histogramStatus)) {
                    ((IxtetoAircraftMainActivity)mContext).displayHistoChart();
                }
                autoPilotPop.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissPopOnStop() {
        // Does nothing while the help activity flag is set, so the menu is still there when the
        // user comes back from help; otherwise same steps as dismissPop.
        if (autoPilotPop != null && !MissionConstant.isAutoPilotHelpActivityShow) {
            try {
                String histogramStatus = IxtetoCameraSetting.instance().getHistogramStatus();
                if (IxtetoSwitchState.ON.value().equals(histogramStatus)) {
                    ((IxtetoAircraftMainActivity)mContext).displayHistoChart();
                }
                autoPilotPop.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        // Never null here, since the constructor always creates the popup.
        return autoPilotPop.isShowing();
    }

    /**
     * true gives the selector drawables and black labels; false gives grey mipmaps and gray_e1
     * labels. Only the image views are enabled or disabled.
     */
    public void setEnable(boolean isOnline) {
        ap_follow.setEnabled(isOnline);
        ap_follow.setImageResource(isOnline ? R.drawable.selector_auto_pilot_menu_follow : R.mipmap.follow_gray);
        tv_follow.setTextColor(ResourcesUtils.getColor(isOnline ? R.color.black : R.color.gray_e1));

        ap_waypoint.setEnabled(isOnline);
        ap_waypoint.setImageResource(isOnline ? R.drawable.selector_auto_pilot_menu_waypoint : R.mipmap.fly_point_gray);
        tv_waypoint.setTextColor(ResourcesUtils.getColor(isOnline ? R.color.black : R.color.gray_e1));

        ap_orbit.setEnabled(isOnline);
        ap_orbit.setImageResource(isOnline ? R.drawable.selector_auto_pilot_menu_orbit : R.mipmap.orbit_gray);
        tv_orbit.setTextColor(ResourcesUtils.getColor(isOnline ? R.color.black : R.color.gray_e1));
    }

    /**
     * Leaves waypoint as the only usable mode; follow and orbit are greyed and disabled.
     */
    public void setOfflineEnable() {
        ap_follow.setEnabled(false);
        ap_follow.setImageResource(R.mipmap.follow_gray);
        tv_follow.setTextColor(ResourcesUtils.getColor(R.color.gray_e1));

        ap_waypoint.setEnabled(true);
        ap_waypoint.setImageResource(R.drawable.selector_auto_pilot_menu_waypoint);
        tv_waypoint.setTextColor(ResourcesUtils.getColor(R.color.black));

        ap_orbit.setEnabled(false);
        ap_orbit.setImageResource(R.mipmap.orbit_gray);
        tv_orbit.setTextColor(ResourcesUtils.getColor(R.color.gray_e1));
    }

    public void setReason(int reasonStrID) {
        // 0 means "no reason" and clears the line; passing 0 to TextView.setText(int) would throw
        // Resources.NotFoundException.
        if (reasonStrID == 0) {
            tv_auto_pilot_start_notify.setText("");
        } else {
            tv_auto_pilot_start_notify.setText(reasonStrID);
        }
    }

    /**
     * mode is one of the MissionConstant control mode constants sent from onClick: orbit, follow
     * or waypoint.
     */
    public interface IAutopilotSwitchListener {
        void onAutopilotSwitchListener(int mode);
    }
}
