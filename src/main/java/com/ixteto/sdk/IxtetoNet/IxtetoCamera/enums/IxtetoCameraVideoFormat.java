/*
 * Pairs each video format with an identical string returned by value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum  IxtetoCameraVideoFormat {

	MOV("MOV"),
	MP4("MP4");

	private final String value;

	IxtetoCameraVideoFormat(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
