package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_rc_button;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_rc_info;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.engine.RCDataInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoBaseRequestManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RC's streams: info data (battery, signal, mode, calibration), upload data (sticks, wheel,
 * switches) and button presses.
 */
public class IxtetoRCRequestManager extends IxtetoBaseRequestManager {
    private static final IxtetoRCRequestManager instance_ = new IxtetoRCRequestManager();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<int[]>> infoListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<int[]>> uploadListeners = new ConcurrentHashMap<>();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<RCDataInfo>> uploadInfoListeners = new ConcurrentHashMap<>();
    private final Map<String, IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>> buttonListeners = new ConcurrentHashMap<>();

    public static IxtetoRCRequestManager getInstance() {
        return instance_;
    }

    public void onMessage(MAVLinkMessage message) {
        if (message instanceof msg_rc_info) {
            notifyListeners(infoListeners, ((msg_rc_info) message).values);
        } else if (message instanceof msg_rc_channels) {
            int[] data = ((msg_rc_channels) message).chan;
            notifyListeners(uploadListeners, data);
            notifyListeners(uploadInfoListeners, new RCDataInfo(data));
        } else if (message instanceof msg_rc_button) {
            final IxtetoRCControlBtnEvent event = IxtetoRCControlBtnEvent.find(((msg_rc_button) message).button);
            if (event == null) {
                return;
            }
            final List<IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>> targets = new ArrayList<>(buttonListeners.values());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent> listener : targets) {
                        listener.onResult(event);
                    }
                }
            });
        }
    }

    public void addQueryRCInfoDataCallback(String key, IIxtetoRCLongTimeCallbackWith<int[]> listener) {
        infoListeners.put(key, listener);
    }

    public void removeQueryRCInfoDataCallback(String key) {
        infoListeners.remove(key);
    }

    public void addQueryRCUploadDataCallback(String key, IIxtetoRCLongTimeCallbackWith<int[]> listener) {
        uploadListeners.put(key, listener);
    }

    public void addQueryRCUploadDataInfoCallback(String key, IIxtetoRCLongTimeCallbackWith<RCDataInfo> listener) {
        uploadInfoListeners.put(key, listener);
    }

    /** Removes both upload-data listeners under this key. */
    public void removeQueryRCUploadDataCallback(String key) {
        uploadListeners.remove(key);
        uploadInfoListeners.remove(key);
    }

    public void addRemoteControllerButtonListener(String key, IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent> listener) {
        buttonListeners.put(key, listener);
    }

    public void removeRemoteControllerButtonListener(String key) {
        buttonListeners.remove(key);
    }
}
