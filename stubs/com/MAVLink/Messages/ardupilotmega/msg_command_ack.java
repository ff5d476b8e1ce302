/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft and RC links, with
 * the fields the stand-ins send and this project reads.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * The device's answer to msg_command_long: the same command and param_id, result 0 (accepted)
 * or RESULT_DENIED (a value out of range, a command the state refuses), and the values it now
 * holds.
 */
public class msg_command_ack extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_COMMAND_ACK = 77;
    public static final int RESULT_ACCEPTED = 0;
    public static final int RESULT_DENIED = 2;

    public int command;
    public int param_id;
    public int result;
    public float[] values = new float[4];

    public msg_command_ack() {
        super(MAVLINK_MSG_ID_COMMAND_ACK);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(command);
        p.putByte(param_id);
        p.putByte(result);
        for (float v : values) p.putFloat(v);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        command = p.getUnsignedShort();
        param_id = p.getUnsignedByte();
        result = p.getUnsignedByte();
        for (int i = 0; i < values.length; i++) values[i] = p.getFloat();
    }
}
