package com.ixteto.okhttp.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields in the order they were added: a query string for GET, a form body for POST.
 */
public class FormParams {
    private final Map<String, String> mForms = new LinkedHashMap<>();

    public FormParams addForm(String name, String value) {
        mForms.put(name, value);
        return this;
    }

    public Map<String, String> getForms() {
        return mForms;
    }

    /**
     * The fields url-encoded as UTF-8: name=value joined by "&".
     */
    public String getParamString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mForms.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
