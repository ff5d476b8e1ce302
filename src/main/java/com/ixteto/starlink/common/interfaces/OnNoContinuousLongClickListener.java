/*
 * Long-click listener that forwards a long press only when the shared click gate allows it and the
 * view is shown, notifying PopwindowGlobalObserver first.
 */
package com.ixteto.starlink.common.interfaces;

import android.view.View;

import com.ixteto.starlink.common.utils.NoContinuousClickUtils;
import com.ixteto.starlink.common.widget.basepopwindow.PopwindowGlobalObserver;

/**
 * 长按防连点
 */
public abstract class OnNoContinuousLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {

        if (NoContinuousClickUtils.getInstance().isEnableClick() && v.isShown()) {
            PopwindowGlobalObserver.getInstance().onUpdate();
            onNoContinuousLongClick(v);
        }

        // Always reports the long press as consumed, even when it was dropped.
        return true;
    }

    public abstract void onNoContinuousLongClick(View v);
}
