/*
 * Pairs each size with a string giving pixel dimensions and ratio, such as 4000*3000 (4:3).
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraPhotoSize {
	SIZE_16_9("4000*2250 (16:9)"),
	SIZE_4_3("4000*3000 (4:3)");
	
	private final String value;
	
	
	IxtetoCameraPhotoSize(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
