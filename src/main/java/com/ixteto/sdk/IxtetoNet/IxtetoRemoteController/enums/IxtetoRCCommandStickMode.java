package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums;

/**
 * Stick mode of the RC: which stick moves throttle and pitch. Codes count from 0 in declaration order.
 */
public enum IxtetoRCCommandStickMode {
    USA(0),
    JAPAN(1),
    CHINA(2);

    private final int value;

    IxtetoRCCommandStickMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
