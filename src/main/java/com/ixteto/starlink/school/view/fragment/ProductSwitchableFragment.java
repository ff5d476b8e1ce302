/*
 * Fragment base whose resetUiData4Switch hook does nothing unless overridden.
 */
package com.ixteto.starlink.school.view.fragment;

import android.support.v4.app.Fragment;

public class ProductSwitchableFragment extends Fragment {

    public void resetUiData4Switch() {

    }

}
