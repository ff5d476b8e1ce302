/*
 * Serves one fixed view as the only page of a ViewPager.
 */
package com.ixteto.starlink.common.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home screen's product pager: one page, the given view.
 */
public class IxtetoHomeFragmentViewPagerAdapter extends PagerAdapter {

    private final View mView;

    public IxtetoHomeFragmentViewPagerAdapter(View view) {
        mView = view;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent. The check skips adding it when it is still attached and
        // the pager asks for the page again.
        if (mView.getParent() == null) {
            container.addView(mView);
        }
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
