/*
 * Stateless static accessors. Each returns its class's getInstance() and keeps nothing itself.
 */
package com.ixteto.sdk.products.aircraft;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraHistogramManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RCButtonManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;

/**
 * Entry point to the aircraft's device links (here: the camera and its histogram link).
 */
public class IxtetoAircraftManager {

    /**
     * This is the same object that
     * IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager returns.
     */
    public static CameraControllerManager getIxtetoCameraControllerManager() {
        return CameraControllerManager.getInstance();
    }

    public static CameraHistogramManager getIxtetoCameraHistogramManager() {
        return CameraHistogramManager.getInstance();
    }

    /**
     * The RC and RC button managers given here are the ones closed by
     * IxtetoSDKManager.closeAllConnection.
     */
    public static RemoteControllerManager getRCManager() {
        return RemoteControllerManager.getInstance();
    }

    public static RCButtonManager getRCButtonManager() {
        return RCButtonManager.getInstance();
    }
}
