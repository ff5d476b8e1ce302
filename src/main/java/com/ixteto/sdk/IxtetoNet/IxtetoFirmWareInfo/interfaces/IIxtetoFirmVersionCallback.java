/*
 * Delivers either a failure with its error or the version object of type T.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.interfaces;

import com.ixteto.sdk.error.IxtetoFirmWareInfoError;

public interface IIxtetoFirmVersionCallback<T> {
    void onFailure(IxtetoFirmWareInfoError error);

    void onReceiveVersion(T versionInfo);
}
