/*
 * Each request adds a Waiting entry, posts its timeout to the main looper and sends a version_info
 * request over the RC link or the aircraft link. Incoming parts are joined per kind in texts,
 * parsed into that kind's holder singleton by reflection, and every entry of that kind is then
 * completed together on the main looper. An entry can leave waiting through an answer, a timeout,
 * a failed send or remove1TimeCallbacksFromClass(). Each path takes it out under this object's
 * lock and acts only if it did so itself, so a callback hears at most one outcome. waiting and
 * texts are guarded by that lock; callbacks run outside it.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.controller;

import android.os.Handler;
import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_version_info;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoRCVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.VersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.interfaces.IIxtetoFirmVersionCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.error.IxtetoFirmWareInfoError;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Component versions and serial numbers: the aircraft (versions, SNs) and the RC (versions) send
 * them as JSON text, which fills the version singletons; the callbacks of that kind then get the
 * singleton, on the main looper. No answer within TIMEOUT_MS fails them.
 */
public class IxtetoFirmVersionRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    /**
     * Read by each request() call, so a change affects later requests only.
     */
    public static long TIMEOUT_MS = 3000;
    private static final IxtetoFirmVersionRequestManager instance_ = new IxtetoFirmVersionRequestManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Entries still owed an answer; several of one kind can wait at once, and one completed text
     * answers them all.
     */
    private final List<Waiting> waiting = new ArrayList<>();
    /**
     * One buffer per kind, indexed by msg.kind; onMessage ignores kinds of 3 or more.
     */
    private final StringBuilder[] texts = {new StringBuilder(), new StringBuilder(), new StringBuilder()};

    private static class Waiting {
        final int kind;
        final IIxtetoFirmVersionCallback callback;
        /**
         * Assigned before the entry is added to waiting, so every path that cancels it finds it
         * set.
         */
        Runnable timeout;

        Waiting(int kind, IIxtetoFirmVersionCallback callback) {
            this.kind = kind;
            this.callback = callback;
        }
    }

    public static IxtetoFirmVersionRequestManager getInstance() {
        return instance_;
    }

    public void requestIxtetoAircraftComponentVersion(IIxtetoFirmVersionCallback<IxtetoAircraftComponentVersionInfo> callback) {
        request(msg_version_info.KIND_AIRCRAFT_VERSIONS, callback);
    }

    /** A null callback only refreshes the singleton. */
    public void requestIxtetoAircraftComponentSNVersion(IIxtetoFirmVersionCallback<IxtetoAircraftComponentSNVersionInfo> callback) {
        request(msg_version_info.KIND_AIRCRAFT_SN, callback);
    }

    public void requestIxtetoRCVersion(IIxtetoFirmVersionCallback<IxtetoRCVersionInfo> callback) {
        request(msg_version_info.KIND_RC_VERSIONS, callback);
    }

    /** Drops the waiting callbacks created by c's class (c: an object or a class name). */
    public synchronized void remove1TimeCallbacksFromClass(Object c) {
        // A String is taken as the class name; any other object supplies its own class's name.
        String name = c instanceof String ? (String) c : c.getClass().getName();
        Iterator<Waiting> iterator = waiting.iterator();
        while (iterator.hasNext()) {
            Waiting w = iterator.next();
            // Matches inner and anonymous classes: for name "p.Screen", "p.Screen$1" and
            // "p.Screen$1$2" match, but "p.ScreenB$1" does not, because "$" must follow the name
            // directly. Removed entries get no callback at all.
            if (w.callback != null && w.callback.getClass().getName().startsWith(name + "$")) {
                handler.removeCallbacks(w.timeout);
                iterator.remove();
            }
        }
    }

    private void request(int kind, IIxtetoFirmVersionCallback callback) {
        final Waiting w = new Waiting(kind, callback);
        w.timeout = new Runnable() {
            @Override
            public void run() {
                // Fails the callback only if the entry was still waiting, so an answer that
                // already took it out wins.
                if (remove(w) && w.callback != null) {
                    w.callback.onFailure(IxtetoFirmWareInfoError.TIMEOUT_ERROR);
                }
            }
        };
        // Added before sending, so an answer that arrives on another thread right after the send
        // still finds it.
        synchronized (this) {
            waiting.add(w);
        }
        handler.postDelayed(w.timeout, TIMEOUT_MS);
        msg_version_info ask = new msg_version_info();
        ask.kind = kind;
        // RC versions go through the RC's link; aircraft versions and SNs go through the
        // aircraft's MAVLink link.
        boolean sent = kind == msg_version_info.KIND_RC_VERSIONS
                ? RemoteControllerManager.getInstance().sendMessage(ask)
                : IxtetoMavlinkCore.getInstance().sendMessage(ask);
        if (!sent) {
            // The pending timeout is cancelled and the failure posted, so the callback runs on the
            // main looper even when request() is called from another thread.
            handler.removeCallbacks(w.timeout);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (remove(w) && w.callback != null) {
                        w.callback.onFailure(IxtetoFirmWareInfoError.CONNECT_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Returns true only for the caller that actually removed the entry; this is what keeps
     * outcomes from doubling.
     */
    private synchronized boolean remove(Waiting w) {
        return waiting.remove(w);
    }

    /** Parts of one kind arrive in order; the last one completes the text. */
    @Override
    public void onMessage(MAVLinkMessage message) {
        msg_version_info msg = (msg_version_info) message;
        // A message with zero parts has nothing to add to a text.
        if (msg.parts == 0 || msg.kind >= texts.length) {
            return;
        }
        final String json;
        synchronized (this) {
            StringBuilder text = texts[msg.kind];
            // Part 0 starts a new text, discarding any partial text left from an earlier sequence.
            if (msg.part == 0) {
                text.setLength(0);
            }
            text.append(msg.text);
            // With parts = 3, parts 0 and 1 only append; part 2 appends and goes on to parse.
            if (msg.part != msg.parts - 1) {
                return;
            }
            json = text.toString();
        }
        // Any kind other than aircraft versions or aircraft SN fills the RC holder.
        final VersionInfo info = msg.kind == msg_version_info.KIND_AIRCRAFT_VERSIONS ? IxtetoAircraftComponentVersionInfo.getInstance_()
                : msg.kind == msg_version_info.KIND_AIRCRAFT_SN ? IxtetoAircraftComponentSNVersionInfo.getInstance_()
                : IxtetoRCVersionInfo.getInstance_();
        try {
            fill(info, json);
        } catch (JSONException e) {
            return;
        }
        final int kind = msg.kind;
        // Posted so completion runs on the main looper, the same thread as the timeouts.
        handler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                List<Waiting> done = new ArrayList<>();
                synchronized (IxtetoFirmVersionRequestManager.this) {
                    for (Waiting w : waiting) {
                        if (w.kind == kind) {
                            done.add(w);
                        }
                    }
                    // Removed under the lock before any callback runs, so a callback that calls
                    // request() again adds an entry that waits for the next text.
                    waiting.removeAll(done);
                }
                for (Waiting w : done) {
                    // The entry is already out of waiting, so its timeout would do nothing;
                    // cancelling it just clears it from the queue.
                    handler.removeCallbacks(w.timeout);
                    if (w.callback != null) {
                        w.callback.onReceiveVersion(info);
                    }
                }
            }
        });
    }

    /** Each JSON key names a String setter of the holder ("Fmu" -> setFmu); unknown keys are skipped. */
    private static void fill(VersionInfo info, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // The holder's own lock covers the raw text and all the fields, so they are updated
        // together.
        synchronized (info) {
            info.setJson(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Key "Fmu" with value "1.2" calls setFmu("1.2"). getMethod matches names
                    // exactly and finds only public methods, so "fmu" finds nothing and is
                    // skipped. Fields absent from this text keep their earlier values.
                    Method setter = info.getClass().getMethod("set" + key, String.class);
                    setter.invoke(info, object.getString(key));
                } catch (ReflectiveOperationException e) {
                    // not a field of this holder
                }
            }
        }
    }
}
