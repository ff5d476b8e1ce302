/*
 * Pairs each account-request failure reason with an integer code, from 0 to 5 in declaration
 * order, read back through getValue.
 */
package com.ixteto.sdk.IxtetoCommunity.enums;

/**
 * Why an account request failed.
 */
public enum IxtetoErrorReson {
    REQUEST_NETWORK_FAILED(0),
    REQUEST_FAIL(1),
    PASSWORD_ERROR(2),
    EMAIL_NO_REGISTER(3),
    EXIST_REGISTER(4),
    SYSTEM_ERROR(5);

    private final int value;

    IxtetoErrorReson(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
