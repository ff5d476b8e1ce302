/*
 * Registers and removes histogram callbacks, which deliver int[] data, under a string key. The
 * public methods forward to abstract hooks that a subclass fills in.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.base;

import android.support.annotation.NonNull;

import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

public abstract class IxtetoCameraHistogramManager {
  /**
   * Takes the raw callback type, so the int[] result type is not checked here.
   */
  protected abstract void addIIxtetoCameraHistogramCallbackWith(@NonNull String key,
      @NonNull IxtetoCompletionCallback.ICompletionCallbackWith iIxtetoCameraLongTimeCallbackWith);

  protected abstract void removeIIxtetoCameraHistogramCallbackWith(@NonNull String key);

  public void addIxtetoCameraHistogramListener(String key, IxtetoCompletionCallback.ICompletionCallbackWith<int[]> ixtetoCameraHistogramWith) {
    addIIxtetoCameraHistogramCallbackWith(key, ixtetoCameraHistogramWith);
  }

  public void removeIxtetoCameraHistogramListener(String key) {
    removeIIxtetoCameraHistogramCallbackWith(key);
  }
}
