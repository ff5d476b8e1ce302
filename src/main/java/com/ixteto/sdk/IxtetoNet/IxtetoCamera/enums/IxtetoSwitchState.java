/*
 * Pairs ON and OFF with identical upper-case strings returned by value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum  IxtetoSwitchState {

    ON("ON"),
    OFF("OFF");

    private final String value;

    IxtetoSwitchState(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
