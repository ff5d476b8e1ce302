/*
 * Pairs each gear with a string from value(); GEAR_A maps to the full word AperturePriority.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums;

public enum IxtetoCameraGear {

		GEAR_AUTO("AUTO"),
		GEAR_M("M"),
		GEAR_P("P"),
		GEAR_A("AperturePriority");
		
		private final String value;
		
	IxtetoCameraGear(String v) {
			value = v;
		}
	
	public String value() {
			return value;
		}
}
