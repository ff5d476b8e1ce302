package com.ixteto.sdk.interfaces;

/**
 * State of a device link: first connect, connect again after a loss, and loss.
 */
public interface IIxtetoConnectionStatusListener {
    void onConnect();

    void onReconnect();

    void onDisconnect();
}
