/*
 * Keeps one long HTTP request to the camera's state URL open on a background worker, and turns the
 * JSON objects streamed back into SDK status updates and listener callbacks. startCameraHttpEvent
 * sets mFlag and runs SynCameraStateTask, whose doInBackground calls receiverCameraHttpMsgEvent.
 * That method cuts the body into top-level objects and hands each one to parseMessage, which fills
 * cameraStateEntity and calls broadcastState to dispatch by the event Type. A 200 response also
 * queues sendSystemTime and getAllSetting on the main-thread handler, and both wait for the token
 * flag that parseMessage sets. When the stream ends without a cancel, onPostExecute stops and
 * restarts the cycle unless the XB004 flag is set.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraHistogramManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.IxtetoCameraHttpManager;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoCameraHttpSettingEntity;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoCameraParamsConfig;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoCameraStateEntity;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoMappingEntity;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils.IxtetoMathUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils.CameraHttpParseTools;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the state fields below are shared between the worker thread running the
 * read loop and the main thread running the handler and task callbacks.
 */
public class CameraHttpEventNotification {
    private static CameraHttpEventNotification s_instance;
    /**
     * Run flag read by the worker's read loop on every byte, so it is volatile; clearing it from
     * stopCameraHttpEvent ends the loop at the next byte.
     */
    private volatile boolean mFlag;
    /**
     * The single running SynCameraStateTask. executeTask replaces it and stopCameraHttpEvent
     * cancels it.
     */
    private AsyncTask curTask;
    /**
     * Seq value from the last parsed event; a non-zero value is appended as a query parameter when
     * the request URL is built. stopCameraHttpEvent resets it to 0.
     */
    private int seq = 0;
    /**
     * Card status reported last time. It starts null, so the first SystemStatus event with a
     * non-null card status sends a "card" notification.
     */
    private String mBeforeCardStatus;
    /**
     * Single-thread executor for SynCameraStateTask, so only one read loop runs at a time.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final static int MSG_REQUEST_SYSTEM_TIME = 0x01;
    private final static int MSG_REQUEST_ALLSETTING = 0x02;
    /**
     * Entity for the event being handled. parseMessage replaces it with a fresh object for each
     * message, and every broadcastState helper reads from it.
     */
    private IxtetoCameraStateEntity cameraStateEntity;

    /**
     * Connection and streams live in fields so that disconnectEvent can close them from the
     * finally block or from onCancelled on another thread.
     */
    private HttpURLConnection urlConnection = null;
    private InputStream inputStream = null;
    private InputStreamReader inputStreamReader = null;

    /**
     * Separate executor used by onCancelled to run disconnectEvent off the main thread.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so sendSystemTime and getAllSetting always run on the main thread;
     * the read loop schedules them from the worker.
     */
    private volatile Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQUEST_SYSTEM_TIME:
                    sendSystemTime();
                    break;
                case MSG_REQUEST_ALLSETTING:
                    getAllSetting();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Mode seen at the last SystemStatus event. It starts from the current status, so the first
     * event only notifies if the mode has changed since construction.
     */
    private String mBeforeMode;

    private CameraHttpEventNotification() {
        mBeforeMode = IxtetoCameraStatus.instance().getCurrentMode();
    }

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls still share one
     * object.
     */
    public static synchronized CameraHttpEventNotification instance() {
        if (s_instance == null)
            s_instance = new CameraHttpEventNotification();
        return s_instance;
    }

    /**
     * Does nothing while mFlag is already set, so repeated calls never start a second task.
     */
    public void startCameraHttpEvent() {
        IxtetoLog.d("HTTP_CAMERA", "startCameraHttpEvent " + (!mFlag));
        if(!mFlag) {
            mFlag = true;
            executeTask(new SynCameraStateTask());
        }
    }

    /**
     * Returns early when not running, so a second stop has no effects. Otherwise it clears both
     * XB008 flags, which halts callback delivery in dealMsgCallback and sends the retry loops back
     * to waiting.
     */
    public void stopCameraHttpEvent() {
        if (!mFlag) {
            IxtetoLog.d("HTTP_CAMERA", "stopCameraHttpEvent return---");
            return;
        }
        mFlag = false;
        seq = 0;
        CameraControllerManager.getInstance().setHasCameraXB008Connect(false);
        CameraControllerManager.getInstance().setHasXB008CameraToken(false);
        IxtetoLog.d("HTTP_CAMERA", "stopCameraHttpEvent setHasCameraXB008Connect false");
        // Swaps in a blank entity with Type "Disconnect" before broadcastState runs, so the
        // previous event's fields are not reused.
        cameraStateEntity = new IxtetoCameraStateEntity();
        cameraStateEntity.Type = "Disconnect";
        broadcastState();
        if (curTask != null) {
            IxtetoLog.d("HTTP_CAMERA", "stopCameraHttpEvent cancel");
            // Interrupts the worker. A started task's read loop then ends at its next byte and
            // closes its own stream in the finally block.
            curTask.cancel(true);
            curTask = null;
        }

        // Removing the queued messages breaks the 2-second retry loops of sendSystemTime and
        // getAllSetting.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REQUEST_ALLSETTING);
            mHandler.removeMessages(MSG_REQUEST_SYSTEM_TIME);
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 发送系统时间
     */
    private void sendSystemTime() {
        // Until a parsed event has set the token flag through closeTcpConnect, this re-posts
        // itself every 2000 ms instead of calling the camera.
        if (!CameraControllerManager.getInstance().isHasXB008CameraToken()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SYSTEM_TIME, 2000);
            }
            IxtetoLog.d("HTTP_CAMERA", "getSystemTime disconnect");
            return;
        }
        IxtetoCameraHttpManager.instance().setCameraCurrentDate(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    IxtetoLog.d("HTTP_CAMERA", "getSystemTime onResult var1:" + result);
                }
            }

            // On failure it calls sendSystemTime again, which checks the token flag once more
            // before retrying.
            @Override
            public void onFailure(IxtetoError error) {
                IxtetoLog.d("HTTP_CAMERA", "getSystemTime IxtetoError var1:" + error);
                sendSystemTime();
            }
        });
        // Sent right after the date request, without waiting for its result.
        IxtetoCameraHttpManager.instance().queryCameraDeviceInformation();
    }

    /**
     * 查询相机设置
     */
    private void getAllSetting() {
        // Same 2000 ms wait-for-token loop as sendSystemTime.
        if (!CameraControllerManager.getInstance().isHasXB008CameraToken()) {
            IxtetoLog.d("HTTP_CAMERA", "query settiing disconnect");
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_REQUEST_ALLSETTING, 2000);
            }
            return;
        }

        IxtetoCameraHttpManager.instance().queryCameraSetting(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
            @Override
            public void onResult(IxtetoCameraSetting setting) {
                // A successful settings query sets the connect flag, and dealMsgCallback delivers
                // nothing to listeners until then.
                CameraControllerManager.getInstance().setHasCameraXB008Connect(true);
                IxtetoLog.d("HTTP_CAMERA", "query settiing onResult unlock");
            }

            @Override
            public void onFailure(IxtetoError error) {
                getAllSetting();
                IxtetoLog.d("HTTP_CAMERA", "query settiing  onFailure unlock");
            }
        });
    }

    /**
     * Runs on the task's worker thread. It makes one connection, reads events until the stream
     * ends, mFlag clears or the thread is interrupted, then cleans up in finally. It sets up no
     * retry itself; onPostExecute does the reconnecting.
     */
    private void receiverCameraHttpMsgEvent() {
        IxtetoLog.d("HTTP_CAMERA", "SynCameraStateTask connect");
        try {
            String strUrl ;
            // With seq at 0 the bare state URL is used; otherwise "?Seq=" plus the last value is
            // appended, e.g. seq 42 gives "...?Seq=42".
            if(seq == 0) {
                strUrl = IxtetoCameraParamsConfig.getCameraHttpStateUrl();
            }else {
                strUrl = IxtetoCameraParamsConfig.getCameraHttpStateUrl()+"?Seq="+seq;
            }
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("connection", "close");
            // With a 5-second read timeout, a gap of more than 5 seconds between bytes raises an
            // IOException and ends this connection.
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(5 * 1000);
            // Only a 200 response queues the time sync (300 ms) and settings query (500 ms); both
            // then wait on the token flag that the first parsed event sets.
            if (urlConnection.getResponseCode() == 200) {
                if (null != mHandler) {
                    mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SYSTEM_TIME, 300);
                    mHandler.sendEmptyMessageDelayed(MSG_REQUEST_ALLSETTING, 500);
                }
            } else {
                // On any other status code the method waits 2 seconds before returning, which
                // spaces out the restarts that onPostExecute triggers.
                Thread.sleep(2000);
                return;
            }

            inputStream = urlConnection.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream,"utf-8");
            BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
            StringBuffer strBuffer=new StringBuffer();
            int ch=0;
            int num=0;
            // Split the stream into top-level JSON objects by counting braces
            while((ch=bufferedReader.read())!=-1 && mFlag && !Thread.currentThread().isInterrupted()){
                if(ch == 125){
                    num--;
                }
                if(ch == 123){
                    num++;
                }
                strBuffer.append((char)ch);
                // Depth 0 also holds between objects, so each separator character is flushed alone
                // and dropped as empty after trim.
                if(num==0){
                    parseMessage(strBuffer.toString().trim());
                    strBuffer=new StringBuffer();
                }
            }

            if(bufferedReader!=null){
                bufferedReader.close();
            }
            // Short pause after a normal end, before onPostExecute opens the next connection.
            Thread.sleep(500);
        } catch (UnsupportedEncodingException e) {
            IxtetoLog.d("HTTP_CAMERA", "http Event UnsupportedEncodingException:" + e.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            IxtetoLog.d("HTTP_CAMERA", "http Event InterruptedException:" + e.getMessage());
            e.printStackTrace();
        } catch (MalformedURLException e) {
            IxtetoLog.d("HTTP_CAMERA", "http Event MalformedURLException:" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            IxtetoLog.d("HTTP_CAMERA", "http Event IOException:" + e.getMessage()+" "+e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            IxtetoLog.d("HTTP_CAMERA", "http Event Exception:" + e.getMessage());
            e.printStackTrace();
        }finally {
            IxtetoLog.d("HTTP_CAMERA", "http Event final --");
            disconnectEvent();
            if (null != mHandler) {
                mHandler.removeMessages(MSG_REQUEST_ALLSETTING);
                mHandler.removeMessages(MSG_REQUEST_SYSTEM_TIME);
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Closes whatever the current connection fields hold and swallows any error. It can run from
     * the worker's finally block or from onCancelled via mExecutor.
     */
    private void disconnectEvent(){
        try {
            IxtetoLog.d("HTTP_CAMERA", "http Event disconnectEvent --");
            if(inputStream != null){
                inputStream.close();
            }
            if(inputStreamReader!=null){
                inputStreamReader.close();
            }
            if(urlConnection!=null){
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for each parsed event. Setting the token flag here is what lets the waiting
     * sendSystemTime and getAllSetting proceed; the effect of closeConnection is defined by
     * CameraControllerManager.
     */
    private void closeTcpConnect() {
        CameraControllerManager.getInstance().setHasXB008CameraToken(true);
        CameraControllerManager.getInstance().closeConnection();
    }

    /**
     * Dispatches on cameraStateEntity.Type. Each branch builds the notification type and parameter
     * and sends them through dealMsgCallback, except Histogram, which goes to the histogram
     * listeners. A Type that matches no branch produces no callback.
     */
    private void broadcastState() {
        IxtetoCameraNotification notification = new IxtetoCameraNotification();
        ConcurrentHashMap<String,
                IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>> mNotificationMap = CameraControllerManager.getInstance().getLongHttpCallbackMaps();

        if ("SystemStatus".equals(cameraStateEntity.Type)) {
            // The mode is mapped before the status helpers run, so dealCameraModeNotif compares
            // mBeforeMode against the mode from this event.
            setCameraMode();
            dealSDcardStatus();
            dealCameraStatus();
            dealCameraIsoAndShutter(notification, mNotificationMap);
        } else if ("PhotoTakingStarted".equals(cameraStateEntity.Type)) {
            setCameraMode();
            // The start type depends on the mode just stored by setCameraMode; a mode not listed
            // here gets no type from this block.
            if (IxtetoCameraStatus.instance().getCurrentMode().equals(IxtetoCameraMode.SINGLE.getValue())) {
                notification.setType("singal_capture_start");
            } else if (IxtetoCameraStatus.instance().getCurrentMode().equals(IxtetoCameraMode.BURST.getValue())) {
                notification.setType("continue_burst_start");
            } else if (IxtetoCameraStatus.instance().getCurrentMode().equals(IxtetoCameraMode.TIMELAPSE.getValue())) {
                notification.setType("continue_capture_start");
            } else if (IxtetoCameraStatus.instance().getCurrentMode().equals(IxtetoCameraMode.AEB.getValue())) {
                notification.setType("aeb_capture_start");
            }
            dealMsgCallback(notification, mNotificationMap);
        } else if ("PhotoTaken".equals(cameraStateEntity.Type)) {
            notification.setType("photo_taken");
            // File paths from the camera are relative and are reported under the "/tmp/fuse_d/"
            // prefix, e.g. FilePath "DCIM/a.jpg" becomes "/tmp/fuse_d/DCIM/a.jpg".
            notification.setParam("/tmp/fuse_d/" + cameraStateEntity.FilePath);
            IxtetoCameraStatus.instance().setCameraStatus("idle");
            dealMsgCallback(notification, mNotificationMap);
        } else if ("RecordingStarted".equals(cameraStateEntity.Type)) {
            notification.setType("start_video_record");
            dealMsgCallback(notification, mNotificationMap);
        } else if ("RecordingStopped".equals(cameraStateEntity.Type)) {
            notification.setType("video_record_complete");
            notification.setParam("/tmp/fuse_d/" + cameraStateEntity.FilePath);
            IxtetoCameraStatus.instance().setCameraStatus("idle");
            dealMsgCallback(notification, mNotificationMap);
        } else if ("PhotoTakingStopped".equals(cameraStateEntity.Type)) {
            // Unlike the start branch, this one does not call setCameraMode first, so it uses the
            // mode already stored.
            if (IxtetoCameraStatus.instance().getCurrentMode().equals(IxtetoCameraMode.BURST.getValue())) {
                notification.setType("continue_burst_stop");
            } else if (IxtetoCameraStatus.instance().getCurrentMode().equals(IxtetoCameraMode.TIMELAPSE.getValue())) {
                notification.setType("continue_capture_stop");
            } else if (IxtetoCameraStatus.instance().getCurrentMode().equals(IxtetoCameraMode.AEB.getValue())) {
                notification.setType("aeb_capture_stop");
            }
            dealMsgCallback(notification, mNotificationMap);
        } else if ("Histogram".equals(cameraStateEntity.Type)) {
            // The output has a fixed 64 entries: extra levels are dropped and missing ones stay 0.
            // For example, 256 input levels keep only the first 64, each cast to int.
            int[] mHistoData = new int[64];
            for (int i = 0; i < cameraStateEntity.PixelsPerLevel.length && i<64; i++)
                mHistoData[i] = (int) cameraStateEntity.PixelsPerLevel[i];
            callbackRcv(mHistoData);
        } else if ("AutoFocus".equals(cameraStateEntity.Type)) {
            notification.setType("AutoFocus");
            notification.setParam(cameraStateEntity.State);
            notification.setmAutoFocusPosition(cameraStateEntity.Position);
            dealMsgCallback(notification, mNotificationMap);
        } else if ("MovieRecover".equals(cameraStateEntity.Type)) {
            // Any RecoverStatus other than "Begin", including null, is reported as success.
            if ("Begin".equals(cameraStateEntity.RecoverStatus)) {
                notification.setType("RECORD_REPAIR_START");
            } else {
                notification.setType("RECORD_REPAIR_SUCCESS");
            }
            dealMsgCallback(notification, mNotificationMap);
        } else if ("PhotoOk".equals(cameraStateEntity.Type)) {
            notification.setType("photo_ok");
            dealMsgCallback(notification, mNotificationMap);
        } else if ("PhotoSavedOne".equals(cameraStateEntity.Type)) {
            notification.setType("saved_one");
            notification.setParam("/tmp/fuse_d/" + cameraStateEntity.FilePath);
            dealMsgCallback(notification, mNotificationMap);
        } else if ("SDCardStatus".equals(cameraStateEntity.Type)) {
            dealSDcardStatus();
            notification.setType("card");
            if ("CARD_NOT_SUPPORT".equals(IxtetoCameraStatus.instance().getCardStatus())) {
                notification.setParam("UNKNOWN_FS_FAT");
            } else {
                notification.setParam(IxtetoCameraStatus.instance().getCardStatus());
            }
            dealMsgCallback(notification, mNotificationMap);
            // Recording it here keeps the next SystemStatus event from reporting the same card
            // state again.
            mBeforeCardStatus = IxtetoCameraStatus.instance().getCardStatus();
        }else if("UploadGoalArea".equals(cameraStateEntity.Type)){
            notification.setType("UploadGoalArea");
            notification.setGoalArea(cameraStateEntity.StartX,cameraStateEntity.StartY
                    ,cameraStateEntity.Width,cameraStateEntity.Hight);
            dealMsgCallback(notification, mNotificationMap);

        }
    }

    /**
     * Values of 10 or more lose their fraction and smaller ones keep it: 11.0 gives "11", 10.4
     * gives "10", 5.6 gives "5.6".
     */
    private String convertDoubleToStr(double apertureValue) {
        String mApertureValue;
        if (apertureValue >= 10) {
            mApertureValue = (int) apertureValue + "";
        } else {
            mApertureValue = String.valueOf(apertureValue);
        }
        return mApertureValue;
    }

    private void dealCameraIsoAndShutter(IxtetoCameraNotification notification, ConcurrentHashMap<String,
            IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>> mNotificationMap) {
        // Every exposure comparison below uses the same notification object, and
        // setNotificationValue fills in all four values each time. One SystemStatus event can
        // therefore send it to listeners more than once.
        double apertureValue = IxtetoMathUtils.convertSubDouble(cameraStateEntity.ApertureValue,1);
        String mApertureValue = convertDoubleToStr(apertureValue);
        // A comparison only happens when a stored value exists; while the stored iris is null,
        // nothing is sent and the value is not stored here.
        if (null != IxtetoCameraSetting.instance().getCameraIrisValue()) {
            if (!IxtetoCameraSetting.instance().getCameraIrisValue().equals(mApertureValue)) {
                notification.setType("camera_exposure_param");
                setNotificationValue(notification, mApertureValue);
                IxtetoCameraSetting.instance().setCameraIrisValue(mApertureValue);
                dealMsgCallback(notification, mNotificationMap);
            }
        }
        // EV text format: 0.7 gives "+0.7", -0.3 gives "-0.3" and 0.0 gives "0", so it can be
        // compared with the stored setting string.
        String evValue;
        double exposureValue = cameraStateEntity.ExposureValue;
        if (exposureValue > 0) {
            evValue = "+" + String.valueOf(exposureValue);
        } else {
            evValue = String.valueOf(exposureValue);
            if ("0.0".equals(evValue)) {
                evValue = "0";
            }
        }
        if (null != IxtetoCameraSetting.instance().getEv()) {
            if (!IxtetoCameraSetting.instance().getEv().equals(evValue)) {
                notification.setType("camera_exposure_param");
                IxtetoCameraSetting.instance().setEv(evValue);
                setNotificationValue(notification, mApertureValue);
                dealMsgCallback(notification, mNotificationMap);
            }
        }
        // The shutter speed is compared as the camera's raw string, with no formatting.
        if (null != IxtetoCameraSetting.instance().getShutter()) {
            if (!IxtetoCameraSetting.instance().getShutter().equals(cameraStateEntity.ShutterSpeed)) {
                notification.setType("camera_exposure_param");
                setNotificationValue(notification, mApertureValue);
                IxtetoCameraSetting.instance().setShutter(cameraStateEntity.ShutterSpeed);
                dealMsgCallback(notification, mNotificationMap);
            }
        }

        // ISO 0 is the camera's auto, as setCameraIso sends it
        String iso = cameraStateEntity.ISOValue == 0 ? "auto" : String.valueOf(cameraStateEntity.ISOValue);
        if (null != IxtetoCameraSetting.instance().getISO()) {
            if (!IxtetoCameraSetting.instance().getISO().equals(iso)) {
                notification.setType("camera_exposure_param");
                IxtetoCameraSetting.instance().setIso(iso);
                setNotificationValue(notification, mApertureValue);
                dealMsgCallback(notification, mNotificationMap);

            }
        }

        // Runs after setCameraMode has stored this event's mode, so a change since the last
        // SystemStatus sends a "mode" notification.
        dealCameraModeNotif(notification, mNotificationMap);

        // Compared against the status from the previous event, with no CARD_NOT_SUPPORT remapping
        // on this path.
        if(null != IxtetoCameraStatus.instance().getCardStatus()){
            if(!IxtetoCameraStatus.instance().getCardStatus().equals(mBeforeCardStatus)) {
                notification.setType("card");
                notification.setParam(IxtetoCameraStatus.instance().getCardStatus());
                dealMsgCallback(notification, mNotificationMap);
            }
        }
        mBeforeCardStatus = IxtetoCameraStatus.instance().getCardStatus();

        // Sends the shared notification again, with whatever type the last firing step above left
        // on it.
        if ("TakingPhoto".equals(cameraStateEntity.SystemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("capture");
            IxtetoLog.d("TAG_CAMERA_NOTIFICATION", "==========takingphoto=====");
            setCameraMode();
            dealMsgCallback(notification, mNotificationMap);
        }
        if ("Recording".equals(cameraStateEntity.SystemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("record");
            IxtetoLog.d("TAG_CAMERA_NOTIFICATION", "==========record=====");
            setCameraMode();
        }


    }

    /**
     * Copies aperture, EV, ISO and shutter from the current entity into the notification, using
     * the same EV and ISO formatting as dealCameraIsoAndShutter.
     */
    private void setNotificationValue(IxtetoCameraNotification notification, String mApertureValue) {
        notification.setmIrisValue(mApertureValue);
        String evValue;
        double exposureValue = cameraStateEntity.ExposureValue;
        if (exposureValue > 0) {
            evValue = "+" + String.valueOf(exposureValue);
        } else {
            evValue = String.valueOf(exposureValue);
            if ("0.0".equals(evValue)) {
                evValue = "0";
            }
        }
        notification.setEv(evValue);
        notification.setIso(cameraStateEntity.ISOValue == 0 ? "auto" : String.valueOf(cameraStateEntity.ISOValue));
        notification.setShutter(cameraStateEntity.ShutterSpeed);
    }

    /**
     * Sends the 64-entry histogram to every callback in CameraHistogramManager's map. There is no
     * connection-flag check here, unlike dealMsgCallback.
     */
    public void callbackRcv(int[] array) {
        ConcurrentHashMap<String, IxtetoCompletionCallback.ICompletionCallbackWith<int[]>> mCameraHistogramMap = CameraHistogramManager.getInstance().getHistogramCallbackMap();
        if (!mCameraHistogramMap.isEmpty()) {
            for (IxtetoCompletionCallback.ICompletionCallbackWith<int[]> callbackWith : mCameraHistogramMap.values()) {
                callbackWith.onResult(array);
            }
        }
        return;
    }

    /**
     * Sends a "mode" notification only when a previous mode is known and differs from the current
     * one, then always records the current mode.
     */
    private void dealCameraModeNotif(IxtetoCameraNotification notification, ConcurrentHashMap<String,
            IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>> mNotificationMap) {
        if (null != mBeforeMode) {
            if (!mBeforeMode.equals(IxtetoCameraStatus.instance().getCurrentMode())) {
                setCameraMode();
                IxtetoLog.d("TAG_CAMERA_NOTIFICATION", "==========change mode=====");
                notification.setType("mode");
                notification.setParam(IxtetoCameraStatus.instance().getCurrentMode()); dealMsgCallback(notification, mNotificationMap);
            }
        }
        mBeforeMode = IxtetoCameraStatus.instance().getCurrentMode();

    }

    /**
     * Maps the three known SystemStatus strings to the SDK's status words, leaves the status
     * unchanged for any other value, then copies the counters and camera info.
     */
    private void dealCameraStatus() {
        if ("Idle".equals(cameraStateEntity.SystemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("idle");
        } else if ("TakingPhoto".equals(cameraStateEntity.SystemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("capture");
        } else if ("Recording".equals(cameraStateEntity.SystemStatus)) {
            IxtetoCameraStatus.instance().setCameraStatus("record");
        }
        // Photo and video counts are stored as "count|0", e.g. RemainCaptureNum 120 is stored as
        // "120|0".
        IxtetoCameraStatus.instance().setPhotoNum(cameraStateEntity.RemainCaptureNum + "|0");
        IxtetoCameraStatus.instance().setVideoNum(cameraStateEntity.RemainRecordTime + "|0");
        IxtetoCameraStatus.instance().setCurrentRecordTime(String.valueOf(cameraStateEntity.CurrentRecordTime));
        // FreeSpace is divided by 1024 twice before storage, e.g. 5368709120 becomes 5120.
        IxtetoCameraStatus.instance().setSdFreeSpace("" + (cameraStateEntity.FreeSpace / 1024 / 1024));
        IxtetoCameraStatus.instance().setPhotoSize(IxtetoCameraHttpSettingEntity.PhotoTakingSettings.Resolution);
        IxtetoCameraStatus.instance().setCameraModel(cameraStateEntity.CameraType);
    }


    /**
     * Maps the camera's SD card strings to SDK constants.
     */
    private void dealSDcardStatus() {
        if ("Ready".equals(cameraStateEntity.SDCardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("CARD_READY");
        } else if ("NoCard".equals(cameraStateEntity.SDCardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("NO_CARD");
        } else if ("Error".equals(cameraStateEntity.SDCardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("CARD_ERROR");
        } else if ("LowSpeed".equals(cameraStateEntity.SDCardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("LOW_SPEED_CARD");
        } else if ("Protected".equals(cameraStateEntity.SDCardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("CARD_PROTECT");
        }else if ("Full".equals(cameraStateEntity.SDCardStatus)) {
            IxtetoCameraStatus.instance().setCardStatus("CARD_FULL");
        } else {
            IxtetoCameraStatus.instance().setCardStatus("CARD_NOT_SUPPORT");
        }
    }

    /**
     * Delivers one notification to each registered long-lived callback, but only when the type is
     * set and the XB008 connect flag is on. That flag is checked per key, so it can turn off
     * partway through a loop.
     */
    private void dealMsgCallback(IxtetoCameraNotification notification, ConcurrentHashMap<String,
            IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>> mNotificationMap) {
        if (!mNotificationMap.isEmpty() && notification.getType() != null) {
            Set mCallbackMap = ((AbstractMap) mNotificationMap).keySet();
            for (Object key : mCallbackMap) {
                if(CameraControllerManager.getInstance().hasCameraXB008Connect()) {
                    IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification> mNotificationCallBack = mNotificationMap.get(key);
                    mNotificationCallBack.onReceiveMsg(notification);
                    IxtetoLog.e("CAMERA_NOTIFICATION" , "key:" + key + "notification:type-->>" +notification.getType());
                }
            }
        }
    }

    /**
     * Translates the camera's mode names to IxtetoCameraMode values; an unrecognised name, null
     * included, is stored unchanged.
     */
    private void setCameraMode() {
        String mode = cameraStateEntity.CurrentMode;
        if ("Single".equals(mode)) {
            mode = IxtetoCameraMode.SINGLE.getValue();
        } else if ("Record".equals(mode)) {
            mode = IxtetoCameraMode.VIDEO.getValue();
        } else if ("Timelapse".equals(mode)) {
            mode = IxtetoCameraMode.TIMELAPSE.getValue();
        } else if ("Burst".equals(mode)) {
            mode = IxtetoCameraMode.BURST.getValue();
        } else if("AEB".equals(mode)){
            mode = IxtetoCameraMode.AEB.getValue();
        }
        IxtetoCameraStatus.instance().setCurrentMode(mode);
    }

    /**
     * Cancels any previous task first so that only one is current. If the executor is shut down,
     * curTask stays null and the new task never runs. A fresh AsyncTask is passed on every start
     * because an AsyncTask instance can only be executed once.
     */
    @SuppressLint("NewApi")
    private void executeTask(AsyncTask asyncTask) {
        if (curTask != null) {
            curTask.cancel(true);
            curTask = null;
        }
        if(executorService!=null && !executorService.isShutdown()){
            curTask = asyncTask;
            curTask.executeOnExecutor(executorService);
        }
    }

    /**
     * Wraps one connection cycle: doInBackground reads the stream, onPostExecute restarts after a
     * normal finish, and onCancelled cleans up after a cancel.
     */
    class SynCameraStateTask extends AsyncTask {
        /**
         * Set on the worker once doInBackground begins, and read on the main thread in
         * onCancelled.
         */
        private volatile boolean mStarted;

        /**
         * Once doInBackground has started, its own finally block closes the connection. A task
         * cancelled before it started still calls disconnectEvent, on mExecutor, in case the
         * fields still hold an earlier connection.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            IxtetoLog.d("HTTP_CAMERA","onCancelled ");
            if (mStarted) {
                return;
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    disconnectEvent();
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] params) {
            mStarted = true;
            receiverCameraHttpMsgEvent();
            return null;
        }

        /**
         * Not called for a cancelled task, so a stop through stopCameraHttpEvent does not
         * reconnect; only a stream that ended by itself does.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            IxtetoLog.d("HTTP_CAMERA","onPostExecute ");
            // The stop and start pair resets seq and both XB008 flags, then runs a fresh task that
            // opens a new connection.
            if (!CameraControllerManager.getInstance().hasCameraXB004Connect()) {
                stopCameraHttpEvent();
                startCameraHttpEvent();
            }
        }
    }


    /**
     * 解析消息
     */
    public void parseMessage(String mResult) {
        // Handles one brace-balanced chunk from the read loop; empty chunks are ignored. Any
        // exception, including a missing Seq, is logged and does not stop the read loop.
        IxtetoLog.w("HTTP_EVENT", "parseMessage : " + mResult);
        if (!TextUtils.isEmpty(mResult)) {
            try {
                JSONObject jsonState = null;
                try {
                    jsonState = new JSONObject(mResult);
                } catch (JSONException e) {
                    IxtetoLog.w("HTTP_EVENT", "JSONException");
                }
                // A fresh entity for each message means fields from an earlier event never leak
                // into this one.
                cameraStateEntity = new IxtetoCameraStateEntity();
                List<IxtetoMappingEntity> mappingEntities = new ArrayList<>();
                CameraHttpParseTools.generateKV("IxtetoCameraStateEntity", "Data", jsonState, mappingEntities, "Data");
                IxtetoCameraStateEntity.fill(mappingEntities, cameraStateEntity);
                // Copies into the shared setting entities only values that are present (a non-zero
                // record time, a non-empty mode, a non-null card status), so partial events do not
                // wipe them.
                if (cameraStateEntity.RemainRecordTime != 0) {
                    IxtetoCameraHttpSettingEntity.SDCardStatus.RemainRecordTime = (int) cameraStateEntity.RemainRecordTime;
                }
                if (!TextUtils.isEmpty(cameraStateEntity.CurrentMode)) {
                    IxtetoCameraHttpSettingEntity.CameraMode.Mode = cameraStateEntity.CurrentMode;
                }
                if (null != cameraStateEntity.SDCardStatus) {
                    IxtetoCameraHttpSettingEntity.SDCardStatus.CardStatus = cameraStateEntity.SDCardStatus;
                }

                // The token flag is set before the broadcast, so the waiting time and settings
                // requests can run from the first event on.
                closeTcpConnect();
                broadcastState();
                // Read last, so a message without Seq has already been broadcast when the lookup
                // throws.
                seq = jsonState.getInt("Seq");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
