/*
 * Registers listeners under string keys and fans connection events out to them. Heartbeat
 * listeners go straight to the heartbeat manager's registry, while network listeners are kept in a
 * concurrent map here. notifyNetworkEvent copies that map and delivers the event on the main
 * thread. All state is static, so every caller shares one registry of each kind.
 */
package com.ixteto.sdk.products.requestmanager;

import android.os.Handler;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.IxtetoHeartBeatManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.network.interfaces.IIxtetoNetworkConnectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Product-level listeners: heartbeats (the one registry of IxtetoHeartBeatManager, shared with
 * IxtetoProductManager) and the phone's network/USB events.
 */
public class IxtetoProductRequestManager {
    /**
     * Adding under a key already in use replaces the earlier listener, and removing a key that is
     * absent does nothing.
     */
    private static final Map<String, IIxtetoNetworkConnectionListener> networkListeners = new ConcurrentHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void addIIxtetoHeartBeatListener(String key, IIxtetoHeartBeatListener listener) {
        IxtetoHeartBeatManager.getInstance().addListener(key, listener);
    }

    public static void removeIIxtetoHeartBeatListener(String key) {
        IxtetoHeartBeatManager.getInstance().removeListener(key);
    }

    public static void addIIxtetoNetworkConnectionListener(String key, IIxtetoNetworkConnectionListener listener) {
        networkListeners.put(key, listener);
    }

    public static void removeIIxtetoNetworkConnectionListener(String key) {
        networkListeners.remove(key);
    }

    /** 0 Wi-Fi connected, 1 USB connected, 2 disconnected; listeners run on the main looper. */
    public static void notifyNetworkEvent(final int event) {
        // The copy is taken on the calling thread, so a listener removed after this call still
        // gets the event and one added later does not.
        final List<IIxtetoNetworkConnectionListener> targets = new ArrayList<>(networkListeners.values());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IIxtetoNetworkConnectionListener listener : targets) {
                    // Any value other than 0 or 1, not only 2, ends up in disconnect.
                    if (event == 0) {
                        listener.onWifiConnected();
                    } else if (event == 1) {
                        listener.onUsbConnected();
                    } else {
                        listener.disconnect();
                    }
                }
            }
        });
    }
}
