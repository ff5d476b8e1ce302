/*
 * A response callback that also gets progress as a read count against a content length.
 */
package com.ixteto.okhttp.callback;

public abstract class ProgressCallBack<T> extends ResponseCallBack<T>{
	public abstract void Progress(long chRead, long conLen);
}
