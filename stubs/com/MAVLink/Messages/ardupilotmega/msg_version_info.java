/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft and RC links, with
 * the fields this project and the stand-ins exchange.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Versions and serial numbers as JSON text ({"Fmu":"...",...}). Sent with parts 0 it asks for
 * the kind; the device answers with the text cut into parts of at most 200 bytes.
 */
public class msg_version_info extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_VERSION_INFO = 203;
    public static final int KIND_AIRCRAFT_VERSIONS = 0;
    public static final int KIND_AIRCRAFT_SN = 1;
    public static final int KIND_RC_VERSIONS = 2;
    public static final int TEXT_SIZE = 200;

    public int kind;
    public int part;
    public int parts;
    public String text = "";

    public msg_version_info() {
        super(MAVLINK_MSG_ID_VERSION_INFO);
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putByte(kind);
        p.putByte(part);
        p.putByte(parts);
        p.putString(text, TEXT_SIZE);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        kind = p.getUnsignedByte();
        part = p.getUnsignedByte();
        parts = p.getUnsignedByte();
        text = p.getString(TEXT_SIZE);
    }
}
