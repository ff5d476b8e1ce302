/*
 * Holds a single constant, Custom, whose value() returns the matching string Custom.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum  IxtetoCameraCustomPhotoType {

    Custom("Custom");

    private final String value;

    IxtetoCameraCustomPhotoType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
