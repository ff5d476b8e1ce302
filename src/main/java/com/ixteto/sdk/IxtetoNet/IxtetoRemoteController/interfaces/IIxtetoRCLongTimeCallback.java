package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces;

/**
 * Long-lived listeners of the aircraft and RC streams: called with each new value.
 */
public interface IIxtetoRCLongTimeCallback {
    interface IIxtetoRCLongTimeCallbackWith<T> {
        void onReceiveMsg(T value);
    }
}
