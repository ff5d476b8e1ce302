/*
 * Builds an OkHttp HEAD request and can append form params to the URL as a query string. Both
 * constructors switch the builder to HEAD.
 */
package com.ixteto.okhttp.request;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;

import okhttp3.Request;

public class HeadRequest extends BaseRequest {

	private static final String TAG = "GetRequest";
	private Request.Builder mBuilder = null;

	public HeadRequest(String url, Headers headers){
		mBuilder = generateRequestBuilder(url, headers);
		mBuilder.head();
		IxtetoLog.d(TAG, "GET :"+url);
	}

	public HeadRequest(String url, Headers headers, FormParams params){
		mBuilder = generateRequestBuilder(getUrlWithQueryString(url, params), headers);
		mBuilder.head();
	}

	private String getUrlWithQueryString(String url, FormParams params) {
		// Null params leave the URL unchanged; otherwise a question mark and the param string are
		// appended, without checking for a query already present.
		if(params != null){
			String paramString = params.getParamString();
			url += "?" + paramString;
		}
		IxtetoLog.d(TAG, "HEAD :"+url);
		return url;
	}

	@Override
	protected Request getRequest() {
		return mBuilder.build();
	}

}
