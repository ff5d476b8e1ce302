/*
 * Callback that receives each parsed message from the camera control link.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;

public interface ICameraControlSocketRecCallback {

    void getRecData(CameraMsgParser data);

}
