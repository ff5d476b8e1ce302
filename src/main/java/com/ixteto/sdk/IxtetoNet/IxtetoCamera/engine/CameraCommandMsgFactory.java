/*
 * Builds outgoing camera frames. Every frame except the token request takes the token
 * CameraControllerManager holds at build time. Settings are written with id 2 plus a key and a
 * text value, and read one at a time with id 1 and only a key. The whole settings list or status
 * list is fetched with id 3 and the type "setting" or "status". Actions such as photo, video,
 * timelapse stop, format and reset use their own ids and carry neither type nor param.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraGear;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the camera's TCP commands, each carrying the current session token. Settings are read and
 * written by key (the keys of IxtetoCameraSetting, and "mode" of IxtetoCameraStatus); actions have
 * their own message ids.
 */
public class CameraCommandMsgFactory {

    /**
     * Ids 1 to 3 carry a type and sometimes a param. Ids 16 to 22 are bare actions, and 257
     * requests the session token.
     */
    public static final int MSG_GET_SETTING = 1;
    public static final int MSG_SET_SETTING = 2;
    public static final int MSG_QUERY = 3;
    public static final int MSG_TAKE_PHOTO = 16;
    public static final int MSG_STOP_TIMELAPSE = 17;
    public static final int MSG_START_VIDEO = 18;
    public static final int MSG_STOP_VIDEO = 19;
    public static final int MSG_VIDEO_TIME = 20;
    public static final int MSG_FORMAT_SDCARD = 21;
    public static final int MSG_RESET = 22;
    public static final int MSG_TOKEN = 257;

    /**
     * The token is read anew on every call, so a frame built before a new token arrives keeps the
     * older one even if it is sent later.
     */
    private static CameraCommandMessage create(int msgId, String type, String param) {
        return new CameraCommandMessage(CameraControllerManager.getInstance().getmCameraControllerToken(), msgId, type, param);
    }

    /**
     * Uses token 0 instead of the manager's token, with no type or param, so this frame does not
     * depend on any token being held.
     */
    public static CameraCommandMessage createCameraToken() {
        return new CameraCommandMessage(0, MSG_TOKEN, null, null);
    }

    public static CameraCommandMessage createCameraCurrentDate() {
        // Formats the phone's local time with the US locale, so the digits are ASCII, and with
        // 24-hour HH, so afternoon hours are not confused with morning ones. The text is then
        // written as the clock setting.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return createSetCameraSetting(IxtetoCameraSetting.KEY_CAMERA_CLOCK, now);
    }

    public static CameraCommandMessage createCameraSetting() {
        // Id 3 with the type "setting" asks for every setting at once; the status query below
        // differs only in its type.
        return create(MSG_QUERY, "setting", null);
    }

    public static CameraCommandMessage createCameraStatus() {
        return create(MSG_QUERY, "status", null);
    }

    public static CameraCommandMessage createCameraCurrentVideoTime() {
        // Id 20 asks for the current recording time and carries neither type nor param.
        return create(MSG_VIDEO_TIME, null, null);
    }

    public static CameraCommandMessage createCameraTakenPhoto() {
        return create(MSG_TAKE_PHOTO, null, null);
    }

    public static CameraCommandMessage createCameraStartVideo() {
        return create(MSG_START_VIDEO, null, null);
    }

    public static CameraCommandMessage createCameraStopVideo() {
        return create(MSG_STOP_VIDEO, null, null);
    }

    public static CameraCommandMessage createCameraStopTimplase() {
        return create(MSG_STOP_TIMELAPSE, null, null);
    }

    public static CameraCommandMessage createFormatSDcard() {
        return create(MSG_FORMAT_SDCARD, null, null);
    }

    public static CameraCommandMessage createCameraReset() {
        return create(MSG_RESET, null, null);
    }

    public static CameraCommandMessage createSetCameraSetting(String type, String param) {
        return create(MSG_SET_SETTING, type, param);
    }

    /**
     * Despite its name, this sends id 1 with the key and no param, so it reads that one setting
     * rather than writing it.
     */
    public static CameraCommandMessage createSetCameraSettingByType(String type) {
        return create(MSG_GET_SETTING, type, null);
    }

    /**
     * Mode goes through the ordinary set-setting frame, but its key comes from IxtetoCameraStatus
     * instead of IxtetoCameraSetting.
     */
    public static CameraCommandMessage createSetCameraMode(String value) {
        return createSetCameraSetting(IxtetoCameraStatus.KEY_MODE, value);
    }

    /**
     * Each setter from here on only picks the key. The caller's text is sent unchanged as param,
     * and a null value leaves param out of the frame entirely.
     */
    public static CameraCommandMessage createSetCameraAELock(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_AE_LOCK, value);
    }

    public static CameraCommandMessage createSetCameraEV(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_P_EXPOSURE, value);
    }

    public static CameraCommandMessage createSetCameraIso(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_P_ISO, value);
    }

    public static CameraCommandMessage createSetCameraShutter(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_P_SHUTTER, value);
    }

    public static CameraCommandMessage createSetCameraPhotoSize(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_PHOTO_SIZE, value);
    }

    public static CameraCommandMessage createSetCameraPhotoType(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_PHOTO_FOMART, value);
    }

    public static CameraCommandMessage createSetCameraWB(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_P_WB, value);
    }

    public static CameraCommandMessage createSetCameraColor(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_S_COLOR, value);
    }

    public static CameraCommandMessage createSetCameraVideoSize(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_V_RESOLUTION, value);
    }

    public static CameraCommandMessage createSetCameraPhotoStyle(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_S_STYLE, value);
    }

    public static CameraCommandMessage createSetCameraVideoType(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_VIDEO_FOMART, value);
    }

    public static CameraCommandMessage createSetCameraSystem(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_S_SYSTEM_TYPE, value);
    }

    public static CameraCommandMessage createSetCameraVideoSubtitle(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_SUBTITLE_SWITCH, value);
    }

    public static CameraCommandMessage createSetCamera3DDenoise(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_S_MCTF, value);
    }

    public static CameraCommandMessage createSetCameraFlicker(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_ANTI_FLICKER, value);
    }

    /**
     * Burst, timelapse and AEB counts are plain setting writes like the ones above; the caller
     * passes the count as text.
     */
    public static CameraCommandMessage createCameraBurstNum(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_BURST_MODE, value);
    }

    public static CameraCommandMessage createTimelapseNum(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_TIMELAPSE_MODE, value);
    }

    public static CameraCommandMessage createAebNum(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_P_AEBNUM, value);
    }

    public static CameraCommandMessage createCameraZoomFactor(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_S_ZOOMFACTOR, value);
    }

    public static CameraCommandMessage createCameraSpotMeter(String value) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_SPOT_METER, value);
    }

    /**
     * Switch and gear settings take enum values whose value() text becomes the param, so a null
     * state or gear throws before any frame is built.
     */
    public static CameraCommandMessage createCameraHisto(IxtetoSwitchState state) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_S_HISTO, state.value());
    }

    public static CameraCommandMessage createCameraGear(IxtetoCameraGear gear) {
        return createSetCameraSetting(IxtetoCameraSetting.KEY_CAPTURE_MODE, gear.value());
    }
}
