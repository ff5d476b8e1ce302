/*
 * Stand-in for the MAVLink library's byte-stream parser (com.MAVLink): finds frames as
 * MAVLinkPacket defines them, drops bytes before a start byte and frames whose checksum fails.
 */
package com.MAVLink;

public class Parser {
    private byte[] frame = new byte[MAVLinkPacket.HEADER_LEN + MAVLinkPacket.MAX_PAYLOAD + 2];
    private int pos;
    private int need;
    public int badFrames;

    /** Feeds one byte; returns a packet when this byte completes a valid frame. */
    public MAVLinkPacket mavlink_parse_char(int c) {
        c &= 0xFF;
        if (pos == 0) {
            if (c != MAVLinkPacket.STX) {
                return null;
            }
            frame[pos++] = (byte) c;
            return null;
        }
        frame[pos++] = (byte) c;
        if (pos == 2) {
            need = MAVLinkPacket.HEADER_LEN + c + 2;
        }
        if (pos < 2 || pos < need) {
            return null;
        }
        int len = frame[1] & 0xFF;
        pos = 0;
        int crc = (frame[MAVLinkPacket.HEADER_LEN + len] & 0xFF) | ((frame[MAVLinkPacket.HEADER_LEN + len + 1] & 0xFF) << 8);
        if (crc != MAVLinkPacket.crc(frame, 1, MAVLinkPacket.HEADER_LEN + len)) {
            badFrames++;
            return null;
        }
        byte[] payload = new byte[len];
        System.arraycopy(frame, MAVLinkPacket.HEADER_LEN, payload, 0, len);
        MAVLinkPacket packet = new MAVLinkPacket(frame[5] & 0xFF, payload);
        packet.seq = frame[2] & 0xFF;
        packet.sysid = frame[3] & 0xFF;
        packet.compid = frame[4] & 0xFF;
        return packet;
    }
}
