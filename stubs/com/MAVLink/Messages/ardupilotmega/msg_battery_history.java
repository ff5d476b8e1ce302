/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Battery history: sent with count 0 it asks for the records; the aircraft answers with them. */
public class msg_battery_history extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_BATTERY_HISTORY = 202;
    public int count;
    public int[] records = new int[0];

    public msg_battery_history() {
        super(MAVLINK_MSG_ID_BATTERY_HISTORY);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putByte(count);
        for (int i = 0; i < count; i++) p.putShort(records[i]);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        count = p.getUnsignedByte();
        records = new int[count];
        for (int i = 0; i < count; i++) records[i] = p.getShort();
    }
}
