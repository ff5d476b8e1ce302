/*
 * Listener types of the flight controller manager: the status one hears from each system status
 * message, the warning one from each system status and each heartbeat or remote-controller link
 * change.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;

public interface IIxtetoFlyControllerInterfaces {
    interface IFlyControllerStatusListener {
        void onFlyControllerStatus(IxtetoFlyControllerStatus status);
    }

    interface IFlyControllerErrorWarningListener {
        void onErrorWarning(IxtetoErrorWarning errorWarning);
    }
}
