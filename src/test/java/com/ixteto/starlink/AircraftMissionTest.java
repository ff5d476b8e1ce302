/*
 * Drives the aircraft screen as a user would against the aircraft object from
 * AircraftScreenTestBase: views are tapped, popups and dialogs answered, phone GPS fixes simulated
 * and the map touched. Each test checks both what the screen shows and what the aircraft object
 * ends up holding. The helpers fix the order of steps. press sleeps 600 ms, clicks and then idles.
 * autopilot turns beginner mode off, clears the first-time note and only then picks the menu item.
 * Positions on the map are compared after MapRectifyUtil.wgs2gcj because the map control holds
 * converted coordinates.
 */
package com.ixteto.starlink;

import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_RETURN_HEIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The aircraft screen's map and missions with the aircraft stand-in: height, the phone on the map, home, follow, waypoints. */
public class AircraftMissionTest extends AircraftScreenTestBase {

    /** The aircraft in the air, hovering in GPS flight at the height. */
    private void inTheAir(double height) throws InterruptedException {
        // Set together under the aircraft's lock, as every write to its position and mode in these
        // tests is.
        synchronized (aircraft) {
            aircraft.height = height;
            aircraft.flyMode = 5;
        }
        // Waits on the app's own status rather than the field just set, so the screen has seen the
        // change.
        waitFor("the aircraft in the air", () -> IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 5);
    }

    /** The phone's GPS reports a position (the app asks for one each 500 ms). */
    private void phoneAt(double lat, double lon) {
        // Idling before and after the simulated fix lets the app's periodic request pick it up.
        idle(600);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(3);
        location.setTime(System.currentTimeMillis());
        // Both clocks are set to now, so the fix carries current timestamps.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        idle(200);
    }

    /** Taps a view as a user does, after the app's half second between taps. */
    private void press(View view) throws InterruptedException {
        // Sleeps before the null check so the tap spacing holds even for a missing view; the
        // AssertionError replaces a bare NullPointerException.
        Thread.sleep(600);
        if (view == null) {
            throw new AssertionError("no such view");
        }
        view.performClick();
        idle(300);
    }

    private void press(int id) throws InterruptedException {
        press(screen.findViewById(id));
    }

    /** OK of the dialog shown last. */
    private void ok() throws InterruptedException {
        press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
    }

    /** The autopilot button, its first-time note if shown, and the mode in its menu (beginner mode switched off before, as in the settings). */
    private void autopilot(int mode) throws InterruptedException {
        // The result callback is empty; the wait below on the info manager is what confirms
        // beginner mode is off.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setBeginnerMode(IxtetoBeginnerMode.OFF,
                new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoBeginnerMode>() {
                    @Override
                    public void onResult(IxtetoBeginnerMode mode) {
                    }

                    @Override
                    public void onFailure(IxtetoError error) {
                    }
                });
        waitFor("beginner mode off", () -> IxtetoAircraftInfoManager.getIxtetoFlyControllerInfo().getIxtetoBeginnerMode() == IxtetoBeginnerMode.OFF);
        press(R.id.rl_autopilot_function_btn);
        // The first-time note is answered only when it is showing, so later calls go straight to
        // the menu.
        Dialog note = ShadowDialog.getLatestDialog();
        if (note != null && note.isShowing()) {
            ok();
        }
        View item = popup(mode);
        // On failure the message is the popup's notice text, which shows why the item is disabled.
        assertTrue(((TextView) popup(R.id.tv_auto_pilot_start_notify)).getText().toString(), item.isEnabled());
        press(item);
    }

    /** The aircraft, hovering, is moved by the metres north and east. */
    private void moveAircraft(double north, double east) throws InterruptedException {
        // Longitude uses the latitude just updated; 40 m north moves lat by ≈ 0.000359°. The wait
        // then compares the drone marker with the converted position to within 1e-6°.
        final double lat, lon;
        synchronized (aircraft) {
            aircraft.lat += north / 111320.0;
            aircraft.lon += east / (111320.0 * Math.cos(Math.toRadians(aircraft.lat)));
            lat = aircraft.lat;
            lon = aircraft.lon;
        }
        final IxtetoLatLng shown = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(lat, lon), screen);
        waitFor("the aircraft's new place on the map", () -> {
            IxtetoLatLng drone = screen.getIxtetoMapFragment().getMapCommonControl().getDroneLocation();
            return drone != null && Math.abs(drone.getLatitude() - shown.getLatitude()) < 1e-6
                    && Math.abs(drone.getLongitude() - shown.getLongitude()) < 1e-6;
        });
    }

    /** Taps the map at the place, as a finger on the map view does. */
    private void tapMap(double lat, double lon) {
        MapView map = find(screen.getWindow().getDecorView(), MapView.class);
        // The map's projection turns the place into a screen point, which must lie inside the map
        // view for the touch to land on it.
        Point at = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lon));
        assertTrue("on the map: " + at, at.x > 0 && at.y > 0 && at.x < map.getWidth() && at.y < map.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        idle(300);
    }

    private static View popup(int id) {
        // The view is looked up in the content of the popup window shown most recently.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the texts of all TextViews in tree order, parent before children.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void headerShowsHeightAboveHomePositive() throws Exception {
        final TextView height = screen.findViewById(R.id.tv_height);
        // The header shows the height with one decimal, 0.0 on the ground.
        waitFor("0.0 m on the ground", () -> "0.0".equals(height.getText().toString()));
        inTheAir(13.5);
        waitFor("13.5 m in the header", () -> "13.5".equals(height.getText().toString()));
    }

    @Test
    public void phoneMarkerFollowsThePhone() throws Exception {
        phoneAt(22.5440, 113.9520);
        // The phone marker holds converted coordinates, so the expected value goes through wgs2gcj
        // too.
        IxtetoLatLng first = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(22.5440, 113.9520), screen);
        IxtetoLatLng shown = screen.getIxtetoMapFragment().getMapCommonControl().getPhoneLocation();
        assertEquals(first.getLatitude(), shown.getLatitude(), 1e-6);
        assertEquals(first.getLongitude(), shown.getLongitude(), 1e-6);
        phoneAt(22.5450, 113.9530);
        IxtetoLatLng second = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(22.5450, 113.9530), screen);
        shown = screen.getIxtetoMapFragment().getMapCommonControl().getPhoneLocation();
        assertEquals(second.getLatitude(), shown.getLatitude(), 1e-6);
        assertEquals(second.getLongitude(), shown.getLongitude(), 1e-6);
    }

    @Test
    public void setHomeToThePhone() throws Exception {
        inTheAir(20);
        phoneAt(22.5460, 113.9540);
        press(R.id.rl_set_home_btn);
        press(popup(R.id.rl_set_home_me));
        // Home must match the phone to 1e-5°, about 1.1 m of latitude.
        waitFor("home at the phone", () -> Math.abs(aircraft.homeLat - 22.5460) < 1e-5
                && Math.abs(aircraft.homeLon - 113.9540) < 1e-5);
    }

    @Test
    public void followMeFollowsThePhone() throws Exception {
        aircraft.missions.timeScale = 5;
        inTheAir(20);
        phoneAt(22.5431, 113.9510);
        autopilot(R.id.iv_follow);
        press(R.id.btn_hot_follow_execute);
        ok(); // the return height
        waitFor("follow me", () -> aircraft.flyMode == 15);
        // The phone fix is sent again on each poll; the distance north is the latitude difference
        // times 111320 m, and it must be under 6 m.
        waitFor("the aircraft by the phone 60 m north", () -> {
            phoneAt(22.5431 + 60 / 111320.0, 113.9510);
            return Math.abs(aircraft.lat - (22.5431 + 60 / 111320.0)) * 111320.0 < 6;
        });
        // The aircraft's missions must hold the last phone latitude sent.
        assertEquals(22.5431 + 60 / 111320.0, aircraft.missions.phoneLat, 1e-6);
    }

    @Test
    public void followMeKeepsAReturnHeightAbove60m() throws Exception {
        // Waiting for the read value of 30 keeps that read from replacing the 80 set below.
        waitFor("the aircraft's settings read", () -> IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getReturnHeight() == 30);
        // the return height is then set to 80 m in the settings
        synchronized (aircraft) {
            // The return height is raised to 80 on the aircraft and in the app's settings bean, so
            // both sides agree before follow starts.
            aircraft.commands.aircraftParams.get(PARAM_RETURN_HEIGHT)[0] = 80;
        }
        IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setReturnHeight(80f);
        inTheAir(20);
        phoneAt(22.5431, 113.9510);
        autopilot(R.id.iv_follow);
        // as the settings page keeps it once beginner mode is off
        IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setBeginnerMode(IxtetoBeginnerMode.OFF);
        press(R.id.btn_hot_follow_execute);
        // The return height dialog must offer the 80 m from the settings, not a lower value.
        assertEquals("80", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_backheight)).getText().toString());
        ok();
        waitFor("follow me", () -> aircraft.flyMode == 15);
        synchronized (aircraft) {
            // Starting follow must leave the aircraft's return height at 80.
            assertEquals(80, aircraft.commands.aircraftParams.get(PARAM_RETURN_HEIGHT)[0], 0);
        }
    }

    @Test
    public void waypointRouteRecordedFromTheAircraftIsFlownToItsEnd() throws Exception {
        inTheAir(20);
        autopilot(R.id.iv_waypoint);
        // Each record press stores the aircraft's current place. The first comes before any move
        // and the second 40 m north, so the later move (-20 m, 30 m) is never recorded and the
        // route has two points.
        press(R.id.btn_airlines_created);
        press(R.id.btn_gs_waypoint_recorded);
        moveAircraft(40, 0);
        press(R.id.btn_gs_waypoint_recorded);
        moveAircraft(-20, 30);
        press(R.id.rl_auto_pilot_common_next);
        press(R.id.btn_waypoint_execute);
        waitFor("the route flown", () -> aircraft.flyMode == 12 && screen.findViewById(R.id.btn_waypoint_pause) != null);
        assertEquals(2, aircraft.missions.waypoints.size());
        // The recorded point keeps the aircraft's 20 m height, within 0.5.
        assertEquals(20, aircraft.missions.waypoints.get(1)[2], 0.5);
        // The same button pauses and then continues, which the waits on the aircraft's mode
        // confirm.
        press(R.id.btn_waypoint_pause);
        waitFor("the route paused", () -> aircraft.flyMode == 13);
        press(R.id.btn_waypoint_pause);
        waitFor("the route continued", () -> aircraft.flyMode == 12);
        // timeScale is raised only after pause and continue are checked, so the rest of the route
        // flies quickly.
        aircraft.missions.timeScale = 5;
        // Finished means the aircraft's mode is back to 5 and the waypoint fragment is gone.
        waitFor("the route finished", () -> aircraft.flyMode == 5 && screen.getSupportFragmentManager().findFragmentByTag("waypoint") == null);
        double[] last = aircraft.missions.waypoints.get(1);
        // The aircraft must end on the last stored point, to 1e-5°.
        assertEquals(last[0], aircraft.lat, 1e-5);
        assertEquals(last[1], aircraft.lon, 1e-5);
    }

    @Test
    public void waypointRouteTappedOnTheMapIsSavedAndFlownAgainFromFavourites() throws Exception {
        final double lat = 47.3769, lon = 8.5417; // outside China: points are tapped on the map
        synchronized (aircraft) {
            // Home and position are both moved, so the app's home and GPS reports change together.
            aircraft.homeLat = aircraft.lat = lat;
            aircraft.homeLon = aircraft.lon = lon;
        }
        inTheAir(20);
        // Both the home and the GPS latitude reported by the app must reach the new place before
        // the route is planned.
        waitFor("the aircraft in Zurich", () -> Math.abs(IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude() - lat) < 1e-6
                && Math.abs(IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord().getLatitude() - lat) < 1e-6);
        autopilot(R.id.iv_waypoint);
        press(R.id.btn_airlines_created);
        press(R.id.tv_gs_waypoint_location);
        ListView sources = screen.findViewById(R.id.lv_gs_waypoint_location);
        sources.performItemClick(null, 2, 2); // picked on the map
        idle(500);
        tapMap(lat + 30 / 111320.0, lon);
        // 40 / 75000 degrees is about 40 m east here: at 47.38° a degree of longitude is 111320 ×
        // cos 47.38° ≈ 75400 m.
        tapMap(lat + 30 / 111320.0, lon + 40 / 75000.0);
        press(R.id.rl_auto_pilot_common_next);
        press(R.id.btn_waypoint_execute);
        // The icon for saving the route appears while it is flown, and the aircraft holds the two
        // tapped points.
        waitFor("the route flown", () -> aircraft.flyMode == 12 && screen.findViewById(R.id.iv_fly_point_collected) != null);
        assertEquals(2, aircraft.missions.waypoints.size());
        press(R.id.iv_fly_point_collected);
        ok(); // save to favourites
        idle(500);
        aircraft.missions.timeScale = 5;
        waitFor("the route finished", () -> aircraft.flyMode == 5 && screen.getSupportFragmentManager().findFragmentByTag("waypoint") == null);

        synchronized (aircraft) {
            // Cleared so the count of two after the favourite run comes from that run alone.
            aircraft.missions.waypoints.clear();
        }
        autopilot(R.id.iv_waypoint);
        press(R.id.btn_airlines_collected_btn);
        // The saved favourite keeps both points.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_favorite_waypoint_count)).getText().toString());
        press(R.id.btn_favorite_execute);
        waitFor("the favourite flown", () -> aircraft.flyMode == 12);
        assertEquals(2, aircraft.missions.waypoints.size());
        waitFor("the favourite finished", () -> aircraft.flyMode == 5 && screen.getSupportFragmentManager().findFragmentByTag("waypoint") == null);
    }

    @Test
    public void missionHelpShowsWhatEachStickDoes() throws Exception {
        press(R.id.rl_autopilot_function_btn);
        if (ShadowDialog.getLatestDialog().isShowing()) {
            ok(); // the first-time note
        }
        press(popup(R.id.iv_auto_pilot_menu_help));
        Activity help = open(shadowOf(screen).getNextStartedActivity());
        ((ViewPager) help.findViewById(R.id.vg_auto_pilot_help)).setCurrentItem(2); // the orbit's sticks
        idle(300);
        assertEquals(screen.getString(R.string.mission_auto_pilot_menu_radius_plus), text(help, R.id.tv_orbit_right_top));
        // The stick button must be tappable, and tapping it changes the label from radius to
        // altitude.
        assertTappable(help.findViewById(R.id.btn_stick_chn));
        press(help.findViewById(R.id.btn_stick_chn));
        assertEquals(screen.getString(R.string.mission_auto_pilot_menu_altitude_plus), text(help, R.id.tv_orbit_right_top));
    }

    @Test
    public void selfCheckShowsNormalBatteryTemperature() throws Exception {
        // The dialog current before the tap, so the wait can tell when a new page has opened.
        final Dialog closed = ShadowDialog.getLatestDialog();
        // press then sleeps its own 600 ms, then clicks the self-check view.
        Thread.sleep(2000); // the bottom bar takes taps two seconds after it shows
        press(R.id.view_selfchecking);
        waitFor("the self-check page", () -> ShadowDialog.getLatestDialog() != closed && ShadowDialog.getLatestDialog().isShowing());
        Dialog page = ShadowDialog.getLatestDialog();
        final ExpandableListView rows = find(page.getWindow().getDecorView(), ExpandableListView.class);
        final List<String> texts = new ArrayList<>();
        // Each poll rebuilds the rows from the adapter, taking group views and the children of
        // expanded groups only, and collects their texts.
        waitFor("the battery temperature", () -> {
            texts.clear();
            ExpandableListAdapter adapter = rows.getExpandableListAdapter();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                collect(adapter.getGroupView(i, rows.isGroupExpanded(i), null, rows), texts);
                for (int j = 0; rows.isGroupExpanded(i) && j < adapter.getChildrenCount(i); j++) {
                    collect(adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, rows), texts);
                }
            }
            int row = texts.indexOf(screen.getString(R.string.aircraft_self_check_aircraft_battery_temperature));
            // The temperature must appear after the battery temperature label, not anywhere in the
            // list.
            return row >= 0 && texts.subList(row, texts.size()).contains("30.0℃");
        });
        // A normal reading must not bring up the low battery temperature warning.
        assertFalse(texts.toString(), texts.contains(screen.getString(R.string.fly_warn_low_battery_temprature)));
    }
}
