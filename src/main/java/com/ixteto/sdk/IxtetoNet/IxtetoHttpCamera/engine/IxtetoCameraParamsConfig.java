/*
 * Collects the camera endpoint URLs and the fixed strings used to talk to the camera over HTTP.
 * The two getters pick between a local USB endpoint and a Wi-Fi host, and they ask the USB helper
 * on every call, so the choice follows the link state each time. The remaining constants are
 * case-sensitive command names, status and event values, and parameter keys. Many of them equal
 * class or field names in IxtetoCameraHttpSettingEntity and IxtetoCameraStateEntity. Those classes
 * are written by name through reflection, so such strings must stay spelled exactly like the names
 * they match.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;

public class IxtetoCameraParamsConfig
{

    /**
     * The USB endpoints share one local host and port and differ only in their path, /camera or
     * /events.
     */
    private final static String CAMERA_HTTP_USB_URL = "http://127.0.0.1:8080/camera";
    /**
     * The host comes from the system property ixteto.device.host, with a built-in default. Because
     * the field is static final, it is read once when the class initializes. The property must
     * therefore be set before first use, and later changes have no effect. The events URL below
     * reads the property separately in the same way.
     */
    private final static  String CAMERA_HTTP_WIFI_URL = "http://" + System.getProperty("ixteto.device.host", "192.168.1.11") + "/camera";
    private final static  String CAMEAR_WIFI_STATE_URL = "http://" + System.getProperty("ixteto.device.host", "192.168.1.11") + "/events";
    private final static  String CAMERA_USB_STATE_URL = "http://127.0.0.1:8080/events";


    /**
     * Returns the Wi-Fi command URL unless IxtetoUSBHelper reports the USB link as opened, in
     * which case it returns the local USB one.
     */
    public static String getCameraHttpUrl()
    {
        if (!IxtetoUSBHelper.instance().isUsbOpened())
        {
            return CAMERA_HTTP_WIFI_URL;
        }
        return CAMERA_HTTP_USB_URL;
    }

    /**
     * Uses the same USB test as getCameraHttpUrl, so both URLs come from the same transport as
     * long as the USB state does not change between the two calls.
     */
    public static String getCameraHttpStateUrl()
    {

        if (!IxtetoUSBHelper.instance().isUsbOpened())
        {
            return CAMEAR_WIFI_STATE_URL;
        }

        return CAMERA_USB_STATE_URL;
    }

    /**
     * Several Get/Set names carry the name of a nested class in IxtetoCameraHttpSettingEntity. For
     * example, GetFocus and SetFocus pair with Focus.
     */
    public static final String method_GetDeviceInfomation = "GetDeviceInformation";
    /**
     * Pairs with the SystemStatus group, which also holds CurrentMode, Temperature and
     * BatteryLevel.
     */
    public static final String method_GetSystemStatus  = "GetSystemStatus";
    public static final String method_GetSystemDateAndTime = "GetSystemDateAndTime";
    public static final String method_SetSystemDateAndTime = "SetSystemDateAndTime";
    public static final String method_GetCameraMode = "GetCameraMode";
    public static final String method_SetCameraMode = "SetCameraMode";
    public static final String method_GetCameraGear = "GetCameraGear";
    public static final String method_SetCameraGear = "SetCameraGear";
    /**
     * The part after Set equals the WiFiConfiguration group name; that group holds SSID, Password,
     * Band and FactoryMode.
     */
    public static final String method_SetWiFiConfiguration = "SetWiFiConfiguration";

    /**
     * The PhotoTakingSettings group holds PicType and Resolution directly, plus one nested class
     * per shot mode. The param_*ModeSettings keys below equal those nested class names.
     */
    public static final String method_GetPhotoTakingSettings = "GetPhotoTakingSettings";
    public static final String method_SetPhotoTakingSettings = "SetPhotoTakingSettings";

    public static final String method_GetRecordingSettings = "GetRecordingSettings";
    public static final String method_SetRecordingSettings = "SetRecordingSettings";
    /**
     * Start and Stop commands have no settings group of the same name.
     */
    public static final String method_StartRecording = "StartRecording";
    public static final String method_StopRecording = "StopRecording";
    public static final String method_StartTakePhotos = "StartTakePhotos";
    public static final String method_StopTakePhotos = "StopTakePhotos";
    public static final String method_GetZoomFactor = "GetZoomFactor";
    public static final String method_SetZoomFactor = "SetZoomFactor";
    /**
     * Same string as the SystemStatus class and field names in IxtetoCameraHttpSettingEntity, and
     * as the SystemStatus field of IxtetoCameraStateEntity.
     */
    public static final String SystemStatus = "SystemStatus";

    public static final String type_state_disconnect = "Disconnect";
    public static final String type_state_Histogram = "Histogram";

    public static final String method_GetSDCardStatus = "GetSDCardStatus";

    public static final String method_GetPictureInVideoStatus = "GetPictureInVideoStatus";
    public static final String method_GetLocationMeter = "GetLocationMeter";

    /**
     * These pair with the ImageISO, ImageExposure and IRIS groups, whose fields equal param_ISO,
     * param_Exposure and param_IrisValue.
     */
    public static final String method_GetImageISO = "GetImageISO";
    public static final String method_GetImageExposure = "GetImageExposure";
    public static final String method_GetIRIS = "GetIRIS";


    /**
     * No settings group is named ImageSettings, so these two names do not select a class by the
     * Get/Set pattern.
     */
    public static  final  String method_GetImageSettings = "GetImageSettings";
    public static final String method_SetImageSettings = "SetImageSettings";
    public static final String method_SetImageISO = "SetImageISO";
    public static final String method_SetIRIS = "SetIRIS";
    public static final String method_SetImageExposure = "SetImageExposure";

    public static final String method_SetGoalArea = "SetGoalArea";
    public static final String method_SetLocationMeter = "SetLocationMeter";
    public static final String method_GetAELock = "GetAELock";
    public static final String method_SetAELock = "SetAELock";

    public static final String method_GetFocus = "GetFocus";
    public static final String method_SetFocus = "SetFocus";

    public static final String method_GetImageStyle = "GetImageStyle";
    public static final String method_SetImageStyle = "SetImageStyle";

    public static final String method_GetImageColor = "GetImageColor";
    public static final String method_SetImageColor = "SetImageColor";
    public static final String method_GetWhiteBalance = "GetWhiteBalance";
    public static final String method_SetWhiteBalance = "SetWhiteBalance";
    public static final String method_SetFileNamingMode = "SetFileNamingMode";
    public static final String method_GetVideoSourceConfiguration = "GetVideoSourceConfiguration";
    public static final String method_SetVideoSourceConfiguration = "SetVideoSourceConfiguration";
    public static final String method_GetVideoSourceConfigurationOptions = "GetVideoSourceConfigurationOptions";
    public static final String method_SetAudioSourceConfiguration = "SetAudioSourceConfiguration";
    /**
     * VideoEncoderConfiguration is the Object[] field of the outer settings class, not a nested
     * class. Its name equals the text after Get and Set here.
     */
    public static final String method_GetVideoEncoderConfiguration = "GetVideoEncoderConfiguration";
    public static final String method_SetVideoEncoderConfiguration = "SetVideoEncoderConfiguration";
    public static final String method_GetAllSettings = "GetAllSettings";


    public static final String method_GetHistogramSettings = "GetHistogramSettings";
    public static final String method_SetHistogramSettings = "SetHistogramSettings";

    public static final String method_StartFactoryReset = "StartFactoryReset";
    public static final String method_StartFormatSDCard = "StartFormatSDCard";

    /**
     * These are capitalized, while IDLE, CAPTURE and RECORD below are lower case. Comparisons with
     * equals are case-sensitive, so Idle and IDLE never match each other.
     */
    public static final  String Recording = "Recording";
    public static final  String Idle = "Idle";
    public static final  String TakingPhoto = "TakingPhoto";
    public static final  String MovieRecover = "MovieRecover";
    public static final String KEY_CAMERA_LUMABIAS ="camera_lumabias";

    public static final String IDLE = "idle";
    public static final String CAPTURE = "capture";
    public static final String RECORD = "record";

    public static final String KEY_MOVIE_RECOVER_BGEGIN ="Begin";
    public static final String PhotoTakingStarted = "PhotoTakingStarted";
    public static final String PhotoTakingStopped = "PhotoTakingStopped";
    public static final String RecordingStarted = "RecordingStarted";
    public static final String RecordingStopped = "RecordingStopped";
    public static final String PhotoTaken = "PhotoTaken";
    public static final String KEY_PhotoOk = "PhotoOk";
    public static final String KEY_PhotoSavedOne = "PhotoSavedOne";

    /**
     * Record here and RECORD ("record") are different strings under equals.
     */
    public static final String CAMERAMODE_SINGLE = "Single";
    public static final String CAMERAMODE_BURST = "Burst";
    public static final String CAMERAMODE_AEB = "AEB";
    public static final String CAMERAMODE_TIMELAPSE = "Timelapse";
    public static final String CAMERAMODE_RECORD = "Record";
    /**
     * Same string as CAMERA_TYPE_FOCUS.
     */
    public static final String AutoFocus = "AutoFocus";

    /**
     * Card status strings in upper case with underscores. They match only when spelled exactly,
     * case included.
     */
    public static final String CAMERA_SDCARD_STATUS_READY = "CARD_READY";
    public static final String CAMERA_SDCARD_STATUS_NO_CARD = "NO_CARD";
    public static final String CAMERA_SDCARD_STATUS_FULL = "CARD_FULL";
    public static final String CAMERA_SDCARD_STATUS_ERROR = "CARD_ERROR";
    public static final String CAMERA_SDCARD_STATUS_PROTECT = "CARD_PROTECT";
    public static final String CAMERA_SDCARD_STATUS_LOW_SPEED = "LOW_SPEED_CARD";
    public static final String CAMERA_SDCARD_STATUS_NOT_SUPPORT = "CARD_NOT_SUPPORT";
    public static final String CAMERA_SDCARD_STATUS_UNKNOWN_FS_FAT = "UNKNOWN_FS_FAT";

    /**
     * Type strings mix cases: lower_snake, upper case and CamelCase. CAMERA_TYPE_SDCARDSTATUS
     * equals both the SDCardStatus group name and the SDCardStatus field of the state entity.
     */
    public static final String CAMERA_TYPE_MODE = "mode";
    public static final String CAMERA_TYPE_CARD = "card";
    public static final String CAMERA_TYPE_FOCUS = "AutoFocus";
    public static final String CAMERA_TYPE_SDCARDSTATUS = "SDCardStatus";
    public static final String CAMERA_TYPE_UPLOADGOALAREA = "UploadGoalArea";
    public static final String CAMERA_TYPE_POWER_SHUTDOWN = "POWER_SHUTDOWN";
    public static final String CAMERA_TYPE_CAMERA_EXPOSURE_PARAM = "camera_exposure_param";
    public static final String CAMERA_TYPE_P_EXPOSURE = "p_exposure";
    public static final String CAMERA_TYPE_PHOTO_OK = "photo_ok";
    public static final String CAMERA_TYPE_PHOTO_TAKEN = "photo_taken";
    public static final String CAMERA_TYPE_SAVED_ONE = "saved_one";
    public static final String CAMERA_TYPE_SINGLE_START = "singal_capture_start";
    public static final String CAMERA_TYPE_BURST_START = "continue_burst_start";
    public static final String CAMERA_TYPE_BURST_STOP = "continue_burst_stop";
    public static final String CAMERA_TYPE_AEB_START = "aeb_capture_start";
    public static final String CAMERA_TYPE_AEB_STOP = "aeb_capture_stop";
    public static final String CAMERA_TYPE_TIME_LAPSE_START = "continue_capture_start";
    public static final String CAMERA_TYPE_TIME_LAPSE_STOP = "continue_capture_stop";
    public static final String CAMERA_TYPE_RECORD_START = "start_video_record";
    public static final String CAMERA_TYPE_RECORD_COMPLETE = "video_record_complete";
    public static final String CAMERA_TYPE_RECORD_REPAIR_START = "RECORD_REPAIR_START";
    public static final String CAMERA_TYPE_RECORD_REPAIR_SUCCESS = "RECORD_REPAIR_SUCCESS";

    public static final String method_SetShutterSpeed = "SetShutterSpeed";


    /**
     * From here on the param_ values are parameter keys. Those equal to a field name can be passed
     * as fieldName to setStaticValue. For example, setStaticValue("VideoSourceConfiguration",
     * param_Rotation, 90) writes VideoSourceConfiguration.Rotation as 90.
     */
    public static final String param_Enable3DNR = "Enable3DNR";
    public static final String param_VideoStandard = "VideoStandard";
    public static final String param_AntiFlicker = "AntiFlicker";
    public static final String param_Rotation = "Rotation";
    public static final String param_AssistFocusEnable = "AssistFocusEnable";
    public static final String param_Enable = "Enable";
    /**
     * StartX, StartY, Width and Hight equal field names of IxtetoCameraStateEntity. fill sets
     * fields by name, so these values and those fields must stay spelled alike.
     */
    public static final String param_StartX = "StartX";
    public static final String param_StartY = "StartY";
    public static final String param_Width = "Width";
    public static final String param_Hight = "Hight";

    /**
     * The target types differ: IRIS.IrisValue and ImageExposure.Exposure are double, ImageISO.ISO
     * is int. An Integer is widened for the double fields, but a Double sent to ISO fails inside
     * setStaticValue.
     */
    public static final String param_IrisValue = "IrisValue";
    public static final String param_ISO = "ISO";
    public static final String param_Exposure = "Exposure";

    public static final String param_ZoomValue = "ZoomValue";
    public static final String param_CaptureStep = "CaptureStep";
    public static final String param_TotalAngle = "TotalAngle";
    public static final String param_ComposeVideo = "ComposeVideo";
    public static final String param_DelayMin = "DelayMin";
    public static final String param_RollingAngle = "RollingAngle";
    public static final String param_RollingDirection = "RollingDirection";
    public static final String param_KeepPhoto = "KeepPhoto";
    public static final String param_TimelapseMode = "TimelapseMode";
    public static final String param_PicType = "PicType";
    public static final String param_EnableHDR = "EnableHDR";
    public static final String param_DelaySeconds = "DelaySeconds";
    public static final String param_NumPhotosPerSecond = "NumPhotosPerSecond";
    /**
     * Duration occurs in DelayShotModeSettings and TimelapseModeSettings. Interval occurs in those
     * two, in MotionDelayShotModeSettings and in AutoSnapshot.
     * setStaticValue("TimelapseModeSettings", param_Interval, 5) writes only
     * TimelapseModeSettings.Interval.
     */
    public static final String param_Duration = "Duration";
    public static final String param_Interval = "Interval";
    public static final String param_NumPhotosAtOnce = "NumPhotosAtOnce";
    public static final String param_VideoFramerate = "VideoFramerate";
    public static final String param_PlaybackFramerate = "PlaybackFramerate";
    public static final String param_Framerate = "Framerate";
    /**
     * Differs from param_NumPhotosAtOnce; only NumPhotosAtOnce equals a field name, in
     * AEBModeSettings.
     */
    public static final  String param_NumPhotosOnce = "NumPhotosOnce";
    public static final String param_Sharpness = "Sharpness";
    public static final String param_Contrast = "Contrast";
    public static final String param_Style = "Style";
    public static final String param_Saturation = "Saturation";
    public static final String param_Band = "Band";
    public static final String param_Hue = "Hue";
    public static final String param_Brightness = "Brightness";
    public static final String param_Color = "Color";
    public static final String param_ColorTemperature = "ColorTemperature";
    /**
     * param_Mode and param_focus_mode hold the same string. Mode is a field of Focus,
     * Focus.AFMeter, WhiteBalance, FileNamingMode and CameraMode, so className picks which one is
     * written.
     */
    public static final String param_Mode = "Mode";
    public static final String param_focus_mode = "Mode";
    public static final String param_AEBMode = "AEBMode";
    public static final String param_AEBModeSettings = "AEBModeSettings";
    public static final String param_BurstMode = "BurstMode";
    public static final String param_BurstModeSettings = "BurstModeSettings";
    public static final String param_TimelapseModeSettings = "TimelapseModeSettings";
    public static final String param_MotionDelayShotModeSettings = "MotionDelayShotModeSettings";
    public static final String param_PanoramaModeSettings = "PanoramaModeSettings";
    public static final String param_DelayShotModeSettings = "DelayShotModeSettings";
    public static final String param_SingleModeSettings = "SingleModeSettings";
    public static final String param_LoopRecordSettings = "LoopRecordSettings";
    public static final String param_SlowMotionRecordSettings = "SlowMotionRecordSettings";
    public static final String param_MaxRecordTime = "MaxRecordTime";

    public static final String param_EnableSubtitle = "EnableSubtitle";
    public static final String param_FileFormat = "FileFormat";
    public static final String param_AutoSnapshot = "AutoSnapshot";
    public static final String param_PicWidth = "PicWidth";
    public static final String param_PicHeight = "PicHeight";
    /**
     * X and param_Y below equal the field names in LocationMeter and in Focus.AFMeter.SpotArea,
     * both of type int.
     */
    public static final String param_X = "X";
    public static final String param_MF_Meter_Mode_ObjectDistance = "ObjectDistance";
    /**
     * These two values equal the nested class names Focus.AFMeter and Focus.AFMeter.SpotArea in
     * IxtetoCameraHttpSettingEntity.
     */
    public static final String param_AF_Meter_Mode = "AFMeter";
    public static final String param_AF_Meter_Mode_SpotArea = "SpotArea";
    public static final String param_Y = "Y";
    /**
     * Locked equals the int field AELock.Locked, and Gear below equals the String field
     * CameraGear.Gear.
     */
    public static final String param_Locked = "Locked";
    public static final String param_Gear = "Gear";

    /**
     * EnableAudio equals a RecordingSettings field. Password, SSID and FactoryMode equal fields of
     * WiFiConfiguration, as does param_Band above.
     */
    public static final String param_EnableAudio = "EnableAudio";
    public static final String param_Password = "Password";
    public static final String param_SSID = "SSID";
    public static final String param_FactoryMode = "FactoryMode";




    /**
     * Of this block, Bitrate and Encoding equal AudioEncoderConfiguration fields, CaptureTone an
     * AudioSourceConfiguration field, and PromptTone a state entity field. The other keys equal no
     * field of the shown classes.
     */
    public static final String param_GovLength = "GovLength";
    public static final String param_FocusFirst = "FocusFirst";
    public static final String param_Quality = "Quality";
    public static final String param_Bitrate = "Bitrate";
    public static final String param_BitrateType = "BitrateType";
    public static final String param_Encoding = "Encoding";
    public static final String param_PromptTone = "PromptTone";
    public static final String param_CaptureTone = "CaptureTone";
    /**
     * DateTime and param_TimeZone below equal the two SystemDateAndTime fields: DateTime is a
     * String and TimeZone an int.
     */
    public static final String param_DateTime = "DateTime";


    public static final String param_TimeZone = "TimeZone";
    public static final String param_Shutter = "Shutter";
    /**
     * Resolution is a field of both PhotoTakingSettings and
     * RecordingSettings.SlowMotionRecordSettings. className "PhotoTakingSettings" writes the first
     * only, because the search does not descend past a matching class.
     */
    public static final String param_Resolution = "Resolution";
    public static final String param_StreamId = "StreamId";
    public static final String param_Profile = "Profile";
    public static final String param_RGain = "RGin";
    public static final String param_GGain = "GGain";
    public static final String param_BGain = "BGIN";
}
