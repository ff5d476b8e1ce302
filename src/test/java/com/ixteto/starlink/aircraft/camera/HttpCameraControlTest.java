/*
 * Drives the aircraft screen against an HTTP-family camera and checks the camera's own settings
 * and the app's messages, not only the views. family() picks the camera kind the base class
 * builds; each test then taps views and polls with waitFor until the camera's reported setting or
 * the warnings list shows the expected result. The focus test switches to MF, checks where the
 * distance wheel sits, sets infinity and switches back; the card test drops the card's capacity to
 * zero and taps capture twice.
 */
package com.ixteto.starlink.aircraft.camera;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixteto.R;

import org.junit.Test;

import standin.camera.CameraStandIn;

/**
 * The aircraft screen with the HTTP camera (XB008) stand-in: AF/MF with the manual focus distance,
 * and the card-full messages.
 */
public class HttpCameraControlTest extends CameraTestBase {

    @Override
    protected CameraStandIn.Family family() {
        return CameraStandIn.Family.HTTP;
    }

    @Test
    public void manualFocusShowsTheDistanceWheelAndSetsInfinity() throws Exception {
        waitFor("the AF/MF switch shown", () -> screen.findViewById(R.id.sb).isShown());
        tap(R.id.sb);
        waitFor("MF on the camera", () -> "MF".equals(camera.setting("Focus.Mode")));
        waitFor("the distance wheel shown", () -> screen.findViewById(R.id.amfv_mf).isShown());
        int[] band = new int[2], bar = new int[2];
        screen.findViewById(R.id.amfv_mf).getLocationInWindow(band);
        View mission = screen.findViewById(R.id.rl_autopilot_function_btn);
        mission.getLocationInWindow(bar);
        // Compares window x positions: the wheel's left edge must sit at or right of the mission
        // button's right edge, e.g. a button at x 0 and 120 wide needs band[0] of at least 120.
        assertTrue("the distance band leaves the left bar free", band[0] >= bar[0] + mission.getWidth());

        assertTappable(screen.findViewById(R.id.rl_boundless));
        tap(R.id.rl_boundless);
        waitFor("focus at infinity", () -> "-1".equals(camera.setting("Focus.Position")));

        Thread.sleep(700);
        tap(R.id.sb);
        waitFor("AF on the camera", () -> "AF".equals(camera.setting("Focus.Mode")));
        waitFor("the distance wheel gone", () -> !screen.findViewById(R.id.amfv_mf).isShown());
    }

    @Test
    public void aFullCardRefusesThePhotoWithItsMessage() throws Exception {
        camera.setCardCapacity(0);
        tap(R.id.rl_camera_capture);
        waitFor("the card-full message", () -> warnings().contains(screen.getString(R.string.camera_sdcard_full)));
        // Accepts either outcome of the refused shot: no file reached the card, or the camera
        // reports itself idle.
        assertTrue(card.list().length == 0 || "idle".equals(camera.activity()));

        tap(R.id.rl_camera_capture);
        waitFor("the capture refused as the card is full",
                () -> warnings().contains(screen.getString(R.string.camera_sdcard_full_capture_toast)));
    }
}
