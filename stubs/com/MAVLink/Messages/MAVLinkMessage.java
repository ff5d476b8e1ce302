/*
 * Stand-in for the MAVLink library (com.MAVLink): the base of every message. Each message writes
 * and reads its own fields; pack() frames it for sending.
 */
package com.MAVLink.Messages;

import com.MAVLink.MAVLinkPacket;

public abstract class MAVLinkMessage {
    public int sysid;
    public int compid;
    public int msgid;

    protected MAVLinkMessage(int msgid) {
        this.msgid = msgid;
    }

    protected abstract void pack(MAVLinkPayload payload);

    public abstract void unpack(MAVLinkPayload payload);

    public MAVLinkPacket pack() {
        MAVLinkPayload payload = new MAVLinkPayload();
        pack(payload);
        MAVLinkPacket packet = new MAVLinkPacket(msgid, payload.toBytes());
        packet.sysid = sysid;
        packet.compid = compid;
        return packet;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " sysid:" + sysid + " compid:" + compid;
    }
}
