package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;

/**
 * The flight controller's settings as last read or set; null until the aircraft answered.
 */
public class IxtetoFlyControllerInfo {
    private volatile IxtetoBeginnerMode beginnerMode;

    public IxtetoBeginnerMode getIxtetoBeginnerMode() {
        return beginnerMode;
    }

    public void setIxtetoBeginnerMode(IxtetoBeginnerMode mode) {
        beginnerMode = mode;
    }
}
