/*
 * Base callback for one request: success and failure must be handled, start and interrupt are
 * optional, and convert defaults to the body string.
 */
package com.ixteto.okhttp.callback;

public abstract class ResponseCallBack<T> {
	public abstract void onSuccess(T t);
	public void onStart(){}
	public boolean onInterrupt(ResponseInterface response){return false;}
	public abstract void onFailure(Throwable throwable);
	
	public T convert(ResponseInterface response) throws Exception{
		return (T) (response.getString());
	}
}
