/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * RC upload data, eight values: 0-3 sticks, 4 wheel, 5 button function, 6 fly state switch,
 * 7 multi-buttons.
 */
public class msg_rc_channels extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_RC_CHANNELS = 65;
    public int[] chan = new int[8];

    public msg_rc_channels() {
        super(MAVLINK_MSG_ID_RC_CHANNELS);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        for (int v : chan) p.putShort(v);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        for (int i = 0; i < chan.length; i++) chan[i] = p.getUnsignedShort();
    }
}
