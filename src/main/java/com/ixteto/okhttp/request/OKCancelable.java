/*
 * A single-method contract for something whose pending work can be cancelled.
 */
package com.ixteto.okhttp.request;

public interface OKCancelable {
	public void cancel();
}
