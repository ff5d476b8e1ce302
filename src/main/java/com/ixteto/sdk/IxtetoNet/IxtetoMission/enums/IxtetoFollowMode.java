/*
 * Follow behaviours, each carrying the integer code returned by getValue: FOLLOW is 0 and CIRCLE
 * is 1.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.enums;

public enum IxtetoFollowMode {
    FOLLOW(0),

    CIRCLE(1);

    IxtetoFollowMode(int i) {

        this.value = i;
    }

    private int value;

    public int getValue() {
        return value;
    }

}
