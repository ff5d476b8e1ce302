/*
 * Follow on/off switch whose getValue code is 0 for OFF and 1 for ON.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.enums;

public enum IxtetoFollowSwitch {
    OFF(0),

    ON(1);

    IxtetoFollowSwitch(int i) {

        this.value = i;
    }

    private int value;

    public int getValue() {
        return value;
    }

}
