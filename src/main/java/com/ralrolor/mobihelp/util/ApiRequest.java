package com.ralrolor.mobihelp.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the help desk, by its path relative to the configured host (query included).
 */
public class ApiRequest {

    final String relativePath;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();
    boolean authenticated;
    boolean cacheable;
    String version;

    public ApiRequest(String relativePath) {
        this.relativePath = relativePath;
    }

    /** Sends the app id and secret with the request. */
    public void authenticate() {
        authenticated = true;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addFile(String name, File file) {
        files.put(name, file);
    }

    /** Lets caches answer the request; others are sent with "Cache-Control: no-cache". */
    public void setCacheable() {
        cacheable = true;
    }

    /** The API version the reply is to follow. */
    public void setVersion(String version) {
        this.version = version;
    }
}
