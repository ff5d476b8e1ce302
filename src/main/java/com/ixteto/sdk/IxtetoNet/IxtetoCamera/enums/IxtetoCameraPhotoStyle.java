/*
 * Pairs each of three photo styles with an identical string returned by value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraPhotoStyle {

	Standard("Standard"),
	Soft("Soft"),
	Landscape("Landscape");

	private final String value;

	IxtetoCameraPhotoStyle(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
