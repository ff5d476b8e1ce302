package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums;

/**
 * RC button events, by the code the RC sends.
 */
public enum IxtetoRCControlBtnEvent {
    TAKEN_PHOTO(1),
    START_VIDEO(2),
    VIDEOPREVIEW(3),
    ALBUM_PLAYBACK(4),
    ENTER_LEFT(5),
    ENTER_MIDDLE(6),
    ENTER_RIGHT(7);

    private final int value;

    IxtetoRCControlBtnEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The event of a code, or null for a code no button sends. */
    public static IxtetoRCControlBtnEvent find(int value) {
        for (IxtetoRCControlBtnEvent event : values()) {
            if (event.value == value) {
                return event;
            }
        }
        return null;
    }
}
