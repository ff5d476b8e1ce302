/*
 * Mutable waypoint pairing a 3D coordinate with a delay; neither setter checks its argument.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.entity;

import com.ixteto.sdk.base.entity.IxtetoCoord3D;

public class IxtetoWaypoint {

    /**
     * Stays null until setIxtetoCoord3D is called; delay starts at 0.
     */
    private IxtetoCoord3D ixtetoCoord3D;

    private double delay;

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public double getDelay() {
        return delay;
    }

    /**
     * Stores the reference as given, so passing null puts the waypoint back into its unset state.
     */
    public void setIxtetoCoord3D(IxtetoCoord3D ixtetoCoord3D) {
        this.ixtetoCoord3D = ixtetoCoord3D;
    }

    public IxtetoCoord3D getIxtetoCoord3D() {
        return ixtetoCoord3D;
    }
}
