package com.ixteto.sdk.products.aircraft;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraTokenManager;

/**
 * Entry point to the request managers of the aircraft's devices (here: the camera).
 */
public class IxtetoAircraftRequsetManager {

    public static CameraControllerManager getIxtetoCameraControllerRequestManager() {
        return CameraControllerManager.getInstance();
    }

    public static CameraTokenManager getIxtetoCameraTokenRequestManager() {
        return CameraTokenManager.getInstance();
    }
}
