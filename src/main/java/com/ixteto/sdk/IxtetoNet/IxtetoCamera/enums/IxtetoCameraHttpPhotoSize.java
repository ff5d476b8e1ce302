/*
 * Pairs each ratio with a pixel-size string from value() that fits it, e.g. 5376/3024 = 16/9.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraHttpPhotoSize {
	SIZE_16_9("5376x3024"),
    SIZE_4_3("4864x3648"),
    SIZE_3_2("5376x3584");
	
	private final String value;
	
	
	IxtetoCameraHttpPhotoSize(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
