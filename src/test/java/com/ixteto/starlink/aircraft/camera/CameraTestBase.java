package com.ixteto.starlink.aircraft.camera;

import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;

import org.junit.After;
import org.junit.Before;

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
}
