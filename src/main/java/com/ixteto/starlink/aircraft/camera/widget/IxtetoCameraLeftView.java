/*
 * Hosts the aircraft camera screen's left button bar and hands each of its button clicks to an
 * IxtetoCameraLeftBarMissionManager. Setup happens in two stages: init builds the bar and finds
 * the back, autopilot, take-off, go-home and set-home buttons, then attaching to the window
 * creates the manager and wires the buttons. The back listener and context must therefore be set
 * before attachment. Detaching clears the manager's state, and onPause closes its popups only when
 * the screen is off.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoCameraLeftBarMissionManager;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoCameraLeftView extends RelativeLayout {

    private Context context;
    private View ixteto_aircraft_camera_left_bar;
    private View back_btn;
    private View autopilot_function_btn;
    private View take_off_btn;
    private View go_home_btn;
    private View set_home_btn;
    private IxtetoCameraLeftBarMissionManager ixtetoCameraLeftBarMissionManager;
    private OnIxtetoCameraBackClickListener onBackClickListener;
    /**
     * One shared listener serves all five buttons; the manager's onLeftBtnClick receives the
     * clicked view and so tells the buttons apart.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {

        @Override
        public void onNoContinuousClick(View v) {
            ixtetoCameraLeftBarMissionManager.onLeftBtnClick(v);
        }
    };
    private IxtetoWarnToastViewFactory ixtetoWarnToastViewFactory;


    public IxtetoCameraLeftView(Context context) {
        super(context);
    }

    public IxtetoCameraLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoCameraLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the view is attached, because onAttachedToWindow reads the context, bar and
     * buttons set up here.
     */
    public void init(Context context) {
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds a fresh manager, so a re-attached view does not reuse the state
        // cleared on the last detach.
        initDatas();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager exists only after a first attach, so detaching an unattached view skips the
        // cleanup.
        if (ixtetoCameraLeftBarMissionManager != null) {
            ixtetoCameraLeftBarMissionManager.clearState();
        }
    }

    public void onPause() {
        if (ixtetoCameraLeftBarMissionManager != null) {
            // The screen state comes from the application context's PowerManager. While the screen
            // is still on, for example when another screen covers this one, the popups are left
            // open.
            PowerManager pm = (PowerManager) IxtetoStarlinkApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
            boolean screenOn = pm.isScreenOn();
            if (!screenOn) {//熄屏时关闭弹窗
                ixtetoCameraLeftBarMissionManager.dismissPopOnStop();
            }

        }
    }

    /**
     * 自动巡航弹窗是否显示
     */
    public boolean isAutoPilotPopShown() {
        // Unlike getAutoPilotPopIsShowing, there is no null check here, so this may only be called
        // after the view has been attached.
        return ixtetoCameraLeftBarMissionManager.isAutoPilotPopShown();
    }

    public boolean getAutoPilotPopIsShowing() {
        if (ixtetoCameraLeftBarMissionManager != null) {
            return ixtetoCameraLeftBarMissionManager.getAutoPilotPopIsShowing();
        }
        return false;
    }

    private void initDatas() {
        // The back listener is passed in once here, so a listener set after attachment does not
        // reach this manager.
        ixtetoCameraLeftBarMissionManager = new IxtetoCameraLeftBarMissionManager(context, ixteto_aircraft_camera_left_bar, onBackClickListener);
    }

    private void setListeners() {
        back_btn.setOnClickListener(onNoContinuousClickListener);
        autopilot_function_btn.setOnClickListener(onNoContinuousClickListener);
        take_off_btn.setOnClickListener(onNoContinuousClickListener);
        go_home_btn.setOnClickListener(onNoContinuousClickListener);
        set_home_btn.setOnClickListener(onNoContinuousClickListener);
    }

    private void initViews() {
        // Clearing first means a repeated init replaces the bar instead of adding a second one.
        removeAllViews();
        // The bar is built through ScreenAdapterUtils with a 1920x1080 reference size and then
        // stretched to fill this layout.
        ixteto_aircraft_camera_left_bar = ScreenAdapterUtils.getInstance(1920, 1080).
                adapterViewW(R.layout.ixteto_aircraft_camera_left_bar);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ixteto_aircraft_camera_left_bar.setLayoutParams(layoutParams);
        addView(ixteto_aircraft_camera_left_bar);
        back_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_camera_back_btn);
        autopilot_function_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_autopilot_function_btn);
        take_off_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_take_off_function_btn);
        go_home_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_go_home_btn);
        set_home_btn = ixteto_aircraft_camera_left_bar.findViewById(R.id.rl_set_home_btn);

        ixtetoWarnToastViewFactory = IxtetoWarnToastViewFactory.getInstance();
    }

    public void setOnBackClickListener(OnIxtetoCameraBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void shAutoPilotViewWithBottomClick() {
        if (ixtetoCameraLeftBarMissionManager != null) {
            ixtetoCameraLeftBarMissionManager.setAutoPilotViewWithBottomClick();
        }
    }

    public IxtetoCameraLeftBarMissionManager getIxtetoCameraLeftBarMissionManager() {
        return ixtetoCameraLeftBarMissionManager;
    }

    public interface OnIxtetoCameraBackClickListener {
        void onBackClick();
    }
}
