/*
 * Pairs each of ten color presets with a string from value(); only B_W differs from its name,
 * mapping to B&W.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraColor {

	None("None"),
	Vivid("Vivid"),
	B_W("B&W"),
	Art("Art"),
	Film("Film"),
	Beach("Beach"),
	Dream("Dream"),
	Classic("Classic"),
	LOG("LOG"),
	Nostalgic("Nostalgic");
	

	private final String value;

	IxtetoCameraColor(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
