package com.ixteto.starlink.aircraft.camera;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The aircraft screen once the camera stand-in's link is up and its status read, as a user waits for it. */
public abstract class CameraTestBase extends AircraftScreenTestBase {

    @Before
    public void cameraReady() throws Exception {
        // the capture buttons turn blue once the camera's link is up and its status read
        waitFor("the camera connected", () -> screen.findViewById(R.id.rl_camera_capture).isEnabled());
        // the right edge counts the shots left once the camera's status (and its card's) is read
        waitFor("the shots left shown", () -> ((TextView) screen.findViewById(R.id.camera_vol_tv)).getText().toString().matches("\\d+"));
        // the right bar and the small window take taps 2 s after the screen opened (real time)
        Thread.sleep(2000);
        idle(1000);
    }

    /** The camera goes off before the next test: the app hears its link close and drops its token. */
    @After
    public void cameraOff() throws Exception {
        camera.stop();
        waitFor("the camera link closed", () -> !screen.findViewById(R.id.rl_camera_capture).isEnabled());
    }

    protected PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        return popup;
    }

    /** Taps the right bar's camera-settings button; the content of the popup it opens. */
    protected ViewGroup openCameraSettings() throws InterruptedException {
        waitFor("the settings button enabled", () -> screen.findViewById(R.id.ll_iv_camera_setting).isEnabled());
        tap(R.id.ll_iv_camera_setting);
        // the screen closes the popup when it hears the camera connect once more: the user taps again
        waitFor("the camera settings popup", () -> PopupWindowUtils.getIntance().isShown() || tapped(R.id.ll_iv_camera_setting));
        return (ViewGroup) latestPopup().getContentView();
    }

    /** Taps again; false, as the popup shows only on a later look. */
    private boolean tapped(int id) {
        tap(id);
        return false;
    }
}
