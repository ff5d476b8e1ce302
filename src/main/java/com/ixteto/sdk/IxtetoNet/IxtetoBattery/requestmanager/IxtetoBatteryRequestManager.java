package com.ixteto.sdk.IxtetoNet.IxtetoBattery.requestmanager;

import com.MAVLink.Messages.ardupilotmega.msg_battery_history;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoBaseRequestManager;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Battery real-time data listeners and the history query.
 */
public class IxtetoBatteryRequestManager extends IxtetoBaseRequestManager {
    public static long REQUEST_TIMEOUT_MS = 5000;
    private static final IxtetoBatteryRequestManager instance_ = new IxtetoBatteryRequestManager();
    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>> realTimeListeners = new ConcurrentHashMap<>();
    private volatile IxtetoCompletionCallback.ICompletionCallbackWith<int[]> historyCallback;

    public static IxtetoBatteryRequestManager getInstance() {
        return instance_;
    }

    public void addBatteryRealTimeDataListener(String key, IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus> listener) {
        realTimeListeners.put(key, listener);
    }

    public void removeBatteryRealTimeDataListener(String key) {
        realTimeListeners.remove(key);
    }

    public void onBatteryStatus(IxtetoBatteryStatus status) {
        notifyListeners(realTimeListeners, status);
    }

    /** Asks the aircraft for the history records; fails when the link is down or no answer comes. */
    public void qureyBatteryHistory(IxtetoCompletionCallback.ICompletionCallbackWith<int[]> callback) {
        historyCallback = callback;
        addCallback(callback);
        if (!IxtetoMavlinkCore.getInstance().sendMessage(new msg_battery_history())) {
            callbackFailure(callback, IxtetoError.COMMON_DISCONNECTED);
            return;
        }
        failAfter(callback, REQUEST_TIMEOUT_MS);
    }

    public void removeQureyBatteryHistoryCallback() {
        removeCallback(historyCallback);
        historyCallback = null;
    }

    public void onBatteryHistory(int[] records) {
        IxtetoCompletionCallback.ICompletionCallbackWith<int[]> callback = historyCallback;
        if (callback != null) {
            callbackResult(callback, records);
        }
    }
}
