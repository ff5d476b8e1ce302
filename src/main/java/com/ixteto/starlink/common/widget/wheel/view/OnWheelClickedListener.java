package com.ixteto.starlink.common.widget.wheel.view;

/**
 * Reports taps on the wheel, which are kept apart from value changes and scrolling.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelViewWidget wheel, int itemIndex);
}
