package com.ixteto.starlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.ixteto.R;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.starlink.aircraft.setting.utils.IxtetoAircraftAutoSettingUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicLong;

import standin.camera.CameraStandIn;

/**
 * The link to the aircraft as the app keeps it while the user is on the aircraft screen: Wi-Fi, the
 * aircraft's heartbeat, then the camera (TCP token camera or the HTTP family); the link lost and back;
 * the app's exit.
 */
public class AircraftLinkAppTest extends AircraftScreenTestBase {

    @Rule
    public TestName name = new TestName();

    @Override
    protected CameraStandIn.Family family() {
        return name.getMethodName().contains("Http") ? CameraStandIn.Family.HTTP : CameraStandIn.Family.TCP;
    }

    private String battery() {
        return ((TextView) screen.findViewById(R.id.tv_battery)).getText().toString();
    }

    /** The exposure button of the right bar works only while the camera is connected and idle. */
    private boolean cameraButtonsEnabled() {
        return screen.findViewById(R.id.ll_iv_camera_iso_setting).isEnabled();
    }

    private static CameraControllerManager cameraLink() {
        return IxtetoAircraftManager.getIxtetoCameraControllerManager();
    }

    @Test
    public void wifiLinkOpensTheTcpCameraWithItsToken() throws Exception {
        waitFor("the aircraft's battery in the header", () -> "96".equals(battery()));
        waitFor("the camera's buttons", this::cameraButtonsEnabled);
        assertTrue(cameraLink().hasCameraXB004Connect());
        assertFalse(cameraLink().hasCameraXB008Connect());
    }

    @Test
    public void wifiLinkOpensTheHttpCamera() throws Exception {
        waitFor("the camera's buttons", this::cameraButtonsEnabled);
        assertTrue(cameraLink().hasCameraXB008Connect());
        assertFalse(cameraLink().hasCameraXB004Connect());
    }

    @Test
    public void linkLostClosesTheCameraAndResetsTheStatusThenReconnects() throws Exception {
        waitFor("the camera's buttons", this::cameraButtonsEnabled);
        waitFor("the aircraft's battery in the header", () -> "96".equals(battery()));

        // the aircraft goes out of range
        aircraft.aircraft.silent = true;
        waitFor("the header reset", () -> "N/A".equals(battery()));
        waitFor("the camera closed", () -> !cameraButtonsEnabled());
        tap(R.id.iv_album);
        String notConnected = screen.getString(R.string.camera_not_connected);
        waitFor("the warning " + notConnected, () -> shows(screen.getWindow().getDecorView(), notConnected));

        // and comes back
        aircraft.aircraft.silent = false;
        waitFor("the battery again", () -> "96".equals(battery()));
        waitFor("the camera again", this::cameraButtonsEnabled);
    }

    /** The controller's length unit is asked for at its connect; with the controller gone the asking ends. */
    @Test
    public void lengthUnitQueryEndsWhenTheControllerIsGone() throws Exception {
        IxtetoAircraftManager.getRCManager().closeConnection();
        idle(500);
        IxtetoAircraftAutoSettingUtils.startAircraftAutoSet();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean idle = false;
        try {
            for (int i = 0; i < 200 && !(idle = looper.isIdle()); i++) {
                looper.runOneTask();
            }
        } finally {
            // the controller back, whose answer ends a query still going
            IxtetoAircraftManager.getRCManager().openConnection();
            idle(100);
            Thread.sleep(500);
            idle(100);
        }
        assertTrue("the query is sent again at once on each failure", idle);
    }

    @Test
    public void exitStopsTalkingToTheAircraft() throws Exception {
        AtomicLong lastHeartbeat = new AtomicLong();
        aircraft.aircraft.handlers.put(msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT, (link, message) -> lastHeartbeat.set(System.currentTimeMillis()));
        waitFor("the app's heartbeat", () -> lastHeartbeat.get() != 0);

        // the main screen goes away (double back on it, or the task removed): the app closes the link
        new Instrumentation().callActivityOnDestroy(main);
        idle(500);
        long closed = System.currentTimeMillis();
        Thread.sleep(3000);
        assertTrue("no heartbeat after the exit", lastHeartbeat.get() < closed);
        assertFalse(cameraLink().hasCameraXB004Connect());
    }
}
