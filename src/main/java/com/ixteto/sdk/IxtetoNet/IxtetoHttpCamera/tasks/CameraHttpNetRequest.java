/*
 * Sends JSON command strings by HTTP POST to the camera URL from IxtetoCameraParamsConfig through
 * one lazily built OkHttpManager, and turns a full-settings reply into values on the
 * IxtetoCameraSetting and IxtetoCameraStatus singletons. doPost converts each reply into a
 * CameraMsgParser for the caller. doGetAllSettingPost instead passes the raw reply to
 * CameraHttpParseTools. The private mapping methods then read static fields of
 * IxtetoCameraHttpSettingEntity and translate camera strings and numbers into SDK values before
 * the caller is told. Both requests share one header set and append start and failure entries to a
 * shared log buffer, which getLog reads and clearLog empties.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.tasks;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.callback.ResponseInterface;
import com.ixteto.okhttp.model.Headers;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMessage;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraGear;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoCameraHttpSettingEntity;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoCameraParamsConfig;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils.IxtetoMathUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils.CameraHttpParseTools;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Singleton that posts JSON commands to the camera's HTTP endpoint and maps the "get all settings"
 * reply onto IxtetoCameraSetting and IxtetoCameraStatus.
 */
public class CameraHttpNetRequest {
    private static final String TAG = "HTTP_CAMERA";
    /**
     * Ends every entry written to actionLog, so getLog returns one entry per line.
     */
    private final String CRLF = "\r\n";
    /**
     * volatile makes sure a thread that skips the lock in getInstance still sees a fully
     * constructed object.
     */
    private  static volatile CameraHttpNetRequest mInstance = null;
    /**
     * Created on the first request by either post method and reused by both afterwards.
     */
    private OkHttpManager mOkHttpManager = null;
    /**
     * Filled once in the constructor and sent unchanged with every request from this class.
     */
    private Headers headers = new Headers();
    /**
     * StringBuffer methods are synchronized, so appends from request callbacks and reads from
     * getLog do not interleave within a single call.
     */
    private StringBuffer actionLog = new StringBuffer();

    /**
     * Private so instances come only from getInstance; it asks the server to close the connection
     * after each reply.
     */
    private CameraHttpNetRequest(){
        headers.put("connection",  "close");
    }

    /**
     * 获取本类实例的静态方法。
     * @return 本类的实例。
     */
    public static CameraHttpNetRequest getInstance() {
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner check stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (CameraHttpNetRequest.class) {
                if (mInstance == null) {
                    mInstance = new CameraHttpNetRequest();
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts param as the JSON body and converts the reply text into a CameraMsgParser in convert
     * before onSuccess is called. Every callback forwards to ajaxCallBack, so the caller must pass
     * one.
     */
    public void doPost(final String param, final ResponseCallBack<CameraMsgParser> ajaxCallBack){
        if(mOkHttpManager == null) {
            // The manager is set to 3 retries and a 5000 ms (5 s) connect timeout.
            mOkHttpManager = new OkHttpManager.Builder().setRetryCount(3).setConnectTimeout(5000, TimeUnit.MILLISECONDS).build();
        }
        mOkHttpManager.post(IxtetoCameraParamsConfig.getCameraHttpUrl(), headers, "application/json;charset=utf-8", param,
                new ResponseCallBack<CameraMsgParser>() {
                    @Override
                    public void onStart() {
                        // The caller's onStart runs first, then the outgoing JSON is logged and
                        // recorded in actionLog.
                        ajaxCallBack.onStart();
                        IxtetoLog.e(TAG, "send:" + param);
                        actionLog.append(param).append(" onStart ").append(CRLF);
                    }

                    @Override
                    public void onSuccess(final CameraMsgParser parser) {
                        // Logs the "result" entry of the parsed reply; successes are not recorded
                        // in actionLog, only starts and failures.
                        IxtetoLog.e(TAG, "dopost onSuccess :" + parser.getParam("result"));
                        ajaxCallBack.onSuccess(parser);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        IxtetoLog.e(TAG, "dopost fail :" + t.toString());
                        // The caller hears of the failure before the entry is recorded.
                        ajaxCallBack.onFailure(t);
                        actionLog.append("onFailure ").append(t.toString()).append(CRLF);
                    }

                    @Override
                    public CameraMsgParser convert(ResponseInterface response) throws Exception {
                        IxtetoLog.e(TAG,"rcv:"+response.getString());
                        CameraMsgParser msgParser = new CameraMsgParser();
                        msgParser.parserCameraMessage(new CameraCommandMessage(response.getString()));
                        return msgParser;
                    }
                });
    }

    /**
     * Fetches the camera's full settings. The caller's callback gets the raw reply string only
     * after IxtetoCameraSetting and IxtetoCameraStatus have been refreshed from it.
     */
    public void doGetAllSettingPost(final String param, final ResponseCallBack<Object> ajaxCallBack){
        if(mOkHttpManager == null) {
            mOkHttpManager = new OkHttpManager.Builder().setRetryCount(3).setConnectTimeout(5000, TimeUnit.MILLISECONDS).build();
        }
        // The inner callback is typed String, so the reply body arrives as text and no convert
        // step runs.
        mOkHttpManager.post(IxtetoCameraParamsConfig.getCameraHttpUrl(), headers, "application/json;charset=utf-8", param, new ResponseCallBack<String>() {
            @Override
            public void onStart() {
                ajaxCallBack.onStart();
                IxtetoLog.e(TAG, "send:" + param);
                actionLog.append(param).append(" onStart ").append(CRLF);
            }

            @Override
            public void onSuccess(String response) {
                // parseJson is handed the entity name, and the deal methods below read the static
                // fields of IxtetoCameraHttpSettingEntity. So they run after parsing and before the
                // caller's onSuccess, which then sees the refreshed IxtetoCameraSetting and
                // IxtetoCameraStatus.
                CameraHttpParseTools.parseJson("IxtetoCameraHttpSettingEntity",response);
                // Order is mode, card, status, then settings. dealCameraStatus and
                // dealCameraSetting both set the setting's AE lock from the same field, so the
                // result is the same either way.
                setCameraMode();
                dealSDcardStatus();
                dealCameraStatus();
                dealCameraSetting();
                ajaxCallBack.onSuccess(response);
                // The reply length is logged after the caller has handled the reply.
                IxtetoLog.e(TAG,"doGetAllSettingPost rcv: --length:"+response.length());
            }

            @Override
            public void onFailure(Throwable t) {
                IxtetoLog.e(TAG, "doGetAllSettingPost fail :" + t.toString());
                ajaxCallBack.onFailure(t);
                actionLog.append("onFailure ").append(t.toString()).append(CRLF);
            }
        });
    }

    /**
     * Copies the settings part of the parsed reply into IxtetoCameraSetting, renaming or
     * formatting values where the SDK's strings differ from the camera's.
     */
    private void dealCameraSetting() {
        // Locked equal to 1 gives LOCK; any other value, including 0, gives UNLOCK.
        IxtetoCameraSetting.instance().setAeLock(IxtetoCameraHttpSettingEntity.AELock.Locked == 1 ? IxtetoCameraAeLockState.LOCK.value() : IxtetoCameraAeLockState.UNLOCK.value());
        IxtetoCameraSetting.instance().setVideoFomart(IxtetoCameraHttpSettingEntity.RecordingSettings.FileFormat);
        // 0 gives "OFF"; any other value gives "ON".
        IxtetoCameraSetting.instance().setSubtitleSwitch(IxtetoCameraHttpSettingEntity.RecordingSettings.EnableSubtitle == 0 ? "OFF" : "ON");
        IxtetoCameraSetting.instance().setVideoStandard(IxtetoCameraHttpSettingEntity.VideoSourceConfiguration.VideoStandard);
        String style = IxtetoCameraHttpSettingEntity.ImageStyle.Style;
        // Only the "Custom" style carries its own tuning. With Contrast 2, Saturation 3 and
        // Sharpness 1 the stored style is "Custom,2,3,1"; every other style is stored by name
        // alone.
        if("Custom".equals(IxtetoCameraHttpSettingEntity.ImageStyle.Style)){
            style += "," + IxtetoCameraHttpSettingEntity.ImageStyle.Contrast + "," + IxtetoCameraHttpSettingEntity.ImageStyle.Saturation + "," + IxtetoCameraHttpSettingEntity.ImageStyle.Sharpness;
        }
        IxtetoCameraSetting.instance().setStyle(style);
        String whiteBlance = IxtetoCameraHttpSettingEntity.WhiteBalance.Mode;
        // Only "Incandescent" is shortened; every other mode is passed on unchanged.
        if("Incandescent".equals(whiteBlance)){ whiteBlance = "Incan"; }
        IxtetoCameraSetting.instance().setCameraWhiteBalance(whiteBlance);
        IxtetoCameraSetting.instance().setCameraColorTemperature(IxtetoCameraHttpSettingEntity.WhiteBalance.ColorTemperature);
        IxtetoCameraSetting.instance().setColor(IxtetoCameraHttpSettingEntity.ImageColor.Color);

        String captureMode = IxtetoCameraHttpSettingEntity.CameraGear.Gear;

        // Auto, Manual and AperturePriority map to the GEAR_AUTO, GEAR_M and GEAR_A values. Any
        // other gear string, including null, is stored as received.
        if("Auto".equals(IxtetoCameraHttpSettingEntity.CameraGear.Gear)){
            captureMode = IxtetoCameraGear.GEAR_AUTO.value();
        }else if("Manual".equals(IxtetoCameraHttpSettingEntity.CameraGear.Gear)){
            captureMode = IxtetoCameraGear.GEAR_M.value();
        }else if("AperturePriority".equals(IxtetoCameraHttpSettingEntity.CameraGear.Gear)){
            captureMode = IxtetoCameraGear.GEAR_A.value();
        }
        IxtetoCameraSetting.instance().setCaptureMode(captureMode);
        IxtetoCameraSetting.instance().setAntiFlicker(IxtetoCameraHttpSettingEntity.VideoSourceConfiguration.AntiFlicker);
        // An ISO of 0 means auto; any other value is stored as its decimal text, so 400 becomes
        // "400".
        IxtetoCameraSetting.instance().setIso(IxtetoCameraHttpSettingEntity.ImageISO.ISO == 0 ? "auto" : "" + IxtetoCameraHttpSettingEntity.ImageISO.ISO); // 0: auto
        // This value is a constant and is not read from the reply.
        IxtetoCameraSetting.instance().setShutter("100"); //暂无
        IxtetoCameraSetting.instance().setEv("" + IxtetoCameraHttpSettingEntity.ImageExposure.Exposure);
        IxtetoCameraSetting.instance().setPhotoFomart("" + IxtetoCameraHttpSettingEntity.PhotoTakingSettings.PicType);
        // The count and interval are given a unit, so 5 becomes "5 photos once" and an interval of
        // 3 becomes "3sec".
        IxtetoCameraSetting.instance().setBurstNum("" + IxtetoCameraHttpSettingEntity.PhotoTakingSettings.BurstModeSettings.NumPhotosPerSecond + " photos once");
        IxtetoCameraSetting.instance().setTimelapseIntervalTime("" + IxtetoCameraHttpSettingEntity.PhotoTakingSettings.TimelapseModeSettings.Interval + "sec");
        IxtetoCameraSetting.instance().setAebNum("" + IxtetoCameraHttpSettingEntity.PhotoTakingSettings.AEBModeSettings.NumPhotosAtOnce + " photos once");
        // Only the first encoder configuration's Resolution is used. If the array is null or
        // empty, the stored video resolution keeps its previous value. optString returns "" when
        // the key is absent.
        Object[] videoEncodeResolutionObj = IxtetoCameraHttpSettingEntity.VideoEncoderConfiguration;
        if (videoEncodeResolutionObj != null && videoEncodeResolutionObj.length > 0) {
            JSONObject jobj = (org.json.JSONObject) videoEncodeResolutionObj[0];
            IxtetoCameraSetting.instance().setVideoResolution(jobj.optString("Resolution"));
        }
        IxtetoCameraSetting.instance().setPhotoSize(IxtetoCameraHttpSettingEntity.PhotoTakingSettings.Resolution);
        IxtetoCameraSetting.instance().setHistogram(IxtetoCameraHttpSettingEntity.HistogramSettings.Enable == 1 ? IxtetoSwitchState.ON.value() : IxtetoSwitchState.OFF.value());
        IxtetoCameraSetting.instance().setCameraZoomFactor("" + IxtetoCameraHttpSettingEntity.ZoomFactor.ZoomValue);
        // Results of 10 or more are truncated to an int, so 11.0 is stored as "11". Smaller
        // results keep the double's text, so 2.8 stays "2.8".
        double irisValue = IxtetoMathUtils.convertSubDouble(IxtetoCameraHttpSettingEntity.IRIS.IrisValue,1);
        if(irisValue>=10) {
            IxtetoCameraSetting.instance().setCameraIrisValue("" + (int)irisValue);
        } else {
            IxtetoCameraSetting.instance().setCameraIrisValue("" + irisValue);
        }
        // 1 gives ON; any other value gives OFF.
        IxtetoCameraSetting.instance().set3DDenoise(IxtetoCameraHttpSettingEntity.VideoSourceConfiguration.Enable3DNR == 1 ? IxtetoSwitchState.ON.value() : IxtetoSwitchState.OFF.value());
        IxtetoCameraSetting.instance().setCameraFocusMode(IxtetoCameraHttpSettingEntity.Focus.Mode);
        IxtetoCameraSetting.instance().setCameraFocusDistance(""+IxtetoCameraHttpSettingEntity.Focus.Position);
    }

    /**
     * Copies run state, remaining capacity and AE lock into IxtetoCameraStatus. A SystemStatus
     * other than Idle, TakingPhoto or Recording leaves the camera status as it was.
     */
    private void dealCameraStatus() {
        String systemStatus = IxtetoCameraHttpSettingEntity.SystemStatus.SystemStatus;
        if ("Idle".equals(systemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("idle");
        } else if ("TakingPhoto".equals(systemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("capture");
        } else if ("Recording".equals(systemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("record");
        }
        // Counts are stored as "<value>|0", so 120 remaining captures become "120|0"; record time
        // follows the same form.
        IxtetoCameraStatus.instance().setPhotoNum(IxtetoCameraHttpSettingEntity.SDCardStatus.RemainCaptureNum + "|" + "0");
        IxtetoCameraStatus.instance().setVideoNum(IxtetoCameraHttpSettingEntity.SDCardStatus.RemainRecordTime + "|" + "0");
        IxtetoCameraSetting.instance().setAeLock(IxtetoCameraHttpSettingEntity.AELock.Locked == 1 ? IxtetoCameraAeLockState.LOCK.value() : IxtetoCameraAeLockState.UNLOCK.value());
        // FreeSpace is divided by 1024 twice, so a value of 3145728 becomes 3 before it is turned
        // into text.
        IxtetoCameraStatus.instance().setSdFreeSpace(""+IxtetoCameraHttpSettingEntity.SDCardStatus.FreeSpace / 1024 / 1024);
        IxtetoCameraStatus.instance().setPhotoSize(IxtetoCameraHttpSettingEntity.PhotoTakingSettings.Resolution);
        // The AE lock is written to the status as well as the setting, using the same Locked rule.
        IxtetoCameraStatus.instance().setAeLock(IxtetoCameraHttpSettingEntity.AELock.Locked == 1 ? IxtetoCameraAeLockState.LOCK.value() : IxtetoCameraAeLockState.UNLOCK.value());
    }

    /**
     * Translates the camera's CurrentMode name into the SDK's mode value. Names other than the
     * five listed, including null, are stored unchanged.
     */
    private void setCameraMode(){
        String mode = IxtetoCameraHttpSettingEntity.SystemStatus.CurrentMode;
        if("Single".equals(mode)){
            mode = IxtetoCameraMode.SINGLE.getValue();
        }else if("Record".equals(mode)){
            mode = IxtetoCameraMode.VIDEO.getValue();
        }else if("Timelapse".equals(mode)){
            mode = IxtetoCameraMode.TIMELAPSE.getValue();
        }else if("Burst".equals(mode)){
            mode = IxtetoCameraMode.BURST.getValue();
        }else if("AEB".equals(mode)){
            mode = IxtetoCameraMode.AEB.getValue();
        }
        IxtetoCameraStatus.instance().setCurrentMode(mode);
    }

    /**
     * Maps the card state to the SDK's card strings. Because each test is written as
     * "literal".equals(...), a null or unknown state falls through to CARD_NOT_SUPPORT.
     */
    private void dealSDcardStatus() {
        if ("Ready".equals(IxtetoCameraHttpSettingEntity.SDCardStatus.CardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("CARD_READY");
        } else if ("NoCard".equals(IxtetoCameraHttpSettingEntity.SDCardStatus.CardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("NO_CARD");
        } else if ("Error".equals(IxtetoCameraHttpSettingEntity.SDCardStatus.CardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("CARD_ERROR");
        } else if ("LowSpeed".equals(IxtetoCameraHttpSettingEntity.SDCardStatus.CardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("LOW_SPEED_CARD");
        } else if ("Protected".equals(IxtetoCameraHttpSettingEntity.SDCardStatus.CardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("CARD_PROTECT");
        } else if("Full".equals(IxtetoCameraHttpSettingEntity.SDCardStatus.CardStatus)){
            IxtetoCameraStatus.instance().setCardStatus("CARD_FULL");
        } else{
            IxtetoCameraStatus.instance().setCardStatus("CARD_NOT_SUPPORT");
        }
    }

    /**
     * Returns a copy of the entries so far: each start is "<param> onStart " and each failure is
     * "onFailure <throwable>", each followed by CRLF.
     */
    public String getLog() {
        return actionLog.toString();
    }

    /**
     * Empties the buffer in place, so later requests keep appending to the same object; an already
     * empty buffer is left untouched.
     */
    public void clearLog() {
        if (actionLog.length() > 0) {
            actionLog.delete(0, actionLog.length());
        }
    }
}
