/*
 * Keeps the UDP MAVLink link to the RC alive and reports whether the RC answers. openConnection
 * opens a socket and starts a ticker whose onTick sends the app's heartbeat and judges silence
 * against RC_TIMEOUT_MS. onReceiveMessage refreshes lastHeard, turns RC heartbeats into a connect,
 * and hands every other message to IxtetoRCRequestManager. connected and lastHeard are shared by
 * the ticker, the receive path and the public calls, so each use holds this object's lock. Status
 * listeners are called on the main thread.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller;

import android.os.Handler;
import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser.ErrorWarningParser;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.connection.MavLinkUdpConnection;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.interfaces.IMavLinkConnectionListener;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.requestmanager.IxtetoRCRequestManager;
import com.ixteto.sdk.interfaces.IIxtetoConnectionStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RC link: like the aircraft link, the app sends its heartbeat once a second and the RC
 * answers with its own heartbeat and data. The first RC heartbeat reports onConnect; silence
 * reports onDisconnect, then each retry (a fresh socket) onReconnect until the RC answers again.
 */
public class RemoteControllerManager implements IMavLinkConnectionListener {
    private static final String TAG = "RemoteControllerManager";
    /**
     * Read on every tick, so a change takes effect at the next one; any RC message, not only a
     * heartbeat, restarts the silence clock.
     */
    public static long RC_TIMEOUT_MS = 3000;
    private static final RemoteControllerManager instance_ = new RemoteControllerManager();
    private final MavLinkUdpConnection connection = new MavLinkUdpConnection(this);
    private final Map<String, IIxtetoConnectionStatusListener> listeners = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private long lastHeard;

    public static RemoteControllerManager getInstance() {
        return instance_;
    }

    public synchronized void openConnection() {
        // Closing first stops any older ticker and socket, and reports a live RC as disconnected
        // before the new socket starts.
        closeConnection();
        connection.connect(IxtetoMavlinkConst.getRCHost(), IxtetoMavlinkConst.RC_PORT);
        // Without this reset the first tick would measure silence from an old or zero lastHeard
        // and time out at once.
        lastHeard = System.currentTimeMillis();
        connection.startTicker(new Runnable() {
            @Override
            public void run() {
                onTick();
            }
        });
    }

    public synchronized void closeConnection() {
        connection.stopTicker();
        connection.disconnect();
        setConnected(false);
    }

    /** True while the RC answers. */
    public synchronized boolean isSocketConnected() {
        return connected;
    }

    public boolean sendMessage(MAVLinkMessage message) {
        return connection.sendMessage(message);
    }

    /** A listener added while the RC answers hears onConnect at once, as one that saw the connect. */
    public void addIIxtetoConnectionStatusListener(String key, final IIxtetoConnectionStatusListener listener) {
        listeners.put(key, listener);
        // Posted like every other event, so this onConnect also arrives on the main thread.
        if (isSocketConnected()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnect();
                }
            });
        }
    }

    public void removeIIxtetoConnectionStatusListener(String key) {
        listeners.remove(key);
    }

    private synchronized void onTick() {
        // A tick still running after closeConnection stopped the ticker must neither reopen the
        // socket nor send a heartbeat.
        if (!connection.isTicking()) {
            return;
        }
        // With 3000 ms: after 3.1 s of silence a connected RC is only marked disconnected. Each
        // further full timeout without an answer reopens the socket and reports onReconnect; the
        // reset below spaces these steps a full timeout apart.
        if (System.currentTimeMillis() - lastHeard > RC_TIMEOUT_MS) {
            if (connected) {
                setConnected(false);
            } else {
                connection.connect(IxtetoMavlinkConst.getRCHost(), IxtetoMavlinkConst.RC_PORT);
                notifyListeners(2);
            }
            lastHeard = System.currentTimeMillis();
        }
        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.type = IxtetoMavlinkCore.MAV_TYPE_GCS;
        connection.sendMessage(heartbeat);
    }

    /**
     * Acts only on a change, so the steady stream of RC heartbeats yields a single onConnect;
     * callers already hold the lock. Each connect also renews an open button subscription.
     */
    private void setConnected(boolean isConnected) {
        if (connected != isConnected) {
            connected = isConnected;
            ErrorWarningParser.getInstance().parseRCConnectStatus(isConnected);
            notifyListeners(isConnected ? 1 : 0);
            if (isConnected) {
                RCButtonManager.getInstance().onRCConnected();
            }
        }
    }

    /** 1 connect, 0 disconnect, 2 reconnect. */
    private void notifyListeners(final int event) {
        // Copied now, so a listener added or removed before the posted run does not change who
        // hears this event.
        final List<IIxtetoConnectionStatusListener> targets = new ArrayList<>(listeners.values());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IIxtetoConnectionStatusListener listener : targets) {
                    if (event == 1) {
                        listener.onConnect();
                    } else if (event == 0) {
                        listener.onDisconnect();
                    } else {
                        listener.onReconnect();
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveMessage(MAVLinkMessage mavLinkMessage) {
        // Only the timestamp and the flag need the lock. Other messages are handed on after it is
        // released, so their handling does not hold up the ticker.
        synchronized (this) {
            lastHeard = System.currentTimeMillis();
            if (mavLinkMessage.msgid == msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT) {
                setConnected(true);
                return;
            }
        }
        IxtetoRCRequestManager.getInstance().onMessage(mavLinkMessage);
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onComError(String error) {
        IxtetoLog.e(TAG, error);
    }
}
