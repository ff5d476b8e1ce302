/*
 * Sends camera reset commands for the one-key reset screen and reports each one through an
 * OnResetListener, first as a start and then as success or failure. A single instance is shared.
 * Both commands store the listener and BodyId in fields, and the asynchronous callbacks read those
 * fields when they fire, so they report whichever pair was set most recently. onDestroy clears the
 * listener, so callbacks that arrive afterwards check for null and report nothing.
 */
package com.ixteto.starlink.aircraft.factory.request;

import android.os.Handler;
import android.os.Looper;

import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.factory.OneKeyResetActivity;
import com.ixteto.starlink.aircraft.factory.enums.BodyId;
import com.ixteto.starlink.common.main.utils.IxtetoBaseRequestUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CameraRequest {
    private final String TAG = "CameraRequest";
    private OneKeyResetActivity.OnResetListener onResetListener;
    private BodyId curBodyId;

    /**
     * Created lazily on the first getInstance call and held in a static field, so the listener
     * state lasts between uses until onDestroy clears it.
     */
    private static CameraRequest instance = null;
    public static CameraRequest getInstance() {
        if (instance == null) {
            instance = new CameraRequest();
        }
        return instance;
    }

    protected Handler handler = new Handler(Looper.getMainLooper());
    private CameraRequest() {

    }

    public void onDestroy() {
        onResetListener = null;
        IxtetoBaseRequestUtils.getInstance().removeAll1TimeCallbacksFromClass(this);
    }

    /**
     * 相机格式化
     */
    public void sendCommandCameraFormat(BodyId bodyId, OneKeyResetActivity.OnResetListener mOnResetListener){
        this.curBodyId = bodyId;
        this.onResetListener = mOnResetListener;
        // The command is sent only when either of the two camera types reports a connection.
        // Otherwise the step fails at once, without calling onStart.
        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() ||
                IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()){
            onResetListener.onStart(curBodyId);
            IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestCameraSdcardFormat(new IxtetoCompletionCallback.ICompletionCallbackWith< Boolean >() {
                @Override
                public void onResult(Boolean result) {
                    if (onResetListener != null){
                        if (result){
                            onResetListener.onSucc(curBodyId);
                            // After a successful format, the image loader's memory and disk caches
                            // are emptied, so images cached before the format are not served
                            // again.
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiskCache();
                        }else {
                            onResetListener.onFailed(curBodyId);
                        }
                    }
                }
                @Override
                public void onFailure(IxtetoError error) {
                    if (onResetListener != null){
                        onResetListener.onFailed(curBodyId);
                    }
                }
            });
        } else {
            onResetListener.onFailed(curBodyId);
        }
    }


    /**
     * 相机
     */
    public void sendCommandCameraRest(BodyId bodyId, OneKeyResetActivity.OnResetListener mOnResetListener){
        this.curBodyId = bodyId;
        this.onResetListener = mOnResetListener;
        // Same gate as sendCommandCameraFormat: with no connected camera, onFailed is called
        // without onStart.
        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() ||
                IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()){
            onResetListener.onStart(curBodyId);
            IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestCameraReset(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // Unlike the format path, success here leaves the image caches untouched.
                    if (onResetListener != null){
                        if (result){
                            onResetListener.onSucc(curBodyId);
                        }else {
                            onResetListener.onFailed(curBodyId);
                        }
                    }
                }
                @Override
                public void onFailure(IxtetoError error) {
                    if (onResetListener != null){
                        onResetListener.onFailed(curBodyId);
                    }
                }
            });
        } else {
            onResetListener.onFailed(curBodyId);
        }
    }

}
