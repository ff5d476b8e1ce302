/*
 * Builds an OkHttp GET request and can append form params to the URL as a query string. GET is the
 * builder's default, so no method is set.
 */
package com.ixteto.okhttp.request;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.model.Headers;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

	private static final String TAG = "GetRequest";
	private Request.Builder mBuilder = null;

	
	public GetRequest(String url, Headers headers){
		mBuilder = generateRequestBuilder(url, headers);
		IxtetoLog.d(TAG, "GET :"+url);
	}

	public GetRequest(String url, Headers headers, FormParams params){
		mBuilder = generateRequestBuilder(getUrlWithQueryString(url, params), headers);
	}

	private String getUrlWithQueryString(String url, FormParams params) {
		if(params != null){
			String paramString = params.getParamString();
			// For example, /items with a param string a=1 becomes /items?a=1, and the string is
			// appended as it is.
			url += "?" + paramString;
		}
		IxtetoLog.d(TAG, "GET :"+url);
		return url;
	}

	@Override
	protected Request getRequest() {
		return mBuilder.build();
	}

}
