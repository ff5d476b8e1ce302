/*
 * Turns a list of layout resource ids into pager pages. A new view is inflated for each page when
 * the pager creates it and removed when the pager destroys it, and the view serves as its own page
 * key.
 */
package com.ixteto.starlink.aircraft.guide.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.List;

/**
 * Pages of the onboarding pagers: one inflated layout per page, in the given order.
 */
public class IxtetoOnboardingIndicationAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<Integer> mLayoutIds;

    public IxtetoOnboardingIndicationAdapter(Context context, List<Integer> layoutIds) {
        mContext = context;
        mLayoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        // A null list yields no pages, so the pager never calls instantiateItem on it.
        return mLayoutIds == null ? 0 : mLayoutIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built on every call, so any state in a page is lost once the pager
        // destroys and recreates it.
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(mLayoutIds.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
