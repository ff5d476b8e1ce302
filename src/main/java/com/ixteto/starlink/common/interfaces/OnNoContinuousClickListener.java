/*
 * Click listener that drops rapid repeat clicks through the shared NoContinuousClickUtils gate.
 * Before forwarding a click it notifies PopwindowGlobalObserver so open pop windows close. Unless
 * asked not to, it also swallows long presses on the clicked view.
 */
package com.ixteto.starlink.common.interfaces;

import android.view.View;

import com.ixteto.starlink.common.utils.NoContinuousClickUtils;
import com.ixteto.starlink.common.widget.basepopwindow.PopwindowGlobalObserver;

/**
 * 防连点，点击时关闭Pop弹窗，可选择是否保留长按
 */
public abstract class OnNoContinuousClickListener implements View.OnClickListener {

    private boolean isNeedLongClickable;

    public OnNoContinuousClickListener() {

    }

    public OnNoContinuousClickListener(boolean isNeedLongClickable) {

        this.isNeedLongClickable = isNeedLongClickable;

    }

    @Override
    public void onClick(View v) {

        // Unless long press was requested, each click installs a long-click listener that returns
        // true, so long presses from the first click on do nothing.
        if(!isNeedLongClickable) {
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        if (NoContinuousClickUtils.getInstance().isEnableClick() && v.isShown()) {
            PopwindowGlobalObserver.getInstance().onUpdate();
            onNoContinuousClick(v);
        }

    }

    public abstract void onNoContinuousClick(View v);

}
