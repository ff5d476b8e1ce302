/*
 * Runs a guided onboarding walk-through on top of the live camera screen. It inflates the camera
 * layout, then fills an overlay container with an indication view or a tutorial view, picked by an
 * intent extra. Public methods called from those views and from the settings fragment move between
 * steps: they swap the overlay content, show or hide a settings fragment, raise chosen children of
 * the root layout, and place Guide highlight masks over target views. Camera connect and
 * disconnect callbacks become messages to IxtetoOnboardingHandler, which updates isConnect and
 * notifies CameraNotification observers. onDestroy unregisters the heartbeat and camera listeners
 * under the same keys used to register them.
 */
package com.ixteto.starlink.aircraft.guide.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraBottomView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraHeaderView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraMapPreview;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraRightParameterView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraRightView;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraVideoPreview;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoZoomfactorView;
import com.ixteto.starlink.aircraft.guide.builder.Guide;
import com.ixteto.starlink.aircraft.guide.builder.GuideBuilder;
import com.ixteto.starlink.aircraft.guide.component.onboardingCabCompassBottomComponent;
import com.ixteto.starlink.aircraft.guide.component.onboardingCabCompassTitleComponent;
import com.ixteto.starlink.aircraft.guide.component.onboardingLearnTitleComponent;
import com.ixteto.starlink.aircraft.guide.widget.IxtetoOnboardingIndicationView;
import com.ixteto.starlink.aircraft.guide.widget.IxtetoOnboardingLearnTutorialView;
import com.ixteto.starlink.aircraft.guide.widget.IxtetoOnboardingSettingsFragment;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.warn.widget.IxtetoWarnToastViewGroup;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoAircraftOnboardingActivity extends IxtetoBaseActivity
{
    private static final String TAG = "IxtetoAircraftOnboardingActivity";
    /**
     * Message codes sent by the camera connect listener and handled in
     * IxtetoOnboardingHandler.handleMessage.
     */
    private static final int CAMERA_CONNECT = 0;
    private static final int CAMERA_DISCONNECT = 1;

    private IxtetoOnboardingSettingsFragment ixtetoOnboardingSettingsFragment;
    private IxtetoOnboardingIndicationView indicationView;
    private IxtetoOnboardingLearnTutorialView ixtetoOnboardingLearnTutorialView;
    private IxtetoCameraVideoPreview mIxtetoCameraVideoPreview;
    private IxtetoCameraBottomView mIxtetoCameraBottomView;
    private IxtetoCameraHeaderView mIxtetoCameraHeaderView;
    private IxtetoCameraRightParameterView mIxtetoCameraRightParameterView;
    private IxtetoWarnToastViewGroup mIxtetoWarnToastView;
    private IxtetoZoomfactorView mZoom_factor;
    private IxtetoCameraRightView mIxtetoCameraRightView;
    private IxtetoCameraMapPreview mIxtetoCameraMapPreview;

    private View mIxtetoMapPreview;
    private View mIxtetoCameraLeftView;
    private RelativeLayout rl_settings;
    /**
     * Each guide field keeps the last Guide a show method built, so a later step can dismiss it. A
     * field stays null until its show method has run.
     */
    private Guide guide_setting;
    private Guide guide_full;
    private Guide guide_compassCab;
    private Guide guide_full_cab;
    private FragmentManager mFragmentManager;

    /**
     * Shared notification hub, used by the handler and dealQueryCameraResult to tell camera
     * widgets about connection and refresh events.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();
    /**
     * Built in the field initializer with this activity as owner, so messages can reach the
     * activity's fields once they are handled.
     */
    private IxtetoOnboardingHandler ixtetoOnboardingHandler = new IxtetoOnboardingHandler(this);
    private RelativeLayout onBoarding_content,rl_root;
    private View  transparentView_right,transparentView_bottom;
    /**
     * Set only through setCurIndicationPosition. The heartbeat listener checks it for the value 2
     * before resetting the header power bar.
     */
    private int indicationPosition;
    private View iv_settings;

    /**
     * Written only in the handler. The connect callbacks read it so they send a message only when
     * the state would flip, which suppresses repeated connect or disconnect events.
     */
    private boolean isConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Inflates the onboarding layout through ScreenAdapterUtils with a 1920 by 1080 reference
        // size, and uses the returned view as the content.
        View view = ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_aircraft_onboarding);
        setContentView(view);
        // initViews must run after setContentView because it looks up views by id. setListeners
        // must come last because it attaches listeners to views that initViews found. loadData
        // creates the fragment and FragmentManager that the settings methods need later.
        initViews();
        loadData();
        setListeners();
    }

    private void loadData()
    {
        ixtetoOnboardingSettingsFragment = new IxtetoOnboardingSettingsFragment();
        mFragmentManager = getSupportFragmentManager();
    }

    private void initViews()
    {
        // 标记当前处于Onboarding状态
        IxtetoStarlinkApplication.isNeedShowOnboardingView = true;
        rl_root = (RelativeLayout) findViewById(R.id.activity_camera_main_root);
        mIxtetoCameraVideoPreview = (IxtetoCameraVideoPreview) findViewById(R.id.custom_camera_videopreview);
        mIxtetoCameraBottomView = (IxtetoCameraBottomView) findViewById(R.id.custom_camera_bottomview);
        // The bottom bar is given this activity as its context. Its settings icon is later looked
        // up and highlighted by showClickSettingLearnView.
        mIxtetoCameraBottomView.setContext(this);

        mIxtetoCameraRightView = (IxtetoCameraRightView) findViewById(R.id.custom_camera_rightview);
        mIxtetoCameraHeaderView = (IxtetoCameraHeaderView) findViewById(R.id.custom_camera_headerview);
        mIxtetoCameraLeftView = (View) findViewById(R.id.custom_camera_leftview);
        mIxtetoCameraRightParameterView = (IxtetoCameraRightParameterView) findViewById(R.id.custom_camera_rightparameterview);
        mIxtetoWarnToastView = (IxtetoWarnToastViewGroup) findViewById(R.id.rl_ixteto_warn_toast);
        mZoom_factor = (IxtetoZoomfactorView) findViewById(R.id.zoom_factor);
        mIxtetoMapPreview = (View) findViewById(R.id.view_map_small);
        // The map preview widget is found inside the small-map container rather than the whole
        // window, then initialised with this activity.
        mIxtetoCameraMapPreview = (IxtetoCameraMapPreview) mIxtetoMapPreview.findViewById(R.id.custom_camera_mappreview);
        mIxtetoCameraMapPreview.init(this);

        transparentView_right = (View) findViewById(R.id.rel_right_view);
        transparentView_bottom = (View) findViewById(R.id.rel_bottom_view);

        onBoarding_content = (RelativeLayout) findViewById(R.id.custom_aircraft_onboarding);
        rl_settings = (RelativeLayout) findViewById(R.id.fragment_onboarding_setting);
        // Dims the back button in the left bar to alpha 0.1 while onboarding is shown.
        mIxtetoCameraLeftView.findViewById(R.id.rl_camera_back_btn).setAlpha(0.1f);
        // Clears the overlay container so it holds only the view chosen below.
        onBoarding_content.removeAllViews();

        indicationView = new IxtetoOnboardingIndicationView(this);
        ixtetoOnboardingLearnTutorialView = new IxtetoOnboardingLearnTutorialView(this);
        // The extra defaults to 0. Types 0 and 1 both show the indication view and pass the type
        // on. Type 2 shows the tutorial view. Any other value leaves the overlay empty.
        int view_type = getIntent().getIntExtra("ixteto_onboarding_view_load_type", 0);
        switch (view_type)
        {
            case 0:
                onBoarding_content.addView(indicationView);
                indicationView.setLoadViewType(view_type);
                break;
            case 1:
                onBoarding_content.addView(indicationView);
                indicationView.setLoadViewType(view_type);
                break;
            case 2:
                // showLearnTutorialView also raises the overlay above its siblings before adding
                // the tutorial view.
                showLearnTutorialView();
                ixtetoOnboardingLearnTutorialView.setLoadViewType(view_type);
                break;
        }
    }

    private void setListeners()
    {
        // This key must match the one passed to removeIIxtetoHeartBeatListener in onDestroy.
        IxtetoProductManager.addIIxtetoHeartBeatListener("IxtetoAircraftOnboardingActivityHEART_BEAT", iIxtetoHeartBeatListener);

        // The empty click listeners make these views clickable, so taps on the map cover and the
        // right and bottom transparent views are consumed and do not reach the views underneath.
        mIxtetoMapPreview.findViewById(R.id.rl_smallwindow_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        transparentView_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        transparentView_bottom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        // Registered under a key that onDestroy uses to remove it. The callbacks only queue a
        // message; the flag change and observer notifications happen in the handler.
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().addIxtetoCameraConnectListener("IxtetoAircraftOnboardingActivityCameraConnect", new IIxtetoCameraConnectListener() {
            @Override
            public void onCameraConnect() {

                if(!isConnect) {
                    ixtetoOnboardingHandler.sendEmptyMessage(CAMERA_CONNECT);
                }

            }

            @Override
            public void disconnect() {
                if (isConnect) {
                    ixtetoOnboardingHandler.sendEmptyMessage(CAMERA_DISCONNECT);
                }
            }
        });

    }
    /**
     * Handles the connect and disconnect messages for an owner activity that it gets back through
     * getOwner.
     */
    private static class IxtetoOnboardingHandler extends WeakHandler<IxtetoAircraftOnboardingActivity>
    {
        public IxtetoOnboardingHandler(IxtetoAircraftOnboardingActivity owner)
        {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            IxtetoAircraftOnboardingActivity onboardingActivity = getOwner();
            // Drops the message if the owner is gone or already destroyed, so no view or
            // notification work runs after teardown.
            if (onboardingActivity == null|| onboardingActivity.isDestroyed())
            {
                return;
            }
            switch (msg.what)
            {
                // On connect, the flag is set before observers are told, then
                // dealQueryCameraResult asks widgets to refresh settings and status.
                case CAMERA_CONNECT:
                    onboardingActivity.isConnect = true;
                    onboardingActivity.cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_CONNECT, null);
                    onboardingActivity.dealQueryCameraResult();
                    break;
                case CAMERA_DISCONNECT:
                    onboardingActivity.isConnect = false;
                    onboardingActivity.cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_DISCONNECT, null);
                    break;
            }
        }
    }

    /**
     * Sends a settings refresh and then a status refresh to all CameraNotification observers. It
     * runs only after a connect has been handled.
     */
    private void dealQueryCameraResult()
    {
        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_STATUS_REFRESH, null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Hides the navigation bar again on every resume, and resumes the header view.
        hideNavigationBar();
        mIxtetoCameraHeaderView.onResume();
        // Paired with onRemoveRemoteController in onPause, so the parameter view holds its remote
        // controller hookup only while the activity is in the foreground.
        mIxtetoCameraRightParameterView.addRemoteController();
    }

    /**
     * Empties the overlay, adds the settings fragment into the fragment_onboarding_setting
     * container and shows it. It also hides the header, bottom bar and map preview so the fragment
     * stands alone.
     */
    public void showSettingFragment()
    {
        onBoarding_content.removeAllViews();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_onboarding_setting, ixtetoOnboardingSettingsFragment);
        fragmentTransaction.show(ixtetoOnboardingSettingsFragment).commit();

        mIxtetoCameraHeaderView.setVisibility(View.GONE);
        mIxtetoCameraBottomView.setVisibility(View.GONE);
        mIxtetoMapPreview.setVisibility(View.GONE);
    }

    /**
     * Only shows the fragment, so it relies on showSettingFragment having added it before. It then
     * switches the fragment to its calibration-success view and hides the same camera widgets.
     */
    public void showCalibrationBackFragment()
    {
        onBoarding_content.removeAllViews();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.show(ixtetoOnboardingSettingsFragment).commit();
        ixtetoOnboardingSettingsFragment.setCalibrationSuccView();
        mIxtetoCameraHeaderView.setVisibility(View.GONE);
        mIxtetoCameraBottomView.setVisibility(View.GONE);
        mIxtetoMapPreview.setVisibility(View.GONE);
    }

    /**
     * Hides the fragment instead of removing it, which keeps the instance for
     * showCalibrationBackFragment. guide_compassCab must already have been created by
     * showCompassCabView before this runs. Afterwards the tutorial view and camera widgets come
     * back.
     */
    public void removeSettingFragment()
    {
        mFragmentManager.beginTransaction().hide(ixtetoOnboardingSettingsFragment).commit();
        guide_compassCab.dismiss();
        showLearnTutorialView();
        mIxtetoCameraHeaderView.setVisibility(View.VISIBLE);
        mIxtetoCameraBottomView.setVisibility(View.VISIBLE);
        mIxtetoMapPreview.setVisibility(View.VISIBLE);
    }

    public void showClickSettingLearnView()
    {
        onBoarding_content.removeAllViews();
        // Raises the bottom bar above the overlay so the settings icon it contains can be
        // highlighted and tapped.
        rl_root.bringChildToFront(mIxtetoCameraBottomView);
        iv_settings = (View) mIxtetoCameraBottomView.findViewById(R.id.iv_camera_bottom_settings);
        final GuideBuilder guideBuilder = new GuideBuilder();
        // The mask has alpha 220, a white_50 fill, no outside touches and no auto dismiss, so it
        // stays until the settings icon is clicked.
        guideBuilder
                .setTargetView(iv_settings)
                .setAlpha(220)
                .setFullingColorId(R.color.white_50)
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setAutoDismiss(false);
        guideBuilder.addComponent(new onboardingLearnTitleComponent());
        final Guide guide = guideBuilder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
        // Replaces any earlier click listener on the settings icon. A click dismisses the mask
        // first and then opens the settings fragment.
        iv_settings.setOnClickListener(new OnNoContinuousClickListener()
        {
            @Override
            public void onNoContinuousClick(View v)
            {
                guide.dismiss();
                showSettingFragment();
            }
        });
    }

    /**
     * Dismisses the full-screen mask if one was shown, then highlights the given view with title
     * and bottom components. This mask, unlike the compass one, allows outside touches. It is kept
     * in guide_setting so that either full-screen method can dismiss it.
     */
    public void showSettingView(View view)
    {
        if(guide_full != null)
        {
            guide_full.dismiss();
        }

        final GuideBuilder builder_setting = new GuideBuilder();
        builder_setting
                .setTargetView(view)
                .setAlpha(200)
                .setFullingColorId(R.color.black)
                .setOverlayTarget(false)
                .setOutsideTouchable(true)
                .setAutoDismiss(false);
        builder_setting.addComponent(new onboardingCabCompassTitleComponent());
        builder_setting.addComponent(new onboardingCabCompassBottomComponent());
        guide_setting = builder_setting.createGuide();
        guide_setting.setShouldCheckLocInWindow(false);
        guide_setting.show(this);
    }
    /**
     * Dismisses both full-screen masks, then highlights the given view with only the title
     * component and no outside touches. It is kept in guide_compassCab, which
     * removeSettingFragment dismisses.
     */
    public void showCompassCabView(View view)
    {
        if(guide_full != null)
        {
            guide_full.dismiss();
        }
        if(guide_full_cab != null)
        {
            guide_full_cab.dismiss();
        }

        GuideBuilder builder_compassCab = new GuideBuilder();
        builder_compassCab
                .setTargetView(view)
                .setAlpha(200)
                .setFullingColorId(R.color.black)
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setAutoDismiss(false);
        builder_compassCab.addComponent(new onboardingCabCompassTitleComponent());
        guide_compassCab = builder_compassCab.createGuide();
        guide_compassCab.setShouldCheckLocInWindow(false);
        guide_compassCab.show(this);

    }

    /**
     * Delegates to the map preview created in initViews.
     */
    public IxtetoMapFragment getIxtetoMapFragment()
    {
         return mIxtetoCameraMapPreview.getIxtetoMapFragment();
    }

    /**
     * Builds a mask with no target view that covers the whole screen. It is stored in guide_full,
     * which showSettingView and showCompassCabView dismiss before showing their own mask.
     */
    public void showFullScreenGuideView()
    {
        if(guide_setting != null)
        {
            guide_setting.dismiss();
        }
        onBoarding_content.removeAllViews();
        GuideBuilder builder_full = new GuideBuilder();
        builder_full
                .setOverlayTarget(true)
                .setAlpha(200)
                .setFullingColorId(R.color.black)
                .setOutsideTouchable(false)
                .setAutoDismiss(false);
        guide_full = builder_full.createGuide();
        guide_full.setShouldCheckLocInWindow(false);
        guide_full.show(this);
    }

    /**
     * Same mask as showFullScreenGuideView, but stored in guide_full_cab. Only showCompassCabView
     * dismisses it.
     */
    public void showFullScreenGuideCabView()
    {
        if(guide_setting != null)
        {
            guide_setting.dismiss();
        }
        onBoarding_content.removeAllViews();
        GuideBuilder builder_full = new GuideBuilder();
        builder_full
                .setOverlayTarget(true)
                .setAlpha(200)
                .setFullingColorId(R.color.black)
                .setOutsideTouchable(false)
                .setAutoDismiss(false);
        guide_full_cab = builder_full.createGuide();
        guide_full_cab.setShouldCheckLocInWindow(false);
        guide_full_cab.show(this);
    }

    public void showLearnTutorialView()
    {
        rl_root.bringChildToFront(onBoarding_content);
        onBoarding_content.removeAllViews();
        onBoarding_content.addView(ixtetoOnboardingLearnTutorialView);
    }

    /**
     * Each bringChildToFront call moves a child to the top of the root's drawing order, so the
     * last call ends up topmost. Position 0 raises every camera widget without the overlay.
     * Positions 1 to 4 first raise the overlay and then put one widget group above it. For
     * example, with 4 the bottom bar, its transparent cover and then the map preview sit over the
     * overlay. Other positions change nothing.
     */
    public void bringChildToFront(int position)
    {
        switch (position)
        {
            case 0:
                rl_root.bringChildToFront(mIxtetoCameraLeftView);
                rl_root.bringChildToFront(mIxtetoCameraHeaderView);
                rl_root.bringChildToFront(mIxtetoCameraRightView);
                rl_root.bringChildToFront(transparentView_right);
                rl_root.bringChildToFront(mIxtetoCameraBottomView);
                rl_root.bringChildToFront(transparentView_bottom);
                rl_root.bringChildToFront(mIxtetoMapPreview);
                break;
            case 1:
                rl_root.bringChildToFront(onBoarding_content);
                rl_root.bringChildToFront(mIxtetoCameraLeftView);
                break;
            case 2:
                rl_root.bringChildToFront(onBoarding_content);
                rl_root.bringChildToFront(mIxtetoCameraHeaderView);
                break;
            case 3:
                rl_root.bringChildToFront(onBoarding_content);
                rl_root.bringChildToFront(mIxtetoCameraRightView);
                rl_root.bringChildToFront(transparentView_right);
                break;
            case 4:
                rl_root.bringChildToFront(onBoarding_content);
                rl_root.bringChildToFront(mIxtetoCameraBottomView);
                rl_root.bringChildToFront(transparentView_bottom);
                rl_root.bringChildToFront(mIxtetoMapPreview);
                break;

        }
    }

    /**
     * Passes the value straight to the header's power progress background. The heartbeat listener
     * calls it with 100.
     */
    public void setHeaderViewBar(int num)
    {
        mIxtetoCameraHeaderView.setPowerProgressBg(num);
    }

    public void setCurIndicationPosition(int position)
    {
        indicationPosition = position;
    }

    /**
     * Ends onboarding: it stores false under the onboarding key, updates the application flags,
     * finishes this activity and opens the main aircraft activity.
     */
    public void startAircraftMainActivity()
    {
        SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", false);
        IxtetoStarlinkApplication.isFirstOnboardingDialogShow = true;
        IxtetoStarlinkApplication.isNeedShowOnboardingView = false;
        finish();
        startActivity(new Intent(IxtetoAircraftOnboardingActivity.this, IxtetoAircraftMainActivity.class));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Undoes the addRemoteController call made in onResume.
        mIxtetoCameraRightParameterView.onRemoveRemoteController();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the onboarding flag and the stored calibration-success flag. It then unregisters
        // both listeners by their registration keys before the base teardown.
        IxtetoStarlinkApplication.isNeedShowOnboardingView = false;
        SharedPreferencesStore.saveBoolean("onboarding_calibration_successful", "key_onboarding_calibration_successful", false);
        IxtetoProductManager.removeIIxtetoHeartBeatListener("IxtetoAircraftOnboardingActivityHEART_BEAT");
        IxtetoAircraftRequsetManager.getIxtetoCameraTokenRequestManager().removeIxtetoCameraConnectListener("IxtetoAircraftOnboardingActivityCameraConnect");
        super.onDestroy();
    }

    /**
     * Only HEARTBEAT_STOP and HEARTBEAT_ERROR are handled, both the same way. Any other status is
     * ignored.
     */
    private IIxtetoHeartBeatListener iIxtetoHeartBeatListener = new IIxtetoHeartBeatListener() {
        @Override
        public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo productInfoNew) {
            switch (ixtetoHeartBeatStatus)
            {
                case HEARTBEAT_STOP:
                case HEARTBEAT_ERROR:
                    // 心跳中断时清除校准成功标记
                    SharedPreferencesStore.saveBoolean("onboarding_calibration_successful", "key_onboarding_calibration_successful", false);
                    // Only when the indication step is at position 2 is the header power bar set
                    // back to 100, after a 500 ms delay.
                    if(indicationPosition == 2)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                setHeaderViewBar(100);
                            }
                        }, 500);
                    }
                    break;
            }
    }
    };

}
