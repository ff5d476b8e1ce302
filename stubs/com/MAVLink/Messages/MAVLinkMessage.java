package com.MAVLink.Messages;

/**
 * Stand-in for the MAVLink library's message base type (com.MAVLink is served by no registry):
 * only what the SDK's camera and product classes name. The aircraft link writes more of it.
 */
public abstract class MAVLinkMessage {
    public int msgid;
}
