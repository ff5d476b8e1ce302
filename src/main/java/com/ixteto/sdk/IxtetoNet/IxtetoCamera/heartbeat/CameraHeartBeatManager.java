/*
 * Holds the single heartbeat socket, created in the constructor with this manager as its receive
 * callback, and turns open and close requests into starting or stopping the heartbeat schedule.
 * Each parsed message from the socket first goes to every heart listener. Then every connect
 * listener is told connect or disconnect, according to the controller's current connection flag.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.heartbeat;

import android.support.annotation.NonNull;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.base.IxtetoCameraConnectManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.ICameraControlSocketRecCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.concurrent.ConcurrentHashMap;

public class CameraHeartBeatManager extends IxtetoCameraConnectManager implements ICameraControlSocketRecCallback {


    private static CameraHeartBeatManager instance_;

    private ConcurrentHashMap<String, IxtetoCompletionCallback.ICompletionCallbackWith> mHeartListenerMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, IIxtetoCameraConnectListener> mCameraListenerMaps = new ConcurrentHashMap<>();

    private CameraHeartBeatManager() {
        // Creating the socket here also creates its single-thread receive executor.
        getCameraHeartBeatSocket();
    }

    public static CameraHeartBeatManager getInstance() {
        if (instance_ == null) {
            instance_ = new CameraHeartBeatManager();
        }
        return instance_;
    }

    private CameraHeartBeatSocket cameraHeartBeatSocket;
    public synchronized CameraHeartBeatSocket getCameraHeartBeatSocket() {
        if (cameraHeartBeatSocket == null) {
            cameraHeartBeatSocket = new CameraHeartBeatSocket(this);
        }
        return cameraHeartBeatSocket;
    }

    public void openConnection() {
        CameraHeartBeat.getInstance().setActive(true);
    }

    /**
     * The socket is closed first, which also sets the controller token to -1, and only then is the
     * periodic task stopped.
     */
    public void closeConnection() {
        getCameraHeartBeatSocket().disConnectTcp() ;
        CameraHeartBeat.getInstance().setActive(false);
    }

    @Override
    public void getRecData(CameraMsgParser cameraMsgParser) {
        callbackHeartRcvData(cameraMsgParser);
        callbackConnectRcvData();
    }


    private void callbackHeartRcvData(CameraMsgParser cameraMsgParser){
        if(!mHeartListenerMap.isEmpty()){
            for(IxtetoCompletionCallback.ICompletionCallbackWith callback : mHeartListenerMap.values()){
                callback.onResult(cameraMsgParser);
            }
        }

    }

    /**
     * Connect listeners are notified on every received message, not only when the flag changes, so
     * they may see the same state many times in a row.
     */
    private void callbackConnectRcvData() {
        if(!mCameraListenerMaps.isEmpty()){
          for(IIxtetoCameraConnectListener callback : mCameraListenerMaps.values()){
              if (CameraControllerManager.getInstance().hasCameraXB004Connect())
                callback.onCameraConnect();
              else callback.disconnect();
          }
        }
    }

    @Override
    protected void addIIxtetoCameraConnectCallbackWith(@NonNull String tag_key, @NonNull IIxtetoCameraConnectListener iCompletionCallback) {

        // ConcurrentHashMap.contains tests values, so a listener already stored under another key
        // is not added again. A new listener under an existing key replaces the old one.
        if (!mCameraListenerMaps.contains(iCompletionCallback)){
            mCameraListenerMaps.put(tag_key, iCompletionCallback);
        }
    }

    @Override
    protected void removeIIxtetoCameraConnectCallbackWith(@NonNull String tag_key) {
        mCameraListenerMaps.remove(tag_key);
    }
}
