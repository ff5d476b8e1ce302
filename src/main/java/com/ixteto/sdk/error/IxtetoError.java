/*
 * Error value holding a description and an optional IxtetoErrorCode; subclasses go through the
 * protected no-arg constructor and set the protected fields themselves, since the other
 * constructors are private.
 */
package com.ixteto.sdk.error;

public class IxtetoError {
	public static final IxtetoError COMMON_UNKNOWN = new IxtetoError(IxtetoErrorCode.UNKNOWN,"Server error");
	public static final IxtetoError COMMON_TIMEOUT = new IxtetoError(IxtetoErrorCode.TIMEOUT,"Execution of this process has timed out");
	public static final IxtetoError COMMON_DISCONNECTED = new IxtetoError(IxtetoErrorCode.DISCONNECTED,"Disconnected");
	
	protected String mDescription;
	protected IxtetoErrorCode errCode;

	protected IxtetoError() {
	}

	private IxtetoError(String desc) {
		this.mDescription = desc;
	}

	private IxtetoError(IxtetoErrorCode errorCode, String desc) {
		this.mDescription = desc;
		this.errCode = errorCode;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	/**
	 * The constants are shared static instances, so changing the description of one changes it for
	 * every holder.
	 */
	public void setDescription(String desc){
		this.mDescription = desc ;
	}
	
	public IxtetoErrorCode getErrCode(){
		return errCode;
	}
}
