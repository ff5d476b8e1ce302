/*
 * Bottom compass hint for the onboarding overlay: it inflates its own layout and asks to sit on
 * the bottom side of its target, centered along that side, with a fixed y offset of 20 and no x
 * shift.
 */
package com.ixteto.starlink.aircraft.guide.component;

import android.view.LayoutInflater;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.guide.builder.Component;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 描述--------- Compass提示信息 底部bottom文字提示信息
 */

public class onboardingCabCompassBottomComponent implements Component {


    @Override
    public View getView(LayoutInflater inflater) {

        // Scaling goes through the application context against a 1920x1080 reference size, not
        // through the inflater passed in.
        return ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080)
                .adapterViewW(R.layout.view_component_cab_compass_bottom_title);
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {

        return 20;
    }
}
