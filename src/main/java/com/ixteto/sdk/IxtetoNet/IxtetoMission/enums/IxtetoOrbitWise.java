/*
 * Orbit direction with integer codes exposed by getValue: ANTICLOCKWISE is 0 and CLOCKWISE is 1.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.enums;

public enum IxtetoOrbitWise {

    ANTICLOCKWISE(0),

    CLOCKWISE(1);

    IxtetoOrbitWise(int i) {

        this.value = i;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
