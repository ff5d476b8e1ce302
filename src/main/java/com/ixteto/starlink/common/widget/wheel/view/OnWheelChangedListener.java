/*
 * Callback that receives the wheel with its previous and new values when its value changes.
 */
package com.ixteto.starlink.common.widget.wheel.view;

public interface OnWheelChangedListener {
	void onChanged(WheelViewWidget wheel, int oldValue, int newValue);
}
