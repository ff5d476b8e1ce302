/*
 * Camera controller errors, available only as three shared constants because every constructor is
 * private; only TIMEOUT_ERROR carries a code, so the other two have a null errCode.
 */
package com.ixteto.sdk.error;

public class IxtetoCameraControllerError extends IxtetoError {
	public final static IxtetoCameraControllerError CONNECT_ERROR = new IxtetoCameraControllerError("Connect error");
	public final static IxtetoCameraControllerError TIMEOUT_ERROR = new IxtetoCameraControllerError(IxtetoErrorCode.TIMEOUT,"Timeout");
	public final static IxtetoCameraControllerError MESSAGE_NULL_ERROR = new IxtetoCameraControllerError("No message");

	private IxtetoCameraControllerError() {
	}
	
	private IxtetoCameraControllerError(String desc){
		this.mDescription = desc;
	}
	
	private IxtetoCameraControllerError(IxtetoErrorCode errorCode,String desc){
		this.mDescription = desc;
		this.errCode = errorCode;
	}
}
