/*
 * Controls a networked camera by posting HTTP requests and turning the replies into callback
 * results and cached camera state. Each public method first converts its argument into the
 * camera's own form (a mode name, an int flag, a parsed number). It then asks the
 * CameraHttpParamFactory singleton to build the request and posts it through the
 * CameraHttpNetRequest singleton, with an anonymous ResponseCallBack that receives a
 * CameraMsgParser. Most setters pass the reply to onCallbackSuc, where reply status 0 becomes
 * true, and pass transport failures to onCallbackFailed, where they become COMMON_TIMEOUT. Several
 * setters and queries also write the shared IxtetoCameraStatus and IxtetoCameraSetting singletons,
 * and setters usually do so only when the reply status is 0, so other readers see values the
 * camera accepted. A few methods return without any request or callback when their string input is
 * null, empty or badly shaped.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera;

import android.text.TextUtils;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAFMeterMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAebNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAntiflicker;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraBurstNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraColor;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraCustomPhotoType;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraFocusMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraGear;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraHttpPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoStyle;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraTimelapseNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoResolution;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoStandard;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraWhiteBalance;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.CameraHttpParamFactory;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.tasks.CameraHttpNetRequest;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 利用网络请求实现相机服务
 * @ClassName: IxtetoCameraHttpManager
 */
public class IxtetoCameraHttpManager {

    /**
     * Single shared instance. It is assigned only by instance(), and only while it is still null,
     * so once created it is never replaced.
     */
    private static IxtetoCameraHttpManager s_instance;

    /**
     * Private so that instance() is the only way to get a manager; the class has no fields of its
     * own beyond the singleton reference.
     */
    private IxtetoCameraHttpManager() {

    }

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static IxtetoCameraHttpManager instance() {
        if (s_instance == null) {
            s_instance = new IxtetoCameraHttpManager();
        }
        return s_instance;
    }

    /**
     * Reads the camera's current mode, system status and model, stores them in the shared status
     * and setting caches, and then reports IxtetoCameraStatus to the caller. Whether the caller
     * gets a result or a failure depends on the controller token check, not only on the reply.
     */
    public void queryCameraStatus(final ICompletionCallbackWith<IxtetoCameraStatus> callback){
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildGetCameraStatus(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                // The reply's "result" field is parsed back into the same parser, so the
                // CurrentMode, SystemStatus and CameraType keys read below come from that nested
                // result.
                agent.parserData(agent.getParam("result"));
                // The camera's names are translated before they are cached. For example "Record"
                // becomes the VIDEO mode value, and "Recording" becomes "record".
                IxtetoCameraHttpManager.this.setCameraMode(agent.getParam("CurrentMode"));
                IxtetoCameraHttpManager.this.setCameraStatus(agent.getParam("SystemStatus"));
                // CameraType is written to both caches on every successful reply, before the token
                // check, so the caches change even when the caller is then told the query failed.
                IxtetoCameraStatus.instance().setCameraModel(agent.getParam("CameraType"));
                IxtetoCameraSetting.instance().setCameraModel(agent.getParam("CameraType"));

                if (callback != null){
                    // A reply alone is not enough: without the token from CameraControllerManager
                    // the caller gets COMMON_TIMEOUT, even though the caches above have already
                    // been updated from this reply.
                    if(CameraControllerManager.getInstance().isHasXB008CameraToken()){
                        if (callback != null) {
                            callback.onResult(IxtetoCameraStatus.instance());
                        }
                    }else{
                        if (callback != null) {
                            callback.onFailure(IxtetoError.COMMON_TIMEOUT);
                        }
                    }
                }

            }
            @Override
            public void onFailure(Throwable t) {
                // Transport failure leaves both caches as they were and reports COMMON_TIMEOUT
                // whatever the Throwable was.
                if (callback != null){
                    callback.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        });
    }
    /**
     * Maps the camera's SystemStatus names to the cached status strings. For example "TakingPhoto"
     * is stored as "capture". Any other value, including null, leaves the cached status unchanged
     * because each comparison calls equals on the literal.
     */
    private void setCameraStatus(String status){
        if("Idle".equals(status)){
            IxtetoCameraStatus.instance().setCameraStatus("idle");
        }else if("TakingPhoto".equals(status)){
            IxtetoCameraStatus.instance().setCameraStatus("capture");
        }else if("Recording".equals(status)){
            IxtetoCameraStatus.instance().setCameraStatus("record");
        }
    }
    /**
     * Converts the camera's mode names to IxtetoCameraMode values. An unknown non-empty name is
     * stored unchanged. A null or empty mode leaves the cached mode untouched.
     */
    private void setCameraMode(String mode){
        // Starting from the raw input means a name that matches no branch is stored as the camera
        // sent it.
        String modeTransForm = mode;
        if(!TextUtils.isEmpty(mode)){
            if("Single".equals(mode)){
                modeTransForm = IxtetoCameraMode.SINGLE.getValue();
            }else if("Record".equals(mode)){
                modeTransForm = IxtetoCameraMode.VIDEO.getValue();
            }else if("Timelapse".equals(mode)){
                modeTransForm = IxtetoCameraMode.TIMELAPSE.getValue();
            }else if("Burst".equals(mode)){
                modeTransForm = IxtetoCameraMode.BURST.getValue();
            }else if("AEB".equals(mode)){
                modeTransForm = IxtetoCameraMode.AEB.getValue();
            }
            // The write sits inside the emptiness check, which is what keeps a missing CurrentMode
            // from clearing the cached mode.
            IxtetoCameraStatus.instance().setCurrentMode(modeTransForm);
        }
    }
    /**
     * 获取相机基本信息
     */
    public void queryCameraDeviceInformation() {
        // Takes no callback, so the caller never learns the outcome. On success the firmware
        // version is cached, and a failure is dropped without any log or cache change.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildGetDeviceInfomationParams(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                // The nested result is parsed into the parser first, so that FirmwareVersion is
                // read from it and not from the outer reply.
                agent.parserData(agent.getParam("result"));
                IxtetoCameraSetting.instance().setCameraersion(agent.getParam("FirmwareVersion"));

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
    /**
     * 设置相机时间
     */
    public void setCameraCurrentDate(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // The request content, including the date and time it carries, comes entirely from the
        // factory. The caller receives true only when the reply status is 0.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetSystemDateAndTime(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                onCallbackSuc(agent,iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }
    /**
     * Variant without a callback. It only logs, and "set time success" is logged for any reply
     * that arrives, because the reply status is not checked here.
     */
    public void setCameraCurrentDate() {
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetSystemDateAndTime(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoLog.d("HTTP_CAMERA", "set time success");
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoLog.d("HTTP_CAMERA", "set time failed");
            }
        });
    }
    /**
     * //测光
     */
    public void setCameraSpotMeter(String param ,final ICompletionCallbackWith<Boolean> iCompletionCallbackWith){
        // A null value, or one whose length is not exactly 2, returns at once: no request is sent
        // and the callback is never called.
        if(param == null || param.length() != 2){
            return;
        }
        // Each character is one coordinate digit. For example "34" gives x = 3 and y = 4. A
        // non-digit such as "a4" makes Integer.parseInt throw NumberFormatException before any
        // request is sent.
        int x = Integer.parseInt(param.substring(0, 1));
        int y = Integer.parseInt(param.substring(1, 2));

        // The coordinate pair goes to the factory's meter-location request. The result reflects
        // only the reply status, and nothing is cached.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetLocationMeter(x,y), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                onCallbackSuc(agent,iCompletionCallbackWith);
            }
            @Override
            public void onFailure(Throwable t) {
                onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机工作模式
     *
     * @param ixtetoCameraMode
     * @param iCompletionCallbackWith
     */
    public void setCameraMode(IxtetoCameraMode ixtetoCameraMode, final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Reverse of the private setCameraMode(String): each SDK mode is replaced by the camera's
        // name, for example VIDEO becomes "Record". A mode that matches no branch is sent with its
        // own getValue() string. A null mode throws NullPointerException here, before any request.
        String value = ixtetoCameraMode.getValue();
        if (ixtetoCameraMode.getValue() == IxtetoCameraMode.SINGLE.getValue()) {
            value = "Single";
        } else if (ixtetoCameraMode.getValue() == IxtetoCameraMode.VIDEO.getValue()) {
            value = "Record";
        } else if (ixtetoCameraMode.getValue() == IxtetoCameraMode.AEB.getValue()) {
            value = "AEB";
        } else if (ixtetoCameraMode.getValue() == IxtetoCameraMode.BURST.getValue()) {
            value = "Burst";
        }else if (ixtetoCameraMode.getValue() == IxtetoCameraMode.TIMELAPSE.getValue()) {
            value = "Timelapse";
        }
        // Only the reply status is reported. The cached current mode is not updated here, and
        // refreshing it takes a later queryCameraStatus call.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetCameraMode(value), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置Ae锁定状态
     *
     * @param lockState
     * @param iCompletionCallbackWith
     */
    public void setCameraAELock(final IxtetoCameraAeLockState lockState, final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // State starts at 0, so any constant other than LOCK or UNLOCK that reaches the default
        // branch is sent as unlocked.
        int state = 0;

        // Switching on a null enum throws NullPointerException, so a null lockState fails before
        // any request is made.
        switch (lockState) {
            case LOCK:
                state = 1;
                break;
            case UNLOCK:
                state = 0;
                break;
            default:
                break;
        }
        // LOCK is sent as 1 and UNLOCK as 0. For example LOCK posts buildSetAELock(1).
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetAELock(state), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                // Both caches are written only when the reply status is 0. Anything that is not
                // LOCK is stored as UNLOCK.
                if (agent.getIntParam("status") == 0) {
                    IxtetoCameraStatus.instance().setAeLock(IxtetoCameraAeLockState.LOCK.value().equals(lockState.value()) ? IxtetoCameraAeLockState.LOCK.value() : IxtetoCameraAeLockState.UNLOCK.value());
                    IxtetoCameraSetting.instance().setAeLock(IxtetoCameraAeLockState.LOCK.value().equals(lockState.value()) ? IxtetoCameraAeLockState.LOCK.value() : IxtetoCameraAeLockState.UNLOCK.value());
                }
                // The caches are written before the caller is notified, so a callback that reads
                // IxtetoCameraStatus sees the new lock state.
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 相机EV
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraEV(final String value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The EV string is parsed to a double before the request is built. For example "-0.7"
        // sends -0.7. A null value or a non-numeric one throws before anything is posted.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetImageExposure(Double.parseDouble(value)), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                // The original string, not the parsed double, is what gets cached. "-0.7" is
                // stored as "-0.7", and it is stored only when the reply status is 0.
                if (agent.getIntParam("status") == 0) {
                    IxtetoCameraSetting.instance().setEv(value);
                }
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机iso
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraIso(final String value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // value is an ISO number, for example "100", or "auto", which this camera takes as ISO 0.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetImageISO("auto".equals(value) ? 0 : Integer.parseInt(value)), new ResponseCallBack<CameraMsgParser>() {
            // The cache keeps the caller's string, so "auto" is stored as "auto" although 0 was
            // sent, and "100" is stored as "100". It is written only when the reply status is 0.
            @Override
            public void onSuccess(CameraMsgParser agent) {
                if (agent.getIntParam("status") == 0) {
                    IxtetoCameraSetting.instance().setIso(value);
                }
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机IRIS
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraIRIS(final String value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The iris string is parsed as a double for the request. For example "2.8" sends 2.8, and
        // the cache keeps "2.8" once the reply status is 0. An unparsable string throws before
        // posting.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetIris(Double.parseDouble(value)), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                if (agent.getIntParam("status") == 0) {
                    IxtetoCameraSetting.instance().setCameraIrisValue(value);
                }
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机 快门
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraShutter(final String value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The shutter string is sent and cached unchanged. It is cached only when the reply
        // status is 0.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetShutter(value), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                if (agent.getIntParam("status") == 0) {
                    IxtetoCameraSetting.instance().setShutter(value);
                }
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);

            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机 拍照分辨率
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraPhotoSize(IxtetoCameraHttpPhotoSize value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The enum's value is handed to the factory unchanged. No cache is updated, so the cached
        // photo size changes only through a later settings query.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetPhotoResolution(value.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机 拍照格式
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraPhotoFormat(IxtetoCameraPhotoFormat value, final ICompletionCallbackWith iCompletionCallbackWith) {

        // Sends the format enum's value as is. The reply status alone decides the boolean, and
        // nothing is cached.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetPicType(value.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机 白平衡
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraWhiteBalance(IxtetoCameraWhiteBalance value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // Two enum values are renamed to the camera's names: Incan is sent as "Incandescent" and
        // Neon as "Neon". Every other white balance is sent with its own value, and a null
        // argument throws NullPointerException here.
        String whiteBlance = value.value();
        if (IxtetoCameraWhiteBalance.Incan.value().equals(whiteBlance)) {
            whiteBlance = "Incandescent";
        }else if(IxtetoCameraWhiteBalance.Neon.value().equals(whiteBlance)){
            whiteBlance = "Neon";
        }
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetWhiteBalance(whiteBlance), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 相机自定义白平衡
     */
    public void setCameraCustomWhiteBalance(int colorTemperature ,final ICompletionCallbackWith iCompletionCallbackWith){
        // Always uses the Custom white balance value and passes colorTemperature through
        // unchecked, so range checking is left to the factory or the camera.
        String whiteBlance = IxtetoCameraWhiteBalance.Custom.value();
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetWhiteBalance(whiteBlance, colorTemperature), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }



    /**
     * 设置 颜色
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraColor(IxtetoCameraColor value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The color enum's value is passed straight to the factory. Only the reply status is
        // reported, and no cache is updated.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetImageColor(value.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 录像分辨率
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraVideoSize(IxtetoCameraVideoResolution value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // Enum values separate width and height with "*", and the camera expects "x". For example
        // "3840*2160" is sent as "3840x2160". A value without "*" is sent unchanged.
        String param = value.value();
        if(param.contains("*")){
            param = param.replace("*", "x");
        }
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetVideoResolution(param), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 拍照风格
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraPhotoSytle(IxtetoCameraPhotoStyle value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The style enum's value goes to the factory unchanged. Only the status result is
        // reported.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetImageStyle(value.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 自定义拍照风格
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraCustomPhotoStyle(String value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // A null or empty value returns without a request or a callback, so the caller waits for a
        // result that never comes.
        if(TextUtils.isEmpty(value)){
            return;
        }
        // The input must be three comma-separated integers, such as "1,-2,3". Java's split drops
        // trailing empty pieces, so "1,2," yields two items and also returns silently.
        String[] array = value.split(",");
        if(array.length != 3 || array.length == 0){
            return;
        }
        // Integer.parseInt does not trim, so a piece like " 2" throws NumberFormatException here.
        // For "1,-2,3" the values are a = 1, b = -2 and c = 3.
        int a = Integer.parseInt(array[0]);
        int b = Integer.parseInt(array[1]);
        int c = Integer.parseInt(array[2]);
        // The three numbers are sent together with the Custom photo type, whatever style is
        // currently set.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetImageCustomStyle(IxtetoCameraCustomPhotoType.Custom.value(), a, b, c), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }


    /**
     * 设置 视频格式
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraVideoFormat(IxtetoCameraVideoFormat value, final ICompletionCallbackWith iCompletionCallbackWith) {

        // The video format enum's value is sent as is. The result is true only for reply status 0.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetFileFormat(value.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 视频制式
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraVideoStandard(IxtetoCameraVideoStandard value, final ICompletionCallbackWith iCompletionCallbackWith) {

        // The video standard enum's value is passed through to the factory. No cache is written.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetVideoStandard(value.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 字幕
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraVideoSubtitle(IxtetoSwitchState value, final ICompletionCallbackWith iCompletionCallbackWith) {

        // OFF is sent as 0 and every other switch state as 1. Only the reply status is reported.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetEnableSubtitle(value.value() == IxtetoSwitchState.OFF.value() ? 0 : 1), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 3D降噪
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCamera3DDenoise(final IxtetoSwitchState value, final ICompletionCallbackWith iCompletionCallbackWith) {

        // OFF is sent as 0, and anything else as 1. The enum's value is cached only when the
        // reply status is 0.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetEnable3DNR(value.value() == IxtetoSwitchState.OFF.value() ? 0 : 1), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                if (agent.getIntParam("status") == 0) {
                    // What gets cached is the enum's own value, not the 0 or 1 that was sent, so
                    // readers of IxtetoCameraSetting see the SDK form.
                    IxtetoCameraSetting.instance().set3DDenoise(value.value());
                }
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }


    /**
     * 设置 抗频闪
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraAntiFlicker(IxtetoCameraAntiflicker value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The anti-flicker enum's value is sent unchanged, and only the reply status reaches the
        // caller.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetAntiFlicker(value.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 连拍数量
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraBurstPhotoNum(IxtetoCameraBurstNum value, final ICompletionCallbackWith iCompletionCallbackWith) {

        // Starts at 3, so any burst constant other than the three handled below is sent as 3
        // shots. A null value throws NullPointerException at the switch.
        int burstNum = 3;
        switch (value) {
            case PHONES_ONCE_3:
                burstNum = 3;
                break;
            case PHONES_ONCE_5:
                burstNum = 5;
                break;
            case PHONES_ONCE_7:
                burstNum = 7;
                break;
            default:
                break;
        }
        // For example PHONES_ONCE_5 posts a burst count of 5. The result is the reply status only,
        // and nothing is cached.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetBurstSetting(burstNum), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 间隔s拍一次
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraTimelapseNum(IxtetoCameraTimelapseNum value, final ICompletionCallbackWith iCompletionCallbackWith) {
        // The interval is in seconds and starts at 5, so a constant not listed below is sent as a
        // 5-second interval. For example SEC_20 sends 20.
        int intervl = 5;
        switch (value) {
            case SEC_5:
                intervl = 5;
                break;
            case SEC_7:
                intervl = 7;
                break;
            case SEC_10:
                intervl = 10;
                break;
            case SEC_20:
                intervl = 20;
                break;
            case SEC_30:
                intervl = 30;
                break;
            default:
                break;
        }
        // Only the timelapse interval is set here. The reply status decides the boolean, and no
        // cache is updated.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetTimelapseModeSettingsInterval(intervl), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * aeb连拍次数
     *
     * @param value
     * @param iCompletionCallbackWith
     */
    public void setCameraAebNum(IxtetoCameraAebNum value, final ICompletionCallbackWith iCompletionCallbackWith) {

        // Defaults to 3 shots, so only PHONES_ONCE_5 sends a different count (5). A null value
        // throws NullPointerException at the switch.
        int shotsNum = 3;
        switch (value) {
            case PHONES_ONCE_3:
                shotsNum = 3;
                break;
            case PHONES_ONCE_5:
                shotsNum = 5;
                break;
            default:
                break;
        }
        // The shot count goes to the factory's AEB settings request, and the caller gets true only
        // for reply status 0.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildAEBModeSettings(shotsNum), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * Turns the histogram on or off. OFF is sent as 0 and any other switch state as 1, and the
     * result reflects only the reply status.
     */
    public void setCameraHisto(IxtetoSwitchState param, final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetHistogramSettings(param.value() == IxtetoSwitchState.OFF.value() ? 0 : 1), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * GEAR_M is sent as "Manual" and GEAR_AUTO as "Auto". Any other gear is sent with its own
     * value, and a null argument throws NullPointerException.
     */
    public void setCameraGear(IxtetoCameraGear param, final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        String value = param.value();
        if (value.equals(IxtetoCameraGear.GEAR_M.value())){
            value = "Manual";
        } else if (value.equals(IxtetoCameraGear.GEAR_AUTO.value())){
            value = "Auto";
        }

        // The translated gear name is posted. Nothing is cached, and the boolean comes from the
        // reply status.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetCameraGear(value), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * set camera focus mode
     * @param param
     * @param iCompletionCallbackWith
     */
     public void setCameraFocusMode(final IxtetoCameraFocusMode param , final ICompletionCallbackWith<Boolean> iCompletionCallbackWith){
        // The focus mode enum's value is sent unchanged, and the same value is cached below.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetCameraFocusMode(param.value()), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                int status = agent.getIntParam("status");
                if(status == 0){
                    // Caching only on status 0 keeps IxtetoCameraSetting from showing a focus mode
                    // the camera refused, and the caller is notified after the cache write.
                    IxtetoCameraSetting.instance().setCameraFocusMode(param.value());
                }
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }


    /**
     * 设置 相机自动AF模式
     * @param param
     * @param iCompletionCallbackWith
     */
    public void setCameraFocusAFMeterMode(IxtetoCameraAFMeterMode param, int x , int y, final ICompletionCallbackWith<Boolean> iCompletionCallbackWith){
        // The AF meter mode value and the x and y coordinates are passed through without range
        // checks. Nothing is cached.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetCameraAFMeterMode(param.value(),x ,y), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置 相机MF模式 指令
     * @param postion
     * @param iCompletionCallbackWith
     */
    public void setCameraFocusMFModeDistance(final String postion , final ICompletionCallbackWith<Boolean> iCompletionCallbackWith){
        // A null or empty position returns with no request and no callback.
        if(TextUtils.isEmpty(postion)){
            return;
        }
        // The position is parsed as a decimal int, so "120" sends 120, while " 120" or "12.5"
        // throws NumberFormatException before posting.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetCameraFocusMFPosition(Integer.parseInt(postion)), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                int status = agent.getIntParam("status");
                if(status == 0){
                    // The caller's original string is cached, not the parsed int. For example
                    // "120" is stored as "120", and only when the reply status is 0.
                    IxtetoCameraSetting.instance().setCameraFocusDistance(postion);
                }
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }


    /**
     * 设置 相机辅助对焦
     * @param mode
     * @param assistFocusEnable  0 关闭 1 打开
     * @param iCompletionCallbackWith
     */
    public void setCameraAssistFocusEnable(IxtetoCameraFocusMode mode, int assistFocusEnable , final ICompletionCallbackWith<Boolean> iCompletionCallbackWith){
        // The mode's value and the enable flag (0 off, 1 on by the Javadoc) are forwarded without
        // checking the flag's range.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetCameraFocusAssistFocusEnable(mode.value(), assistFocusEnable), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 设置相机变焦倍数
     * @param zoom
     * @param iCompletionCallbackWith
     */
    public void setCameraZoomFactor( int zoom,final ICompletionCallbackWith<Boolean> iCompletionCallbackWith){
        // The zoom factor is sent unchanged. The cached zoom factor is only refreshed by
        // queryCameraZoomFactor.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetCameraZoomFactor(zoom), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith );
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 请求开始拍照命令，不对焦
     */
    public void requestCameraTakenPhoto(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Takes a photo with argument 0 to the factory. The focus variant below differs only by
        // sending 1. The boolean only says whether the camera accepted the command.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildStartTakePhotos(0), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }
    /**
     * 请求开始拍照命令，对焦后拍照
     */
    public void requestCameraTakenPhotoFocus(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Same flow as requestCameraTakenPhoto, with 1 passed to buildStartTakePhotos.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildStartTakePhotos(1), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 请求开始录像命令
     */
    public void requestCameraStartVideo(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Starts recording. No status cache is changed here, so the recording state must be read
        // back with queryCameraStatus.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildStartRecording(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }


    /**
     * 请求停止录像的命令
     */
    public void requestStopVideo(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Stops recording. The result is the reply status only.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildStopRecording(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * Ends a timelapse by sending the same stop-taking-photos request that the factory builds for
     * photo capture.
     */
    public void requestStopTimelapse(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildStopTakePhotos(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 发送sdcard格式化命令
     */
    public void requestCameraSdcardFormat(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Starts an SD card format. True only means the camera returned status 0 for the command.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildStartFormatSDCard(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 发送相机恢复出厂设置的命令
     */
    public void requestCameraReset(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildStartFactoryReset(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                // The caller is notified first, so it hears the reset result before the pause and
                // reconnect below.
                IxtetoCameraHttpManager.this.onCallbackSuc(agent, iCompletionCallbackWith);
                try {
                    // Blocks the thread running onSuccess for 2000 ms before reconnecting. If the
                    // sleep is interrupted, the stack trace is printed and the reconnect still
                    // goes ahead.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The camera connection is closed and reopened even when the reply status was not
                // 0, because nothing here checks the status before the reconnect.
                IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
                IxtetoAircraftManager.getIxtetoCameraControllerManager().openCameraConnect();
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoCameraHttpManager.this.onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * 查询相机设置
     */
    public void queryCameraSetting(final ICompletionCallbackWith<IxtetoCameraSetting> iCompletionCallbackWith){
        // Uses doGetAllSettingPost instead of doPost, with a plain Object callback. The response
        // is not read in this method.
        CameraHttpNetRequest.getInstance().doGetAllSettingPost(CameraHttpParamFactory.getInstance().buildGetAllSetting(), new ResponseCallBack<Object>() {
            @Override
            public void onSuccess(Object response) {
                if(iCompletionCallbackWith != null){

                    // The caller receives the shared IxtetoCameraSetting instance as it stands
                    // when onSuccess runs, so any values it holds come from outside this method.
                    iCompletionCallbackWith.onResult(IxtetoCameraSetting.instance());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(iCompletionCallbackWith != null){
                    // Failure is reported as COMMON_TIMEOUT, and the settings cache is left as it
                    // was.
                    iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        });
    }

    /**
     * queryCameraCurrentVideoTime
     * @param iCompletionCallbackWith
     */
    public void queryCameraCurrentVideoTime(final ICompletionCallbackWith<Integer> iCompletionCallbackWith){
        // The SD card status request only decides which path runs. Success reports the cached
        // record time, and failure reports COMMON_TIMEOUT.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildGetGetSDCardStatus(), new ResponseCallBack<CameraMsgParser>() {

            @Override
            public void onSuccess(CameraMsgParser agent) {
                // The time comes from the cached IxtetoCameraStatus, not from this reply. A null
                // cached value gives 0, and a non-numeric one throws NumberFormatException on the
                // callback thread.
                int videoTime = IxtetoCameraStatus.instance().getCurrentRecTime() == null ? 0 : Integer.valueOf(IxtetoCameraStatus.instance().getCurrentRecTime());
                if(iCompletionCallbackWith != null){
                    iCompletionCallbackWith.onResult(videoTime);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(iCompletionCallbackWith != null){
                    iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        });

    }

    /**
     * query camera focusing mode
     * @param iCompletionCallbackWith
     */
    public void queryCameraFocus(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith){
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildGetCameraFocus(), new ResponseCallBack<CameraMsgParser>() {

            @Override
            public void onSuccess(CameraMsgParser agent) {
                // All parsing sits inside the null check, so with a null callback the reply is
                // ignored and the focus caches are not updated.
                if(iCompletionCallbackWith != null){
                    String result = agent.getParam("result");
                    // A separate parser holds the nested result, leaving agent to supply the
                    // top-level status read below.
                    CameraMsgParser parser = new CameraMsgParser();
                    parser.parserData(result);
                    // ObjectDistance and Mode are cached whatever the reply status is, unlike the
                    // focus setters, which cache only on status 0.
                    IxtetoCameraSetting.instance().setCameraFocusDistance(parser.getParam("ObjectDistance"));
                    IxtetoCameraSetting.instance().setCameraFocusMode(parser.getParam("Mode"));
                    int status = agent.getIntParam("status");
                    // The boolean tells the caller whether status was 0. The focus values
                    // themselves must be read from IxtetoCameraSetting.
                    iCompletionCallbackWith.onResult(status == 0);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(iCompletionCallbackWith != null){
                    iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        });

    }

    /**
     * 获取相机变焦倍数
     * @param iCompletionCallbackWith
     */
    public void queryCameraZoomFactor(final ICompletionCallbackWith<Integer> iCompletionCallbackWith){
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildGetCameraZoomFactor(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                try {
                    // Reads ZoomValue as an int and caches it as a string, so 3 becomes "3". On a
                    // JSON error the exception is printed and the callback gets a failure.
                    JSONObject object = new JSONObject(agent.getParam("result"));
                    int  zoomvalue = object.getInt("ZoomValue");
                    IxtetoCameraSetting.instance().setCameraZoomFactor(zoomvalue + "");
                    if(iCompletionCallbackWith != null){
                        iCompletionCallbackWith.onResult(zoomvalue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(iCompletionCallbackWith != null){
                        iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures leave the cached zoom factor unchanged and report
                // COMMON_TIMEOUT.
                if(iCompletionCallbackWith != null){
                    iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        });
    }
    /**
     * query camera ae lock state
     * @param iCompletionCallbackWith
     */
    public void queryCameraAELock(final ICompletionCallbackWith<String> iCompletionCallbackWith){
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildGetAELock(), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser agent) {
                try {
                    JSONObject object = new JSONObject(agent.getParam("result"));
                    // Locked == 1 means LOCK, and any other number means UNLOCK. Both caches are
                    // updated before the callback gets the stored value. A JSON error is
                    // printed and the callback gets a failure.
                    int  aeState = object.getInt("Locked");
                    IxtetoCameraSetting.instance().setAeLock(aeState == 1 ? IxtetoCameraAeLockState.LOCK.value() : IxtetoCameraAeLockState.UNLOCK.value());
                    IxtetoCameraStatus.instance().setAeLock(aeState == 1 ? IxtetoCameraAeLockState.LOCK.value() : IxtetoCameraAeLockState.UNLOCK.value());
                    if(iCompletionCallbackWith != null){
                        iCompletionCallbackWith.onResult(IxtetoCameraStatus.instance().getAeLock());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(iCompletionCallbackWith != null){
                        iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On transport failure neither lock cache is touched, and the caller gets
                // COMMON_TIMEOUT.
                if(iCompletionCallbackWith != null){
                    iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        });
    }

    /**
     * @param StartX :左上点X
     * @param StartY :左上点Y
     * @param Width  :宽
     * @param Hight  :高
     * @param iCompletionCallbackWith
     */
    public void SetGoalArea(final float StartX, final float StartY,final float Width,final float Hight,final ICompletionCallbackWith<Boolean> iCompletionCallbackWith ){
        // The four floats, a top-left corner plus width and height, are passed to the factory
        // unchanged and without checks. The caller only learns whether the reply status was 0.
        CameraHttpNetRequest.getInstance().doPost(CameraHttpParamFactory.getInstance().buildSetGoalArea( StartX,  StartY, Width, Hight), new ResponseCallBack<CameraMsgParser>() {
            @Override
            public void onSuccess(CameraMsgParser response) {
                onCallbackSuc(response,iCompletionCallbackWith);
            }

            @Override
            public void onFailure(Throwable e) {
                onCallbackFailed(iCompletionCallbackWith);
            }
        });
    }

    /**
     * Shared failure path for the Boolean callbacks. The Throwable is not passed in, so every
     * transport error reaches the caller as COMMON_TIMEOUT, and a null callback is skipped.
     */
    private void onCallbackFailed(final ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        if (iCompletionCallbackWith != null) {
            iCompletionCallbackWith.onFailure(IxtetoError.COMMON_TIMEOUT);
        }
    }

    /**
     * Shared success path for the Boolean callbacks. It turns the reply's status field into the
     * result, and with a null callback the status is not even read.
     */
    private void onCallbackSuc(CameraMsgParser agent, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        if (iCompletionCallbackWith != null) {
            int status = agent.getIntParam("status");
            // Status 0 gives true, and any other status gives false instead of a failure callback,
            // so callers must check the boolean to detect a refused command.
            if (status == 0) {
                iCompletionCallbackWith.onResult(true);
            } else {
                iCompletionCallbackWith.onResult(false);
            }
        }
    }
}
