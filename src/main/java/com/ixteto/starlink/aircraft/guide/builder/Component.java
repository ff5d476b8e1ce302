/*
 * Contract for one onboarding overlay piece: it supplies its view, the side it anchors to, its
 * alignment along that side and x/y offsets, plus shape constants.
 */
package com.ixteto.starlink.aircraft.guide.builder;

import android.view.LayoutInflater;
import android.view.View;

/**
 * onboarding引导页通用组件
 */

public interface Component {
    int ROUNDRECT = 0;
    int CIRCLE = 1;
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 1 << 1;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 1 << 2;
    int ANCHOR_OVER = 5;
    int FIT_START = 1 << 4;
    int FIT_CENTER = 1 << 5;
    int FIT_END = 48;
    View getView(LayoutInflater inflater);
    int getAnchor();
    int getFitPosition();
    int getXOffset();
    int getYOffset();
}
