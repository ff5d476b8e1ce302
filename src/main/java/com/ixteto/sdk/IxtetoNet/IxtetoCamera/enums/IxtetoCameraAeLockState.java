/*
 * Pairs each lock state with an identical upper-case string, returned by value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraAeLockState {


	LOCK("LOCK"),
	UNLOCK("UNLOCK"),
	DISABLE("DISABLE");

	private final String value;

	IxtetoCameraAeLockState(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
