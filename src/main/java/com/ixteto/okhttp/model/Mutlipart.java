/*
 * Wraps OkHttp's MultipartBody.Builder as a fluent builder. Each addPart call appends one part,
 * and RequestFactory turns strings, bytes, files or streams into request bodies. generateBody
 * builds the final body from every part added so far. Every mutator returns this, so calls can be
 * chained.
 */
package com.ixteto.okhttp.model;

import com.ixteto.okhttp.utils.RequestFactory;

import java.io.File;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Mutlipart {
    private MultipartBody.Builder mBuilder;

    public Mutlipart(){
        mBuilder = new MultipartBody.Builder();
    }

    /**
     * Uses a fixed boundary string instead of the random one the builder picks by default.
     */
    public Mutlipart(String boundary) {
        mBuilder = new MultipartBody.Builder(boundary);
    }

    /**
     * The builder rejects a type that is not multipart. MediaType.parse yields null for a
     * malformed string, which setType also refuses.
     */
    public Mutlipart setType(String mediaType) {
        MediaType type = MediaType.parse(mediaType);
        mBuilder.setType(type);
        return this;
    }

    public Mutlipart addPart(String name, String content){
        mBuilder.addFormDataPart(name, content);
        return this;
    }

    /**
     * Headers are optional: a null leaves the part bare, otherwise they are converted to OkHttp
     * headers first.
     */
    public Mutlipart addPart(Headers headers, String mediaType, String content){
        RequestBody requestBody = RequestFactory.generateRequestBody(mediaType, content);
        if (headers != null){
            okhttp3.Headers httpHead = RequestFactory.generateHeaders(headers);
            mBuilder.addPart(httpHead, requestBody);
        }else{
            mBuilder.addPart(requestBody);
        }
        return this;
    }

    public Mutlipart addPart(Headers headers, String mediaType, byte[] content){
        RequestBody requestBody = RequestFactory.generateRequestBody(mediaType, content);
        if (headers != null){
            okhttp3.Headers httpHead = RequestFactory.generateHeaders(headers);
            mBuilder.addPart(httpHead, requestBody);
        }else{
            mBuilder.addPart(requestBody);
        }
        return this;

    }

    /**
     * Adds a form-data field that carries a filename, backed by a File rather than a stream.
     */
    public Mutlipart addPart(String name, String filename, String mediaType, File file){
        RequestBody requestBody = RequestFactory.generateRequestBody(mediaType, file);
        mBuilder.addFormDataPart(name, filename, requestBody);
        return this;
    }

    public Mutlipart addPart(String name, String filename, String mediaType, InputStream stream){
        RequestBody requestBody = RequestFactory.generateRequestBody(mediaType, stream);
        mBuilder.addFormDataPart(name, filename, requestBody);
        return this;
    }

    /**
     * OkHttp fails the build if no part was added.
     */
    public MultipartBody generateBody(){
        return mBuilder.build();
    }

}
