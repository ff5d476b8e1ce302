package com.ixteto.starlink.mycentre.enums;

/**
 * Where the device list's query of the registered products stands.
 */
public enum GetDeviceState {
    GETTING_DEVICE, GET_DEVICE_SUCCEED, GET_DEVICE_SUCCEED_EMPTY, GET_DEVICE_FAILED
}
