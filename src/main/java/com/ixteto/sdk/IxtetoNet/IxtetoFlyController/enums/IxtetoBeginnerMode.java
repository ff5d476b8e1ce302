package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums;

/**
 * Beginner mode switch, off or on.
 */
public enum IxtetoBeginnerMode {
    OFF(0),
    ON(1);

    private int value;

    IxtetoBeginnerMode(int value) {
        this.value = value;
    }

    /**
     * Integer code for this mode: 0 when off, 1 when on.
     */
    public int getValue() {
        return value;
    }
}
