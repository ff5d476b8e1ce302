/*
 * Pairs each timelapse setting with a seconds string, such as 5sec, returned by value().
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum  IxtetoCameraTimelapseNum {

	SEC_5("5sec"),
	SEC_7("7sec"),
	SEC_10("10sec"),
	SEC_20("20sec"),
	SEC_30("30sec");

	private final String value;

	IxtetoCameraTimelapseNum(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
