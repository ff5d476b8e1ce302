/*
 * Callback the shared popup registry invokes on each registered popup.
 */
package com.ixteto.starlink.common.widget.basepopwindow;

public interface IIxtetoPopwindowUpdateListener {
    void onUpdate();
}
