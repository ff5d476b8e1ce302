package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums;

/**
 * Attitude mode switch open or closed
 */
public enum IxtetoAttiModeSwitch {
    OFF(0),
    ON(1);

    private int value;

    IxtetoAttiModeSwitch(int value) {
        this.value = value;
    }

    /**
     * Integer code for this state: 0 when off, 1 when on.
     */
    public int getValue() {
        return value;
    }
}
