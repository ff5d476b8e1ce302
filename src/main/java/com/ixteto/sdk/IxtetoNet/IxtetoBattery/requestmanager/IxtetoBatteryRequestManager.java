/*
 * Passes battery status updates from the parser on to keyed real-time listeners, runs the history
 * query, and reads or writes three aircraft battery parameters through the inherited setParam and
 * getParam. A history query stores its callback and registers it with the base class, then sends
 * the request. If the send fails, the callback fails at once; otherwise a timeout is armed.
 * onBatteryHistory later delivers the records to whichever callback is stored at that moment.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoBattery.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_battery_history;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Battery real-time data listeners, the history query and the battery settings the aircraft
 * keeps: low and critical warning levels (fractions of the charge) and the self-discharge days.
 */
public class IxtetoBatteryRequestManager extends IxtetoCommandRequestManager {
    /**
     * This is how long failAfter lets a history query wait. The field is public and not final, so
     * a changed value applies to queries started after the change.
     */
    public static long REQUEST_TIMEOUT_MS = 5000;
    private static final IxtetoBatteryRequestManager instance_ = new IxtetoBatteryRequestManager();
    /**
     * Listeners are keyed by caller-chosen strings. Adding with a key already in use replaces the
     * earlier listener, and removal needs that same key.
     */
    private final Map<String, IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>> realTimeListeners = new ConcurrentHashMap<>();
    /**
     * Only one history callback is kept. A new query overwrites it, so an earlier caller no longer
     * receives records through onBatteryHistory.
     */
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
        // The callback is stored before the request is sent, so records that arrive right after
        // the send still find it.
        historyCallback = callback;
        addCallback(callback);
        // A false return means the request never left. The caller is failed with
        // COMMON_DISCONNECTED, and no timeout is armed for it.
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
        // The volatile field is read once into a local, so a concurrent
        // removeQureyBatteryHistoryCallback cannot null it between the check and the call.
        IxtetoCompletionCallback.ICompletionCallbackWith<int[]> callback = historyCallback;
        if (callback != null) {
            callbackResult(callback, records);
        }
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        return IxtetoMavlinkCore.getInstance().sendMessage(message);
    }

    /**
     * The level is a fraction of the charge and is sent as FLOAT under PARAM_LOW_BATTERY; the
     * critical level works the same way under its own parameter.
     */
    public void setLowBatteryWarning(float level, IxtetoCompletionCallback.ICompletionCallbackWith<Float> callback) {
        setParam(msg_command_long.PARAM_LOW_BATTERY, level, callback, FLOAT);
    }

    public void queryLowBatteryWarning(IxtetoCompletionCallback.ICompletionCallbackWith<Float> callback) {
        getParam(msg_command_long.PARAM_LOW_BATTERY, callback, FLOAT);
    }

    public void setCriticalBatteryWarning(float level, IxtetoCompletionCallback.ICompletionCallbackWith<Float> callback) {
        setParam(msg_command_long.PARAM_CRITICAL_BATTERY, level, callback, FLOAT);
    }

    public void queryCriticalBatteryWarning(IxtetoCompletionCallback.ICompletionCallbackWith<Float> callback) {
        getParam(msg_command_long.PARAM_CRITICAL_BATTERY, callback, FLOAT);
    }

    /**
     * The self-discharge days use INTEGER encoding, unlike the two warning levels, so the callback
     * receives an Integer.
     */
    public void setBatteryDischargeDay(int days, IxtetoCompletionCallback.ICompletionCallbackWith<Integer> callback) {
        setParam(msg_command_long.PARAM_DISCHARGE_DAY, days, callback, INTEGER);
    }

    public void queryBatteryDischargeDay(IxtetoCompletionCallback.ICompletionCallbackWith<Integer> callback) {
        getParam(msg_command_long.PARAM_DISCHARGE_DAY, callback, INTEGER);
    }
}
