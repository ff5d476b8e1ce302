/*
 * Sends camera commands through the aircraft camera request manager and turns their asynchronous
 * results into UI feedback and observer events on CameraNotification. Formatting the SD card shows
 * a success or failure message. On success it also clears the image loader caches, announces
 * CAMERA_SDCARD_FORMAT and then re-queries camera status, whose result is announced as
 * CAMERA_STATUS_REFRESH. Setting queries are announced as CAMERA_SETTING_REFRESH. The fetched
 * status and setting objects are not forwarded, so observers are only told to refresh. destroy
 * clears the singleton and asks the request manager to drop one-time callbacks tied to this
 * instance.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow;

import android.content.Context;
import android.view.View;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @function: 处理相机设置的网络指令
 */
public class PopupWindowCmdUtils {

    private static PopupWindowCmdUtils instance;
    private static String TAG = "PopupWindowCmdUtils";
    /**
     * Fetched once in the constructor; every observer event this class raises goes through it.
     */
    private CameraNotification cameraNotification;

    private PopupWindowCmdUtils(){
        cameraNotification = CameraNotification.getInstance();
    }

    public static PopupWindowCmdUtils getIntance(){
        if(instance == null)
        {
            instance = new PopupWindowCmdUtils();
        }
        return instance;
    }
    
    /**
     * A toastType of 0 shows the result through the warn-toast list; any other value falls back to
     * a plain toast. mContext is only used to build the warn-toast view.
     */
    public void requestCameraSdcardFormat(final Context mContext, final int toastType){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().requestCameraSdcardFormat(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA", "onResult::requestCameraSdcardFormat>>>>   result:" + result);
                // A false result means the camera answered but formatting did not succeed; it is
                // reported with the same failed message as a request failure.
                if (result){
                    //格式化sdcard成功
                    if (toastType == 0)
                    {
                        showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(
                                R.string.format_successful, 1, mContext));
                    }
                    else
                    {
                        ToastUtils.showToast(ResourcesUtils.getString(R.string.format_successful));
                    }
                    //删除缓存
                    ImageLoader.getInstance().clearMemoryCache();
                    // Both caches are cleared after a successful format so that images cached
                    // before it are not shown again.
                    ImageLoader.getInstance().clearDiskCache();
                    //更新相机状态
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SDCARD_FORMAT, null);
                    // Status is fetched again after the format event, so observers then receive a
                    // CAMERA_STATUS_REFRESH reflecting the formatted card.
                    queryCameraStatus();
                }
                else{
                    //格式化sdcard失败
                    if (toastType == 0)
                    {
                        showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(
                                R.string.failed, 1, mContext));
                    }
                    else
                    {
                        ToastUtils.showToast(ResourcesUtils.getString(R.string.failed));
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                // Request errors land here, separate from a false result, which is handled in
                // onResult.
                IxtetoLog.e("IXTETO_CAMERA", "onFailure::requestCameraSdcardFormat>>>>   result:" + error.getDescription());
                if (toastType == 0)
                {
                    IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(
                            R.string.failed, 1, mContext));
                }
                else
                {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.failed));
                }
            }
        });
    }


    /**
     * Failures are ignored silently, so observers hear nothing when the status query fails.
     */
    public void queryCameraStatus(){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraStatus(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraStatus>() {
            @Override
            public void onResult(IxtetoCameraStatus ixtetoCameraStatus) {
                //发出事件，相机状态变更
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_STATUS_REFRESH, null);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
            }
        });
    }

    /**
     * Unlike the status query, a failure here is logged, but observers are still not notified.
     */
    public void queryCameraSetting(){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraSetting(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
            @Override
            public void onResult(IxtetoCameraSetting cameraSetting) {
                //发出事件，相机设置变更
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
            }

            @Override
            public void onFailure(IxtetoError error) {
                IxtetoLog.e("IXTETO_CAMERA", "onFailure::queryCameraSetting>>>>   result:" + error.getDescription());
            }
        });
    }

    /**
     * Null views are ignored; otherwise the view is appended to the application-wide warn-toast
     * adapter, and the adapter is told to refresh its display.
     */
    public static void showIxtetoWarnToast(View toastView)
    {
        if(toastView != null)
        {
            IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.addView(toastView);
            IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.notifyDataChange();
        }
    }

    /**
     * After this call, getIntance builds a fresh instance; this instance is passed so that pending
     * one-time callbacks registered for it can be removed.
     */
    public void destroy() {
        if (instance != null)
        {
            instance = null;
        }
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
    }
}
