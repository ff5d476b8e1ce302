/*
 * Manages the camera's TCP command channel as a process-wide singleton. Each outgoing
 * CameraCommandMessage is sent through CameraControllerSocket, with its callback stored in one of
 * three maps and its send time in mTimeOutMaps. Replies come back through getRecData. Push
 * messages go to long-time subscribers, msgId 0x03 replies go to the setting or status map
 * according to isCameraSetting, and all other replies go to the general map by matching msgId. A
 * single-thread poller checks send times every 500 ms and posts expired commands to a main-looper
 * Handler, which fails them with TIMEOUT_ERROR and, for general commands, closes and reopens the
 * whole connection. Only openCameraConnect starts the socket and the poller, so commands sent
 * without it get no timeout checks.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.base.IxtetoCameraControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMessage;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.heartbeat.CameraHeartBeatManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.ICameraControlSocketRecCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.socket.CameraControllerSocket;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.tasks.CameraHttpEventNotification;
import com.ixteto.sdk.error.IxtetoCameraControllerError;
import com.ixteto.sdk.interfaces.IxtetoCameraCompletionCallback;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraControllerManager extends IxtetoCameraControllerRequestManager
        implements ICameraControlSocketRecCallback {

    private static CameraControllerManager instance_ = null;
    /**
     * Milliseconds a sent command may wait for its reply before checkTimeOutMain expires it.
     */
    private final long RCV_TIME_OUT = 5 * 1000;
    private CameraControllerSocket cameraControllerSocket;
    /**
     * Push subscribers keyed by caller tag; addIIxtetoCameraLongTimeCallbackWith fills this map
     * together with longHttpCallbackMaps, and callbackLongTimeRecData reads it.
     */
    private ConcurrentHashMap<String, IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>> longtimeCallbackMaps = new ConcurrentHashMap<String, IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>>();
    /**
     * Holds the same subscribers as longtimeCallbackMaps; nothing here reads it, it is only handed
     * out by getLongHttpCallbackMaps.
     */
    private ConcurrentHashMap<String, IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>> longHttpCallbackMaps = new ConcurrentHashMap<String, IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>>();
    /**
     * Pending general commands keyed by the sent message; an entry lives from send until its
     * reply, its timeout or stopCheckTimeOutThread.
     */
    private ConcurrentHashMap<CameraCommandMessage, IxtetoCompletionCallback.ICompletionCallbackWith> callbackMaps = new ConcurrentHashMap<CameraCommandMessage, IxtetoCompletionCallback.ICompletionCallbackWith>();
    private ConcurrentHashMap<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith> callbackStateMaps = new ConcurrentHashMap<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith>();
    private ConcurrentHashMap<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith> callbackSettingMaps = new ConcurrentHashMap<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith>();
    /**
     * Send time in milliseconds of each successfully sent command of all three kinds; the poller
     * compares it against RCV_TIME_OUT.
     */
    private ConcurrentHashMap<CameraCommandMessage, Long> mTimeOutMaps = new ConcurrentHashMap<CameraCommandMessage, Long>();
    /**
     * Replaced by startCheckTimeOutThread on each open, then shut down and set to null by
     * stopCheckTimeOutThread.
     */
    private ExecutorService checkOutTimeThreadPool = Executors
            .newSingleThreadExecutor();
    /**
     * Cleared by stopCheckTimeOutThread so the poller loop ends at its next check.
     */
    private volatile boolean isCheckOutTimeThreadRunning = false;
    /**
     * Bumped by startCheckTimeOutThread so a loop from an earlier start ends after a restart.
     */
    private volatile int checkOutTimeGeneration = 0;
    // the camera controller token.
    private volatile int mCameraControllerToken = -1;
    /**
     * Must be true for push messages to reach subscribers; closeConnection resets it to false.
     */
    private volatile boolean hasCameraXB004Connect = false;
    /**
     * Only written through its setter and read through hasCameraXB008Connect in this class.
     */
    private volatile boolean hasCameraXB008Connect = false;
    private volatile boolean hasXB008CameraToken = false;

    /**
     * Creates the socket up front, passing this manager so the socket can call getRecData with
     * parsed replies.
     */
    private CameraControllerManager() {
        getCameraControllerSocket();
    }

    public ConcurrentHashMap<String, IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>> getLongHttpCallbackMaps() {
        return longHttpCallbackMaps;
    }

    public static CameraControllerManager getInstance() {
        if (instance_ == null) {
            instance_ = new CameraControllerManager();
        }
        return instance_;
    }

    /**
     * Synchronized so only one socket is created; every send and reply path reaches the socket
     * through this accessor.
     */
    public synchronized CameraControllerSocket getCameraControllerSocket() {
        if (cameraControllerSocket == null) {
            cameraControllerSocket = new CameraControllerSocket(this);
        }
        return cameraControllerSocket;
    }

    /**
     * Guarded by the CameraTokenManager active flag, so repeat calls while open do nothing; TCP is
     * opened before HTTP, and the flag is set only after both have started.
     */
    public void openCameraConnect() {
        if (!CameraTokenManager.getInstance().getIsActive()) {
            IxtetoLog.d("HTTP_CAMERA", "camera openConnection");
            openConnection();
            openHttpConnection();
            CameraTokenManager.getInstance().setActive(true);
        }
    }

    /**
     * Runs unconditionally and clears the active flag, which lets the next openCameraConnect
     * reopen; the timeout handler relies on this for its reconnect.
     */
    public void closeCameraConnect() {
        IxtetoLog.d("HTTP_CAMERA", "camera closeConnection");
        closeConnection();
        closeHttpConnect();
        CameraTokenManager.getInstance().setActive(false);
    }

    /**
     * Order is heartbeat, then socket connect, then the timeout poller, which begins a fresh
     * generation.
     */
    private void openConnection() {
        IxtetoLog.d("IXTETO_CAMERA", "camera tcp openConnection");
        CameraHeartBeatManager.getInstance().openConnection();
        getCameraControllerSocket().connect();
        startCheckTimeOutThread();
    }

    private void openHttpConnection() {
        IxtetoLog.d("IXTETO_CAMERA", "camera http openConnection");
        CameraHttpEventNotification.instance().startCameraHttpEvent();
    }

    public void closeHttpConnect() {
        IxtetoLog.d("HTTP_CAMERA", "camera http closeConnection");
        CameraHttpEventNotification.instance().stopCameraHttpEvent();
    }

    /**
     * Resets the token to -1 and the XB004 flag before teardown, so push messages stop reaching
     * subscribers; stopCheckTimeOutThread then drops every pending callback without calling it.
     */
    public void closeConnection() {
        getInstance().setmCameraControllerToken(-1);
        getInstance().setHasCameraXB004Connect(false);
        CameraHeartBeatManager.getInstance().closeConnection();
        getCameraControllerSocket().disConnectTcp();
        stopCheckTimeOutThread();
    }

    /**
     * Synchronized with the setter and with the send and timeout paths that also lock the manager;
     * -1 is the value at start and after closeConnection.
     */
    public synchronized int getmCameraControllerToken() {
        return mCameraControllerToken;
    }

    public synchronized void setmCameraControllerToken(
            int mCameraControllerToken) {
        this.mCameraControllerToken = mCameraControllerToken;
        IxtetoLog.d("CAMERA_STATUS", "----------------setmCameraControllerToken---------tcp_token--" + this.mCameraControllerToken);
    }

    public void setHasCameraXB008Connect(boolean connected) {
        this.hasCameraXB008Connect = connected;
    }

    public void setHasCameraXB004Connect(boolean hasCameraXB004Connect) {
        this.hasCameraXB004Connect = hasCameraXB004Connect;
    }

    public boolean isHasXB008CameraToken() {
        return hasXB008CameraToken;
    }

    public void setHasXB008CameraToken(boolean hasXB008CameraToken) {
        this.hasXB008CameraToken = hasXB008CameraToken;
    }

    /**
     * The message what value for a command that got no reply in time.
     */
    protected final int TIMEOUT_ERROR = 0;
    /**
     * Runs on the main looper, so every timeout callback and the reconnect happen on the main
     * thread; returning false lets Handler's own handleMessage run as well.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Posted only by checkTimeOutMain, with the expired command as obj.
                        case TIMEOUT_ERROR:
                            final CameraCommandMessage _key = (CameraCommandMessage) msg.obj;
                            if (_key != null) {
                                IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith = callbackMaps
                                        .get(_key);
                                // Only a general command triggers the reconnect; the close step
                                // clears all maps, so other commands still pending end without any
                                // callback.
                                if (iCompletionCallbackWith != null) {
                                    iCompletionCallbackWith.onFailure(IxtetoCameraControllerError.TIMEOUT_ERROR);
                                    callbackMaps.remove(_key);
                                    IxtetoLog.d("HTTP_CAMERA", "send msg time out");
                                    //超时的话重连
                                    CameraControllerManager.getInstance().closeCameraConnect();
                                    CameraControllerManager.getInstance().openCameraConnect();
                                }
                                // remove both fetches and drops the entry, so a later reply for
                                // this key finds no callback to call.
                                IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith stateCallback = callbackStateMaps.remove(_key);
                                if (stateCallback != null) {
                                    stateCallback.onFailure(IxtetoCameraControllerError.TIMEOUT_ERROR);
                                }
                                IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith settingCallback = callbackSettingMaps.remove(_key);
                                if (settingCallback != null) {
                                    settingCallback.onFailure(IxtetoCameraControllerError.TIMEOUT_ERROR);
                                }
                            }
                            mTimeOutMaps.remove(_key);
                            break;
                        default:
                            break;
                    }
                    return false;

                }
            });

    /**
     * Registers the callback before sending so a reply that arrives at once can find it. A null
     * callback still sends and gets a timeout entry, but on expiry nothing is posted because no
     * map holds it. Synchronized, so it cannot interleave with checkTimeOutMain.
     */
    @Override
    protected synchronized void setICompletionCallbackWith(
            @NonNull CameraCommandMessage mMessage, IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith) {
        if (iCompletionCallbackWith != null) {
            callbackMaps.put(mMessage, iCompletionCallbackWith);
        }
        boolean state = getCameraControllerSocket().sendMessage(mMessage);
        // A failed send is reported at once as CONNECT_ERROR and never gets a timeout entry.
        if (!state) {
            IxtetoLog.d("CAMERA_STATUS", "camera setICompletionCallbackWith failed");
            if (iCompletionCallbackWith != null) {
                iCompletionCallbackWith.onFailure(IxtetoCameraControllerError.CONNECT_ERROR);
            }
            callbackMaps.remove(mMessage);
        } else {
            mTimeOutMaps.put(mMessage, System.currentTimeMillis());
        }

    }

    /**
     * Same flow as above, for status replies. A timed-out status command fails with TIMEOUT_ERROR,
     * without the reconnect.
     */
    @Override
    protected void setICameraStateCallbackWith(
            @NonNull CameraCommandMessage mMessage, IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith iCompletionCallbackWith) {
        if (iCompletionCallbackWith != null) {
            callbackStateMaps.put(mMessage, iCompletionCallbackWith);
        }
        boolean state = getCameraControllerSocket().sendMessage(mMessage);
        if (!state) {
            if (iCompletionCallbackWith != null) {
                iCompletionCallbackWith.onFailure(IxtetoCameraControllerError.CONNECT_ERROR);
            }
            callbackStateMaps.remove(mMessage);
        } else {
            mTimeOutMaps.put(mMessage, System.currentTimeMillis());
        }
    }

    /**
     * Same flow as the status path but for setting commands; callCameraParamterRecData searches
     * this map when the reply's isCameraSetting is true.
     */
    @Override
    protected void setICameraSettingCallbackWith(
            @NonNull CameraCommandMessage mMessage, IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith iCompletionCallbackWith) {
        if (iCompletionCallbackWith != null) {
            callbackSettingMaps.put(mMessage, iCompletionCallbackWith);
        }
        boolean state = getCameraControllerSocket().sendMessage(mMessage);
        if (!state) {
            if (iCompletionCallbackWith != null) {
                iCompletionCallbackWith.onFailure(IxtetoCameraControllerError.CONNECT_ERROR);
            }
            callbackSettingMaps.remove(mMessage);
        } else {
            mTimeOutMaps.put(mMessage, System.currentTimeMillis());
        }
    }

    @Override
    public boolean hasCameraXB004Connect() {
        return hasCameraXB004Connect;
    }

    @Override
    public boolean hasCameraXB008Connect() {
        return hasCameraXB008Connect;
    }

    @Override
    public void getRecData(CameraMsgParser instance) {
        // A null parse result is ignored; the message id is read from the parser and used to match
        // pending commands.
        if (instance != null) {
            int msgId = instance.getMsg_Id();
            callbackRecData(msgId, instance);
        }
    }

    /**
     * Push messages reach subscribers only while the XB004 flag is set. Each subscriber gets its
     * own IxtetoCameraNotification wrapping the same parser.
     */
    private void callbackLongTimeRecData(CameraMsgParser instance) {
        if (!longtimeCallbackMaps.isEmpty()
                && getInstance().hasCameraXB004Connect()) {
            // Iterates the live values view, so a subscriber added or removed during delivery may
            // or may not be called this round.
            for (IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification> callback :
                    longtimeCallbackMaps.values()) {
                IxtetoCameraNotification msg = new IxtetoCameraNotification();
                msg.setIxtetoCameraMsg(instance);
                callback.onReceiveMsg(msg);
            }
        }
    }

    /**
     * Routing example: a push message goes to subscribers whatever its id; a reply with id 0x03
     * goes to the setting or status map; a reply with id 0x05 goes to callbackMaps.
     */
    private void callbackRecData(int msgId, CameraMsgParser msg) {
        boolean isLongTimeUploadMsg = msg.isLongTimeUploadMsg();
        if (isLongTimeUploadMsg) {
            callbackLongTimeRecData(msg);
        } else {
            if (msgId == 0x03) {
                callCameraParamterRecData(msgId, msg);
            } else {
                callbackCameraRcvData(msgId, msg);
            }
        }
    }

    /**
     * Every pending command with the reply's msgId receives the same reply, so two commands with
     * one id sent back to back both complete on the first reply. Removing entries while iterating
     * is allowed because ConcurrentHashMap iterators are weakly consistent.
     */
    private void callbackCameraRcvData(int msgId, CameraMsgParser msg) {
        Iterator<Entry<CameraCommandMessage, IxtetoCompletionCallback.ICompletionCallbackWith>> iterator =
                callbackMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            final Entry<CameraCommandMessage, IxtetoCompletionCallback.ICompletionCallbackWith> entry = iterator
                    .next();
            final CameraCommandMessage _key = entry.getKey();
            if (_key != null && _key.getMsgId() == msgId) {
                getCameraControllerSocket().reportReceivedMessage();
                IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallbackWith = callbackMaps
                        .get(_key);
                if (iCompletionCallbackWith != null) {
                    iCompletionCallbackWith.onResult(msg);
                }
                // Dropping the timeout entry too keeps the poller from expiring a command that has
                // already been answered.
                callbackMaps.remove(_key);
                mTimeOutMaps.remove(_key);
            }
        }
    }

    /**
     * Reports the reply to the socket once up front, whether or not it matches. Timeout entries
     * are left in mTimeOutMaps here; when they expire five seconds later, checkTimeOutMain finds
     * no callback and posts nothing.
     */
    private void callCameraParamterRecData(int msgId, CameraMsgParser msg) {
        getCameraControllerSocket().reportReceivedMessage();
        // The parser's isCameraSetting flag decides which of the two maps is searched; every
        // matching entry there gets this reply.
        if (msg.isCameraSetting()) {
            Iterator<Entry<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith>> iterator =
                    callbackSettingMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                final Entry<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith> entry = iterator
                        .next();
                final CameraCommandMessage _key = entry.getKey();
                if (_key.getMsgId() == msgId) {
                    IxtetoCameraCompletionCallback.ICompletionCameraSettingCallbackWith iCompletionCallbackWith
                            = callbackSettingMaps
                            .get(_key);
                    if (iCompletionCallbackWith != null) {
                        iCompletionCallbackWith.onResult(msg);
                    }
                    callbackSettingMaps.remove(_key);
                    IxtetoLog.e("IXTETO_CAMERA", _key.getMsgId()
                            + " Setting >>>> " + msgId);
                }
                IxtetoLog.e("Tag", _key.getMsgId() + ">>>> " + msgId);
            }

        } else {
            Iterator<Entry<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith>> iterator =
                    callbackStateMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                final Entry<CameraCommandMessage, IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith> entry = iterator
                        .next();
                final CameraCommandMessage _key = entry.getKey();
                if (_key.getMsgId() == msgId) {
                    IxtetoCameraCompletionCallback.ICompletionCameraStatusCallbackWith iCompletionCallbackWith =
                            callbackStateMaps
                            .get(_key);
                    if (iCompletionCallbackWith != null) {
                        iCompletionCallbackWith.onResult(msg);
                    }
                    callbackStateMaps.remove(_key);
                    IxtetoLog.e("IXTETO_CAMERA", _key.getMsgId()
                            + " state >>>> " + msgId);
                }
                IxtetoLog.e("Tag", _key.getMsgId() + ">>>> " + msgId);
            }

        }

    }

    /**
     * Each start makes a new executor and bumps the generation before building the runnable, so
     * the runnable captures the new value. Any loop from an earlier start then exits at its next
     * check without clearing mTimeOutMaps.
     */
    private void startCheckTimeOutThread() {
        checkOutTimeThreadPool = Executors.newSingleThreadExecutor();
        checkOutTimeGeneration++;
        this.isCheckOutTimeThreadRunning = true;
        checkOutTimeThreadPool.execute(new checkOutTimeRunnable());
    }

    /**
     * Clears all pending callbacks without calling them; shutdown lets the running loop finish its
     * current sleep and then stop on the cleared flag.
     */
    private void stopCheckTimeOutThread() {
        this.isCheckOutTimeThreadRunning = false;
        mTimeOutMaps.clear();
        callbackMaps.clear();
        callbackStateMaps.clear();
        callbackSettingMaps.clear();
        if (null != checkOutTimeThreadPool) {
            checkOutTimeThreadPool.shutdown();
            checkOutTimeThreadPool = null;
        }
    }

    /**
     * A tag already present keeps its first callback; the same callback goes into both the TCP and
     * the HTTP subscriber maps.
     */
    @Override
    protected void addIIxtetoCameraLongTimeCallbackWith(
            @NonNull String tag_key,
            @NonNull IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith iCompletionCallback) {
        if (!longtimeCallbackMaps.containsKey(tag_key)) {
            longtimeCallbackMaps.put(tag_key, iCompletionCallback);
        }
        if (!longHttpCallbackMaps.containsKey(tag_key)) {
            longHttpCallbackMaps.put(tag_key, iCompletionCallback);
        }
    }

    @Override
    protected void removeIIxtetoCameraLongTimeCallbackWith(@NonNull String tag_key) {
        longtimeCallbackMaps.remove(tag_key);
        longHttpCallbackMaps.remove(tag_key);
    }

    /**
     * Synchronized on the manager, sharing a lock with setICompletionCallbackWith and the token
     * accessors. A command sent at 10000 ms is expired at 15001 (5001 > 5000) but not at 15000.
     * Only expired keys still in callbackMaps, callbackStateMaps or callbackSettingMaps are posted
     * to the handler.
     */
    private synchronized void checkTimeOutMain() {
        // 检测发送的数据是否有反馈
        Iterator<Entry<CameraCommandMessage, Long>> iterator = mTimeOutMaps
                .entrySet().iterator();
        while (iterator.hasNext()) {
            final Entry<CameraCommandMessage, Long> entry = iterator.next();
            final CameraCommandMessage _key = entry.getKey();
            if (_key != null) {
                Long time = mTimeOutMaps.get(_key);
                if (time != null) {
                    if (System.currentTimeMillis() - time > RCV_TIME_OUT) {
                        // Removed before posting, so each expired key is posted at most once.
                        mTimeOutMaps.remove(_key);
                        // reportReceivedMessage is called on expiry just as on a matched reply.
                        getCameraControllerSocket().reportReceivedMessage();
                        if (callbackMaps.get(_key) != null || callbackStateMaps.get(_key) != null
                                || callbackSettingMaps.get(_key) != null) {
                            Message msg = new Message();
                            msg.what = TIMEOUT_ERROR;
                            msg.obj = _key;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Poller body: waits 1 s, then checks every 500 ms, so a command sent at 10000 ms is failed at
     * the first check after 15000 ms, up to about 15500 ms.
     */
    class checkOutTimeRunnable implements Runnable {
        /**
         * Read when the runnable is built, which startCheckTimeOutThread does right after bumping
         * the counter.
         */
        private final int generation = checkOutTimeGeneration;

        @Override
        public void run() {
            // An interrupt only cuts a sleep short; the loop still ends only through the flag or
            // the generation.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            while (isCheckOutTimeThreadRunning && generation == checkOutTimeGeneration) {
                checkTimeOutMain();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // Only the current generation clears mTimeOutMaps, so a loop replaced by a restart
            // does not wipe entries recorded after the new start.
            if (generation == checkOutTimeGeneration) {
                mTimeOutMaps.clear();
            }
        }
    }
}
