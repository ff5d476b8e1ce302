/*
 * Drives the aircraft screen's warning UI by changing fields of the test's aircraft model and
 * polling with waitFor until the expected marquee text, toast, dialog or fly-mode label appears.
 * Each test sets warning bits, the fly mode, height, position or an RC channel, and the screen
 * picks the change up on its own timing, so the checks are waits rather than immediate assertions.
 * The dialog helpers scan Robolectric's shown dialogs for one still showing that holds a given
 * view or text, and return null so a wait keeps polling. The self-check test counts files on the
 * card before and after a format.
 */
package com.ixteto.starlink.aircraft.warn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The aircraft screen's warnings from the aircraft stand-in's state: the bottom
 * marquee, the warning toasts, the warning dialogs, and the fly-mode label and dialog.
 */
public class WarningsTest extends AircraftScreenTestBase {

    /**
     * Bit masks that are ORed into or cleared from aircraft.flightWarning. WARMED_UP is 1 << 31,
     * the int's sign bit, so &= ~WARMED_UP clears only that bit and leaves the others as they
     * were.
     */
    private static final int LOW_BATTERY = 1, CRITICAL_BATTERY = 2, MAX_HEIGHT = 1 << 2, HOME_VALID = 1 << 5, WARMED_UP = 1 << 31;
    /**
     * Whole values written to aircraft.flyMode, not bits.
     */
    private static final int LANDED = 1, LANDING = 2, GPS_FLIGHT = 5;

    @Test
    public void marqueeTellsTheLowBattery() throws Exception {
        View marquee = screen.findViewById(R.id.tv_marquee_status_tips);
        // Clearing the warmed-up bit first puts the warming-up text on the marquee. The next wait
        // then shows the marquee leaves it once the bit is back, before the low-battery bit is
        // added.
        aircraft.flightWarning &= ~WARMED_UP;
        waitFor("warming up", () -> text(marquee).equals(screen.getString(R.string.fly_warn_warming_up)));
        aircraft.flightWarning |= WARMED_UP;
        waitFor("warmed up", () -> !text(marquee).equals(screen.getString(R.string.fly_warn_warming_up)));
        aircraft.flightWarning |= LOW_BATTERY;
        waitFor("the low-battery marquee", () -> text(marquee).equals(screen.getString(R.string.fly_warn_low_battery_warning)));
    }

    @Test
    public void marqueeTellsALostAircraftAndItsReturn() throws Exception {
        View marquee = screen.findViewById(R.id.tv_marquee_status_tips);
        String safe = screen.getString(R.string.fly_warn_safe_to_fly_gps);
        waitFor("safe to fly", () -> text(marquee).equals(safe));
        // the aircraft goes out of range, the RC stays linked
        aircraft.aircraft.silent = true;
        // The expected text is the RC-without-aircraft state, not a full link loss.
        waitFor("the aircraft-lost marquee", () -> text(marquee).equals(screen.getString(R.string.camera_flight_state_rc_no_aircraft)));
        // With the aircraft heard again, the marquee must return to the same safe-to-fly text it
        // showed before the loss.
        aircraft.aircraft.silent = false;
        waitFor("safe to fly again", () -> text(marquee).equals(safe));
    }

    @Test
    public void reachingTheHeightLimitShowsAWarningToast() throws Exception {
        aircraft.flightWarning |= MAX_HEIGHT;
        // warnings() gathers the toasts shown so far. The test only needs the height-limit text
        // among them, whatever else was shown.
        waitFor("the height-limit toast", () -> warnings().contains(screen.getString(R.string.fly_warn_maxheight)));
    }

    @Test
    public void phoneLocationOffAsksToSwitchItOn() throws Exception {
        LocationManager location = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's LocationManager shadow switches the phone's GPS provider off while the
        // screen runs, and the screen must ask for it in a dialog.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        waitFor("the phone-GPS dialog", () -> dialogSays(R.string.need_open_phone_gps) != null);
    }

    @Test
    public void criticalBatteryWhileLandingShowsItsDialog() throws Exception {
        // the aircraft comes down from 30 m
        aircraft.height = 30;
        // Landing mode together with the critical-battery bit. The 30 m height set above means the
        // aircraft is still in the air.
        aircraft.flyMode = LANDING;
        aircraft.flightWarning |= CRITICAL_BATTERY;
        waitFor("the critical-battery dialog", () -> dialogSays(R.string.fly_warn_dialog_content_critical_battery) != null);
    }

    @Test
    public void invalidHomePointIsSetFromTheAircraft() throws Exception {
        // Moving the aircraft's latitude by 0.001 degrees, ten times the 0.0001 tolerance checked
        // at the end, gives the home point a new position it must follow.
        aircraft.lat += 0.001;
        aircraft.flyMode = GPS_FLIGHT;
        // With HOME_VALID cleared during GPS flight, the screen opens the home-point dialog.
        // homeDialog() finds that dialog by its set-home-at-aircraft button.
        aircraft.flightWarning &= ~HOME_VALID;
        waitFor("the home-point dialog", () -> homeDialog() != null);
        // The dialog is looked up again here because the wait's lambda only returns a boolean.
        homeDialog().findViewById(R.id.set_home_drone_iv).performClick();
        waitFor("home moved to the aircraft", () -> Math.abs(aircraft.homeLat - aircraft.lat) < 0.0001);
    }

    @Test
    public void flyModeLabelAndTheAttiDialog() throws Exception {
        aircraft.flyMode = LANDED;
        // The label is read afresh on each poll. It must follow flyMode, first LANDED and then
        // GPS_FLIGHT.
        waitFor("the landed label", () -> text(screen.findViewById(R.id.tv_camera_bottom_bar_fly_mode))
                .equals(screen.getString(R.string.fly_mode_landed)));
        aircraft.flyMode = GPS_FLIGHT;
        waitFor("the GPS label", () -> text(screen.findViewById(R.id.tv_camera_bottom_bar_fly_mode))
                .equals(screen.getString(R.string.fly_mode_gps)));

        // the pilot flips the RC's mode switch to ATTI while the aircraft's ATTI setting is off
        aircraft.rcSticks[6] = 0x400;
        waitFor("the cannot-change-to-ATTI dialog", () -> dialogSays(R.string.fly_warn_dialog_content_can_not_change_to_atti) != null);
    }

    @Test
    public void selfCheckPageListsItsRowsAndFormatsTheCard() throws Exception {
        // The capture button turns on once the camera is linked. A shots-left count made only of
        // digits means the camera has reported its card.
        waitFor("the camera connected", () -> screen.findViewById(R.id.rl_camera_capture).isEnabled());
        waitFor("the shots left shown", () -> ((TextView) screen.findViewById(R.id.camera_vol_tv)).getText().toString().matches("\\d+"));
        // the bars take taps 2 s after the screen opened (real time)
        Thread.sleep(2000);
        // The photo leaves at least one file on the card, so the later format has something to
        // remove.
        tap(R.id.rl_camera_capture);
        waitFor("a photo on the card", () -> files(card) > 0);

        tap(R.id.view_selfchecking);
        // The self-check page is a dialog, taken as the latest one shown.
        Dialog page = ShadowDialog.getLatestDialog();
        ExpandableListView rows = (ExpandableListView) page.findViewById(R.id.elv_selfchecking);
        // The page has 11 group rows, and the SD card row is the last of them.
        assertEquals(11, rows.getExpandableListAdapter().getGroupCount());
        ArrayList<View> format = new ArrayList<>();
        // The last row may be off screen, so each poll scrolls to it, lets the UI run 100 ms and
        // searches afresh for the format label. The list is cleared first because
        // findViewsWithText adds to it, and only a shown match counts.
        waitFor("the SD card row offers to format", () -> {
            rows.setSelection(rows.getExpandableListAdapter().getGroupCount() - 1);
            idle(100);
            format.clear();
            rows.findViewsWithText(format, screen.getString(R.string.aircraft_self_check_format_sd_card), View.FIND_VIEWS_WITH_TEXT);
            return !format.isEmpty() && format.get(0).isShown();
        });
        format.get(0).performClick();
        idle(300);
        // The format asks for confirmation in a dialog with the sure-to-format text; its OK button
        // starts the format.
        dialogSays(R.string.sure_to_format).findViewById(R.id.tv_ok).performClick();
        // Success needs no files left anywhere under the card, then a toast containing the success
        // text.
        waitFor("the card formatted", () -> files(card) == 0);
        waitFor("the success toast", () -> ShadowToast.getLatestToast() != null
                && text(ShadowToast.getLatestToast().getView()).contains(screen.getString(R.string.format_successful)));
    }

    // --- helpers

    private static int files(File dir) {
        // Counts plain files under dir, going down into subfolders. A null from listFiles, for a
        // missing or unreadable folder, counts as zero.
        int n = 0;
        File[] list = dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            n += f.isDirectory() ? files(f) : 1;
        }
        return n;
    }

    /**
     * Returns the first shown dialog that is still showing and holds the set-home button. It
     * returns null, not an error, so a wait can keep polling.
     */
    private Dialog homeDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.set_home_drone_iv) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The showing dialog that says the text, or null. */
    private Dialog dialogSays(int textId) {
        String wanted = screen.getString(textId);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matches by substring over all the text in the dialog's window, so the wanted string
            // may be part of a longer message.
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(wanted)) {
                return dialog;
            }
        }
        return null;
    }
}
