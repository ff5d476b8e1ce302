/*
 * Process-wide registry of popups keyed by an int, created lazily as one instance; popups register
 * when shown and unregister on dismiss or a failed show.
 */
package com.ixteto.starlink.common.widget.basepopwindow;

import com.ixteto.log.IxtetoLog;

import java.util.concurrent.ConcurrentHashMap;

public class PopwindowGlobalObserver {
    private static PopwindowGlobalObserver instance;
    /**
     * ConcurrentHashMap lets listeners remove themselves while onUpdate iterates, without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<Integer, IIxtetoPopwindowUpdateListener> listenerMaps;
    private PopwindowGlobalObserver() {
        listenerMaps = new ConcurrentHashMap<>();
    }

    public static PopwindowGlobalObserver getInstance() {
        if (instance == null) {
            instance = new PopwindowGlobalObserver();
        }
        return instance;
    }

    public void addIIxtetoPopwindowUpdateListener(int key, IIxtetoPopwindowUpdateListener listener) {
        // A second registration under the same key replaces the earlier listener.
        listenerMaps.put(key, listener);
        IxtetoLog.e("PopwindowGlobalObserver", "addIIxtetoPopwindowUpdateListener  size == " + key + "   " + listenerMaps.size());
    }

    public void removeIIxtetoPopwindowUpdateListener(int key) {
        listenerMaps.remove(key);
        IxtetoLog.e("PopwindowGlobalObserver", "removeIIxtetoPopwindowUpdateListener  size == " + listenerMaps.size());
    }

    public void onUpdate() {
        for (IIxtetoPopwindowUpdateListener listener : listenerMaps.values()) {
            listener.onUpdate();
        }
        IxtetoLog.e("PopwindowGlobalObserver", "onUpdate  size == " + listenerMaps.size());
    }

    public boolean hasPopShowing() {
        // True while any popup stays registered, that is, shown and not yet dismissed.
        return listenerMaps.size() > 0;
    }
}
