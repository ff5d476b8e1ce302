/*
 * Lets a view draw a follow line from GPS info, then remove it.
 */
package com.ixteto.starlink.aircraft.mission.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;

public interface IFollowMapCommonControl {
    void addFollowLine(IxtetoGPSInfo gpsInfo);
    void removeFollowLine();
}
