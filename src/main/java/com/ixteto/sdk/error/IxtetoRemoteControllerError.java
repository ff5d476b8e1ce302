/*
 * Remote-controller errors, available only as three constants because every constructor is
 * private; only TIMEOUT_ERROR has a code, so getErrCode returns null for CONNECT_ERROR and
 * MESSAGE_NULL_ERROR.
 */
package com.ixteto.sdk.error;

public class IxtetoRemoteControllerError extends IxtetoError {
	public final static IxtetoRemoteControllerError CONNECT_ERROR = new IxtetoRemoteControllerError("RC connect error");
	public final static IxtetoRemoteControllerError TIMEOUT_ERROR = new IxtetoRemoteControllerError(IxtetoErrorCode.TIMEOUT,"Request timeout");
	public final static IxtetoRemoteControllerError MESSAGE_NULL_ERROR = new IxtetoRemoteControllerError("Null message");

	private IxtetoRemoteControllerError() {
	}
	
	private IxtetoRemoteControllerError(String desc){
		this.mDescription = desc;
	}
	
	private IxtetoRemoteControllerError(IxtetoErrorCode errorCode,String desc){
		this.mDescription = desc;
		this.errCode = errorCode;
	}
}
