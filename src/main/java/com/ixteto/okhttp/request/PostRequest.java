/*
 * Builds an OkHttp POST request from form params, a string, bytes, a file or a multipart body.
 * Each constructor creates the builder from the URL and headers and then attaches the body. For
 * files and multipart bodies, needProgress wraps the body in an UploadRequestBody that holds this
 * request, so upload progress can be reported through it.
 */
package com.ixteto.okhttp.request;

import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;
import com.ixteto.okhttp.model.Mutlipart;
import com.ixteto.okhttp.model.UploadRequestBody;
import com.ixteto.okhttp.utils.RequestFactory;

import java.io.File;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

	private static final String TAG = "PostRequest";

	private Request.Builder mBuilder = null;

	public PostRequest(String url, Headers headers, FormParams body){
		mBuilder = generateRequestBuilder(url, headers);
		// Passes no media type for form params, which leaves the choice to RequestFactory.
		RequestBody requestBody = RequestFactory.generateRequestBody(null, body);
		mBuilder.post(requestBody);
	}

	public PostRequest(String url, Headers headers, String postmediaType, String body){
		mBuilder = generateRequestBuilder(url, headers);
		RequestBody requestBody = RequestFactory.generateRequestBody(postmediaType, body);
		mBuilder.post(requestBody);
	}

	public PostRequest(String url, Headers headers, String mediaType, byte[] body){
		mBuilder = generateRequestBuilder(url, headers);
		RequestBody requestBody = RequestFactory.generateRequestBody(mediaType, body);
		mBuilder.post(requestBody);
	}

	public PostRequest(String url, Headers headers, String postmediaType, File body, boolean needProgress){
		mBuilder = generateRequestBuilder(url, headers);
		RequestBody requestBody = RequestFactory.generateRequestBody(postmediaType, body);
		if (needProgress){
			requestBody = new UploadRequestBody(requestBody, this);
		}
		mBuilder.post(requestBody);
	}

	public PostRequest(String url, Headers headers, Mutlipart mutlipart, boolean needProgress){
		mBuilder = generateRequestBuilder(url, headers);
		// With a null multipart, no body or method is set, so the built request stays a GET.
		if (mutlipart != null) {
			RequestBody requestBody = mutlipart.generateBody();
			if (needProgress){
				requestBody = new UploadRequestBody(requestBody, this);
			}
			mBuilder.post(requestBody);
		}
	}

	@Override
	protected Request getRequest() {
		return mBuilder.build();
	}

}
