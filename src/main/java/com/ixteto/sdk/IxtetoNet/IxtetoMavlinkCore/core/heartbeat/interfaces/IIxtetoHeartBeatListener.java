/*
 * Receives heartbeat state changes from the heartbeat manager on the main looper, together with
 * the product info that heartbeats store.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.products.info.IxtetoProductInfo;

public interface IIxtetoHeartBeatListener {
    void onHeartBeatStatus(IxtetoHeartBeatStatus status, IxtetoProductInfo ixtetoProductInfo);
}
