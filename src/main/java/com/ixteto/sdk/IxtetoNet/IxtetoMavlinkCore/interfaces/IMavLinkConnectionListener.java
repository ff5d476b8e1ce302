/*
 * Callback contract through which a MAVLink connection reports each received message, connect and
 * disconnect events, and communication errors as text.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.interfaces;

import com.MAVLink.Messages.MAVLinkMessage;

public interface IMavLinkConnectionListener {

    void onReceiveMessage(MAVLinkMessage mavLinkMessage);

    void onConnect();

    void onDisconnect();

    void onComError(String error);

}
