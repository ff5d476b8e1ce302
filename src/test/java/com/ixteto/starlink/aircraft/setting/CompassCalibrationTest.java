/*
 * Runs the compass calibration that starts from the self-check page. The test keeps tapping the
 * bottom bar's self-check button until a SelfCheckingFragment with a view is attached, then finds
 * the compass row's button by its shown text and starts calibration. It then waits through the
 * level-turn page to the end page, taps it, and expects to be back on the self-check list.
 * selfCheck and withText are called again on each poll, so every check sees the current fragment
 * and views.
 */
package com.ixteto.starlink.aircraft.setting;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.aircraft.warn.fragment.SelfCheckingFragment;

import org.junit.Test;

/**
 * Compass calibration from the self-check page that the aircraft screen's bottom bar opens, run
 * on the aircraft stand-in through its steps to its end page.
 */
public class CompassCalibrationTest extends AircraftScreenTestBase {

    /**
     * Returns the first attached SelfCheckingFragment that already has a view, or null while none
     * exists, so the caller can tell the page has not opened yet.
     */
    private SelfCheckingFragment selfCheck() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfCheckingFragment && f.getView() != null) {
                return (SelfCheckingFragment) f;
            }
        }
        return null;
    }

    /**
     * Sleeps 600 ms of real time before the tap, then idles 300 ms so the tap's effects are
     * processed before the next step.
     */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        idle(300);
    }

    /** The view showing the given text, under root. */
    private static View withText(View root, String text) {
        // Matches only a TextView that is shown and whose text equals the given text exactly;
        // otherwise it searches the children depth-first and returns the first match, or null.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fromTheSelfCheckPage() throws Exception {
        // the bottom bar takes taps from 2 s after it is shown: a user taps again
        long end = System.currentTimeMillis() + 20000;
        // Taps again for up to 20 s and stops as soon as the fragment appears, because taps during
        // the bar's first 2 s are ignored.
        while (selfCheck() == null && System.currentTimeMillis() < end) {
            click(screen.findViewById(R.id.view_selfchecking));
        }
        waitFor("the self-check page", () -> selfCheck() != null && selfCheck().getView().isShown());
        View page = selfCheck().getView();
        waitFor("the compass row's button", () -> withText(page, screen.getString(R.string.aircraft_self_check_compasscab_btn)) != null);
        click(withText(page, screen.getString(R.string.aircraft_self_check_compasscab_btn)));
        click(page.findViewById(R.id.btn_compass_calibration));
        Dialog window = selfCheck().getDialog();
        // The page's dialog window must be wider than 400 px once laid out.
        assertTrue("a window a finger can use", window.getWindow().getDecorView().getWidth() > 400);
        waitFor("the level turn", () -> page.findViewById(R.id.bg_compass_calibration_inner) != null);
        waitFor("the end page", () -> page.findViewById(R.id.tv_cab_successful) != null);
        click(page.findViewById(R.id.tv_cab_successful));
        assertTrue(page.findViewById(R.id.rl_selfchecking_inward_container).isShown());
    }
}
