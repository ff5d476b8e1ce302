/*
 * Pairs each compass calibration status with a fixed int code, 0 through 6, which getValue
 * returns.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums;

/**
 * Flight Calibration Compass Status
 */
public enum IxtetoCalibrateCompassStatus {
    NORMAL(0),
    START_HORI(1),
    HORI_CALCULATE(2),
    START_VER(3),
    VER_CALCULATE(4),
    SUCC(5),
    FAILED(6);

    private int value;

    /**
     * The codes are fixed at declaration, and the enum offers no lookup from an int back to a
     * constant.
     */
    IxtetoCalibrateCompassStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
