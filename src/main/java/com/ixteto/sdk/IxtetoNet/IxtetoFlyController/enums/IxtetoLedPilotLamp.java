/*
 * Maps each flight lamp state to an int code, which getValue returns.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums;

/**
 * Flight Lamp Status
 */
public enum IxtetoLedPilotLamp {
    ALL_OFF(0x00),
    BACK_ON(0x01),
    FRONT_ON(0x02),
    /**
     * 0x03 is 0x01 | 0x02, the BACK_ON and FRONT_ON codes combined.
     */
    ALL_ON(0x03);

    private int value;

    IxtetoLedPilotLamp(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
