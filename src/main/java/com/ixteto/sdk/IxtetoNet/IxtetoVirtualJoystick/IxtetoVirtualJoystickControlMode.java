/*
 * Defines the three virtual joystick control modes, each carrying the integer code that getValue
 * returns.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoVirtualJoystick;

/**
 * 控制模式
 */
public enum IxtetoVirtualJoystickControlMode {

    EXIT(0), JOYSTICK(1), JOYSTICK_YAW(2);

    private int value;

    private IxtetoVirtualJoystickControlMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
