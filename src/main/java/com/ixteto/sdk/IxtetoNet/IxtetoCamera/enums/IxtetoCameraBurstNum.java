/*
 * Pairs each burst count with a string from value(); the 3 and 5 strings equal
 * IxtetoCameraAebNum's.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraBurstNum {

	PHONES_ONCE_3("3 photos once"),
	PHONES_ONCE_5("5 photos once"),
	PHONES_ONCE_7("7 photos once");

	private final String value;

	IxtetoCameraBurstNum(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
