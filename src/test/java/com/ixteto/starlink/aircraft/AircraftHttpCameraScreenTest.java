package com.ixteto.starlink.aircraft;

import static com.ixteto.starlink.aircraft.AircraftCameraScreenTest.cameraSettings;
import static com.ixteto.starlink.aircraft.AircraftCameraScreenTest.inWindows;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;

import org.junit.Test;

import standin.camera.CameraStandIn;

/**
 * The camera part of the aircraft screen with a camera of the HTTP family: the exposure popup's ISO
 * auto, the read-outs and the RC buttons.
 */
public class AircraftHttpCameraScreenTest extends AircraftScreenTestBase {

    @Override
    protected CameraStandIn.Family family() {
        return CameraStandIn.Family.HTTP;
    }

    @Test
    public void isoAutoSetsTheCameraIso() throws Exception {
        waitFor("the camera's ISO", () -> "100".equals(text(screen, R.id.iso_value_tv)));
        tap(R.id.ll_iv_camera_iso_setting);
        View auto = inWindows(R.id.iv_iso_auto);
        assertTappable(auto);
        auto.performClick();
        // the camera takes auto as ISO 0, and the app reads its 0 back as auto
        waitFor("ISO 0 on the camera", () -> "0".equals(camera.setting("ImageISO.ISO")));
        long later = System.currentTimeMillis() + 2500; // the camera's status events, one a second
        waitFor("status events", () -> System.currentTimeMillis() > later);
        assertEquals("auto", text(screen, R.id.iso_value_tv));
        assertEquals("auto", cameraSettings().getISO());
    }

    @Test
    public void shutterReadsAsTheCameraReportsIt() throws Exception {
        waitFor("the camera's ISO", () -> "100".equals(text(screen, R.id.iso_value_tv)));
        long later = System.currentTimeMillis() + 2500; // the camera's status events, one a second
        waitFor("status events", () -> System.currentTimeMillis() > later);
        assertEquals("1/100", text(screen, R.id.shutter_tv));
    }

    @Test
    public void rcLeftButtonStepsEvInAuto() throws Exception {
        waitFor("the camera's EV", () -> "0".equals(text(screen, R.id.ev_tv)));
        waitFor("the app listening to the RC buttons", () -> aircraft.buttonsSubscribed);
        aircraft.pressButton(5); // ENTER_LEFT
        waitFor("EV -0.3", () -> "-0.3".equals(text(screen, R.id.ev_tv)));
        assertEquals("-0.3", cameraSettings().getEv());
    }
}
