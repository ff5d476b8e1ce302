package com.ixteto.starlink.aircraft.setting;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.common.adapter.CommonViewpagerFragmentAdapter;
import com.ixteto.starlink.common.fragment.IxtetoCommonViewpagerDialogFragment;
import com.ixteto.starlink.common.widget.MyHomeViewPager;

import org.junit.After;

/** The aircraft settings dialog as the bottom bar's settings button opens it: its tabs, rows and taps. */
public abstract class SettingsDialogTestBase extends AircraftScreenTestBase {

    protected static final int FC = 0, RC = 1, DSP = 2, BATTERY = 3, GIMBAL = 4, GENERAL = 5;

    protected IxtetoCommonViewpagerDialogFragment dialog() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof IxtetoCommonViewpagerDialogFragment) {
                return (IxtetoCommonViewpagerDialogFragment) f;
            }
        }
        return null;
    }

    /** Opens the settings dialog by the bottom bar's button and shows the tab at the given place. */
    protected View openTab(int tab) throws InterruptedException {
        // the bottom bar takes taps from 2 s after it is shown: a user taps again
        long end = System.currentTimeMillis() + 20000;
        while (dialog() == null && System.currentTimeMillis() < end) {
            click(screen.findViewById(R.id.iv_camera_bottom_settings));
        }
        waitFor("the settings dialog", () -> dialog() != null && dialog().getView() != null);
        idle(500);
        View root = dialog().getView();
        click(((ViewGroup) root.findViewById(R.id.ll_title_tab_bar)).getChildAt(tab));
        MyHomeViewPager pager = root.findViewById(R.id.vp_fragment);
        assertEquals(tab, pager.getCurrentItem());
        return root;
    }

    /** The page (fragment view) of the tab at the given place. */
    protected View page(int tab) {
        MyHomeViewPager pager = dialog().getView().findViewById(R.id.vp_fragment);
        return ((CommonViewpagerFragmentAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The row of a settings list whose title is the given text, scrolled into view. */
    protected View row(ListView list, int title) {
        String text = screen.getString(title);
        for (int pos = 0; pos < list.getCount(); pos++) {
            list.setSelection(pos);
            idle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView tv = list.getChildAt(i).findViewById(R.id.tv_title);
                if (tv != null && text.contentEquals(tv.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A tap after the app's guard against double taps (real time) has passed. */
    protected static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        idle(300);
    }

    /** A finger's tap (down and up in place) on a view that reads touches itself. */
    protected static void touch(View view) throws InterruptedException {
        Thread.sleep(600);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(300);
    }

    /** A user closes the dialog before leaving the app (else its heartbeat listener outlives the test). */
    @After
    public void closeTheDialog() throws InterruptedException {
        if (dialog() != null && dialog().getView() != null) {
            click(dialog().getView().findViewById(R.id.rl_tab_close));
        }
    }
}
