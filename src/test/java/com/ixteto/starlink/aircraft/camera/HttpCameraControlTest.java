package com.ixteto.starlink.aircraft.camera;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.camera.CameraStandIn;

/**
 * The aircraft screen with the HTTP camera (XB008) stand-in: AF/MF with the manual focus distance
 * (camera.md J10), and the card-full messages (J19).
 */
public class HttpCameraControlTest extends AircraftScreenTestBase {

    @Override
    protected CameraStandIn.Family family() {
        return CameraStandIn.Family.HTTP;
    }

    @Before
    public void cameraReady() throws Exception {
        // the capture buttons turn blue once the camera's link is up and its status read
        waitFor("the camera connected", () -> screen.findViewById(R.id.rl_camera_capture).isEnabled());
        // the right edge counts the shots left once the camera's status (and its card's) is read
        waitFor("the shots left shown", () -> ((TextView) screen.findViewById(R.id.camera_vol_tv)).getText().toString().matches("\\d+"));
        // the right bar takes taps 2 s after the screen opened (real time)
        Thread.sleep(2000);
        idle(1000);
    }

    /** The camera goes off before the next test: the app hears its link close and drops its token. */
    @After
    public void cameraOff() throws Exception {
        camera.stop();
        waitFor("the camera link closed", () -> !screen.findViewById(R.id.rl_camera_capture).isEnabled());
    }

    @Test
    public void manualFocusShowsTheDistanceWheelAndSetsInfinity() throws Exception {
        waitFor("the AF/MF switch shown", () -> screen.findViewById(R.id.sb).isShown());
        tap(R.id.sb);
        waitFor("MF on the camera", () -> "MF".equals(camera.setting("Focus.Mode")));
        waitFor("the distance wheel shown", () -> screen.findViewById(R.id.amfv_mf).isShown());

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
        assertTrue(card.list().length == 0 || "idle".equals(camera.activity()));

        tap(R.id.rl_camera_capture);
        waitFor("the capture refused as the card is full",
                () -> warnings().contains(screen.getString(R.string.camera_sdcard_full_capture_toast)));
    }

    /** The texts of the warning toasts shown so far. */
    private static String warnings() {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.getSize(); i++) {
            collect(IxtetoStarlinkApplication.mIxtetoWarnToastAdapter.getView(i), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
