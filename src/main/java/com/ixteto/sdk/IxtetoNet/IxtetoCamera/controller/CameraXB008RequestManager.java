/*
 * Adapts the camera request interface for XB008 cameras to the HTTP camera layer. Most methods
 * pass their arguments and callback straight to IxtetoCameraHttpManager.instance(), so results,
 * errors and the thread that runs the callback are decided by that manager. The class holds no
 * state of its own, so call order follows the HTTP manager's rules. Several interface names reach
 * differently named HTTP methods, and the zoom setter converts its text argument to an integer
 * before forwarding.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.base.IxtetoCameraRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAFMeterMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAebNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAntiflicker;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraBurstNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraColor;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraFocusMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraGear;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraHttpPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoStyle;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraTimelapseNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoResolution;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoStandard;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraWhiteBalance;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.IxtetoCameraHttpManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;

/**
 * Camera request implementation that forwards each call to the IxtetoCameraHttpManager singleton
 * with the same arguments and callback.
 */
public class CameraXB008RequestManager implements IxtetoCameraRequestManager {
    @Override
    public void requestCameraToken() {

    }

    @Override
    public void setCameraSetting(String settingType, String settingValue, ICompletionCallbackWith<Boolean> callback) {

    }

    /**
     * Overload without a callback, so the outcome of setting the date is not reported back; the
     * overload at the end of the class passes a callback.
     */
    @Override
    public void setCameraCurrentDate() {
        IxtetoCameraHttpManager.instance().setCameraCurrentDate();
    }

    @Override
    public void setCameraMode(IxtetoCameraMode ixtetoCameraMode, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Passes the mode enum through unchanged, and the callback receives the Boolean outcome
        // from the HTTP manager.
        IxtetoCameraHttpManager.instance().setCameraMode(ixtetoCameraMode, iCompletionCallbackWith);
    }

    /**
     * 设置锁定曝光状态
     */
    @Override
    public void setCameraAELock(IxtetoCameraAeLockState param, ICompletionCallbackWith<Boolean> callback) {
        // Forwards the exposure lock state; queryCameraAELock reads it back as a String.
        IxtetoCameraHttpManager.instance().setCameraAELock(param, callback);
    }

    /**
     * The EV, ISO, iris and shutter setters take raw string values and raw-typed callbacks, and
     * pass both on without checking the value.
     */
    @Override
    public void setCameraEV(String sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraEV(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraIso(String sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraIso(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraIRIS(String sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraIRIS(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraShutter(String sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraShutter(sub, iCompletionCallbackWith);
    }


    /**
     * 设置照片分辨率
     */
    @Override
    public void setCameraPhotoSize(IxtetoCameraPhotoSize sub, ICompletionCallbackWith iCompletionCallbackWith) {

    }

    @Override
    public void setCameraHttpPhotoSize(IxtetoCameraHttpPhotoSize sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // Routed to the HTTP manager's setCameraPhotoSize, which takes the HTTP-specific size
        // enum.
        IxtetoCameraHttpManager.instance().setCameraPhotoSize(sub, iCompletionCallbackWith);
    }

    /**
     * 设置照片格式
     */
    @Override
    public void setCameraPhotoFormat(IxtetoCameraPhotoFormat sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraPhotoFormat(sub, iCompletionCallbackWith);
    }

    /**
     * 设置白平衡
     */
    @Override
    public void setCameraWB(IxtetoCameraWhiteBalance sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // The interface name setCameraWB reaches setCameraWhiteBalance on the HTTP manager.
        IxtetoCameraHttpManager.instance().setCameraWhiteBalance(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraCustomWhiteBalance(int color, ICompletionCallbackWith iCompletionCallbackWith) {
        // The custom white balance takes an int color value, which is forwarded unchanged instead
        // of being chosen from the white balance enum.
        IxtetoCameraHttpManager.instance().setCameraCustomWhiteBalance(color, iCompletionCallbackWith);
    }

    /**
     * 设置色彩
     */
    @Override
    public void setCameraColor(IxtetoCameraColor sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraColor(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraVideoResolution(IxtetoCameraVideoResolution sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // The video resolution is sent through the HTTP manager's setCameraVideoSize.
        IxtetoCameraHttpManager.instance().setCameraVideoSize(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraPhotoStyle(IxtetoCameraPhotoStyle sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // Reaches the HTTP manager's setCameraPhotoSytle with the preset style enum.
        IxtetoCameraHttpManager.instance().setCameraPhotoSytle(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraCustomPhotoStyle(String sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // The custom style is passed as a string, separate from the preset enum setter above.
        IxtetoCameraHttpManager.instance().setCameraCustomPhotoStyle(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraVideoFormat(IxtetoCameraVideoFormat sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // The video format and video standard setters pass their enums as given, and the callback
        // is handed over unchanged.
        IxtetoCameraHttpManager.instance().setCameraVideoFormat(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraVideoStandard(IxtetoCameraVideoStandard sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraVideoStandard(sub, iCompletionCallbackWith);
    }



    @Override
    public void setCameraVideoSubtitle(IxtetoSwitchState sub, ICompletionCallbackWith callback) {
        // The subtitle, 3D denoise and histogram settings all take a switch state that is
        // forwarded as is.
        IxtetoCameraHttpManager.instance().setCameraVideoSubtitle(sub, callback);
    }

    @Override
    public void setCamera3DDenoise(IxtetoSwitchState sub, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCamera3DDenoise(sub, iCompletionCallbackWith);
    }


    @Override
    public void setCameraAntiflicker(IxtetoCameraAntiflicker sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // Reaches setCameraAntiFlicker on the HTTP manager; only the capitalisation differs from
        // this method's name.
        IxtetoCameraHttpManager.instance().setCameraAntiFlicker(sub, iCompletionCallbackWith);
    }

    @Override
    public void setCameraBurstPhotoNum(IxtetoCameraBurstNum num, ICompletionCallbackWith iCompletionCallbackWith) {
        // The burst, timelapse and AEB counts are enums, so only the values those enums define can
        // be sent.
        IxtetoCameraHttpManager.instance().setCameraBurstPhotoNum(num, iCompletionCallbackWith);
    }

    @Override
    public void setCameraTimelapseNum(IxtetoCameraTimelapseNum num, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraTimelapseNum(num, iCompletionCallbackWith);
    }

    @Override
    public void setCameraAebNum(IxtetoCameraAebNum num, ICompletionCallbackWith iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().setCameraAebNum(num, iCompletionCallbackWith);
    }

    @Override
    public void setCameraHisto(IxtetoSwitchState param, ICompletionCallbackWith<Boolean> callback) {
        IxtetoCameraHttpManager.instance().setCameraHisto(param, callback);

    }

    @Override
    public void setCameraGear(IxtetoCameraGear param, ICompletionCallbackWith<Boolean> callback) {
        // The gear enum is forwarded unchanged, and the result arrives as a Boolean through the
        // callback.
        IxtetoCameraHttpManager.instance().setCameraGear(param, callback);
    }

    @Override
    public void setCameraZoomFactor(String param, ICompletionCallbackWith<Boolean> callback) {
        // Parses the text zoom factor with Integer.valueOf before forwarding, so "4" becomes 4; a
        // null or non-numeric string throws NumberFormatException here, and the callback is not
        // reached.
        IxtetoCameraHttpManager.instance().setCameraZoomFactor(Integer.valueOf(param), callback);
    }

    @Override
    public void setCameraFocusMode(IxtetoCameraFocusMode param, ICompletionCallbackWith<Boolean> callback) {
        IxtetoCameraHttpManager.instance().setCameraFocusMode(param, callback);
    }

    @Override
    public void setCameraFocusAFMeterMode(IxtetoCameraAFMeterMode ixtetoCameraAFMeterMode, int x, int y, ICompletionCallbackWith<Boolean> callbackWith) {
        // The AF meter mode is sent together with the x and y coordinates, which are passed
        // through without range checks.
        IxtetoCameraHttpManager.instance().setCameraFocusAFMeterMode(ixtetoCameraAFMeterMode, x, y, callbackWith);
    }

    @Override
    public void setCameraFocusMFModeDistance(String objectDistance, ICompletionCallbackWith<Boolean> callback) {
        // The manual focus distance stays a string and is passed on without parsing.
        IxtetoCameraHttpManager.instance().setCameraFocusMFModeDistance(objectDistance, callback);
    }

    @Override
    public void setCameraAssistFocusEnable(IxtetoCameraFocusMode afMode, int afValue, ICompletionCallbackWith<Boolean> callback) {
        // Passes the focus mode together with the int afValue unchanged.
        IxtetoCameraHttpManager.instance().setCameraAssistFocusEnable(afMode, afValue, callback);
    }

    @Override
    public void requestCameraTakenPhoto(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // The capture and control requests from here through requestCameraReset take only a
        // Boolean callback and forward it.
        IxtetoCameraHttpManager.instance().requestCameraTakenPhoto(iCompletionCallbackWith);
    }

    @Override
    public void requestCameraTakenPhotoFocus(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().requestCameraTakenPhotoFocus(iCompletionCallbackWith);
    }

    @Override
    public void requestCameraStartVideo(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().requestCameraStartVideo(iCompletionCallbackWith);
    }

    @Override
    public void requestStopVideo(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().requestStopVideo(iCompletionCallbackWith);
    }

    @Override
    public void requestStopTimelapse(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().requestStopTimelapse(iCompletionCallbackWith);
    }

    @Override
    public void requestCameraSdcardFormat(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        // Formatting the SD card follows the same path, and this class adds no confirmation step
        // before forwarding.
        IxtetoCameraHttpManager.instance().requestCameraSdcardFormat(iCompletionCallbackWith);
    }

    @Override
    public void requestCameraReset(ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().requestCameraReset(iCompletionCallbackWith);
    }

    @Override
    public void queryCameraStatus(ICompletionCallbackWith<IxtetoCameraStatus> iCompletionCallbackWith) {
        // The status and setting queries deliver IxtetoCameraStatus and IxtetoCameraSetting
        // objects through the callback; those objects are produced by the HTTP manager, not here.
        IxtetoCameraHttpManager.instance().queryCameraStatus(iCompletionCallbackWith);
    }

    @Override
    public void queryCameraSetting(ICompletionCallbackWith<IxtetoCameraSetting> iCompletionCallbackWith) {
        IxtetoCameraHttpManager.instance().queryCameraSetting(iCompletionCallbackWith);
    }

    @Override
    public void queryCameraSettingByType(String settingType, ICompletionCallbackWith<Boolean> iCompletionCallbackWith) {

    }

    @Override
    public void queryCameraCurrentVideoTime(ICompletionCallbackWith<Integer> iCompletionCallbackWith) {
        // The current recording time arrives as an Integer through the callback.
        IxtetoCameraHttpManager.instance().queryCameraCurrentVideoTime(iCompletionCallbackWith);

    }

    @Override
    public void queryCameraFocus(ICompletionCallbackWith iCompletionCallbackWith) {
        // Uses a raw callback, so this signature does not fix the result type.
        IxtetoCameraHttpManager.instance().queryCameraFocus(iCompletionCallbackWith);
    }

    @Override
    public void queryCameraZoomFactor(ICompletionCallbackWith<Integer> iCompletionCallbackWith) {
        // Zoom is read back as an Integer, while setCameraZoomFactor above takes it as a string.
        IxtetoCameraHttpManager.instance().queryCameraZoomFactor(iCompletionCallbackWith);
    }

    @Override
    public void queryCameraAELock(ICompletionCallbackWith<String> iCompletionCallbackWith) {
        // The AE lock state comes back as a String rather than the IxtetoCameraAeLockState enum
        // used when setting it.
        IxtetoCameraHttpManager.instance().queryCameraAELock(iCompletionCallbackWith);
    }


    @Override
    public void setCameraSpotMeter(String sub, ICompletionCallbackWith iCompletionCallbackWith) {
        // The spot metering value is a string that is forwarded unchanged with a raw-typed
        // callback.
        IxtetoCameraHttpManager.instance().setCameraSpotMeter(sub, iCompletionCallbackWith);

    }

    @Override
    public void setCameraCurrentDate(ICompletionCallbackWith iCompletionCallbackWith) {
        // Callback overload of setCameraCurrentDate, for callers that need to know whether the
        // date was set.
        IxtetoCameraHttpManager.instance().setCameraCurrentDate(iCompletionCallbackWith);
    }

}
