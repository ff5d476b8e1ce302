/*
 * Feeds a fragment pager from a list of ViewpagerFragmentObj, one page per entry, returning each
 * entry's prebuilt fragment for its position.
 */
package com.ixteto.starlink.common.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixteto.starlink.common.engine.ViewpagerFragmentObj;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;

import java.util.ArrayList;

/*****
 * 通用的viewpager适配器
 */
public class CommonViewpagerFragmentAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ViewpagerFragmentObj> objArrayList = new ArrayList<>();

    public CommonViewpagerFragmentAdapter(FragmentManager fm, ArrayList<ViewpagerFragmentObj> mObjArrayList) {
        super(fm);
        // Keeps the caller's list object itself in place of the empty initial list. Later changes
        // to that list show in getCount once the pager is notified, and a null list makes getCount
        // throw.
        this.objArrayList = mObjArrayList;
    }

    @Override
    public IxtetoBaseFragment getItem(int position) {
        return objArrayList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return objArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
