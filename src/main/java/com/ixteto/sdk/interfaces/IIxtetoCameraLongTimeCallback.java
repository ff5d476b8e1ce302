package com.ixteto.sdk.interfaces;

/**
 * Long-lived listener for messages the camera sends on its own (notifications).
 */
public interface IIxtetoCameraLongTimeCallback {

    interface IIxtetoCameraLongTimeCallbackWith<T> {
        void onReceiveMsg(T msg);
    }
}
