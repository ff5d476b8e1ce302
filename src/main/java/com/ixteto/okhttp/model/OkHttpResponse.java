/*
 * Adapts an OkHttp Response to ResponseInterface, reading the body lazily and caching it. A body
 * can be consumed only once, so getBytes stores the bytes and getString builds on that cache.
 * Content length is taken from the body at construction and is replaced when a body of unknown
 * length is buffered.
 */
package com.ixteto.okhttp.model;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.callback.ResponseInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import okhttp3.Response;

public class OkHttpResponse implements ResponseInterface{

    private Response response = null;
    private String responseStr = null;
    private byte[] responseByte = null;
    private InputStream responseStream = null;
    private long responseLength = 0;

    public OkHttpResponse(Response response){
        this.response = response;
        this.responseLength = response.body().contentLength();
    }

    @Override
    public boolean isSuccess() {
        return response != null ? response.isSuccessful() : false;
    }

    @Override
    public int getCode() {
        return response != null ? response.code() : 0;
    }

    @Override
    public long getContentLength() {
        return responseLength;
    }

    @Override
    public String getHead(String head) {
        String value = "";
        if (response != null){
            IxtetoLog.d("HttpDebug", "headlist:"+response.headers().names().toString());
            // OkHttp returns null for an absent header; the empty default applies only when there
            // is no response.
            value = response.header(head);
        }
        return value;
    }

    @Override
    public String getString() throws Exception {
        if (responseStr == null){
            // Always decoded as UTF-8, whatever charset the response declares.
            responseStr = new String(getBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        return responseStr;
    }

    @Override
    public InputStream getInputStream() throws Exception {
        if (responseStream == null){
            responseStream = responseByte != null ? new ByteArrayInputStream(responseByte) : response.body().byteStream();
            // unknown length: buffer the whole body so its size is known
            if (response.body().contentLength() <= 0){
                responseStream = new ByteArrayInputStream(getBytes());
                responseLength = responseStream.available();
            }
        }
        return responseStream;
    }

    @Override
    public byte[] getBytes() throws Exception {
        if (responseByte == null){
            responseByte = response.body().bytes();
        }
        return responseByte;
    }
}
