package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info;

import com.MAVLink.Messages.ardupilotmega.msg_home_position;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;

/**
 * The aircraft's home point.
 */
public class IxtetoHome {
    private IxtetoCoord3D coord = new IxtetoCoord3D(0, 0);

    public void update(msg_home_position msg) {
        coord = new IxtetoCoord3D(msg.lat / 1e7, msg.lon / 1e7, msg.alt / 1000.0);
    }

    public IxtetoCoord3D getIxtetoCoord3D() {
        return coord;
    }

    /** True when the given point is not this home point. */
    public boolean isHomeChanged(IxtetoCoord3D other) {
        return other == null || other.getLatitude() != coord.getLatitude()
                || other.getLongitude() != coord.getLongitude();
    }
}
