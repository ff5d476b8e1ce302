package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

/**
 * Both strings are also used by IxtetoCameraBurstNum, so value() alone does not say which enum a
 * string came from.
 */
public enum IxtetoCameraAebNum {

	PHONES_ONCE_3("3 photos once"),
	PHONES_ONCE_5("5 photos once");

	private final String value;

	IxtetoCameraAebNum(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
