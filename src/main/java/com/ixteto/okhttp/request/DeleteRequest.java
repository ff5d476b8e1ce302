/*
 * Builds an OkHttp DELETE request, with or without a body. Each constructor gets a builder for the
 * URL and headers from the base class and then sets the method. getRequest builds the final
 * Request.
 */
package com.ixteto.okhttp.request;

import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;
import com.ixteto.okhttp.utils.RequestFactory;

import okhttp3.Request;
import okhttp3.RequestBody;

public class DeleteRequest extends BaseRequest {

    private static final String TAG = "PutRequest";

    private Request.Builder mBuilder = null;

    public DeleteRequest(String url, Headers headers){
        mBuilder = generateRequestBuilder(url, headers);
        // This is the form of DELETE that takes no body.
        mBuilder.delete();
    }

    public DeleteRequest(String url, Headers headers, FormParams body){
        mBuilder = generateRequestBuilder(url, headers);
        // Passes no media type for form params, which leaves the choice to RequestFactory.
        RequestBody requestBody = RequestFactory.generateRequestBody(null, body);
        mBuilder.delete(requestBody);
    }

    public DeleteRequest(String url, Headers headers, String postmediaType, String body){
        mBuilder = generateRequestBuilder(url, headers);
        RequestBody requestBody = RequestFactory.generateRequestBody(postmediaType, body);
        mBuilder.delete(requestBody);
    }

    public DeleteRequest(String url, Headers headers, String mediaType, byte[] body){
        mBuilder = generateRequestBuilder(url, headers);
        RequestBody requestBody = RequestFactory.generateRequestBody(mediaType, body);
        mBuilder.delete(requestBody);
    }

    @Override
    protected Request getRequest() {
        // Each call builds a new Request from the same builder.
        return mBuilder.build();
    }
}
