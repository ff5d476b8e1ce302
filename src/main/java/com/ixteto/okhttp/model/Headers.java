package com.ixteto.okhttp.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers by name, in the order they were put; RequestFactory turns them into OkHttp headers.
 */
public class Headers {
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public Headers put(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
