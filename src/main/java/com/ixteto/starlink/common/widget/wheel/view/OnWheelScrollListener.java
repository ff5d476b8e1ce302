/*
 * Callbacks marking the start and the end of a wheel's scrolling.
 */
package com.ixteto.starlink.common.widget.wheel.view;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelViewWidget wheel);
	void onScrollingFinished(WheelViewWidget wheel);
}
