package com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums;

/**
 * Roll fine-adjust step: read the trim, raise or lower it by one step, or set it back to 0.
 */
public enum IxtetoGimbalRollAdjust {
    QUERY(0),
    PLUS(1),
    MINUS(2),
    RESET(3);

    private int value;

    IxtetoGimbalRollAdjust(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
