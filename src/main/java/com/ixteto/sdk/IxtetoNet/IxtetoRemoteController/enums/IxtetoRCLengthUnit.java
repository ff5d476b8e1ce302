package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums;

/**
 * Length unit the RC shows. Codes count from 0 in declaration order.
 */
public enum IxtetoRCLengthUnit {
    METRIC(0),
    IMPERIAL(1);

    private final int value;

    IxtetoRCLengthUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
