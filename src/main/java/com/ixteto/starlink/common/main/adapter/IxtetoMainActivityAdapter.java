/*
 * Pager adapter that builds one page per entry of the FragmentType array it is given, in array
 * order. getCount returns the array length. getItem maps the type at a position to a newly created
 * fragment, so every call yields a fresh instance rather than a cached one.
 * FragmentStatePagerAdapter calls getItem whenever it needs to build a page.
 */
package com.ixteto.starlink.common.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.main.enums.FragmentType;
import com.ixteto.starlink.common.main.fragment.HomeFragment;
import com.ixteto.starlink.common.main.fragment.MyCentreFragment;
import com.ixteto.starlink.multimedia.fragment.IxtetoMultimediaFragment;

public class IxtetoMainActivityAdapter extends FragmentStatePagerAdapter {

    private FragmentType[] fragmentTypes;

    public IxtetoMainActivityAdapter(FragmentManager fm, FragmentType[] fragmentTypes) {

        super(fm);
        this.fragmentTypes = fragmentTypes;

    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // The position must lie within the array. Any type without a case below leaves fragment
        // null, and null is what gets returned.
        FragmentType fragmentType = fragmentTypes[position];
        switch (fragmentType) {

            case HOME_FRAGMENT:
                fragment = new HomeFragment();
                break;
            case MEDIA_FRAGMENT:
                fragment = new IxtetoMultimediaFragment();
                break;
            case SHOP_FRAGMENT:
                // SHOP_FRAGMENT gets a plain IxtetoBaseFragment instead of a dedicated subclass.
                fragment = new IxtetoBaseFragment();
                break;
            case ME_FRAGMENT:
                fragment = new MyCentreFragment();
                break;
            default:
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return fragmentTypes.length;
    }

}
