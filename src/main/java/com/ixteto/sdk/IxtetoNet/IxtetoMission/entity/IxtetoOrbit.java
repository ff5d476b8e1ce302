package com.ixteto.sdk.IxtetoNet.IxtetoMission.entity;

import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoOrbitMode;

/**
 * An orbit around a point of interest: centre in degrees, radius and return height in metres,
 * speed in m/s whose sign gives the direction (positive clockwise), laps (0 without end), whether
 * the centre stays or follows the phone, and what the aircraft does after the last lap.
 */
public class IxtetoOrbit {

    private float lat;

    private float lng;

    private float radius;

    private short round;

    private float speed;

    private float returnHeight;

    private IxtetoOrbitMode followMode = IxtetoOrbitMode.FixPoint;

    private IxtetoMissionFinishedType missionFinishType = IxtetoMissionFinishedType.HOVER;

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public short getRound() {
        return round;
    }

    public void setRound(short round) {
        this.round = round;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getReturnHeight() {
        return returnHeight;
    }

    public void setReturnHeight(float returnHeight) {
        this.returnHeight = returnHeight;
    }

    public IxtetoOrbitMode getFollowMode() {
        return followMode;
    }

    public void setFollowMode(IxtetoOrbitMode followMode) {
        this.followMode = followMode;
    }

    public IxtetoMissionFinishedType getMissionFinishType() {
        return missionFinishType;
    }

    public void setMissionFinishType(IxtetoMissionFinishedType missionFinishType) {
        this.missionFinishType = missionFinishType;
    }
}
