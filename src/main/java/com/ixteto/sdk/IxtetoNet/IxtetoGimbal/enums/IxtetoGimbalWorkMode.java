package com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums;

/**
 * Gimbal work mode: FPV follows the aircraft's attitude, NonFPV keeps the horizon.
 */
public enum IxtetoGimbalWorkMode {
    FPV(0),
    NonFPV(1);

    private int value;

    IxtetoGimbalWorkMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
