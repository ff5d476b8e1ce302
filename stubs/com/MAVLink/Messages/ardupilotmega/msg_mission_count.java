/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project and the stand-in aircraft exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Starts a waypoint upload: the number of items the app will send. */
public class msg_mission_count extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_COUNT = 44;
    public int count;

    public msg_mission_count() {
        super(MAVLINK_MSG_ID_MISSION_COUNT);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(count);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        count = p.getUnsignedShort();
    }
}
