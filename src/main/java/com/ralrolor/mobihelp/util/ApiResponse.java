package com.ralrolor.mobihelp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The help desk's reply: its HTTP status and JSON body (an object or an array). Code 0 means no
 * reply was had.
 */
public class ApiResponse {

    private final int code;
    private final String body;
    private Object json;
    private boolean parsed;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** Parses the body once; a body that is no JSON leaves the reply invalid. */
    public void parse() {
        if (parsed) {
            return;
        }
        parsed = true;
        if (body == null) {
            return;
        }
        try {
            Object value = new JSONTokener(body).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                json = value;
            }
        } catch (JSONException e) {
            json = null;
        }
    }

    /** A 2xx reply with a JSON body. */
    public boolean isValid() {
        parse();
        return code >= 200 && code < 300 && json != null;
    }

    public boolean hasError() {
        return isObject() && (getJson().has("error") || getJson().has("errors"));
    }

    public boolean isObject() {
        parse();
        return json instanceof JSONObject;
    }

    public boolean isArray() {
        parse();
        return json instanceof JSONArray;
    }

    public JSONObject getJson() {
        return isObject() ? (JSONObject) json : null;
    }

    public JSONArray getArray() {
        return isArray() ? (JSONArray) json : null;
    }
}
