package com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat;

import android.os.Handler;
import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.info.IxtetoProductInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one registry of heartbeat listeners, and the heartbeat state of the aircraft link. Each
 * heartbeat stores the product info first; listeners are called on the main looper.
 */
public class IxtetoHeartBeatManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    /** Silence longer than this turns a live link into HEARTBEAT_STOP. */
    public static long HEARTBEAT_TIMEOUT_MS = 3000;
    private static final IxtetoHeartBeatManager instance_ = new IxtetoHeartBeatManager();
    private final Map<String, IIxtetoHeartBeatListener> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean alive;
    private long lastHeartBeat;

    public static IxtetoHeartBeatManager getInstance() {
        return instance_;
    }

    public synchronized void addListener(String key, IIxtetoHeartBeatListener listener) {
        listeners.put(key, listener);
    }

    public synchronized void removeListener(String key) {
        listeners.remove(key);
    }

    public synchronized boolean isHeartBeatNormal() {
        return alive;
    }

    @Override
    public synchronized void onMessage(MAVLinkMessage message) {
        IxtetoProductInfo.getInstance_().setData((msg_heartbeat) message);
        lastHeartBeat = System.currentTimeMillis();
        notifyListeners(alive ? IxtetoHeartBeatStatus.HEARTBEAT_NORMAL : IxtetoHeartBeatStatus.HEARTBEAT_FIRST);
        alive = true;
    }

    /** Called once a second while the link is open. */
    public synchronized void checkTimeout() {
        if (alive && System.currentTimeMillis() - lastHeartBeat > HEARTBEAT_TIMEOUT_MS) {
            lost(IxtetoHeartBeatStatus.HEARTBEAT_STOP);
        }
    }

    /** ERROR when the link fails, STOP when it is closed; nothing while no heartbeat came. */
    public synchronized void lost(IxtetoHeartBeatStatus status) {
        if (alive) {
            alive = false;
            notifyListeners(status);
        }
    }

    private void notifyListeners(final IxtetoHeartBeatStatus status) {
        final List<IIxtetoHeartBeatListener> targets = new ArrayList<>(listeners.values());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IIxtetoHeartBeatListener listener : targets) {
                    listener.onHeartBeatStatus(status, IxtetoProductInfo.getInstance_());
                }
            }
        });
    }
}
