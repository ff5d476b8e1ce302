/*
 * Sends ApiRequests to the help desk through one shared OkHttp client and wraps each reply as an
 * ApiResponse. setHost, setAppId and setAppSecret are to run before execute. execute joins the
 * host with the request's relative path and puts the params in the query for GET or in the body
 * for POST. It then adds headers from the request's flags. A bad address or an IOException yields
 * a code-0 response instead of an exception.
 */
package com.ralrolor.mobihelp.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests to the configured help desk and returns its replies. A transport failure gives
 * a reply of code 0, which is not valid.
 */
public enum ApiClient {
    INSTANCE;

    /**
     * Built once for the single instance. A connect over 15 seconds or a read stall over 30
     * seconds surfaces as an IOException in execute.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private volatile String host;
    private volatile String appId;
    private volatile String appSecret;

    /** The help desk's address; a bare domain is reached over https. */
    public void setHost(String host) {
        this.host = host.startsWith("http") ? host : "https://" + host;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public ApiResponse get(ApiRequest request) {
        return execute(request, HttpMethod.GET);
    }

    public ApiResponse execute(ApiRequest request, HttpMethod method) {
        HttpUrl url = HttpUrl.parse(host.replaceAll("/+$", "") + "/" + request.relativePath);
        if (url == null) {
            Log.e("MOBIHELP", "Bad request address " + host + "/" + request.relativePath);
            return new ApiResponse(0, null);
        }
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            // HttpUrl encodes each param into the query, in the order the params were added.
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else {
            builder.url(url).post(body(request));
        }
        // Basic credentials come from the appId and appSecret last set; requests not marked
        // authenticated carry none.
        if (request.authenticated) {
            builder.header("Authorization", Credentials.basic(appId, appSecret));
        }
        if (!request.cacheable) {
            builder.header("Cache-Control", "no-cache");
        }
        if (request.version != null) {
            builder.header("X-API-Version", request.version);
        }
        // try-with-resources closes the response. Any HTTP code, error codes included, is returned
        // with its body for ApiResponse to judge.
        try (Response response = client.newCall(builder.build()).execute()) {
            return new ApiResponse(response.code(), response.body().string());
        } catch (IOException e) {
            Log.e("MOBIHELP", "Request failed: " + request.relativePath, e);
            return new ApiResponse(0, null);
        }
    }

    private static RequestBody body(ApiRequest request) {
        // With no files, the params go as a URL-encoded form. Any file switches the whole body to
        // multipart, with the params as plain parts and each file as a binary part named after the
        // file.
        if (request.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : request.files.entrySet()) {
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        return multipart.build();
    }
}
