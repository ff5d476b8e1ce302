/*
 * Flies orbit and follow-me missions from the autopilot menu and checks the mission values the
 * aircraft object receives. beforeStart turns beginner mode off before the screen starts;
 * autopilotMenu then sets GPS flight at 20 m, opens the menu past its first-time note and returns
 * the popup's content. Each test taps through the set-up panels with click or fingerTap, confirms
 * dialogs found through ShadowDialog, and polls the aircraft's flyMode until the mission starts or
 * stops. phoneNearHome gives the phone a GPS fix for the missions built on the phone's position.
 */
package com.ixteto.starlink.aircraft.mission;

import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_BEGINNER_MODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Orbit and follow me from the aircraft screen's autopilot button, flown on the aircraft stand-in
 * (in GPS flight 20 m up, beginner mode off).
 */
public class OrbitFollowTest extends AircraftScreenTestBase {

    @Override
    protected void beforeStart() {
        // Runs before the screen starts, so the app reads beginner mode as off from its first
        // look; index 0 of the param array holds the value.
        aircraft.commands.aircraftParams.get(PARAM_BEGINNER_MODE)[0] = 0;
    }

    /** A tap after the app's guard against double taps (real time) has passed. */
    private static void click(View view) throws InterruptedException {
        // The guard counts wall-clock time, which looper idling does not move, so the 600 ms is
        // slept for real; idle(300) then runs the tap's work.
        Thread.sleep(600);
        view.performClick();
        idle(300);
    }

    /** A tap on a view a finger can hit. */
    private static void fingerTap(View view) throws InterruptedException {
        assertTappable(view);
        click(view);
    }

    /** The row of the open list that says the text. */
    private View row(int list, int text) {
        ListView rows = screen.findViewById(list);
        // Searches only the list's current child views, so the row must be laid out; the text is
        // matched through shows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), screen.getString(text))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + screen.getString(text));
    }

    /** The phone's GPS on, with a fix 11 m north of home. */
    private void phoneNearHome() {
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        // 0.0001 degrees of latitude is about 11 m; accuracy 5 and the current time make the fix
        // fresh and precise.
        phone.setLatitude(aircraft.homeLat + 0.0001);
        phone.setLongitude(aircraft.homeLon);
        phone.setAccuracy(5);
        phone.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(phone);
    }

    /** The shown dialog whose message is the given text. */
    private static Dialog dialogSaying(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView content = d.findViewById(R.id.edit_dg_content);
            // Matches only dialogs still showing that have the message view, so closed dialogs
            // with the same text are skipped.
            if (d.isShowing() && content != null && text.contentEquals(content.getText())) {
                return d;
            }
        }
        throw new AssertionError("no dialog saying " + text);
    }

    /** Takes off in GPS flight and opens the autopilot menu (through its first-time note). */
    private View autopilotMenu() throws InterruptedException {
        // 5 is the same GPS-flight code FlightControlTest names; two seconds of idle let the app
        // see the new mode and height before the button is tapped.
        aircraft.flyMode = 5;
        aircraft.height = 20;
        idle(2000);
        fingerTap(screen.findViewById(R.id.rl_autopilot_function_btn));
        click(dialogSaying(screen.getString(R.string.mission_autopilot_note_content)).findViewById(R.id.tv_ok));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        return menu.getContentView();
    }

    @Test
    public void orbitAroundTheAircraftStartsAndStops() throws Exception {
        click(autopilotMenu().findViewById(R.id.iv_orbit));
        assertEquals(screen.getString(R.string.auto_pilot_orbit_gs_drone),
                ((TextView) screen.findViewById(R.id.tv_gs_favor_get_type)).getText().toString());
        click(screen.findViewById(R.id.btn_gs_favor_point_ok));
        click(screen.findViewById(R.id.btn_gs_favor_mission_execute));
        waitFor("the aircraft orbiting", () -> aircraft.flyMode == 16);
        // orbit.lat is stored in degrees scaled by 1e7, so dividing by 1e7 gives degrees; the
        // orbit centre must be the aircraft's own position.
        assertEquals(aircraft.lat, aircraft.missions.orbit.lat / 1e7, 0.0001);
        waitFor("the orbit's running panel", () -> screen.findViewById(R.id.rl_gs_favor_mission_exit) != null);
        click(screen.findViewById(R.id.rl_gs_favor_mission_exit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor("the aircraft back in GPS flight", () -> aircraft.flyMode == 5);
    }

    @Test
    public void orbitAroundThePhoneEndlesslyThenHome() throws Exception {
        phoneNearHome();
        click(autopilotMenu().findViewById(R.id.iv_orbit));
        fingerTap(screen.findViewById(R.id.tv_gs_favor_get_type));
        fingerTap(row(R.id.lv_gs_favor_type_show, R.string.gs_follow_hotpoint_my_location));
        click(screen.findViewById(R.id.btn_gs_favor_point_ok));
        fingerTap(screen.findViewById(R.id.tv_gs_favor_round_et));
        Dialog laps = ShadowDialog.getLatestDialog();
        SeekBar slider = laps.findViewById(R.id.seekbar_gs_laps);
        // The size check comes first so the touch coordinates below land on a real track; the
        // label shows the size on failure.
        assertTrue(slider.getWidth() + "x" + slider.getHeight(), slider.getWidth() >= 200 && slider.getHeight() >= 32);
        // the finger slides the knob to the slider's end
        long now = SystemClock.uptimeMillis();
        // Down at the middle, move to width - 1 and up at the same x: the end of the track, which
        // the dialog must show as ∞.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        assertEquals("∞", ((TextView) laps.findViewById(R.id.gs_num_set_value_et)).getText().toString());
        fingerTap(laps.findViewById(R.id.tv_ok));
        fingerTap(screen.findViewById(R.id.tv_gs_after_task));
        fingerTap(row(R.id.lv_gs_after_task_selected, R.string.set_battery_gohome));
        click(screen.findViewById(R.id.btn_gs_favor_mission_execute));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok)); // the return height
        waitFor("the aircraft orbiting the phone", () -> aircraft.flyMode == 16 && aircraft.missions.orbitFollowsPhone);
        assertEquals(0, aircraft.missions.orbit.round); // endless
        assertEquals(1, aircraft.missions.orbit.finish_type); // home when it ends
    }

    @Test
    public void followMeOnAndOff() throws Exception {
        phoneNearHome();
        click(autopilotMenu().findViewById(R.id.iv_follow));
        // Follow me starts straight from its panel's execute button plus a confirm dialog, with no
        // point to pick first.
        click(screen.findViewById(R.id.btn_hot_follow_execute));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor("the aircraft following", () -> aircraft.flyMode == 15);
        waitFor("follow me's running panel", () -> screen.findViewById(R.id.tv_hot_follow_exit) != null);
        click(screen.findViewById(R.id.tv_hot_follow_exit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Checks only that the mode left 15, not which mode came next.
        waitFor("the aircraft out of follow me", () -> aircraft.flyMode != 15);
    }
}
