/*
 * Pairs the NTSC and PAL standards with identical strings returned by value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum  IxtetoCameraVideoStandard {

	NTSC("NTSC"),
	PAL("PAL");

	private final String value;

	IxtetoCameraVideoStandard(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
