package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums;

/**
 * Radio power rule the RC transmits by. Codes count from 0 in declaration order.
 */
public enum IxtetoRFPower {
    FCC(0),
    CE(1);

    private final int value;

    IxtetoRFPower(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
