/*
 * Keeps one shared poller that, while active, runs on a single background thread every `period`
 * seconds. On each run it asks CameraControllerManager for a camera token when the token is
 * negative and no XB008 token is held, then posts message 0 to a main-thread handler. That handler
 * walks the tag-keyed listeners and calls disconnect() when neither an XB004 nor an XB008 camera
 * is connected, and onCameraConnect() otherwise. Turning the poller off stops the thread and posts
 * one last notification.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.base.IxtetoCameraConnectManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CameraTokenManager extends IxtetoCameraConnectManager {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread; message 0 is the only
     * message acted on.
     */
    protected Handler handler;
    /**
     * Read only when setActive(true) schedules the task, so a change made through setPeriod takes
     * effect at the next activation.
     */
    private int period = 3;

    private boolean isActive;


    // 用来保存基注册的监听
    private ConcurrentHashMap<String, IIxtetoCameraConnectListener> callbackListenerMaps;

    @Override
    protected void addIIxtetoCameraConnectCallbackWith(@NonNull String tag_key, @NonNull IIxtetoCameraConnectListener iCompletionCallback) {
        // A second registration under an existing key is ignored, so the first listener for a tag
        // stays until it is removed.
        if (!callbackListenerMaps.containsKey(tag_key)) {
            callbackListenerMaps.put(tag_key, iCompletionCallback);
        }
    }

    @Override
    protected void removeIIxtetoCameraConnectCallbackWith(@NonNull String tag_key) {
        callbackListenerMaps.remove(tag_key);
    }

    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully built
     * instance to other threads.
     */
    private static volatile CameraTokenManager mInstance;
    /**
     * Null while inactive; each activation builds a new executor because one that has been shut
     * down cannot be reused.
     */
    private ScheduledExecutorService mExecutor = null;

    private CameraTokenManager() {
        callbackListenerMaps = new ConcurrentHashMap<>();
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        onCameraListenerCallback();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public boolean getIsActive() {
        return isActive;
    }


    /**
     * 获取实例
     */
    public static CameraTokenManager getInstance() {
        if (mInstance == null) {
            synchronized (CameraTokenManager.class) {
                if (mInstance == null) {
                    mInstance = new CameraTokenManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 请求周期，单位秒
     */
    public CameraTokenManager setPeriod(int period) {
        this.period = period;
        return getInstance();
    }

    public void setActive(boolean active) {

        IxtetoLog.d("CAMERA_STATUS", "setActive active:" + active + " isActive: " + isActive);
        // A call with the current state does nothing, so a second setActive(true) does not start
        // another poller.
        if (active!=isActive) {
            isActive = active;
            try {
                if (active) {
                    mExecutor = Executors.newSingleThreadScheduledExecutor();
                    // An initial delay of 0 runs the first tick at once; with a fixed delay and
                    // period 3, each later tick starts 3 seconds after the previous one finishes.
                    mExecutor.scheduleWithFixedDelay(tokenRunnable, 0, period, TimeUnit.SECONDS);
                    IxtetoLog.e("CAMERA_STATUS", "******** request token start ********");
                    IxtetoLog.e("HTTP_CAMERA", "******** request token start ********");
                } else {
                    if (mExecutor != null) {
                        mExecutor.shutdownNow();
                        mExecutor = null;
                        // Sends one final notification after stopping so that listeners see the
                        // connect state as it is at shutdown.
                        handler.sendEmptyMessage(0);
                        IxtetoLog.e("CAMERA_STATUS", "******** request token stop ********");
                        IxtetoLog.e("HTTP_CAMERA", "******** request token stop ********");
                    }
                }
            } catch (Exception e) {
                IxtetoLog.e("CAMERA_STATUS", "******** request token Exception ********" + e.toString());
            }
        }
    }


    private final Runnable tokenRunnable = new Runnable() {
        @Override
        public void run() {
            // Requests a token only while none is held, meaning the token is below zero and no
            // XB008 token exists.
            if (CameraControllerManager.getInstance().getmCameraControllerToken() < 0 && !CameraControllerManager.getInstance().isHasXB008CameraToken()) {
                CameraControllerManager.getInstance().requestCameraToken();
            }

            // Posted on every tick, even when no request was made, so listeners are refreshed once
            // per period.
            handler.sendEmptyMessage(0);
        }
    };

    private synchronized void onCameraListenerCallback() {
        IxtetoLog.e("IXTETO_CAMERA", "******** onCameraListenerCallback ********callbackListenerMaps.size():" + callbackListenerMaps.size());

        if (!callbackListenerMaps.isEmpty()) {
            for (String key : callbackListenerMaps.keySet()) {
                IIxtetoCameraConnectListener iIxtetoCameraConnectListener = callbackListenerMaps.get(key);
                if (iIxtetoCameraConnectListener != null) {
                    if (!CameraControllerManager.getInstance().hasCameraXB004Connect() && !CameraControllerManager.getInstance().hasCameraXB008Connect()) {
                        IxtetoLog.e("IXTETO_CAMERA", "key:" + key + "******** disconnect ********");
                        iIxtetoCameraConnectListener.disconnect();
                    } else {
                        IxtetoLog.e("IXTETO_CAMERA", "key:" + key + " ******** connect ********");
                        iIxtetoCameraConnectListener.onCameraConnect();
                    }
                } else {
                    // get() can return null when the key was removed after keySet() was read,
                    // because the map allows removal during iteration.
                    IxtetoLog.e("CAMERA_STATUS", " fyh null:");
                }
            }
        }
    }
}
