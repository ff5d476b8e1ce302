/*
 * Firmware-info errors, available only as two constants because every constructor is private;
 * CONNECT_ERROR has a null code and TIMEOUT_ERROR carries TIMEOUT.
 */
package com.ixteto.sdk.error;

public class IxtetoFirmWareInfoError extends IxtetoError {
	public final static IxtetoFirmWareInfoError CONNECT_ERROR = new IxtetoFirmWareInfoError("Connect error");
	public final static IxtetoFirmWareInfoError TIMEOUT_ERROR = new IxtetoFirmWareInfoError(IxtetoErrorCode.TIMEOUT,"Request timeout");

	private IxtetoFirmWareInfoError() {
	}
	
	private IxtetoFirmWareInfoError(String desc){
		this.mDescription = desc;
	}
	
	private IxtetoFirmWareInfoError(IxtetoErrorCode errorCode,String desc){
		this.mDescription = desc;
		this.errCode = errorCode;
	}
}
