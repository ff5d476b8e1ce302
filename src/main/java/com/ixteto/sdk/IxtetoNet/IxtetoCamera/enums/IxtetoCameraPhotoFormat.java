/*
 * Pairs each photo format with a string from value(); JPG_DNG maps to JPG+DNG.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraPhotoFormat {

    DNG("DNG"),
    JPG_DNG("JPG+DNG"),
    JPG("JPG");

    private final String value;

    IxtetoCameraPhotoFormat(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
