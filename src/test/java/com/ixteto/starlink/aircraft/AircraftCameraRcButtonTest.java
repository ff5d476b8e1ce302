package com.ixteto.starlink.aircraft;

import static com.ixteto.starlink.aircraft.AircraftCameraScreenTest.cameraSettings;
import static org.junit.Assert.assertEquals;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;

import org.junit.Test;

/**
 * The RC's right button on the aircraft screen with a camera of the TCP family. A class of its own: the
 * app's RC and camera listeners are process-wide, and a JVM of its own gives the test a fresh app.
 */
public class AircraftCameraRcButtonTest extends AircraftScreenTestBase {

    @Test
    public void rcRightButtonStepsEvInAuto() throws Exception {
        waitFor("the camera's EV", () -> "0".equals(text(screen, R.id.ev_tv)));
        waitFor("the app listening to the RC buttons", () -> aircraft.buttonsSubscribed);
        // the camera's mode and EV range reach the app after its EV: a press before them changes nothing,
        // and the user presses again
        long[] pressed = {0};
        waitFor("EV +0.3", () -> {
            if ("+0.3".equals(text(screen, R.id.ev_tv))) {
                return true;
            }
            if (System.currentTimeMillis() - pressed[0] > 3000) {
                aircraft.pressButton(7); // ENTER_RIGHT
                pressed[0] = System.currentTimeMillis();
            }
            return false;
        });
        assertEquals("+0.3", cameraSettings().getEv());
    }
}
