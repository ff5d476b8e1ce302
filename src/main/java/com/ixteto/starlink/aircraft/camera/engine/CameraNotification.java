/*
 * Process-wide publisher of camera events: observers register here, and notifyObservers calls each
 * one's update in registration order with the event type and an optional parameter.
 */
package com.ixteto.starlink.aircraft.camera.engine;

import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;

import java.util.ArrayList;

/**
 * Camera 通知模块的单例实现
 */

public class CameraNotification implements IxtetoCameraInterface.Subject {

    /**
     * Duplicates are allowed, so an observer registered twice is notified twice.
     */
    private ArrayList<IxtetoCameraInterface.OnCameraObserverListener> observerListeners = new ArrayList<>();

    private volatile static CameraNotification instance = null;

    private CameraNotification() {}

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CameraNotification getInstance() {
        if (instance == null) {
            synchronized (CameraNotification.class) {
                if (instance == null) {
                    instance = new CameraNotification();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerObserver(IxtetoCameraInterface.OnCameraObserverListener observerListener) {
        if (observerListener != null) {
            observerListeners.add(observerListener);
        }
    }

    @Override
    public void removeObserver(IxtetoCameraInterface.OnCameraObserverListener observerListener) {
        // Removes only the first matching entry, found through equals.
        int index = observerListeners.indexOf(observerListener);
        if (index > -1) {
            observerListeners.remove(index);
        }
    }

    @Override
    public void notifyObservers(IxtetoCameraInterface.CameraEventType cameraEventType, Object param) {
        // An observer that registers or removes itself inside update makes this for-each loop
        // throw ConcurrentModificationException.
        for (IxtetoCameraInterface.OnCameraObserverListener observerListener : observerListeners) {
            observerListener.update(cameraEventType, param);
        }
    }
}
