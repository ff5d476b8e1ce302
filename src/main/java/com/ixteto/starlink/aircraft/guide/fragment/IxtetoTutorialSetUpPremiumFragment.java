/*
 * Shows a fixed tutorial page with no interaction. Its layout is inflated once through
 * ScreenAdapterUtils, scaled against a 2048x1536 design on tablets or 1080x1920 on phones. The
 * same View is returned on every later onCreateView call.
 */
package com.ixteto.starlink.aircraft.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.R;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

public class IxtetoTutorialSetUpPremiumFragment extends IxtetoBaseFragment {

    /**
     * Stays set after the first onCreateView, so the layout is not inflated or scaled again.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (TransformUtils.isTablet()) {
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 2048,
                        1536).adapterViewWH(R.layout.fragment_tutorial_page_six_premium);
            }
        } else {
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 1080,
                        1920, 1)
                        .adapterViewWH(R.layout.fragment_tutorial_page_six_premium);
            }
        }
        return view;
    }
}
