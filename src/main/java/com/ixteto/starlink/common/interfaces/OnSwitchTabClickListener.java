/*
 * Click listener for switching tabs. It gates clicks through the shared NoContinuousClickUtils and
 * can notify PopwindowGlobalObserver. It then sets the gate's disable duration before calling
 * onSwitchTabClick. Every click also installs a long-click listener that consumes long presses on
 * the view.
 */
package com.ixteto.starlink.common.interfaces;

import android.view.View;

import com.ixteto.starlink.common.utils.NoContinuousClickUtils;
import com.ixteto.starlink.common.widget.basepopwindow.PopwindowGlobalObserver;

/**
 * 切换按钮防连点
 */
public abstract class OnSwitchTabClickListener implements View.OnClickListener {

    private boolean isNeedDismissPop = true;

    /**
     * Passed to setDisableDuration on every accepted click; it stays 300 unless the long
     * constructor supplies another value.
     */
    private long disableDuration = 300L;

    public OnSwitchTabClickListener() {

    }

    public OnSwitchTabClickListener(long disableDuration) {
        this.disableDuration = disableDuration;
    }

    public OnSwitchTabClickListener(boolean isNeedDismissPop) {
        this.isNeedDismissPop = isNeedDismissPop;
    }

    @Override
    public void onClick(View v) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (NoContinuousClickUtils.getInstance().isEnableClick() && v.isShown()) {

            if (isNeedDismissPop) { // 关闭Pop弹窗
                PopwindowGlobalObserver.getInstance().onUpdate();
            }

            NoContinuousClickUtils.getInstance().setDisableDuration(disableDuration);

            onSwitchTabClick(v);
        }
    }

    public abstract void onSwitchTabClick(View v);

}
