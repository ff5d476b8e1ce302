package com.ixteto.sdk.IxtetoCommunity.utils;

/**
 * The account cloud's address and the request signature. Every cloud call is a POST to
 * getPersonalCenterUrl() with the form field "a" naming the action, the action's own fields, and
 * "_sign" = getSignString of those own fields as "name=value&name=value" in the order they are sent.
 */
public class SignModel {

    /** System property holding the cloud's base URL (scheme, host and port). */
    public static final String BASE_URL_PROPERTY = "ixteto.community.url";
    public static final String DEFAULT_BASE_URL = "http://community.example";
    public static final String PERSONAL_CENTER_PATH = "/personalcenter";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public static String getPersonalCenterUrl() {
        return getBaseUrl() + PERSONAL_CENTER_PATH;
    }

    public static String getSignString(String params) {
        return IxtetoMD5Util.getMD5String(params);
    }
}
