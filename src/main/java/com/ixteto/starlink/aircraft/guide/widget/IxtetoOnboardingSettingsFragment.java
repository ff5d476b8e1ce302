/*
 * Hosts IxtetoOnboardingFCSettingFragment as a child inside fragment_container. After committing
 * it, the code switches the host to its full-screen guide and, 300 ms later, asks the host to
 * spotlight the child's compass view. The host must be IxtetoAircraftOnboardingActivity, since
 * getActivity() is cast to it. The pending highlight is cancelled in onDestroyView, and
 * setCalibrationSuccView forwards to the child once onCreateView has created it.
 */
package com.ixteto.starlink.aircraft.guide.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * Onboarding step that shows IxtetoOnboardingFCSettingFragment and highlights its compass item in
 * the full-screen guide.
 */
public class IxtetoOnboardingSettingsFragment extends IxtetoBaseFragment {
    private RelativeLayout rl_content;
    private Context mContext;
    private IxtetoOnboardingFCSettingFragment ixtetoFCSettingFragment;
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.view_onboarding_settings);
        initViews(view);
        initFragment();
        return view;
    }

    private void initViews(View view) {
        rl_content = (RelativeLayout) view.findViewById(R.id.fragment_container);
        scrollView = (ScrollView)view.findViewById(R.id.view_setting_content);
    }

    private void initFragment() {
        ixtetoFCSettingFragment = new IxtetoOnboardingFCSettingFragment();
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // commit() only schedules the transaction, so the child's views do not exist yet. If
        // getCompassCabView still returns null when the delayed task runs, the highlight and
        // background change are skipped, not retried.
        transaction.replace(R.id.fragment_container, ixtetoFCSettingFragment).commit();
        ((IxtetoAircraftOnboardingActivity) getActivity()).showFullScreenGuideView();
        // Wait for the child fragment to lay out before highlighting the compass item
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View cabItemView = ixtetoFCSettingFragment.getCompassCabView();
                if (cabItemView != null) {
                    ((IxtetoAircraftOnboardingActivity) getActivity()).showSettingView(cabItemView);
                    scrollView.setBackgroundResource(R.drawable.shape_white_alpha90_leftbottom_rightbottom_corner_10px);
                }
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        // Removes every pending callback and message on mHandler, including the delayed highlight,
        // so it does not run after this fragment's views are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void setCalibrationSuccView() {
        if (ixtetoFCSettingFragment != null) {
            // Before onCreateView runs, the child is null and the call is ignored. The argument 1
            // is passed through unchanged.
            ixtetoFCSettingFragment.addCompassCalibrationView(1);
        }
    }
}
