/*
 * Non-instantiable holder of integer request-type codes, numbered consecutively from 130 to 133.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.entity;

public final class MissionCommonRequestType {

    /**
     * The private constructor stops instantiation, so the class serves only as a set of constants.
     */
    private MissionCommonRequestType() {
    }

    /**
     * orbit mission finished type set
     */
    public static final int HotPointMissionFinishedType = 130;

    public static final int MissionFlySpeed = 131;

    public static final int HotPointWise = 132;

    public static final int MyLocationToHotPoint = 133;

}
