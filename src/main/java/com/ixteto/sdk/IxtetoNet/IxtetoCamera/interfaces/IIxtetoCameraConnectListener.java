/*
 * Listener told when the camera connection is made and when it ends.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces;

public interface IIxtetoCameraConnectListener {
    void onCameraConnect();
    void disconnect();
}
