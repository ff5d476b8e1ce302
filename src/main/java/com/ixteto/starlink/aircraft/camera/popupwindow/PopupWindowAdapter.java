/*
 * Serves a fixed list of prebuilt views as pager pages, with each view as its own page key. A view
 * is added to the pager when its page is created and removed when the page is destroyed.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The pages of the camera popup (settings, exposure), one view each.
 */
public class PopupWindowAdapter extends PagerAdapter {
    private final ArrayList<View> viewList;

    public PopupWindowAdapter(ArrayList<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // Adding a view that already has a parent throws IllegalStateException, so an attached
        // view is returned as it is and only a parentless one is added.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
