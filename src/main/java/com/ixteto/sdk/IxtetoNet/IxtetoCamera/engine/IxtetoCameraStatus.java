/*
 * Keeps one lazily created, process-wide map of camera status values as text. setIxtetoCameraMsg
 * replaces the whole map from a TCP status reply, while the setters write single keys from other
 * code paths. As a result, a later status reply drops any key it does not carry. Null or empty
 * values are stored as "", except the recording time, which is removed instead.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import android.text.TextUtils;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide last-known camera status as text: filled from the TCP camera's status reply (a param
 * array of one-key objects, as in IxtetoCameraSetting) and by the HTTP camera code through the
 * setters. Getters return "" for a value never set, except getCurrentRecTime (null).
 */
public class IxtetoCameraStatus {

    public static final String KEY_CAMERA_STATUS = "camera_status";   // idle | record | capture
    public static final String KEY_CARD_STATUS = "card_status";       // CARD_READY, NO_CARD, ...
    public static final String KEY_MODE = "mode";                     // IxtetoCameraMode values
    public static final String KEY_AE_LOCK = "ae_lock";
    public static final String KEY_SD_FREE = "sd_free";               // MB
    public static final String KEY_PHOTO_NUM = "photo_num";           // "n|x"
    public static final String KEY_VIDEO_NUM = "video_num";           // "n|x"
    public static final String KEY_REC_TIME = "rec_time";             // seconds
    public static final String KEY_PHOTO_SIZE = "photo_size";
    public static final String KEY_C_MODEL = "c_model";

    private static IxtetoCameraStatus s_instance = null;

    private final ConcurrentHashMap<String, String> paramsStatusMap = new ConcurrentHashMap<>();

    private IxtetoCameraStatus() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance;
     * s_instance is only read and written under this lock.
     */
    public static synchronized IxtetoCameraStatus instance() {
        if (s_instance == null) {
            s_instance = new IxtetoCameraStatus();
        }
        return s_instance;
    }

    /**
     * Reloads the map from a status reply whose param is an array of objects; other replies leave it.
     */
    public void setIxtetoCameraMsg(CameraMsgParser parser) {
        String paramJson = parser.getParam(CameraCommandMessage.PARAM_PARAM);
        try {
            // The "[{" check lets through only a param holding an array of objects. A missing
            // param, a plain value or an empty array leaves the map untouched.
            if (!TextUtils.isEmpty(paramJson) && paramJson.contains("[{")) {
                JSONArray jarray = new JSONArray(paramJson);
                // The map is cleared only after the array parses, so a param that is not valid
                // JSON keeps the old values. A failure later in the loop leaves only the keys read
                // before it.
                paramsStatusMap.clear();
                for (int j = 0; j < jarray.length(); j++) {
                    JSONObject jobj = jarray.getJSONObject(j);
                    // One object may hold several keys, and every value is read as a string; for
                    // example {"sd_free":1024} stores "1024".
                    for (int k = 0; k < jobj.names().length(); k++) {
                        String key = jobj.names().getString(k);
                        paramsStatusMap.put(key, jobj.getString(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, not a copy, so writes through it skip the "" and removal rules the
     * setters apply.
     */
    public Map<String, String> getParamsStatusMap() {
        return paramsStatusMap;
    }

    private String get(String key) {
        String value = paramsStatusMap.get(key);
        return value == null ? "" : value;
    }

    private void put(String key, String value) {
        // Null and empty both become "", so a getter cannot tell a value that was set empty from
        // one that was never set.
        paramsStatusMap.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    public String getCameraStatus() { return get(KEY_CAMERA_STATUS); }

    public void setCameraStatus(String status) { put(KEY_CAMERA_STATUS, status); }

    public String getCardStatus() { return get(KEY_CARD_STATUS); }

    public void setCardStatus(String status) { put(KEY_CARD_STATUS, status); }

    public String getCurrentMode() { return get(KEY_MODE); }

    public void setCurrentMode(String mode) { put(KEY_MODE, mode); }

    public String getAeLock() { return get(KEY_AE_LOCK); }

    public void setAeLock(String aeLock) { put(KEY_AE_LOCK, aeLock); }

    public String getSdFreeSpace() { return get(KEY_SD_FREE); }

    public void setSdFreeSpace(String space) { put(KEY_SD_FREE, space); }

    public String getPhotoNum() { return get(KEY_PHOTO_NUM); }

    public void setPhotoNum(String num) { put(KEY_PHOTO_NUM, num); }

    public String getVideoNum() { return get(KEY_VIDEO_NUM); }

    public void setVideoNum(String num) { put(KEY_VIDEO_NUM, num); }

    public void setPhotoSize(String photoSize) { put(KEY_PHOTO_SIZE, photoSize); }

    public void setCameraModel(String model) { put(KEY_C_MODEL, model); }

    /**
     * Seconds recorded so far, or null when the camera never reported it.
     */
    public String getCurrentRecTime() { return paramsStatusMap.get(KEY_REC_TIME); }

    public void setCurrentRecordTime(String seconds) {
        // Removing the key instead of storing "" is what lets getCurrentRecTime return null once
        // no recording time is known.
        if (TextUtils.isEmpty(seconds)) {
            paramsStatusMap.remove(KEY_REC_TIME);
        } else {
            paramsStatusMap.put(KEY_REC_TIME, seconds);
        }
    }
}
