/*
 * Flattens a camera JSON reply into string maps and reads typed fields from them. parserData
 * stores each top-level key of the object as a string in m_data, and parserParams copies the
 * PARAM_PARAM entry into m_param when that entry is an array of objects. The getters read m_data
 * and fall back to fixed values.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser;

import android.text.TextUtils;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraMsgParser {


    /**
     * Never cleared, so repeated parserData calls merge, and a later value replaces an earlier one
     * for the same key.
     */
    private Map<String, String> m_data = new HashMap<String, String>();
    private Map<String, String> m_param = new HashMap<String, String>();

    public void parserCameraMessage(CameraCommandMessage message) {
        parserData(message.getData());
    }

    public void parserData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject jsonobj = new JSONObject(jsonString);
            for (int i = 0; i < jsonobj.names().length(); i++) {
                if (jsonobj.keys().hasNext()) {
                    String key = (String) jsonobj.names().get(i);
                    // getString turns nested objects, arrays and numbers into their text, so every
                    // value is stored as a string.
                    String val = jsonobj.getString(key);
                    m_data.put(key, val);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parserParams() {
        String params = m_data.get(CameraCommandMessage.PARAM_PARAM);
        try {
            // Only text containing "[{" is parsed as an array; keys from all its objects land in
            // one map, and a later duplicate overwrites an earlier one.
            if (!TextUtils.isEmpty(params) && params.contains("[{")) {
                JSONArray jarray = new JSONArray(params);
                for (int j = 0; j < jarray.length(); j++) {
                    JSONObject jobj = (JSONObject) jarray.get(j);
                    for (int k = 0; k < jobj.names().length(); k++) {
                        String key = (String) jobj.names().get(k);
                        String val = jobj.getString(key);
                        m_param.put(key, val);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A missing key gives -1, and a non-numeric value throws NumberFormatException.
     */
    public int getRval() {
        return (m_data.get(CameraCommandMessage.PARAM_RVAL) != null ? Integer
                .valueOf(m_data.get(CameraCommandMessage.PARAM_RVAL)) : -1);
    }

    public int getMsg_Id() {
        return (m_data.get(CameraCommandMessage.PARAM_MSGID) != null ? Integer
                .valueOf(m_data.get(CameraCommandMessage.PARAM_MSGID)) : -1);
    }

    /**
     * A missing or empty value gives 0.
     */
    public int getIntParam(String key) {
        return Integer.valueOf(
                !TextUtils.isEmpty(m_data.get(key)) ? m_data.get(key) : "0");
    }

    public String getParam(String key) {
        return !TextUtils.isEmpty(m_data.get(key)) ? m_data.get(key) : "";
    }

    public boolean isLongTimeUploadMsg() {
        return getMsg_Id() == 7;
    }

    public boolean isCameraSetting() {
        // Parses again on each call; the count is of distinct keys, so repeated keys add nothing.
        parserParams();
        return m_param.size() > 15;
    }

}
