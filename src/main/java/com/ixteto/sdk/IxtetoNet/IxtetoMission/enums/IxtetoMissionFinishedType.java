/*
 * Behaviours after a mission finishes, each mapped by getValue to an integer code: HOVER 0,
 * RETURNHOME 1, FOLLOWME 2.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.enums;

/**
 * 任务执行完毕 飞机行为
 */
public enum IxtetoMissionFinishedType {
    HOVER(0),

    RETURNHOME(1),

    FOLLOWME(2);

    private int value;

    IxtetoMissionFinishedType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

}
