/*
 * Keeps one process-wide list of config-change listeners and passes each onConfigChanged call on
 * to every registered listener, in the order they were registered.
 */
package com.ixteto.starlink.common.main.application;

import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;

import java.util.ArrayList;

/**
 * 观察者（配置改变通知）
 */

public class GlobalObserver {

    static private GlobalObserver instance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    static public GlobalObserver getInstance() {
        if (null == instance) {
            instance = new GlobalObserver();
        }
        return instance;
    }

    private ArrayList<IIxtetoConfigChangedListener> iIxtetoConfigChangedListeners;

    private GlobalObserver() {
        iIxtetoConfigChangedListeners = new ArrayList<>();
    }

    //注册
    public void addIIxtetoConfigChangedListener(IIxtetoConfigChangedListener listener) {
        // Duplicates are ignored, so a listener registered twice is still notified only once per
        // change.
        if (iIxtetoConfigChangedListeners.contains(listener) == false) {
            iIxtetoConfigChangedListeners.add(listener);
        }
    }

    //注销
    public void removeIIxtetoConfigChangedListener(IIxtetoConfigChangedListener listener) {
        if (iIxtetoConfigChangedListeners.contains(listener) == true) {
            iIxtetoConfigChangedListeners.remove(listener);
        }
    }

    //配置改变通知
    public void onConfigChanged() {
        // Listeners run one after another on the caller's thread, in the list's order.
        for (IIxtetoConfigChangedListener listener : iIxtetoConfigChangedListeners) {
            listener.onConfigChanged();
        }
    }
}
