/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** RC state, eight values: 0 battery %, 1 signal strength, 2 teacher/student mode, 3 calibration state (2 = calibrating). */
public class msg_rc_info extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_RC_INFO = 180;
    public int[] values = new int[8];

    public msg_rc_info() {
        super(MAVLINK_MSG_ID_RC_INFO);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        for (int v : values) p.putShort(v);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        for (int i = 0; i < values.length; i++) values[i] = p.getShort();
    }
}
