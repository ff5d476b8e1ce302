/*
 * Text hint for the settings step of onboarding: its layout is scaled to a 1920x1080 reference,
 * anchored to the top of its target and centered along that edge.
 */
package com.ixteto.starlink.aircraft.guide.component;

import android.view.LayoutInflater;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.guide.builder.Component;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 描述--------- 文字提示信息- 第一次进去，需要提示
 */

public class onboardingClickSettingComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        return ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080)
                .adapterViewW(R.layout.view_component_click_setting);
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

        // This uses the same anchor and alignment as the top compass hint, but a y offset of -10
        // against its -40; x stays 0.
        return -10;
    }
}
