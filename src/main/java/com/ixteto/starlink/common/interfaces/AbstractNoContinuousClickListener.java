/*
 * Click listener that passes a click on to onNoContinuousClick only when the shared
 * NoContinuousClickUtils instance says clicks are enabled; otherwise the click is dropped.
 */
package com.ixteto.starlink.common.interfaces;

import android.view.View;

import com.ixteto.starlink.common.utils.NoContinuousClickUtils;

/**
 * 防连点
 */
public abstract class AbstractNoContinuousClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (NoContinuousClickUtils.getInstance().isEnableClick()) {
            onNoContinuousClick(v);
        }
    }

    public abstract void onNoContinuousClick(View v);

}
