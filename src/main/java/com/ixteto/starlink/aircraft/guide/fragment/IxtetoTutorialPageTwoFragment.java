/*
 * Shows the second tutorial page as a static layout. onCreateView checks TransformUtils.isTablet()
 * to choose a 2048x1536 or a portrait 1080x1920 reference size, inflates the layout once with it
 * and caches the result.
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

public class IxtetoTutorialPageTwoFragment extends IxtetoBaseFragment {

    /**
     * Null only before the first onCreateView; every later call returns this same inflated view.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (TransformUtils.isTablet()) {

            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 2048, 1536).adapterViewWH(R.layout.fragment_tutorial_page_two);
            }
        }else {
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 1080, 1920, 1).adapterViewWH(R.layout.fragment_tutorial_page_two);
            }
        }

        return view;
    }

}
