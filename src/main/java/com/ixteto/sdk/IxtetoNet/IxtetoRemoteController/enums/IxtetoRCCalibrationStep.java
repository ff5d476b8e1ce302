package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums;

/**
 * Step of the stick calibration: start it, store it, or leave it without storing. Codes count from 0 in declaration order.
 */
public enum IxtetoRCCalibrationStep {
    START(0),
    STOP(1),
    EXIT(2);

    private final int value;

    IxtetoRCCalibrationStep(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
