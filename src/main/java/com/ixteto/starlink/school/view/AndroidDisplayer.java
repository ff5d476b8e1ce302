/*
 * Implements Display by putting one page per school item into the right-hand content area. Each
 * fragment is tagged with its item type's string so it can be found again. When the product
 * changes, it tells the product-dependent pages to reset.
 */
package com.ixteto.starlink.school.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ixteto.R;
import com.ixteto.starlink.school.lib.Display;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.view.fragment.ProductSwitchableFragment;
import com.ixteto.starlink.school.view.fragment.SchoolFragmentFactory;

import java.util.List;

public class AndroidDisplayer implements Display {
    private FragmentActivity mActivity;

    public AndroidDisplayer(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void showSchoolItem(SchoolItemType itemType) {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(itemType.toString());
        // An item without a page (the fly simulator) keeps the page shown.
        Fragment created = fragment == null ? SchoolFragmentFactory.createFragment(itemType) : null;
        if (created != null) {
            // commitAllowingStateLoss lets the switch happen even after the activity's state was
            // saved, at the cost that the change may be lost if the activity is later restored.
            mActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fra_rightcontent, created, itemType.toString())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void resetSchoolFragments() {
        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
        for (Fragment item : fragments) {
            // Only fragments implementing ProductSwitchableFragment are reset; the list can hold
            // null entries, and those are skipped.
            if (item != null && item instanceof ProductSwitchableFragment) {
                ((ProductSwitchableFragment) item).resetUiData4Switch();
            }
        }
    }
}
