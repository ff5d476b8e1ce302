package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums;

/**
 * Language of the RC's own display. Codes count from 0 in declaration order.
 */
public enum IxtetoRCLanguage {
    CHINESE(0),
    ENGLISE(1);

    private final int value;

    IxtetoRCLanguage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
