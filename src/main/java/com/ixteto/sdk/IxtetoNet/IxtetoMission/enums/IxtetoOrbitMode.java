/*
 * Orbit centre choices with integer codes read through getValue: FixPoint is 0 and PhoneLocation
 * is 1.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.enums;

/**
 * 环绕飞行模式
 */
public enum IxtetoOrbitMode {

    //定点环绕
    FixPoint(0),
    PhoneLocation(1);


    private int value;

    IxtetoOrbitMode(int i) {

        value = i;
    }


    public int getValue() {
        return value;
    }

}
