/*
 * Product kinds, each with a fixed integer code: UNKNOWN is -1 and the others count up from 0.
 */
package com.ixteto.sdk.products.enums;

/**
 * 产品列表
 *
 */

public enum IxtetoProductType {

    UNKNOWN(-1),

    CAM_PRO(0),

    X_STAR(1),

    HANDHELD(2);

    private int value;

    IxtetoProductType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
