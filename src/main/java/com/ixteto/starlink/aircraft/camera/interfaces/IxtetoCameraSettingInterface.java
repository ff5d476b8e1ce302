/*
 * Lazily created singleton that sends setting changes on to registered listeners. Callers add or
 * remove a listener, and onSettingChange passes the changed item and its string parameter to every
 * listener in the order they were added. Each listener is stored at most once. Because the
 * listener type is used raw, any enum and string pass through without type checks.
 */
package com.ixteto.starlink.aircraft.camera.interfaces;

import com.ixteto.log.IxtetoLog;

import java.util.ArrayList;

public class IxtetoCameraSettingInterface {
    private static IxtetoCameraSettingInterface instance;
    private ArrayList<onCameraSettingChangeListener> iCameraSettingChangeListeners = new ArrayList<>();

    private IxtetoCameraSettingInterface()
    {

    }

    public static IxtetoCameraSettingInterface getInstance()
    {
        if (instance == null)
        {
            instance = new IxtetoCameraSettingInterface();
        }
        return instance;
    }

    /**
     * Duplicate adds are ignored, so a listener is called at most once per change.
     */
    public void addICameraSettingChangeListener(onCameraSettingChangeListener iCameraSettingChangeListener){
        if(!iCameraSettingChangeListeners.contains(iCameraSettingChangeListener)){
            iCameraSettingChangeListeners.add(iCameraSettingChangeListener);
        }
    }

    /**
     * Removing a listener that was never added does nothing and logs nothing.
     */
    public void removeICameraSettingChangeListener(onCameraSettingChangeListener iCameraSettingChangeListener){
        if(iCameraSettingChangeListeners.contains(iCameraSettingChangeListener)) {
            iCameraSettingChangeListeners.remove(iCameraSettingChangeListener);
            IxtetoLog.d("dxk:IxtetoCameraSettingInterface", "==>>removeICameraSettingChangeListener");
        }
    }

    /**
     * Runs each listener synchronously on the calling thread; with no listeners it does nothing.
     */
    public void onSettingChange(Enum changedItem, String param){
        for (onCameraSettingChangeListener iCameraSettingChangeListener : iCameraSettingChangeListeners){
            iCameraSettingChangeListener.onSettingChange(changedItem, param);
        }
    }

    public interface onCameraSettingChangeListener<T,V>{
        void onSettingChange(T changedItem, V param);
    }

    public interface OnCameraSettingBackListener{
        void onBackListener(Enum backFrom);
    }
}
