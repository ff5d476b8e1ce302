/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields the stand-in sends and this project reads.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** The mission the aircraft runs (wp_mode: -1 none, 0 waypoint, 1-2 orbit, 4-6 phone GPS warnings). */
public class msg_mission_state extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_STATE = 204;
    public int wp_mode = -1;

    public msg_mission_state() {
        super(MAVLINK_MSG_ID_MISSION_STATE);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(wp_mode);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        wp_mode = p.getShort();
    }
}
