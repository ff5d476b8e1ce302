/*
 * Text-based item source giving the item count, the string at an index and a maximum length.
 */
package com.ixteto.starlink.common.widget.wheel.view;

public interface WheelAdapter {
	
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
