/*
 * Stand-in for the MAVLink library (com.MAVLink), which no registry serves: the framing this
 * project's aircraft link and the aircraft stand-in speak, written for this project.
 * Frame: 0xFE, payload length, sequence, system id, component id, message id, payload,
 * checksum (16 bit, little endian) over every byte after 0xFE.
 */
package com.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkMessages;
import com.MAVLink.Messages.MAVLinkPayload;

public class MAVLinkPacket {
    public static final int STX = 0xFE;
    public static final int HEADER_LEN = 6;
    public static final int MAX_PAYLOAD = 255;

    public int len;
    public int seq;
    public int sysid;
    public int compid;
    public int msgid;
    public byte[] payload;

    public MAVLinkPacket(int msgid, byte[] payload) {
        this.msgid = msgid;
        this.payload = payload;
        this.len = payload.length;
    }

    /** Checksum of the frame bytes after the start byte (X.25 style accumulation). */
    public static int crc(byte[] frame, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            int tmp = (frame[i] & 0xFF) ^ (crc & 0xFF);
            tmp = (tmp ^ (tmp << 4)) & 0xFF;
            crc = ((crc >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4)) & 0xFFFF;
        }
        return crc;
    }

    public byte[] encodePacket() {
        byte[] frame = new byte[HEADER_LEN + len + 2];
        frame[0] = (byte) STX;
        frame[1] = (byte) len;
        frame[2] = (byte) seq;
        frame[3] = (byte) sysid;
        frame[4] = (byte) compid;
        frame[5] = (byte) msgid;
        System.arraycopy(payload, 0, frame, HEADER_LEN, len);
        int crc = crc(frame, 1, HEADER_LEN + len);
        frame[HEADER_LEN + len] = (byte) crc;
        frame[HEADER_LEN + len + 1] = (byte) (crc >> 8);
        return frame;
    }

    /** The message this packet carries, or null for an id this side does not know. */
    public MAVLinkMessage unpack() {
        MAVLinkMessage msg = MAVLinkMessages.create(msgid);
        if (msg == null) {
            return null;
        }
        msg.sysid = sysid;
        msg.compid = compid;
        try {
            msg.unpack(new MAVLinkPayload(payload));
        } catch (RuntimeException e) {
            return null; // payload shorter than the message: foreign or broken frame
        }
        return msg;
    }
}
