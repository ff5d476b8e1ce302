package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One frame of the camera's TCP protocol: a JSON object {"msg_id":n,"token":t[,"type":..][,"param":..]}
 * going out, or any JSON text coming in. Used as a map key by identity, so equals is not overridden.
 */
public class CameraCommandMessage {

    public static final String PARAM_MSGID = "msg_id";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_RVAL = "rval";
    public static final String PARAM_PARAM = "param";

    private final String data;
    private final int msgId;

    /**
     * A frame received from the camera. A frame without a readable msg_id has id -1.
     */
    public CameraCommandMessage(String json) {
        this.data = json;
        int id = -1;
        try {
            id = new JSONObject(json).optInt(PARAM_MSGID, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.msgId = id;
    }

    /**
     * A frame to send. A null type or param is left out of the frame.
     */
    public CameraCommandMessage(int token, int msgId, String type, String param) {
        this.msgId = msgId;
        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_MSGID, msgId);
            json.put(PARAM_TOKEN, token);
            if (type != null) {
                json.put(PARAM_TYPE, type);
            }
            if (param != null) {
                json.put(PARAM_PARAM, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.data = json.toString();
    }

    public String getData() {
        return data;
    }

    public int getMsgId() {
        return msgId;
    }
}
