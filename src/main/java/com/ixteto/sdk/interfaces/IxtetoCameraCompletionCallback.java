package com.ixteto.sdk.interfaces;

import com.ixteto.sdk.error.IxtetoError;

/**
 * Replies of the camera's status and settings queries, kept apart from other replies because both
 * queries share one message id.
 */
public interface IxtetoCameraCompletionCallback {

    interface ICompletionCameraStatusCallbackWith<T> {
        void onResult(T result);

        void onFailure(IxtetoError error);
    }

    interface ICompletionCameraSettingCallbackWith<T> {
        void onResult(T result);

        void onFailure(IxtetoError error);
    }
}
