/*
 * Builds the JSON request strings for a camera's HTTP command API, one public builder per command.
 * Each builder puts the command's parameters into a map, sometimes nesting a JSONObject or
 * JSONArray, and passes the method name and map to buildParamByMap. buildParamByMap wraps them as
 * "method", optional "params" and a request "id". The class is a lazily created singleton, so
 * every caller draws ids from one shared counter. It also owns a single-thread executor that
 * callers can fetch. The builders only return strings and leave sending them to the caller.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine;

import android.text.format.Time;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  create camera api params for different commands
 */
public class CameraHttpParamFactory {
    /**
     * Holds the one shared instance. volatile makes a fully constructed object visible to other
     * threads once the double-checked lock in getInstance assigns it.
     */
    private static volatile CameraHttpParamFactory mInstance = null;
    /**
     * Request id counter shared by every builder. It starts at 0 and is pre-incremented under the
     * instance lock, so the first request gets id 1. It is an int, so after Integer.MAX_VALUE it
     * wraps to negative values.
     */
    private int id = 0;
    /**
     * Executor created once per instance. Tasks submitted to it run one at a time, in submission
     * order, on a single worker thread.
     */
    private Executor singleThreadPool;

    /**
     * Private, so the only way to get an object is getInstance, and the executor is created
     * exactly once with it.
     */
    private CameraHttpParamFactory() {
        singleThreadPool = Executors.newSingleThreadExecutor();
    }



    /**
     * Returns the same executor on every call. Work that must not overlap can be queued here to
     * run strictly in sequence.
     */
    public Executor getSingleThreadPool() {
        return singleThreadPool;
    }

    /**
     * Lazy singleton using double-checked locking. The unsynchronized check avoids taking the
     * class lock once the instance exists.
     */
    public static CameraHttpParamFactory getInstance() {
        if(mInstance == null) {
            synchronized (CameraHttpParamFactory.class) {
                // Second check inside the lock. If two threads both passed the first check, only
                // the first to get the lock constructs the object and the other reuses it.
                if(mInstance == null) {
                    mInstance = new CameraHttpParamFactory();
                }
            }
        }

        return mInstance;
    }

    /**
     * Commands without parameters pass a null map, so the result has only "method" and "id", for
     * example {"method":"GetDeviceInformation","id":1} on the first request.
     */
    public String buildGetDeviceInfomationParams(){
        return buildParamByMap("GetDeviceInformation", null);
    }

    public String buildGetCameraStatus(){
        return buildParamByMap("GetSystemStatus", null);
    }

    public String buildGetGetSDCardStatus(){
        return buildParamByMap("GetSDCardStatus", null);
    }


    public String buildStartFormatSDCard(){
        return buildParamByMap("StartFormatSDCard", null);
    }

    public String buildStartFactoryReset(){
        return buildParamByMap("StartFactoryReset", null);
    }

    public String buildGetSystemDateAndTime(){
        return buildParamByMap("GetSystemDateAndTime", null);
    }


    /**
     * Always asks about stream 0; the stream id is fixed rather than taken from the caller.
     */
    public String buildGetVideoEncoderConfiguration() {
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("StreamId", 0);

        return buildParamByMap("GetVideoEncoderConfiguration",map);    }

    /**
     * The parameter id is sent as StreamId and hides the counter field of the same name.
     * buildParamByMap still stamps the request with the shared counter, not with this value. The
     * method name sent is GetVideoEncoderConfiguration.
     */
    public String buildGetVideoEncoderConfigurationOptions(int id) {
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("StreamId", id);

        return buildParamByMap("GetVideoEncoderConfiguration",map);    }

    public String buildGetVideoSourceConfiguration(){
        return buildParamByMap("GetVideoSourceConfiguration", null);
    }


    public String buildGetVideoSourceConfigurationOptions(){
        return buildParamByMap("GetVideoSourceConfigurationOptions", null);
    }

    public String buildGetImageSettings(){
        return buildParamByMap("GetImageSettings", null);
    }

    public String buildGetCameraMode(){
        return buildParamByMap("GetCameraMode", null);
    }

    /**
     * PromptTone is always sent as 0. FocusFirst is passed through unchanged, so no range is
     * enforced here.
     */
    public String buildStartTakePhotos(int FocusFirst){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("PromptTone", 0);
        map.put("FocusFirst", FocusFirst);
        return buildParamByMap("StartTakePhotos", map);
    }


    public String buildStopTakePhotos(){
        return buildParamByMap("StopTakePhotos", null);
    }

    public String buildStartRecording(){
        return buildParamByMap("StartRecording", null);
    }


    public String buildStopRecording(){
        return buildParamByMap("StopRecording", null);
    }

    public String buildGetPhotoTakingSettings(){
        return buildParamByMap("GetPhotoTakingSettings", null);
    }

    public String buildGetRecordingSettings(){
        return buildParamByMap("GetRecordingSettings", null);
    }

    public String buildGetLocationMeter(){
        return buildParamByMap("GetLocationMeter", null);
    }


    public String buildGetImageStyle(){
        return buildParamByMap("GetImageStyle", null);
    }

    public String buildGetWhiteBalance(){
        return buildParamByMap("GetWhiteBalance", null);
    }

    public String buildGetImageColor(){
        return buildParamByMap("GetImageColor", null);
    }

    public String buildGetImageExposure(){
        return buildParamByMap("GetImageExposure", null);
    }

    public String buildGetImageISO(){
        return buildParamByMap("GetImageISO", null);
    }

    public String buildGetAllSetting(){
        return buildParamByMap("GetAllSettings", null);
    }

    public String buildGetCameraFocus(){
        return buildParamByMap("GetFocus", null);
    }

    public String buildGetHistogramSettings() {
        return buildParamByMap("GetHistogramSettings", null);
    }

    public String buildGetCameraGear(){
        return buildParamByMap("GetCameraGear", null);
    }


    public String buildGetPictureInVideoStatus(){
        return buildParamByMap("GetPictureInVideoStatus", null);
    }

    /**
     * Sends the gear string as given; no check is made against a list of valid gears.
     */
    public String buildSetCameraGear(String gear ){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Gear", gear);
        return buildParamByMap("SetCameraGear", map);
    }

    /**
     * One of four builders that all use the SetFocus method. They differ only in which keys go
     * into params: Mode here; AFMeter, ObjectDistance, or Mode plus AssistFocusEnable in the
     * others.
     */
    public String buildSetCameraFocusMode(String mode ){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Mode", mode);
        return buildParamByMap("SetFocus", map);
    }

    /**
     * Nests the point as one element of an array. The resulting params are
     * {"AFMeter":{"Mode":m,"SpotArea":[{"X":x,"Y":y}]}}; for example x=320 and y=240 give SpotArea
     * [{"X":320,"Y":240}].
     */
    public String buildSetCameraAFMeterMode(String mAFMode, int x, int y){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONArray jarray = new JSONArray();
        JSONObject obj = new JSONObject();
        JSONObject object = new JSONObject();
        try {

            object.put("Mode",mAFMode);
            obj.put("X", x);
            obj.put("Y", y);

            // The point object is added to the array before the array goes into the outer object.
            // The array holds exactly one spot.
            jarray.put(obj);
            object.put("SpotArea",jarray);


        } catch (JSONException e) {
            // Putting int or String values under fixed non-null keys does not throw in practice.
            // Even when the catch runs, the possibly partial object is still sent.
            e.printStackTrace();
        }
        map.put("AFMeter", object);
        return buildParamByMap("SetFocus", map);
    }

    /**
     * Position is sent as the ObjectDistance key of SetFocus, with no Mode key.
     */
    public String buildSetCameraFocusMFPosition(int position ){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("ObjectDistance", position);
        return buildParamByMap("SetFocus", map);
    }


    /**
     * Both Mode and AssistFocusEnable go in the same request, so enabling assist also resends the
     * focus mode.
     */
    public String buildSetCameraFocusAssistFocusEnable(String mode , int enable ){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Mode", mode);
        map.put("AssistFocusEnable", enable);
        return buildParamByMap("SetFocus", map);
    }


    /**
     * The zoom value goes out as an int with no range clamp.
     */
    public String buildSetCameraZoomFactor(int zoom){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("ZoomValue", zoom);
        return buildParamByMap("SetZoomFactor", map);
    }

    public String buildGetCameraZoomFactor(){
        return buildParamByMap("GetZoomFactor", null);
    }

    /**
     * The capture-tone flag is sent as CaptureTone inside the SetAudioSourceConfiguration method.
     */
    public String buildSetCaptureToneSettings(int enable){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("CaptureTone", enable);
        return buildParamByMap("SetAudioSourceConfiguration", map);
    }


    public String buildSetHistogramSettings(int enable){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Enable", enable);
        return buildParamByMap("SetHistogramSettings", map);
    }



    /**
     * Sends only Resolution under SetPhotoTakingSettings. Several builders below share that method
     * and each sends just the keys it names.
     */
    public String buildSetPhotoResolution(String resolution){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Resolution", resolution);
        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only PicType; other photo settings are not part of this request.
     */
    public String buildSetPicType(String picType){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("PicType", picType);
        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Wraps the count as {"AEBModeSettings":{"NumPhotosAtOnce":n}}.
     */
    public String buildAEBModeSettings(int numphotosatonce){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("NumPhotosAtOnce", numphotosatonce);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("AEBModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Both fields go together inside SingleModeSettings, for example delayseconds=3 and
     * enablehdr=1 give {"DelaySeconds":3,"EnableHDR":1}.
     */
    public String buildSetSingleModeSettings(int delayseconds , int enablehdr){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("DelaySeconds", delayseconds);
            object.put("EnableHDR", enablehdr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("SingleModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }
    /**
     * Writes the BurstModeSettings key with only NumPhotosPerSecond.
     */
    public String buildSetBurstSetting(int numPhotosPerSecond) {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject burstSetting = new JSONObject();
        try {
            burstSetting.put("NumPhotosPerSecond", numPhotosPerSecond);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("BurstModeSettings", burstSetting);
        return buildParamByMap("SetPhotoTakingSettings", map);
    }
    /**
     * Uses the same BurstModeSettings key as the builder above but fills NumPhotosAtOnce. Each
     * request therefore carries one of the two fields, never both.
     */
    public String buildSetBurstAEBSetting(int numPhotosAtOnce) {

        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject burstSetting = new JSONObject();
        try {
            burstSetting.put("NumPhotosAtOnce", numPhotosAtOnce);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("BurstModeSettings", burstSetting);
        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * MaxRecordTime goes nested under LoopRecordSettings and is sent with SetRecordingSettings,
     * not the photo method.
     */
    public String buildSetLoopRecordSettings(int maxrecordtime){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("MaxRecordTime", maxrecordtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("LoopRecordSettings", object);

        return buildParamByMap("SetRecordingSettings", map);
    }


    /**
     * Sends both panorama fields together. The two builders after it each send one field alone
     * inside the same PanoramaModeSettings object.
     */
    public String buildSetPanoramaModeSettings(int totalangle, int capturestep){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("TotalAngle", totalangle);
            panoramaModeSetting.put("CaptureStep", capturestep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("PanoramaModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Only TotalAngle is inside PanoramaModeSettings here.
     */
    public String buildSetPanoramaModeSettingsTotalAngle(int totalangle){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("TotalAngle", totalangle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("PanoramaModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }


    /**
     * Only CaptureStep is inside PanoramaModeSettings here.
     */
    public String buildSetPanoramaModeSettingsCaptureStep(int capturestep){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("CaptureStep", capturestep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("PanoramaModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }
    /**
     * The local variable is named for panorama, but the object goes under
     * MotionDelayShotModeSettings. This and the next four builders each send one field of that
     * object.
     */
    public String buildSetMotionDelayShotModeSettingsDelayMin(int delaymin){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("DelayMin", delaymin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("MotionDelayShotModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only RollingAngle inside MotionDelayShotModeSettings.
     */
    public String buildSetMotionDelayShotModeSettingsRollingAngle(int rollingangle){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("RollingAngle", rollingangle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("MotionDelayShotModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * RollingDirection is a string, passed through as given.
     */
    public String buildSetMotionDelayShotModeSettingsRollingDirection(String rollingdirection){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("RollingDirection", rollingdirection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("MotionDelayShotModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only Interval inside MotionDelayShotModeSettings.
     */
    public String buildSetMotionDelayShotModeSettingsInterval(int interval){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("Interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("MotionDelayShotModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only Framerate inside MotionDelayShotModeSettings.
     */
    public String buildSetMotionDelayShotModeSettingsFramerate(int framerate){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject panoramaModeSetting = new JSONObject();
        try {
            panoramaModeSetting.put("Framerate", framerate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("MotionDelayShotModeSettings", panoramaModeSetting);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }


    /**
     * Interval is a double, so fractional intervals such as 0.5 are kept. JSONObject.put throws
     * JSONException for NaN or infinite doubles. In that case the catch skips the remaining keys,
     * and TimelapseModeSettings is sent without Duration, ComposeVideo and VideoFramerate.
     */
    public String buildSetTimelapseModeSettings(double interval, int duration, int videoframerate, int composevideo){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            // Interval is put first. A rejected interval therefore also drops every field that
            // follows it.
            object.put("Interval", interval);
            object.put("Duration", duration);
            object.put("ComposeVideo", composevideo);
            object.put("VideoFramerate", videoframerate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("TimelapseModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only Interval. A NaN or infinite value makes put throw, and an empty
     * TimelapseModeSettings object is sent.
     */
    public String buildSetTimelapseModeSettingsInterval(double interval){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("Interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("TimelapseModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only Duration inside TimelapseModeSettings.
     */
    public String buildSetTimelapseModeSettingsDuration(int duration){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("Duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("TimelapseModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }
    /**
     * Sends only VideoFramerate inside TimelapseModeSettings.
     */
    public String buildSetTimelapseModeSettingsVideoFramerate(int videoframerate){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("VideoFramerate", videoframerate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("TimelapseModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }
    /**
     * Sends only ComposeVideo inside TimelapseModeSettings.
     */
    public String buildSetTimelapseModeSettingsComposeVideo(int composevideo){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("ComposeVideo", composevideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("TimelapseModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends all four fields inside DelayShotModeSettings. The four builders after it each send
     * exactly one of these fields.
     */
    public String buildSetDelayShotModeSettings(int keepphoto, int interval, int duration, int framerate){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("KeepPhoto", keepphoto);
            object.put("Interval", interval);
            object.put("Duration", duration);
            object.put("Framerate", framerate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("DelayShotModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only Interval inside DelayShotModeSettings.
     */
    public String buildSetDelayShotModeSettingsInterval(int interval){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("Interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("DelayShotModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends only Duration inside DelayShotModeSettings.
     */
    public String buildSetDelayShotModeSettingsDuration(int duration){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("Duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("DelayShotModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }
    /**
     * Sends only Framerate inside DelayShotModeSettings.
     */
    public String buildSetDelayShotModeSettingsFramerate(int framerate){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("Framerate", framerate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("DelayShotModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }
    /**
     * Sends only KeepPhoto inside DelayShotModeSettings.
     */
    public String buildSetDelayShotModeSettingsKeepPhoto(int keepphoto){
        Map<String, Object> map = new HashMap<String,Object>();
        JSONObject object = new JSONObject();
        try {
            object.put("KeepPhoto", keepphoto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("DelayShotModeSettings", object);

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends AutoSnapshot with SetRecordingSettings carrying both Enable and Interval. The next two
     * builders send one of them each.
     */
    public String buildSetAutoSnapshot(int enable, int interval){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("Enable", enable);
            object.put("Interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("AutoSnapshot", object);

        return buildParamByMap("SetRecordingSettings", map);
    }


    /**
     * Sends only Interval inside AutoSnapshot.
     */
    public String buildSetAutoSnapshotInterval(int interval){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("Interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("AutoSnapshot", object);

        return buildParamByMap("SetRecordingSettings", map);
    }

    /**
     * Sends only Enable inside AutoSnapshot.
     */
    public String buildSetAutoSnapshotEnable(int enable){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("Enable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("AutoSnapshot", object);

        return buildParamByMap("SetRecordingSettings", map);
    }

    /**
     * Overloaded with the single-int version below. A (String, int) call sends both fields, while
     * an int-only call sends PlaybackFramerate alone.
     */
    public String buildSetSlowMotionRecordSettings(String resolution, int playbackframerate){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("Resolution", resolution);
            object.put("PlaybackFramerate", playbackframerate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("SlowMotionRecordSettings", object);

        return buildParamByMap("SetRecordingSettings", map);
    }


    /**
     * Sends only Resolution inside SlowMotionRecordSettings.
     */
    public String buildSetSlowMotionRecordSettingsResolution(String resolution){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("Resolution", resolution);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("SlowMotionRecordSettings", object);

        return buildParamByMap("SetRecordingSettings", map);
    }

    /**
     * Same name as the two-argument builder. Java picks this one for a single int, and only
     * PlaybackFramerate is nested.
     */
    public String buildSetSlowMotionRecordSettings(int playbackframerate){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject object = new JSONObject();
        try {
            object.put("PlaybackFramerate", playbackframerate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("SlowMotionRecordSettings", object);

        return buildParamByMap("SetRecordingSettings", map);
    }

    /**
     * EnableAudio sits directly in params with no wrapping object, unlike the mode-settings
     * builders above.
     */
    public String buildSetEnableAudio(int enable){
        Map<String, Object> map = new HashMap<String,Object>();

        map.put("EnableAudio", enable);

        return buildParamByMap("SetRecordingSettings", map);
    }


    /**
     * EnableSubtitle sits directly in params under SetRecordingSettings.
     */
    public String buildSetEnableSubtitle(int enable){
        Map<String, Object> map = new HashMap<String,Object>();

        map.put("EnableSubtitle", enable);

        return buildParamByMap("SetRecordingSettings", map);
    }

    /**
     * The format string sits directly in params under SetRecordingSettings.
     */
    public String buildSetFileFormat(String format){
        Map<String, Object> map = new HashMap<String,Object>();

        map.put("FileFormat", format);

        return buildParamByMap("SetRecordingSettings", map);
    }

    /**
     * Mode is the only key, sent with its own SetFileNamingMode method.
     */
    public String buildSetFileNamingMode(String mode){
        Map<String, Object> map = new HashMap<String,Object>();

        map.put("Mode", mode);

        return buildParamByMap("SetFileNamingMode", map);
    }
    /**
     * ISO is sent as an int with no check against supported values.
     */
    public String buildSetImageISO(int iso){
        Map<String, Object> map = new HashMap<String,Object>();


        map.put("ISO", iso);

        return buildParamByMap("SetImageISO", map);
    }




    /**
     * The double is boxed into the map as is. The JSON conversion happens later in
     * buildParamByMap.
     */
    public String buildSetIris(double iris){
        Map<String, Object> map = new HashMap<String,Object>();


        map.put("IrisValue", iris);

        return buildParamByMap("SetIRIS", map);
    }

    /**
     * Exposure keeps its fraction, for example -0.7 is sent as -0.7 rather than rounded.
     */
    public String buildSetImageExposure(double exposure){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Exposure", exposure);
        return buildParamByMap("SetImageExposure", map);
    }


    public String buildSetImageColor(String color){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Color", color);
        return buildParamByMap("SetImageColor", map);
    }

    /**
     * Mode only. The overload below also sends ColorTemperature.
     */
    public String buildSetWhiteBalance(String mode){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Mode", mode);
        return buildParamByMap("SetWhiteBalance", map);
    }

    /**
     * Sends both Mode and ColorTemperature, for example ("Manual", 5500) gives
     * {"Mode":"Manual","ColorTemperature":5500}.
     */
    public String buildSetWhiteBalance(String mode, int colorTemperature){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Mode", mode);
        map.put("ColorTemperature", colorTemperature);
        return buildParamByMap("SetWhiteBalance", map);
    }
    /**
     * Style only. The custom-style builder below reuses SetImageStyle with more keys.
     */
    public String buildSetImageStyle(String style){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Style", style);
        return buildParamByMap("SetImageStyle", map);
    }

    /**
     * Sends the caller's contrast, saturation and sharpness along with the style.
     */
    public String buildSetImageCustomStyle(String style, int contrast, int saturation, int sharpness){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Style", style);
        map.put("Sharpness", sharpness);
        map.put("Contrast", contrast);
        map.put("Saturation", saturation);
        // Brightness and Hue are fixed at 0x40 on every call, whatever the arguments.
        map.put("Brightness", 0x40);
        map.put("Hue", 0x40);
        return buildParamByMap("SetImageStyle", map);
    }

    /**
     * X and Y go directly in params under SetLocationMeter, without the array nesting used for the
     * focus spot.
     */
    public String buildSetLocationMeter(int x, int y){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("X", x);
        map.put("Y", y);
        return buildParamByMap("SetLocationMeter", map);
    }


    /**
     * PicType is always included. The numeric arguments act as optional fields: a value of 0 or
     * below leaves its block out. For example (4000, 0, "JPG", 0, 5, 0) yields PicType, Resolution
     * {"PicWidth":4000} and TimelapseMode {"Interval":5}, with no BurstMode or AEBMode.
     */
    public String buildSetPhotoTakingSettings(int picwidth, int picheight, String pictype, int burst, int timelapse, int aeb){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("PicType", pictype);

        // The Resolution object is created only if at least one dimension is positive, and it
        // holds only the positive ones.
        if(picwidth > 0 || picheight > 0){
            try {
                JSONObject resolution = new JSONObject();
                if(picwidth > 0)
                    resolution.put("PicWidth", picwidth);
                if(picheight > 0)
                    resolution.put("PicHeight", picheight);
                map.put("Resolution", resolution);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // BurstMode is added only when burst is positive and carries it as NumPhotosPerSecond.
        if(burst > 0){
            try {
                JSONObject burstmode = new JSONObject();
                burstmode.put("NumPhotosPerSecond", burst);
                map.put("BurstMode", burstmode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A positive timelapse value goes under TimelapseMode as Interval.
        if(timelapse > 0){
            try {
                JSONObject timelapsemode = new JSONObject();
                timelapsemode.put("Interval", timelapse);
                map.put("TimelapseMode", timelapsemode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A positive aeb value goes under AEBMode with the key NumPhotosOnce.
        if(aeb > 0){
            try {
                JSONObject aebmode = new JSONObject();
                aebmode.put("NumPhotosOnce", aeb);
                map.put("AEBMode", aebmode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return buildParamByMap("SetPhotoTakingSettings", map);
    }

    /**
     * Sends the mode string as given under SetCameraMode.
     */
    public String buildSetCameraMode( String mode){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Mode", mode);
        return buildParamByMap("SetCameraMode", map);
    }

    /**
     * All five values are sent every time. No field is skipped for 0 or a negative value.
     */
    public String buildSetImageSettings( int brightness, int contrast, int saturation,
                                        int hue, int sharpness){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Brightness", brightness);
        map.put("Contrast", contrast);
        map.put("Saturation", saturation);
        map.put("Hue", hue);
        map.put("Sharpness", sharpness);
        return buildParamByMap("SetImageSettings", map);
    }


    /**
     * Sends Rotation and Shutter as ints together under SetVideoSourceConfiguration.
     */
    public String buildSetVideoSourceConfiguration( int rotation, int shutter){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Rotation", rotation);
        map.put("Shutter", shutter);
        return buildParamByMap("SetVideoSourceConfiguration", map);
    }

    /**
     * Here the shutter is a String and goes to SetShutterSpeed, unlike the int Shutter sent by the
     * builder above.
     */
    public String buildSetShutter( String shutter){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Shutter", shutter);
        return buildParamByMap("SetShutterSpeed", map);
    }
    /**
     * VideoStandard alone is sent under SetVideoSourceConfiguration. The two builders after it
     * each send one other key of that method.
     */
    public String buildSetVideoStandard( String videostandard){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("VideoStandard", videostandard);
        return buildParamByMap("SetVideoSourceConfiguration", map);
    }


    /**
     * AntiFlicker alone is sent under SetVideoSourceConfiguration.
     */
    public String buildSetAntiFlicker( String antiflicker){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("AntiFlicker", antiflicker);
        return buildParamByMap("SetVideoSourceConfiguration", map);
    }

    /**
     * Enable3DNR alone is sent under SetVideoSourceConfiguration.
     */
    public String buildSetEnable3DNR( int enable){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("Enable3DNR", enable);
        return buildParamByMap("SetVideoSourceConfiguration", map);
    }

    /**
     * Reads the device clock and zone at call time, so each call sends the current moment.
     */
    public String buildSetSystemDateAndTime(){
        Map<String, Object> map = new HashMap<String,Object>();

        // setToNow fills the Time with the current time in the device's default zone. The string
        // sent is therefore local wall-clock time, not UTC.
        Time time = new Time();
        time.setToNow();
        // The pattern gives a four-digit year, two-digit month and day, and 24-hour hours, minutes
        // and seconds, separated by dashes, a space and colons.
        String datetime = time.format("%Y-%m-%d %H:%M:%S");

        // time zone offset in seconds
        TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight-saving shifts. UTC+8 gives
        // 28800000/1000 = 28800, and UTC-5 gives -18000.
        map.put("TimeZone", timeZone.getRawOffset()/(1000));

        map.put("DateTime", datetime);

        return buildParamByMap("SetSystemDateAndTime", map);
    }

    /**
     * Always targets stream 0, with the resolution passed through as a string.
     */
    public String buildSetVideoResolution(String resolution) {
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("StreamId", 0);
        map.put("Resolution", resolution);

        return buildParamByMap("SetVideoEncoderConfiguration", map);
    }

    /**
     * All four values go directly into params as given, including the password in plain form
     * within the JSON.
     */
    public String buildSetWiFiConfiguration(String SSID, String Password, int Band, int FactoryMode){
        Map<String, Object> map = new HashMap<String,Object>();

        map.put("SSID", SSID);
        map.put("Password", Password);
        map.put("Band", Band);
        map.put("FactoryMode", FactoryMode);

        return buildParamByMap("SetWiFiConfiguration", map);
    }

    /**
     * Locked is passed as an int flag with no range check.
     */
    public String buildSetAELock( int Locked){
        Map<String, Object> map = new HashMap<String,Object>();

        map.put("Locked", Locked);

        return buildParamByMap("SetAELock", map);
    }


    /**
     * Parameterless, so the request has only method and id.
     */
    public String buildGetAELock( ){
        return buildParamByMap("GetAELock", null);
    }


    /**
     * Every numeric argument is optional: 0 or below leaves it out. For example (1920, 1080, 0, 0,
     * 0, 0, 0, 0, 8000) gives {"Resolution":{"PicWidth":1920,"PicHeight":1080},"Bitrate":8000}.
     * With all zeros, params is an empty object. Unlike buildSetVideoResolution, no StreamId is
     * sent.
     */
    public String buildSetVideoEncoderConfigurationParams(int width, int height, int framerate, int encoding, int quality,
                                                          int govlength, int profile, int bitrateType, int bitrate){
        Map<String, Object> map = new HashMap<String,Object>();

        JSONObject resolution = null;
        // Framerate shares the Resolution object with width and height. A framerate alone still
        // creates Resolution, holding only Framerate.
        if(width > 0 || height > 0 || framerate > 0){
            resolution = new JSONObject();
            try{
                if(width > 0)
                    resolution.put("PicWidth", width);
                if(height > 0)
                    resolution.put("PicHeight", height);
                if(framerate > 0)
                    resolution.put("Framerate", framerate);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // resolution stays null when no dimension or framerate was positive, so no empty
        // Resolution object is sent.
        if(resolution != null)
            map.put("Resolution", resolution);
        if(encoding > 0)
            map.put("Encoding", encoding);
        if(quality > 0)
            map.put("Quality", quality);
        if(govlength > 0)
            map.put("GovLength", govlength);

        if(profile > 0)
            map.put("Profile", profile);

        if(bitrateType > 0)
            map.put("BitrateType", bitrateType);

        if(bitrate > 0)
            map.put("Bitrate", bitrate);

        return buildParamByMap("SetVideoEncoderConfiguration", map);
    }


    /**
     * Floats are passed through unchanged, and the height goes out under the key "Hight" exactly
     * as written.
     */
    public String buildSetGoalArea( float StartX, float StartY, float Width, float Hight){
        Map<String, Object> map = new HashMap<String,Object>();

        map.put("StartX", StartX);
        map.put("StartY", StartY);
        map.put("Width", Width);
        map.put("Hight", Hight);


        return buildParamByMap("SetGoalArea", map);
    }


    // wraps method name, optional params and an increasing request id into a JSON string
    private String buildParamByMap(String method,Map<String, Object> map){

        // Builds the envelope fresh on each call, so nothing but the id counter carries over
        // between requests.
        JSONObject json = new JSONObject();

        try {
            json.put("method",method);

            // A null map means the request has no "params" key at all. A non-null but empty map
            // gives "params":{}.
            if(map != null){
                // Copies the map's entries into a JSONObject. JSONObject and JSONArray values
                // built by the callers nest as JSON rather than as strings.
                JSONObject jsonParam = new JSONObject(map);
                json.put("params",jsonParam);
            }

            // Locks on the singleton, so concurrent builders each get a distinct id in increasing
            // order of lock entry.
            synchronized (this) {
                // The id is put last. If an earlier put fails, the counter is not advanced and the
                // string is returned without an id.
                json.put("id", ++id);
            }

        }catch(Exception ignored){

            // A failure is only logged and whatever was put so far is still returned, so callers
            // always get a string and never an exception.
            ignored.printStackTrace();
        }
        // The toString result is compact JSON with no added whitespace.
        return json.toString();
    }

}
