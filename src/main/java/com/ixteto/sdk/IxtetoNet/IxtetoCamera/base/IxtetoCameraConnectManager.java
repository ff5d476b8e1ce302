/*
 * Gives callers a public way to add and remove camera-connection listeners under a string key.
 * Each public method forwards its arguments unchanged to a protected abstract hook that a subclass
 * implements.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.base;

import android.support.annotation.NonNull;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;

public abstract class IxtetoCameraConnectManager {
  protected abstract void addIIxtetoCameraConnectCallbackWith(@NonNull String key,
      @NonNull IIxtetoCameraConnectListener ixtetoCameraConnect);

  protected abstract void removeIIxtetoCameraConnectCallbackWith(@NonNull String key);

  /**
   * The key given here is what removeIxtetoCameraConnectListener needs later to drop the listener.
   */
  public void addIxtetoCameraConnectListener(String key, IIxtetoCameraConnectListener listener) {
    addIIxtetoCameraConnectCallbackWith(key, listener);
  }

  public void removeIxtetoCameraConnectListener(String key) {
    removeIIxtetoCameraConnectCallbackWith(key);
  }
}
