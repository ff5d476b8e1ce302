package com.ralrolor.mobihelp.service.command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures the client: help-desk address, app id and secret, and the config params (kept as
 * JSON text, as JSONObject is not serializable).
 */
public class ConfigureCommand extends ServiceCommand {

    private final String domain;
    private final String appId;
    private final String appSecret;
    private final String params;

    public ConfigureCommand(String domain, String appId, String appSecret, JSONObject params) {
        this.domain = domain;
        this.appId = appId;
        this.appSecret = appSecret;
        this.params = params.toString();
    }

    public String getDomain() {
        return domain;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public JSONObject getParams() {
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
