package com.ixteto.sdk.IxtetoNet.IxtetoMission.info;

import com.ixteto.sdk.base.entity.IxtetoCoord3D;

/**
 * The waypoint the aircraft flies to. The setter is protected: the waypoint request manager fills it.
 */
public class IxtetoWaypointRealtimeInfo {

    private IxtetoCoord3D nextWaypointCoord;

    protected void setNextWaypointCoord(IxtetoCoord3D nextWaypointCoord) {
        this.nextWaypointCoord = nextWaypointCoord;
    }

    public IxtetoCoord3D getNextWaypointCoord() {
        return nextWaypointCoord;
    }
}
