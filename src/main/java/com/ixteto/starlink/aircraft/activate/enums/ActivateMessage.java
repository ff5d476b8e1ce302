/*
 * Enumerates seven message kinds; the constants carry no data or behaviour.
 */
package com.ixteto.starlink.aircraft.activate.enums;

public enum ActivateMessage {
    TO_NEXT_PAGE,
    UPDATE_SN,
    TOAST,
    TO_SPECIFIC_PAGE,
    ACTIVATING,
    ACTIVATE_FAILED,
    REFRESH_PAGE,

}
