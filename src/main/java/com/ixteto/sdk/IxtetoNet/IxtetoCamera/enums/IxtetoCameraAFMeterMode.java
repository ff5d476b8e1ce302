/*
 * Pairs each of three metering modes with a fixed string that value() returns unchanged.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum  IxtetoCameraAFMeterMode {

    MODE_AVERAGE("Average"),
    MODE_SPOT("Spot"),
    MODE_CENTER("Center");

    private final String value;

    IxtetoCameraAFMeterMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
