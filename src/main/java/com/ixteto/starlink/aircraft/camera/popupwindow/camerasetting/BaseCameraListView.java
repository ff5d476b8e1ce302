/*
 * Base for camera setting list pages: subclasses supply their root view, and removeAllCallbacks
 * hands this instance to the camera request manager's one-time callback removal.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.view.View;

import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;

public abstract class BaseCameraListView {

    public abstract View getView();

    public void removeAllCallbacks(){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
    }
}
