/*
 * Gives each activity one AndroidDisplayer, created in onCreate, and registers it with the
 * SchoolPresenter singleton only while the activity is resumed: it attaches in onResume and
 * detaches in onPause before calling super.onPause.
 */
package com.ixteto.starlink.school.view.base;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.school.lib.Display;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;
import com.ixteto.starlink.school.view.AndroidDisplayer;

@SuppressLint("Registered")
public class BasePresenterActivity extends IxtetoBaseActivity {

    private Display mDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplay = new AndroidDisplayer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SchoolPresenter.instance().attachDisplay(mDisplay);
    }

    @Override
    protected void onPause() {
        SchoolPresenter.instance().detachDisplay(mDisplay);
        super.onPause();
    }
    /**
     * Returns the same displayer instance that is attached and detached, or null if called before
     * onCreate.
     */
    public Display getDisplay_2() {
        return mDisplay;
    }
}
