/*
 * Holds the virtual joystick control mode; the field is protected, so subclasses or same-package
 * code set it.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoVirtualJoystick;

/**
 * 飞控虚拟遥杆控制模式状态
 */
public class IxtetoVirtualJoystickInfo {
    // 控制模式
    protected IxtetoVirtualJoystickControlMode virtualJoystickControlMode;

    public IxtetoVirtualJoystickControlMode getVirtualJoystickControlMode() {
        return virtualJoystickControlMode;
    }
}
