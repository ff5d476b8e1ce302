/*
 * Pairs each white balance preset with a string from value(); Neon maps to Fluor, not Neon.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraWhiteBalance {
	Neon("Fluor"),
	Incan("Incan"),
	Auto("Auto"),
	Sunny("Sunny"),
	Cloudy("Cloudy"),
	Custom("Custom");

	private final String value;

	IxtetoCameraWhiteBalance(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
