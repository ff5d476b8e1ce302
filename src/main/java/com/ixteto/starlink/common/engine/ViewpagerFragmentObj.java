/*
 * Pairs one pager fragment with either a title or an icon resource id; the pager adapter reads the
 * fragment back through getFragment.
 */
package com.ixteto.starlink.common.engine;

import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;

/**
 * viewpager+fragment对象
 */
public class ViewpagerFragmentObj {

    private int iconResourceId;
    private String title;
    private IxtetoBaseFragment fragment;

    public ViewpagerFragmentObj(String mTitle, IxtetoBaseFragment mIxtetoBaseFragment) {
        this.title = mTitle;
        this.fragment = mIxtetoBaseFragment;
    }

    /**
     * Each constructor sets only one label and leaves the other at its default: a null title here,
     * and icon id 0 in the title constructor.
     */
    public ViewpagerFragmentObj(int mIconResourceId, IxtetoBaseFragment mIxtetoBaseFragment) {
        this.iconResourceId = mIconResourceId;
        this.fragment = mIxtetoBaseFragment;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public IxtetoBaseFragment getFragment() {
        return fragment;
    }
}
