package com.ixteto.starlink.common.main.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixteto.starlink.common.main.utils.IxtetoBaseRequestUtils;

/**
 * The base of the app's screens: a main-thread handler, full-screen (hidden system bars) on
 * request, whether the screen is in front, and on close the removal of its fragments
 * (removeAllFragment, for screens that add their own), of its pending posts and of the one-time
 * SDK callbacks it registered (as IxtetoBaseFragment does).
 */
public class IxtetoBaseActivity extends FragmentActivity {

    /** Posts run on the UI thread; pending ones are removed in onDestroy. */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean isActivityResumed;

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
    }

    @Override
    protected void onPause() {
        isActivityResumed = false;
        super.onPause();
    }

    /** True between onResume and onPause. */
    public boolean isActivityResumed() {
        return isActivityResumed;
    }

    public void hideNavigationBar() {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /** Removes the fragments the screen added; called when the screen closes. */
    protected void removeAllFragment() {
    }

    @Override
    protected void onDestroy() {
        removeAllFragment();
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        IxtetoBaseRequestUtils.getInstance().removeAll1TimeCallbacksFromClass(this);
    }
}
