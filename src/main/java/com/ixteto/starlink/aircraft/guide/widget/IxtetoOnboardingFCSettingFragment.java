/*
 * Shows the flight controller settings page of the onboarding flow and, when the compass row is
 * tapped, swaps the settings list for a compass calibration view in a second container. The
 * calibration view is created once and then reused. It gets its status updates from a callback
 * registered with the fly controller request manager. The callback's toString() value serves as
 * the key for registering, as the name given to the view, and as the key for removing it in
 * onDestroy. Unless the onboarding preference is stored as false, the host activity is told to
 * show a full-screen guide and, 300 ms later, to highlight the calibration view's container.
 */
package com.ixteto.starlink.aircraft.guide.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoFCCompassCalibrationView;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoOnboardingFCSettingFragment extends IxtetoBaseFragment {

    private View contentView;
    private TextView tv_compass, tv_title, tv_beginer, tv_distance, tv_adavnce;
    private View compassCabView;
    private RelativeLayout rl_second_showview;
    private IxtetoFCCompassCalibrationView ixtetoFCCompassCalibrationView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is scaled against a 1920x1080 design size; initViews must run first because
        // loadData and setListeners use the fields it fills.
        View view = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).adapterViewW(R.layout.fragment_onboarding_fc_setting);
        initViews(view);
        loadData();
        setListeners();
        return view;
    }

    private void initViews(View view){
        compassCabView = view.findViewById(R.id.compass_adjust_advanced_rl);
        // Each section layout reuses the id tv_title, so each title is found inside its own
        // section view rather than from the root.
        tv_compass = (TextView) compassCabView.findViewById(R.id.tv_title);
        tv_title = (TextView) view.findViewById(R.id.setting_title_ly).findViewById(R.id.tv_title);
        tv_beginer = (TextView) view.findViewById(R.id.fly_control_freshman).findViewById(R.id.tv_title);
        tv_distance = (TextView) view.findViewById(R.id.distanc_limit_switch_layout).findViewById(R.id.tv_title);
        tv_adavnce = (TextView) view.findViewById(R.id.fly_ctrl_advanced_rl).findViewById(R.id.tv_title);

        contentView = view.findViewById(R.id.lin_onboarding_fcsetting);
        rl_second_showview = (RelativeLayout) view.findViewById(R.id.rl_onboarding_second_showview);
    }

    private void loadData(){
        tv_compass.setText(ResourcesUtils.getString(R.string.ixteto_fc_setting_compass_adjust_title));
        tv_title.setText(ResourcesUtils.getString(R.string.ixteto_fc_setting_title));
        tv_beginer.setText(ResourcesUtils.getString(R.string.ixteto_fc_setting_beginner_mode_title));
        tv_distance.setText(ResourcesUtils.getString(R.string.ixteto_fc_setting_distance_limit_title));
        tv_adavnce.setText(ResourcesUtils.getString(R.string.ixteto_fc_setting_advanced_title));
    }

    private void setListeners(){
        compassCabView.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // Tag 0 leaves the calibration view's default back control; only tag 1 switches it
                // to the onboarding back view.
                addCompassCalibrationView(0);
            }
        });
    }

    public void addCompassCalibrationView(int tag){
        // Clearing first detaches the reused calibration view from an earlier show, because adding
        // a view that still has a parent throws IllegalStateException.
        rl_second_showview.removeAllViews();
        contentView.setVisibility(View.GONE);
        showCompassCalibrationView(tag);
        rl_second_showview.setVisibility(View.VISIBLE);
    }

    /**
     * The same instance must be used to add and to remove the listener, because its toString()
     * value is the listener key.
     */
    private IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus> calibrateCompassStatusIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>() {
        @Override
        public void onReceiveMsg(IxtetoCalibrateCompassStatus ixtetoCalibrateCompassStatus) {
            ixtetoFCCompassCalibrationView.checkCompassErrorDisplay(ixtetoCalibrateCompassStatus);
        }
    };

    private void showCompassCalibrationView(final int tag){
        // Registered again each time the view is shown, under the callback's toString() key.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString(),calibrateCompassStatusIIxtetoRCLongTimeCallbackWith);
        String calibrateListenerStr = calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString();
        // Built only on the first show, so anything set on it, such as the onboarding back view,
        // carries over to later shows.
        if(ixtetoFCCompassCalibrationView == null){
            ixtetoFCCompassCalibrationView = new IxtetoFCCompassCalibrationView(getActivity(), calibrateListenerStr);
        }
        ixtetoFCCompassCalibrationView.setIsShowResult(false);
        rl_second_showview.addView(ixtetoFCCompassCalibrationView);

        if(tag == 1){
            ixtetoFCCompassCalibrationView.setOnboardingBackView();
        }

        // The flag defaults to true, so the guide overlay shows unless the flag is stored as
        // false. The host activity must be IxtetoAircraftOnboardingActivity.
        if(SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding",true)){
            ((IxtetoAircraftOnboardingActivity)getActivity()).showFullScreenGuideCabView();
            // The Handler binds to the looper of the calling thread, which is the UI thread in a
            // click path.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity is read again when the runnable runs and skipped if
                    // getActivity() returns null because the fragment has detached in the 300 ms.
                    IxtetoAircraftOnboardingActivity activity = (IxtetoAircraftOnboardingActivity)getActivity();
                    if(activity != null){
                        activity.showCompassCabView(getContainerView());
                    }
                }
            },300);
        }
    }

    public View getCompassCabView(){
        return compassCabView;
    }

    /**
     * Requires showCompassCalibrationView to have run at least once, since the calibration view is
     * created there.
     */
    public View getContainerView(){
        return ixtetoFCCompassCalibrationView.getContainerView();
    }

    @Override
    public void onDestroy() {
        // Removes the listener with the same toString() key used when it was added.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString());
        super.onDestroy();
    }
}
