/*
 * Pairs each antiflicker setting with a string from value(); the two frequency strings end in HZ.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraAntiflicker {

    Auto("Auto"),
    F_50HZ("50HZ"),
    F_60HZ("60HZ");

    private final String value;

    IxtetoCameraAntiflicker(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
