package com.ixteto.sdk.base.requestmanager;

import android.os.Handler;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry rules of the camera request manager, shared by the aircraft managers: one-time
 * callbacks keyed by hashCode, answered at most once on the main looper and removable by owner
 * class; long-lived listeners kept by String key and called on the main looper.
 */
public abstract class IxtetoBaseRequestManager {
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final ConcurrentHashMap<Integer, IxtetoCompletionCallback.ICompletionCallbackWith> callbacks = new ConcurrentHashMap<>();

    protected void addCallback(IxtetoCompletionCallback.ICompletionCallbackWith callback) {
        if (callback != null) {
            callbacks.put(callback.hashCode(), callback);
        }
    }

    public void removeCallback(IxtetoCompletionCallback.ICompletionCallbackWith callback) {
        if (callback != null) {
            callbacks.remove(callback.hashCode());
        }
    }

    /** c is a class name, or an object whose class (and its inner classes) registered callbacks. */
    public synchronized void remove1TimeCallbacksFromClass(Object c) {
        String name = c instanceof String ? (String) c : c.getClass().getName();
        Iterator<Map.Entry<Integer, IxtetoCompletionCallback.ICompletionCallbackWith>> iterator = callbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            String callbackClass = iterator.next().getValue().getClass().getName();
            if (callbackClass.equals(name) || callbackClass.startsWith(name + "$")) {
                iterator.remove();
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> void callbackResult(final IxtetoCompletionCallback.ICompletionCallbackWith<T> callback, final T result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callbacks.remove(callback.hashCode()) != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    protected void callbackFailure(final IxtetoCompletionCallback.ICompletionCallbackWith<?> callback, final IxtetoError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callbacks.remove(callback.hashCode()) != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** Fails the callback with a timeout unless it was answered within the given time. */
    protected void failAfter(final IxtetoCompletionCallback.ICompletionCallbackWith<?> callback, long timeoutMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callbacks.remove(callback.hashCode()) != null) {
                    callback.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        }, timeoutMs);
    }

    protected <T> void notifyListeners(Map<String, IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<T>> listeners, final T value) {
        final List<IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<T>> targets = new ArrayList<>(listeners.values());
        if (targets.isEmpty()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<T> listener : targets) {
                    listener.onReceiveMsg(value);
                }
            }
        });
    }
}
