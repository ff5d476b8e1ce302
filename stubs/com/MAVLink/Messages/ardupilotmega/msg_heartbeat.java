/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Sent once a second by each side; autopilot names the product, custom_mode its activation. */
public class msg_heartbeat extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
    public long custom_mode;
    public short type;
    public short autopilot;
    public short base_mode;
    public short system_status;
    public short mavlink_version = 3;

    public msg_heartbeat() {
        super(MAVLINK_MSG_ID_HEARTBEAT);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putInt(custom_mode);
        p.putByte(type);
        p.putByte(autopilot);
        p.putByte(base_mode);
        p.putByte(system_status);
        p.putByte(mavlink_version);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        custom_mode = p.getUnsignedInt();
        type = (short) p.getUnsignedByte();
        autopilot = (short) p.getUnsignedByte();
        base_mode = (short) p.getUnsignedByte();
        system_status = (short) p.getUnsignedByte();
        mavlink_version = (short) p.getUnsignedByte();
    }

    @Override
    public String toString() {
        return "msg_heartbeat custom_mode:" + custom_mode + " type:" + type + " autopilot:" + autopilot
                + " base_mode:" + base_mode + " system_status:" + system_status;
    }
}
