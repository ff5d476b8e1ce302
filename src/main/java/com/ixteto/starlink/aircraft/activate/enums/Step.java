/*
 * Seven constants with no fields; their ordinals follow declaration order, GET_SN first.
 */
package com.ixteto.starlink.aircraft.activate.enums;

/**
 * DESCRIPTION:激活的过程
 */
public enum Step {
    GET_SN,
    GET_SN_SIGNED_IN,
    SIGN_IN,
    BIND_SN,
    BINDING_SN,
    BIND_SN_FAILED,
    BIND_SN_SUCCEED
}
