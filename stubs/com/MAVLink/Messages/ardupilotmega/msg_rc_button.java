/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * From the RC: a button press (button = the event code). From the app: subscribe = 1 asks the RC
 * for button events, 0 stops them.
 */
public class msg_rc_button extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_RC_BUTTON = 181;
    public int button;
    public int subscribe;

    public msg_rc_button() {
        super(MAVLINK_MSG_ID_RC_BUTTON);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putByte(button);
        p.putByte(subscribe);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        button = p.getUnsignedByte();
        subscribe = p.getUnsignedByte();
    }
}
