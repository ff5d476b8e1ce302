/*
 * Receives camera histogram data over UDP as a singleton and fans it out to registered callbacks.
 * HistogramUdp calls receiverData with raw bytes, which CameraMsgParser parses. The result is
 * stored in the shared IxtetoCameraHistogramInfo and read back as an int array, which goes to
 * every callback in mCameraHistogramMap. openConnection and closeConnection start and stop the UDP
 * receiver, and callbacks are added and removed by caller tag.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller;

import android.support.annotation.NonNull;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.base.IxtetoCameraHistogramManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraHistogramInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.ICameraHistogramUdpRcvCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.udp.HistogramUdp;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.concurrent.ConcurrentHashMap;

public class CameraHistogramManager extends IxtetoCameraHistogramManager implements ICameraHistogramUdpRcvCallback {

    /**
     * Callbacks keyed by caller tag; a tag already present keeps its first callback.
     */
    private ConcurrentHashMap<String, IxtetoCompletionCallback.ICompletionCallbackWith<int[]>> mCameraHistogramMap
            = new ConcurrentHashMap<String, IxtetoCompletionCallback.ICompletionCallbackWith<int[]>>();
    private HistogramUdp histogramUdp;

    /**
     * Creates the UDP receiver with this manager as its callback, so data can arrive once
     * openConnection is called.
     */
    private CameraHistogramManager() {
        getHistogramUdp();
    }

    private static CameraHistogramManager s_instance = null;

    public static synchronized CameraHistogramManager getInstance() {
        if (s_instance == null) {
            s_instance = new CameraHistogramManager();
        }
        return s_instance;
    }

    //Udp
    private synchronized HistogramUdp getHistogramUdp() {
        if (histogramUdp == null) {
            histogramUdp = new HistogramUdp(this);
        }
        return histogramUdp;
    }

    public synchronized void openConnection() {

        getHistogramUdp().connect();
    }

    public synchronized void closeConnection() {

        getHistogramUdp().closeUdpConnect();

    }

    /**
     * Bytes are decoded with the platform default charset and parsed as text. The result is stored
     * in the shared IxtetoCameraHistogramInfo before callbacks read it back.
     */
    @Override
    public void receiverData(byte[] data) {
        IxtetoLog.e("UDP_CAMERA_HISTOGRAM", new String(data));
        CameraMsgParser msg = new CameraMsgParser();
        msg.parserData(new String(data));
        IxtetoCameraHistogramInfo.instance().setIxtetoCameraParser(msg);
        callbackRcv(IxtetoCameraHistogramInfo.instance().getHistogramData());
    }

    /**
     * Every callback gets the same array instance, so a change one callback makes is seen by the
     * others; with no callbacks registered the data is dropped.
     */
    public void callbackRcv(int[] rcvData) {
        if (!mCameraHistogramMap.isEmpty()) {
            for (IxtetoCompletionCallback.ICompletionCallbackWith<int[]> callbackWith : mCameraHistogramMap
                    .values()) {
                callbackWith.onResult(rcvData);
            }
        }
    }

    @Override
    protected void addIIxtetoCameraHistogramCallbackWith(@NonNull String tag_key,
                                                        @NonNull IxtetoCompletionCallback.ICompletionCallbackWith iCompletionCallback) {
        if (!mCameraHistogramMap.containsKey(tag_key)) {
            mCameraHistogramMap.put(tag_key, iCompletionCallback);
        }
    }

    @Override
    protected void removeIIxtetoCameraHistogramCallbackWith(@NonNull String tag_key) {
        mCameraHistogramMap.remove(tag_key);
    }

    /**
     * Returns the live map, so changes made through it alter which callbacks callbackRcv reaches.
     */
    public ConcurrentHashMap<String, IxtetoCompletionCallback.ICompletionCallbackWith<int[]>> getHistogramCallbackMap() {
        return mCameraHistogramMap;
    }
}
