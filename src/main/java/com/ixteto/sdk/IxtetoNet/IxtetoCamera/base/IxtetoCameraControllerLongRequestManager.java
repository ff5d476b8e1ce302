/*
 * Lets callers add and remove camera notification callbacks under a string key. Both public
 * methods delegate straight to protected abstract hooks, so storage, dispatch and what happens on
 * a repeated key are all up to the subclass.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.base;

import android.support.annotation.NonNull;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;

public abstract class IxtetoCameraControllerLongRequestManager {

  /**
   * Keep the key: removeIxtetoCameraNotificationListener needs that same string later to
   * unregister this callback.
   */
  public void addIxtetoCameraNotificationListener(String key, IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification> iIxtetoCameraLongTimeCallbackWith) {
    addIIxtetoCameraLongTimeCallbackWith(key, iIxtetoCameraLongTimeCallbackWith);
  }

  public void removeIxtetoCameraNotificationListener(String key) {
    removeIIxtetoCameraLongTimeCallbackWith(key);
  }

  /**
   * Takes the raw callback type, so the IxtetoCameraNotification type argument from the public
   * method is not enforced here.
   */
  protected abstract void addIIxtetoCameraLongTimeCallbackWith(@NonNull String key,
      @NonNull IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith iIxtetoCameraLongTimeCallbackWith);

  protected abstract void removeIIxtetoCameraLongTimeCallbackWith(@NonNull String key);
}
