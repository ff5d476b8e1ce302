/*
 * Pairs each camera mode with a lower-case string, read through getValue() instead of value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum  IxtetoCameraMode {

	SINGLE("singal"),
	VIDEO("video"),
	TIMELAPSE("timelapse"),
	BURST("burst"),
	AEB("aeb");

	private String value;

	IxtetoCameraMode(String value){
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
