/*
 * Flies the aircraft object through take-off, landing, go-home, set-home, and the map's location
 * and find-my-aircraft buttons, driving the screen as a user does and checking both the UI and the
 * aircraft's fields. Tests set fields on aircraft directly (flyMode, vNorth, silent) to play the
 * pilot or the flight, then poll with waitFor until the app's reported status or the aircraft's
 * own mode catches up. takeOff is the shared start for most tests: it sets LANDED, waits for the
 * app to report it, taps the take-off button and holds the ring. Popups are read through
 * Robolectric's latest-popup record, so each helper acts on whichever popup opened last.
 */
package com.ixteto.starlink.aircraft.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.amap.api.maps.MapView;
import com.ixteto.R;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.aircraft.findxstar.IxtetoFindXStarManager;
import com.ixteto.starlink.aircraft.findxstar.engine.IxtetoFindXStarConfig;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The left bar's flight buttons and the map's centre button on the aircraft screen, against the
 * aircraft stand-in.
 */
public class FlightControlTest extends AircraftScreenTestBase {

    /**
     * Mode codes compared against both aircraft.flyMode and the app's reported fly mode; before
     * any of them is set the aircraft reads 0, which the refused take-off test relies on.
     */
    private static final int LANDED = 1, LANDING = 2, GPS_FLIGHT = 5, GO_HOME = 7;

    private PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The warnings go into the failure message, so a missing popup reports what the screen
        // showed instead.
        assertNotNull("no popup; warnings: " + warnings(), popup);
        return popup;
    }

    /** Taps a view of the aircraft screen that a finger can hit. */
    private void fingerTap(int id) {
        assertTappable(screen.findViewById(id));
        tap(id);
    }

    /** Taps a row of the popup shown last, one a finger can hit. */
    private void popupTap(int id) {
        View row = latestPopup().getContentView().findViewById(id);
        assertTappable(row);
        row.performClick();
    }

    /** Holds the popup's ring until it has filled, as the user does. */
    private void holdRing() {
        View ring = latestPopup().getContentView().findViewById(R.id.big_round_progress_bar);
        assertTappable(ring);
        // A single ACTION_DOWN with no UP keeps the ring held; the second of looper time that
        // follows is what lets it fill.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(1000);
    }

    private String text(int id) {
        return screen.getString(id);
    }

    /** The pilot starts the motors with the sticks; the app takes off with the ring. */
    private void takeOff() throws InterruptedException {
        aircraft.flyMode = LANDED;
        // Waits for the app's status, not only the field, so the tap lands after the screen has
        // seen the motors run.
        waitFor("motors on", () -> IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == LANDED);
        fingerTap(R.id.rl_take_off_function_btn);
        holdRing();
        waitFor("the climb to the take-off height", () -> aircraft.flyMode == GPS_FLIGHT);
        waitFor("flying reported", () -> IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == GPS_FLIGHT);
    }

    @Test
    public void takeOffIsRefusedWithTheMotorsOffAndFliesOnceTheyRun() throws Exception {
        tap(R.id.rl_take_off_function_btn);
        // With flyMode still 0 the tap must only warn and leave the aircraft's mode unchanged.
        assertTrue(warnings().contains(text(R.string.mission_take_off_valid_in_landed)));
        assertEquals(0, aircraft.flyMode);

        takeOff();
        assertTrue(aircraft.height > 0);
    }

    @Test
    public void aHoldThatIsCancelledDoesNotTakeOff() throws Exception {
        aircraft.flyMode = LANDED;
        waitFor("motors on", () -> IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == LANDED);
        fingerTap(R.id.rl_take_off_function_btn);
        PopupWindow popup = latestPopup();
        View ring = popup.getContentView().findViewById(R.id.big_round_progress_bar);
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The cancel follows the down before any looper time passes; after a full second the popup
        // must still be open and the mode still LANDED.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        idle(1000);
        assertTrue("the ring went on filling after the touch was cancelled", popup.isShowing());
        assertEquals(LANDED, aircraft.flyMode);
    }

    @Test
    public void landBringsTheAircraftDown() throws Exception {
        takeOff();
        // Once airborne, the same button opens the landing ring.
        tap(R.id.rl_take_off_function_btn);
        holdRing();
        waitFor("landing", () -> aircraft.flyMode == LANDING || aircraft.flyMode == LANDED);
    }

    @Test
    public void goHomeStartsAndItsCancelHaltsTheAircraft() throws Exception {
        takeOff();
        // A northward speed moves lat away from homeLat; it is stopped once the gap passes 0.001
        // degrees, about 110 m.
        aircraft.vNorth = 20;
        waitFor("the aircraft away from home", () -> aircraft.lat - aircraft.homeLat > 0.001);
        aircraft.vNorth = 0;
        fingerTap(R.id.rl_go_home_btn);
        holdRing();
        waitFor("going home", () -> aircraft.flyMode == GO_HOME);
        // Recognises the cancel popup by its cancel view, since the latest popup may still be the
        // confirm ring for a while.
        waitFor("the cancel offered", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup.isShowing() && popup.getContentView().findViewById(R.id.tv_land_go_home_cancel_pop) != null;
        });

        // A second tap on the go-home button while returning acts as cancel, which must bring the
        // aircraft back to GPS_FLIGHT.
        tap(R.id.rl_go_home_btn);
        waitFor("halted", () -> aircraft.flyMode == GPS_FLIGHT);
    }

    @Test
    public void setHomeMovesTheHomePointToTheAircraft() throws Exception {
        takeOff();
        aircraft.vNorth = 20;
        waitFor("the aircraft away from home", () -> aircraft.lat - aircraft.homeLat > 0.0005);
        aircraft.vNorth = 0;
        idle(300);

        fingerTap(R.id.rl_set_home_btn);
        popupTap(R.id.rl_set_home_drone);
        // Home counts as moved once within 0.0001 degrees of the aircraft's latitude, about 11 m.
        waitFor("home moved", () -> Math.abs(aircraft.homeLat - aircraft.lat) < 0.0001);
        waitFor("success toast", () -> warnings().contains(text(R.string.mission_set_home_point_successed)));
    }

    @Test
    public void theLocationButtonCentresTheMapOnTheAircraftOrHome() throws Exception {
        takeOff();
        aircraft.vNorth = 20;
        waitFor("the aircraft away from home", () -> aircraft.lat - aircraft.homeLat > 0.002);
        aircraft.vNorth = 0;
        idle(500);
        // the map into the big window, where its right bar shows
        tap(R.id.rl_smallwindow_cover);
        waitFor("the map's own bar", () -> screen.findViewById(R.id.rl_mappreview_rightbar).isShown());
        // findMap walks the whole window's view tree, since the map view is not looked up by id.
        MapView map = findMap(screen.getWindow().getDecorView());

        fingerTap(R.id.iv_location);
        popupTap(R.id.rl_location_drone);
        idle(300);
        double droneLat = map.getMap().getCameraPosition().target.latitude;
        fingerTap(R.id.iv_location);
        popupTap(R.id.rl_location_home);
        idle(300);
        // Compares differences rather than raw latitudes: the gap between the two centred points
        // must match the aircraft's true gap from home within 0.0002 degrees.
        double homeLat = map.getMap().getCameraPosition().target.latitude;
        // China's shifted grid moves both alike
        assertEquals(aircraft.lat - aircraft.homeLat, droneLat - homeLat, 0.0002);
    }

    @Test
    public void findMyAircraftShowsWhereTheLostAircraftWasLast() throws Exception {
        takeOff();
        tap(R.id.rl_smallwindow_cover);
        waitFor("the map's own bar", () -> screen.findViewById(R.id.rl_mappreview_rightbar).isShown());
        tap(R.id.iv_find_x_star);
        waitFor("only while the aircraft is lost", () -> warnings().contains(text(R.string.ixteto_find_my_xstar_is_only_available)));

        // A speed of 500 carries the aircraft past 0.03 degrees, about 3.3 km, from home; the 1.5
        // s idle after stopping it keeps the position steady before lastLat is read.
        aircraft.vNorth = 500;
        waitFor("the aircraft far from home", () -> aircraft.lat - aircraft.homeLat > 0.03);
        aircraft.vNorth = 0;
        idle(1500);
        double lastLat = aircraft.lat;
        // With silent set, the app's heartbeat check must turn abnormal, which the next wait
        // confirms.
        aircraft.aircraft.silent = true;
        waitFor("the link lost", () -> !FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal());
        // the flight record keeps the last points once the link is lost
        waitFor("the last points kept", () -> !TextUtils.isEmpty(SharedPreferencesStore.getString(
                IxtetoFindXStarConfig.FIND_X_STAR_INFO_SAVE, IxtetoFindXStarConfig.KEY_FIND_X_STAR_INFO_SAVE)));

        tap(R.id.iv_find_x_star);
        // The second tap on the same button now activates the search, unlike the first, refused
        // one.
        assertTrue(IxtetoFindXStarManager.isFindXStarActivate);
        double shown = findMap(screen.getWindow().getDecorView()).getMap().getCameraPosition().target.latitude;
        // framed on its last position (China's shifted grid: within a few hundred metres)
        assertEquals(lastLat, shown, 0.01);
    }

    /**
     * Depth-first search for the first MapView in the tree; returns null when none is found.
     */
    private static MapView findMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = findMap(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
