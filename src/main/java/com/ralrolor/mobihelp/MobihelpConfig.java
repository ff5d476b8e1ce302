package com.ralrolor.mobihelp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The help desk to use (its domain, the app's id and secret there) and the client's options.
 */
public class MobihelpConfig {

    private final String domain;
    private final String appId;
    private final String appSecret;
    private FeedbackType feedbackType = FeedbackType.NAME_AND_EMAIL_REQUIRED;
    private boolean autoReplyEnabled;

    public MobihelpConfig(String domain, String appId, String appSecret) {
        this.domain = domain;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setFeedbackType(FeedbackType feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setAutoReplyEnabled(boolean autoReplyEnabled) {
        this.autoReplyEnabled = autoReplyEnabled;
    }

    String getDomain() {
        return domain;
    }

    String getAppId() {
        return appId;
    }

    String getAppSecret() {
        return appSecret;
    }

    /** The options as the params the service stores in its settings. */
    JSONObject getParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("feedback_type", feedbackType.name());
            params.put("auto_reply_enabled", autoReplyEnabled);
        } catch (JSONException e) {
            // This can never happen
        }
        return params;
    }
}
