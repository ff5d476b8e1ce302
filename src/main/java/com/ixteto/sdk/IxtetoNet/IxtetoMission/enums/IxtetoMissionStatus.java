/*
 * Mission status steps whose integer codes start at 1, not 0, running from START at 1 to FINISH at
 * 4.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.enums;

public enum IxtetoMissionStatus {

    START(1),

    CONTINUE(2),

    PAUSE(3),

    FINISH(4);

    IxtetoMissionStatus(int i) {

        this.value = i;
    }

    private int value;

    public int getValue() {
        return value;
    }

}
