package com.ixteto.sdk.error;

/**
 * The code carried by an IxtetoError; it may also be absent (null).
 */
public enum IxtetoErrorCode {
	//timeout
	TIMEOUT,
	//unknown
	UNKNOWN,

	//disconnect
	DISCONNECTED
}
