/*
 * Snapshot of live orbit values (speed, lap count, centre coordinate and radius), written through
 * protected setters and read through public getters.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.info;

import com.ixteto.sdk.base.entity.IxtetoCoord3D;

public class IxtetoOrbitRealtimeInfo {

    /**
     * Read through getVelocitySpeed; before any setter runs, the numeric fields read as 0 and
     * coord is null.
     */
    private float velocity_sp;

    private int lap;

    private IxtetoCoord3D coord;

    private float radius;

    protected void setVelocitySpeed(float velocity_sp) {
        this.velocity_sp = velocity_sp;
    }

    public float getVelocitySpeed() {
        return velocity_sp;
    }

    protected void setLap(int lap) {
        this.lap = lap;
    }

    public int getLap() {
        return lap;
    }

    protected void setCoord(IxtetoCoord3D coord) {
        this.coord = coord;
    }

    public IxtetoCoord3D getCoord() {
        return coord;
    }

    protected void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
