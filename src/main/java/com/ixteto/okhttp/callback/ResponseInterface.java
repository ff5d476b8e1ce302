/*
 * A read-only view of an HTTP response: its status, length, headers, and its body as text, stream
 * or bytes.
 */
package com.ixteto.okhttp.callback;

import java.io.InputStream;

public interface ResponseInterface {

	boolean isSuccess();
	
	int getCode();
	
	long getContentLength();

	String getHead(String name);

	String getString() throws Exception;
	InputStream getInputStream() throws Exception;
	byte[] getBytes() throws Exception;
}
