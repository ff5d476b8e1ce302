/*
 * Shows a list of views as pages, one view per page. instantiateItem adds the view at that
 * position to the container and returns that view as the page's key. isViewFromObject therefore
 * compares by identity, and destroyItem removes the same view. After setViewList,
 * notifyDataSetChanged must be called for the pager to read the new list.
 */
package com.ixteto.starlink.aircraft.mission.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The pages of the autopilot help: one view each.
 */
public class AutoPilotHelpPagerAdapter extends PagerAdapter {

    private ArrayList<View> viewList = new ArrayList<>();

    public void setViewList(ArrayList<View> viewList) {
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
        // A view can have only one parent, so a page must be destroyed before the same view is
        // instantiated again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages may be replaced by setViewList: let the pager rebuild every page. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
