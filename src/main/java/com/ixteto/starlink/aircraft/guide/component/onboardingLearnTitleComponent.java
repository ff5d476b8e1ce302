/*
 * Learn-title hint anchored to the top of its target and centered along it, with a layout scaled
 * to a 1920x1080 reference; only its x offset depends on the device class.
 */
package com.ixteto.starlink.aircraft.guide.component;

import android.view.LayoutInflater;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.guide.builder.Component;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

/**
 * 描述--------- 第一次进去，需要提示
 */

public class onboardingLearnTitleComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {

        return ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080)
                .adapterViewW(R.layout.view_component_learn_title);
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {

        // TransformUtils.isTablet() picks the shift: 200 on tablets and 140 on other devices.
        if (TransformUtils.isTablet()) {

            return 200;
        } else {

            return 140;
        }
    }

    @Override
    public int getYOffset() {

        // Both branches return 0, so y stays 0 whatever the device class.
        if (TransformUtils.isTablet()) {

            return 0;
        } else {

            return 0;
        }
    }
}
