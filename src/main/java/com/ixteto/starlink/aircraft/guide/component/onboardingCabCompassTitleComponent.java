/*
 * Top compass hint: it inflates its layout scaled to a 1920x1080 reference, anchors to the top
 * side of its target and centers along it, with offsets of 0 on x and -40 on y.
 */
package com.ixteto.starlink.aircraft.guide.component;

import android.view.LayoutInflater;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.guide.builder.Component;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 描述--------- Compass提示信息 上面title文字提示信息
 */

public class onboardingCabCompassTitleComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        return ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080)
                .adapterViewW(R.layout.view_component_cab_compass_top_title);
    }
    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        // 位置坐标，相对边缘居中
        return Component.FIT_CENTER;
    }
    @Override
    public int getXOffset() {

        return 0;
    }
    @Override
    public int getYOffset() {

        // This is negative, unlike the +20 of the bottom compass hint, so the two hints are offset
        // in opposite directions along y.
        return -40;
    }

}
