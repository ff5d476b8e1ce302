package com.ixteto.sdk.interfaces;

import com.ixteto.sdk.error.IxtetoError;

/**
 * One-shot reply of an SDK request: exactly one of the two methods is called per request.
 */
public interface IxtetoCompletionCallback {

    interface ICompletionCallbackWith<T> {
        void onResult(T result);

        /**
         * The error may be null when the device answered but refused the request.
         */
        void onFailure(IxtetoError error);
    }
}
