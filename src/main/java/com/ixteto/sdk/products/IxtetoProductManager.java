/*
 * Stateless static facade. Heartbeat listeners are stored by IxtetoProductRequestManager under a
 * String key. The link itself is opened and closed through IxtetoMavlinkCore.getInstance().
 */
package com.ixteto.sdk.products;

import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;

/**
 * The product (flight-controller) link: open, close, and its heartbeat listeners.
 */
public class IxtetoProductManager {

    public static void addIIxtetoHeartBeatListener(String key, IIxtetoHeartBeatListener listener) {
        IxtetoProductRequestManager.addIIxtetoHeartBeatListener(key, listener);
    }

    /**
     * Removal is by key, so the key must match the one used in addIIxtetoHeartBeatListener.
     */
    public static void removeIIxtetoHeartBeatListener(String key) {
        IxtetoProductRequestManager.removeIIxtetoHeartBeatListener(key);
    }

    public static void openConnection() {
        IxtetoMavlinkCore.getInstance().openConnection();
    }

    /**
     * IxtetoSDKManager.closeAllConnection and exit() call this.
     */
    public static void closeConnection() {
        IxtetoMavlinkCore.getInstance().closeConnection();
    }
}
