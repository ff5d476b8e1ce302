/*
 * Holds one process-wide table of camera settings as string key/value pairs, filled from a JSON
 * parameter array and changed through per-setting accessors. Callers get the shared object from
 * instance() and pass a CameraMsgParser to setIxtetoCameraMsg, which pulls the parameter text and
 * replaces the table's contents. The typed getters and setters all read and write that same
 * ConcurrentHashMap under the KEY_ constants, and clearMap blanks a fixed subset of them. Until a
 * parse succeeds or a setter runs, the getters see an empty table.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import android.text.TextUtils;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxtetoCameraSetting {

    /**
     * Created lazily by instance() and never reset, so every caller shares one table for the life
     * of the process.
     */
    private static IxtetoCameraSetting s_instance = null;

    /**
     * Backing store for every setting; ConcurrentHashMap rejects null keys and values, so any put
     * with a null value throws NullPointerException instead of storing it.
     */
    private ConcurrentHashMap<String,String> paramsStatusMap = new ConcurrentHashMap<>();

    /**
     * Kept from the last setIxtetoCameraMsg call; only parserParams reads it.
     */
    private CameraMsgParser parser;
    /**
     * Private so instance() is the only way to get an object.
     */
    private IxtetoCameraSetting(){}
    /**
     * Synchronized so two threads racing on the first call cannot each create their own instance.
     */
    public static synchronized IxtetoCameraSetting instance() {
        if (s_instance == null) {
            s_instance = new IxtetoCameraSetting();
        }
        return s_instance;
    }
    /**
     * The parser is stored before parserParams runs because parserParams reads the field; passing
     * null makes parserParams throw NullPointerException from parser.getParam, outside its try
     * block.
     */
    public void setIxtetoCameraMsg(CameraMsgParser parser){
        this.parser=parser;
        parserParams();
    }
    /**
     * Turns an array of JSON objects into flat map entries, flattening every object's members into
     * the one map.
     */
    private void parserParams() {
        String paramJson = parser.getParam(CameraCommandMessage.PARAM_PARAM);
        try {
            // The table is only rebuilt when the text looks like an array of objects; empty text
            // or anything without "[{" leaves the current entries untouched.
            if (!TextUtils.isEmpty(paramJson) && paramJson.contains("[{")) {
                // Cleared before parsing, so keys missing from the new array vanish; if parsing
                // then fails, the map stays empty or holds only the entries put before the
                // failure.
                paramsStatusMap.clear();
                JSONArray jarray = new JSONArray(paramJson);
                for(int j = 0; j < jarray.length(); j++){
                    // An element that is not a JSON object throws ClassCastException here, which
                    // the catch below absorbs, ending the loop early.
                    JSONObject jobj = (JSONObject)jarray.get(j);
                    for(int k = 0; k < jobj.names().length(); k++){
                        String key = (String)jobj.names().get(k);
                        // getString gives the value's string form, so numbers and booleans are
                        // stored as text; a JSON null value makes it throw and stops the loop.
                        String value = jobj.getString(key);
                        // Later objects overwrite earlier ones on duplicate keys:
                        // [{"p_iso":"100"},{"p_iso":"200","p_wb":"auto"}] leaves p_iso=200 and
                        // p_wb=auto.
                        paramsStatusMap.put(key,value);
                    }
                }
            }
        }catch (Exception exception){
            // Parse failures are only printed; the caller gets no signal, and the map keeps
            // whatever was put before the failure.
            exception.printStackTrace();
        }
    }
    /**
     * Returns the live map rather than a copy, so callers see later updates and their own changes
     * land in the shared settings.
     */
    public ConcurrentHashMap<String, String> getParamsSettingMap(){
        return paramsStatusMap;
    }

    /**
     * Each KEY_ constant is the exact, case-sensitive JSON key that parserParams stores and that
     * the paired getter and setter use.
     */
    public static final String KEY_V_RESOLUTION="v_resolution";
    /**
     * Reads the map twice and returns "" when the key is absent, so callers never get null from
     * getters written this way.
     */
    public String getVideoResolution() {return paramsStatusMap.get(KEY_V_RESOLUTION)==null?"":paramsStatusMap.get(KEY_V_RESOLUTION);}

    public static final String KEY_PHOTO_SIZE="photo_size";
    public String getPhotoSize() {return paramsStatusMap.get(KEY_PHOTO_SIZE)==null?"":paramsStatusMap.get(KEY_PHOTO_SIZE);}

    public static final String KEY_C_NAME="c_name";
    public String getCameraName() {return paramsStatusMap.get(KEY_C_NAME)==null?"":paramsStatusMap.get(KEY_C_NAME);}

    public static final String KEY_SPOT_METER="location_meter";
    public String getSpotMeter() {return paramsStatusMap.get(KEY_SPOT_METER)==null?"":paramsStatusMap.get(KEY_SPOT_METER);}

    public static final String KEY_ANTI_FLICKER="p_flicker";
    public String getAntiFlicker() {return paramsStatusMap.get(KEY_ANTI_FLICKER)==null?"":paramsStatusMap.get(KEY_ANTI_FLICKER);}

    public static final String KEY_C_MODEL="c_model";
    public String getCameraModel() {return paramsStatusMap.get(KEY_C_MODEL)==null?"":paramsStatusMap.get(KEY_C_MODEL);}

    public static final String KEY_AE_LOCK="ae_lock";
    public String getAeLock() {return paramsStatusMap.get(KEY_AE_LOCK)==null?"":paramsStatusMap.get(KEY_AE_LOCK);}

    public static final String KEY_SUBTITLE_SWITCH="subtitle_switch";
    public String getSubtitleSwitch() {return paramsStatusMap.get(KEY_SUBTITLE_SWITCH)==null?"":paramsStatusMap.get(KEY_SUBTITLE_SWITCH);}

    public static final String KEY_CAMERA_CLOCK="camera_clock";
    public String getCameraTime() {return paramsStatusMap.get(KEY_CAMERA_CLOCK)==null?"":paramsStatusMap.get(KEY_CAMERA_CLOCK);}

    public static final String KEY_V_PIV="v_piv";
    public String getVideoPiv() {return paramsStatusMap.get(KEY_V_PIV)==null?"":paramsStatusMap.get(KEY_V_PIV);}

    public static final String KEY_VIDEO_FOMART="v_type";
    public String getVideoFomart() {return paramsStatusMap.get(KEY_VIDEO_FOMART)==null?"":paramsStatusMap.get(KEY_VIDEO_FOMART);}

    public static final String KEY_BURST_MODE="burst_mode";
    public String getBurstNum() {return paramsStatusMap.get(KEY_BURST_MODE)==null?"":paramsStatusMap.get(KEY_BURST_MODE);}

    public static final String KEY_TIMELAPSE_MODE="timelapse_mode";
    public String getTimelapseIntervalTime() {  return paramsStatusMap.get(KEY_TIMELAPSE_MODE)==null?"":paramsStatusMap.get(KEY_TIMELAPSE_MODE);}

    public static final String KEY_S_SYSTEM_TYPE="s_system_type";
    public String getVideoStandard() {return paramsStatusMap.get(KEY_S_SYSTEM_TYPE)==null?"":paramsStatusMap.get(KEY_S_SYSTEM_TYPE);}

    public static final String KEY_S_VERSION="s_version";
    public String getCameraVersion() {return paramsStatusMap.get(KEY_S_VERSION)==null?"":paramsStatusMap.get(KEY_S_VERSION);}

    public static final String KEY_P_WB="p_wb";
    public String getWhiteBalance() {return paramsStatusMap.get(KEY_P_WB)==null?"":paramsStatusMap.get(KEY_P_WB);}

    public static final String KEY_P_METER="p_meter";
    public String getMeterStatus() {return paramsStatusMap.get(KEY_P_METER)==null?"":paramsStatusMap.get(KEY_P_METER);}

    public static final String KEY_P_EXPOSURE="p_exposure";
    public String getEv() {return paramsStatusMap.get(KEY_P_EXPOSURE)==null?"":paramsStatusMap.get(KEY_P_EXPOSURE);}

    public static final String KEY_P_SHUTTER="p_shutter";
    public String getShutter() {return paramsStatusMap.get(KEY_P_SHUTTER)==null?"":paramsStatusMap.get(KEY_P_SHUTTER);}

    public static final String KEY_PHOTO_FOMART="p_type";
    public String getPhotoFomart() {return paramsStatusMap.get(KEY_PHOTO_FOMART)==null?"":paramsStatusMap.get(KEY_PHOTO_FOMART);}

    public static final String KEY_P_AEBNUM="p_aebnum";
    public String getAebNum() {return paramsStatusMap.get(KEY_P_AEBNUM)==null?"":paramsStatusMap.get(KEY_P_AEBNUM);}

    public static final String KEY_S_DISCONN_RECORD="s_disconn_record";
    public String getDisconnectRecord() {return paramsStatusMap.get(KEY_S_DISCONN_RECORD)==null?"":paramsStatusMap.get(KEY_S_DISCONN_RECORD);}

    public static final String KEY_P_ISO="p_iso";
    public String getISO() {return paramsStatusMap.get(KEY_P_ISO)==null?"":paramsStatusMap.get(KEY_P_ISO);}

    public static final String KEY_S_HISTO="s_histo";
    public String getHistogramStatus() {return paramsStatusMap.get(KEY_S_HISTO)==null?"":paramsStatusMap.get(KEY_S_HISTO);}

    public static final String KEY_S_STYLE="s_style";
    public String getStyle() {return paramsStatusMap.get(KEY_S_STYLE)==null?"":paramsStatusMap.get(KEY_S_STYLE);}

    public static final String KEY_S_FILENUM_WAY="s_filenum_way";
    public String getFileIndex() {return paramsStatusMap.get(KEY_S_FILENUM_WAY)==null?"":paramsStatusMap.get(KEY_S_FILENUM_WAY);}

    public static final String KEY_S_COLOR="s_color";
    public String getColor() {return paramsStatusMap.get(KEY_S_COLOR)==null?"":paramsStatusMap.get(KEY_S_COLOR);}

    public static final String KEY_PANORAMA_ANGLE="panorama_angle";
    public String getPanoramaAngle() {return paramsStatusMap.get(KEY_PANORAMA_ANGLE)==null?"":paramsStatusMap.get(KEY_PANORAMA_ANGLE);}

    public static final String KEY_PANORAMA_STEP="panorama_step";
    public String getPanoramaStep() {return paramsStatusMap.get(KEY_PANORAMA_STEP)==null?"":paramsStatusMap.get(KEY_PANORAMA_STEP);}
    
    public static final String KEY_CAPTURE_MODE="capture_mode";
    public String getCaptureMode() {return paramsStatusMap.get(KEY_CAPTURE_MODE)==null?"":paramsStatusMap.get(KEY_CAPTURE_MODE);}

    public static final String KEY_S_SELFTIMER_COUNT="s_selftimer_count";

    public String getSelftimerCount() {return paramsStatusMap.get(KEY_S_SELFTIMER_COUNT)==null?"":paramsStatusMap.get(KEY_S_SELFTIMER_COUNT);}

    public static final String KEY_SLOW_PLAYBACK_SPEED="slow_playback_speed";

    public String getSlowDlayBackSpeed() {return paramsStatusMap.get(KEY_SLOW_PLAYBACK_SPEED)==null?"":paramsStatusMap.get(KEY_SLOW_PLAYBACK_SPEED);}

    public static final String KEY_DELAYED_INTERVAL="delayed_interval";

    /**
     * Unlike most getters this one returns null when the key is absent; once clearMap has run it
     * is still null, because clearMap does not touch this key.
     */
    public String getDelayedInterval() {return paramsStatusMap.get(KEY_DELAYED_INTERVAL);}

    public static final String KEY_DELAYED_DURATION="delayed_duration";

    public String getDelayedDuration() {return paramsStatusMap.get(KEY_DELAYED_DURATION);}

    public static final String KEY_DELAYED_SAVE_OPT="delayed_save_opt";

    public String getDelayedSaveOpt() {return paramsStatusMap.get(KEY_DELAYED_SAVE_OPT);}
    public static final String KEY_SLOW_MOTION_RESO="slow_motion_reso";

    /**
     * Returns null until slow_motion_reso is set, but "" after clearMap, which writes an empty
     * string under this key.
     */
    public String getSlowMotionReso() {return paramsStatusMap.get(KEY_SLOW_MOTION_RESO);}
    public static final String KEY_S_MCTF = "s_mctf";
    /**
     * The key is s_mctf; the getter and set3DDenoise both use KEY_S_MCTF.
     */
    public String get3DDennoise(){ return paramsStatusMap.get(KEY_S_MCTF)==null?"":paramsStatusMap.get(KEY_S_MCTF);}

    /**
     * Null or empty input is stored as "", so after the call the getter returns "" rather than
     * falling back to absence.
     */
    public void setVideoResolution(String videoResolution) { paramsStatusMap.put(KEY_V_RESOLUTION, TextUtils.isEmpty(videoResolution)?"":videoResolution);}
    public void setPhotoSize(String photoSize) {paramsStatusMap.put(KEY_PHOTO_SIZE, TextUtils.isEmpty(photoSize)?"":photoSize);}
    public void setCameraName(String cameraName) { paramsStatusMap.put(KEY_C_NAME, TextUtils.isEmpty(cameraName)?"":cameraName);}
    public void setSpotMeter(String spotMeter) {paramsStatusMap.put(KEY_SPOT_METER, TextUtils.isEmpty(spotMeter)?"":spotMeter);}
    public void setAntiFlicker(String antiFlicker) {paramsStatusMap.put(KEY_ANTI_FLICKER, TextUtils.isEmpty(antiFlicker)?"":antiFlicker);}
    public void setCameraModel(String cameraModel) {paramsStatusMap.put(KEY_C_MODEL, TextUtils.isEmpty(cameraModel)?"":cameraModel);}
    public void setAeLock(String aeLock) {paramsStatusMap.put(KEY_AE_LOCK, TextUtils.isEmpty(aeLock)?"":aeLock);}
    public void setSubtitleSwitch(String subtitleSwitch) {paramsStatusMap.put(KEY_SUBTITLE_SWITCH, TextUtils.isEmpty(subtitleSwitch)?"":subtitleSwitch);}
    public void setCameraTime(String cameraTime) {paramsStatusMap.put(KEY_CAMERA_CLOCK, TextUtils.isEmpty(cameraTime)?"":cameraTime);}
    public void setVideoPiv(String videoPiv) {paramsStatusMap.put(KEY_V_PIV, TextUtils.isEmpty(videoPiv)?"":videoPiv);}
    public void setVideoFomart(String videoFomart) {paramsStatusMap.put(KEY_VIDEO_FOMART, TextUtils.isEmpty(videoFomart)?"":videoFomart);}
    public void setBurstNum(String burstNum) { paramsStatusMap.put(KEY_BURST_MODE, TextUtils.isEmpty(burstNum)?"":burstNum);}
    /**
     * Writes under timelapse_mode, the same key getTimelapseIntervalTime reads.
     */
    public void setTimelapseIntervalTime(String time) {paramsStatusMap.put(KEY_TIMELAPSE_MODE, TextUtils.isEmpty(time)?"":time);
    }
    public void setVideoStandard(String videoStandard) {paramsStatusMap.put(KEY_S_SYSTEM_TYPE, TextUtils.isEmpty(videoStandard)?"":videoStandard);}
    public void setCameraersion(String cameraersion) {paramsStatusMap.put(KEY_S_VERSION, TextUtils.isEmpty(cameraersion)?"":cameraersion);}
    public void setCameraWhiteBalance(String whiteBalance) {
        paramsStatusMap.put(KEY_P_WB, TextUtils.isEmpty(whiteBalance)?"":whiteBalance);
    }
    /**
     * Stores the int as decimal text under KEY_COLORTEMPERATURE, which getCameraColorTemperature
     * parses back; for example 5600 becomes "5600" and reads back as 5600.
     */
    public void setCameraColorTemperature(int colortemperature){ paramsStatusMap.put(KEY_COLORTEMPERATURE,String.valueOf(colortemperature));}
    public void setMeterStatus(String meterStatus) {paramsStatusMap.put(KEY_P_METER, TextUtils.isEmpty(meterStatus)?"":meterStatus);}
    public void setEv(String ev) {paramsStatusMap.put(KEY_P_EXPOSURE, TextUtils.isEmpty(ev)?"":ev);}
    public void setShutter(String shutter) {paramsStatusMap.put(KEY_P_SHUTTER, TextUtils.isEmpty(shutter)?"":shutter);}
    public void setPhotoFomart(String photoFomart) {paramsStatusMap.put(KEY_PHOTO_FOMART, TextUtils.isEmpty(photoFomart)?"":photoFomart);}
    public void setAebNum(String aebNum) {paramsStatusMap.put(KEY_P_AEBNUM, TextUtils.isEmpty(aebNum)?"":aebNum);}
    /**
     * Puts the argument as given, with no empty-string fallback, so the value must be non-null for
     * the map to accept it.
     */
    public void setDisconnctRecord(String disconnctRecord) {paramsStatusMap.put(KEY_S_DISCONN_RECORD, disconnctRecord);}
    public void setIso(String iso) {paramsStatusMap.put(KEY_P_ISO, TextUtils.isEmpty(iso)?"":iso);}
    public void setHistogram(String histogram) {
        paramsStatusMap.put(KEY_S_HISTO, TextUtils.isEmpty(histogram)?"":histogram);
    }
    public void setStyle(String style) {paramsStatusMap.put(KEY_S_STYLE, TextUtils.isEmpty(style)?"":style);}
    public void setFileNumIndex(String index) {paramsStatusMap.put(KEY_S_FILENUM_WAY, TextUtils.isEmpty(index)?"":index);}
    public void setColor(String color) {paramsStatusMap.put(KEY_S_COLOR, TextUtils.isEmpty(color)?"":color);
    }
    /**
     * Like setPanoramaStep, stores the argument unchanged; a null angle is rejected by the map
     * rather than turned into "".
     */
    public void setPanoramaAngle(String angle) {paramsStatusMap.put(KEY_PANORAMA_ANGLE, angle);}
    public void setPanoramaStep(String step) {paramsStatusMap.put(KEY_PANORAMA_STEP, step);}
    public void setCaptureMode(String mode) {paramsStatusMap.put(KEY_CAPTURE_MODE, TextUtils.isEmpty(mode)?"":mode);}

    public void setSelftimerCount(String count) {
        paramsStatusMap.put(KEY_S_SELFTIMER_COUNT, TextUtils.isEmpty(count)?"":count);}
    /**
     * Returns the value previously under slow_playback_speed, or null if there was none, as
     * ConcurrentHashMap.put does.
     */
    public String setSlowPlaybackSpeed(String speed) {return paramsStatusMap.put(KEY_SLOW_PLAYBACK_SPEED, speed);}
    /**
     * The delayed_ setters and setSlowMotionReso store their argument unchanged, so their getters
     * can return null or whatever text was passed.
     */
    public void setDelayedInterval(String s) {
        paramsStatusMap.put(KEY_DELAYED_INTERVAL, s);
    }
    public void setDelayedDuration(String s) {

        paramsStatusMap.put(KEY_DELAYED_DURATION, s);}
    public void setDelayedSaveOpt(String s) {
        paramsStatusMap.put(KEY_DELAYED_SAVE_OPT, s);}
    public void setSlowMotionReso(String s) {
        paramsStatusMap.put(KEY_SLOW_MOTION_RESO, s);}
    public void set3DDenoise(String s){ paramsStatusMap.put(KEY_S_MCTF, TextUtils.isEmpty(s)?"":s);}

    public static final String KEY_S_ZOOMFACTOR = "s_zoomfactor";
    public void setCameraZoomFactor(String s){ paramsStatusMap.put(KEY_S_ZOOMFACTOR, TextUtils.isEmpty(s)?"":s);}
    /**
     * Returns null when absent but "" after clearMap, which sets s_zoomfactor to an empty string.
     */
    public String getCameraZoomFactor(){ return paramsStatusMap.get(KEY_S_ZOOMFACTOR);}

    /**
     * These keys use mixed case, unlike the lower-case snake-case keys above; lookups are exact,
     * so JSON keys must match this casing.
     */
    public static final String KEY_APERTUREVALUE = "ApertureValue";
    public void setCameraIrisValue(String  s){ paramsStatusMap.put(KEY_APERTUREVALUE, TextUtils.isEmpty(s)?"":s);}
    public String getCameraIrisValue(){ return paramsStatusMap.get(KEY_APERTUREVALUE);}

    public static final String KEY_FOCUSMODE = "FocusMode";
    public void setCameraFocusMode(String  s){ paramsStatusMap.put(KEY_FOCUSMODE, TextUtils.isEmpty(s)?"":s);}
    /**
     * Neither FocusMode nor FocusMode_Distance is reset by clearMap, so both keep their last value
     * across it.
     */
    public String getCameraFocusMode(){ return paramsStatusMap.get(KEY_FOCUSMODE);}

    public static final String KEY_FOCUSMODE_DISTANCE = "FocusMode_Distance";
    public void setCameraFocusDistance(String  s){ paramsStatusMap.put(KEY_FOCUSMODE_DISTANCE, TextUtils.isEmpty(s)?"":s);}
    public String getCameraFocusDistance(){ return paramsStatusMap.get(KEY_FOCUSMODE_DISTANCE);}

    public static final String KEY_COLORTEMPERATURE = "ColorTemperature";
    /**
     * Absent gives 0; a stored "5600" gives 5600, but text that is not a plain integer, such as ""
     * or "auto", makes Integer.valueOf throw NumberFormatException.
     */
    public int getCameraColorTemperature(){ return paramsStatusMap.get(KEY_COLORTEMPERATURE)!=null?Integer.valueOf(paramsStatusMap.get(KEY_COLORTEMPERATURE)):0;}

    /**
     * Blanks a fixed list of keys by writing "" instead of removing them, so getters that return
     * null on absence return "" afterwards. Keys not listed, such as c_name, burst_mode and the
     * delayed_ keys, keep their values.
     */
    public void clearMap(){
        paramsStatusMap.put(KEY_APERTUREVALUE, "");
        paramsStatusMap.put(KEY_S_ZOOMFACTOR, "");
        paramsStatusMap.put(KEY_S_MCTF,"");
        paramsStatusMap.put(KEY_SLOW_MOTION_RESO,"");
        paramsStatusMap.put(KEY_CAPTURE_MODE,"");
        paramsStatusMap.put(KEY_PANORAMA_STEP,"");
        paramsStatusMap.put(KEY_AE_LOCK,"");
        paramsStatusMap.put(KEY_ANTI_FLICKER,"");
        paramsStatusMap.put(KEY_C_MODEL,"");
        paramsStatusMap.put(KEY_CAMERA_CLOCK,"");
        paramsStatusMap.put(KEY_P_AEBNUM,"");
        paramsStatusMap.put(KEY_P_EXPOSURE,"");
        paramsStatusMap.put(KEY_P_ISO,"");
        paramsStatusMap.put(KEY_P_METER,"");
        paramsStatusMap.put(KEY_VIDEO_FOMART,"");
        paramsStatusMap.put(KEY_V_RESOLUTION,"");
        paramsStatusMap.put(KEY_V_PIV,"");
        paramsStatusMap.put(KEY_TIMELAPSE_MODE,"");
        paramsStatusMap.put(KEY_SUBTITLE_SWITCH,"");
        paramsStatusMap.put(KEY_SPOT_METER,"");
        // s_zoomfactor is written again here with the same empty value, which leaves the map
        // unchanged.
        paramsStatusMap.put(KEY_S_ZOOMFACTOR,"");
        paramsStatusMap.put(KEY_S_VERSION,"");
        paramsStatusMap.put(KEY_S_SYSTEM_TYPE,"");
        paramsStatusMap.put(KEY_S_STYLE,"");
        paramsStatusMap.put(KEY_S_HISTO,"");
        paramsStatusMap.put(KEY_S_FILENUM_WAY,"");
        paramsStatusMap.put(KEY_S_DISCONN_RECORD,"");
        paramsStatusMap.put(KEY_S_COLOR,"");
        paramsStatusMap.put(KEY_PHOTO_SIZE,"");
        paramsStatusMap.put(KEY_PHOTO_FOMART,"");
        paramsStatusMap.put(KEY_P_WB,"");
        paramsStatusMap.put(KEY_P_SHUTTER,"");
    }
}
