/*
 * Runs the shared camera link tests against the HTTP camera family and checks four things: connect
 * and disconnect events, a setting written and then read back, a photo that is announced and
 * written to the card, and the recorded time reported while video runs. The first test opens the
 * link itself. The others call connect() and then use cameraRequests(), waiting on each Reply
 * before sending the next request, so requests go out strictly one after another.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixteto.sdk.IxtetoNet.CameraLinkTestBase;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraWhiteBalance;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;

import org.junit.Test;

import java.io.File;

import standin.camera.CameraStandIn;

/**
 * The HTTP camera family (POST /camera commands, GET /events stream).
 */
public class CameraHttpLinkTest extends CameraLinkTestBase {

    /**
     * Makes every test in this class run with CameraStandIn.Family.HTTP.
     */
    @Override
    protected CameraStandIn.Family family() {
        return CameraStandIn.Family.HTTP;
    }

    @Test
    public void cameraConnectsOverEventStreamAndListenersSeeConnectAndDisconnect() throws Exception {
        openCameraLink();
        // Waits up to 15 s for a "connect" event before checking the XB008 connect flag.
        assertTrue(await(() -> connectEvents.contains("connect"), 15000));
        assertTrue(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect());

        // The size is taken before closing, so only an event that arrives after the close can pass
        // the wait, and the newest event must then be "disconnect".
        int before = connectEvents.size();
        IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
        assertTrue(await(() -> connectEvents.size() > before && "disconnect".equals(connectEvents.get(connectEvents.size() - 1)), 5000));
    }

    @Test
    public void changedSettingIsReadBack() throws Exception {
        connect();
        Reply<Object> set = new Reply<>();
        cameraRequests().setCameraWB(IxtetoCameraWhiteBalance.Cloudy, set);
        assertEquals(Boolean.TRUE, set.await().result);

        Reply<IxtetoCameraSetting> settings = new Reply<>();
        cameraRequests().queryCameraSetting(settings);
        // Compared with value() because the setting reads back the raw white balance value, not
        // the enum.
        assertEquals(IxtetoCameraWhiteBalance.Cloudy.value(), settings.await().result.getWhiteBalance());
    }

    @Test
    public void anApertureOfTenOrMoreIsReadBackAsAWholeNumber() throws Exception {
        connect();
        Reply<Object> set = new Reply<>();
        cameraRequests().setCameraIRIS("11", set);
        assertEquals(Boolean.TRUE, set.await().result);

        Reply<IxtetoCameraSetting> settings = new Reply<>();
        cameraRequests().queryCameraSetting(settings);
        // An aperture of ten or more must come back as "11", not as a decimal such as "11.0".
        assertEquals("11", settings.await().result.getCameraIrisValue());
    }

    @Test
    public void photoTakenIsNotifiedAndLandsOnTheCard() throws Exception {
        connect();
        Reply<Boolean> shot = new Reply<>();
        cameraRequests().requestCameraTakenPhoto(shot);
        assertEquals(Boolean.TRUE, shot.await().result);
        assertTrue(await(() -> notified("photo_taken"), 5000));
        for (String n : notifications) {
            if (n.startsWith("photo_taken|")) {
                // Strips the camera-side prefix to get the path relative to the card, e.g.
                // "photo_taken|/tmp/fuse_d/DCIM/a.jpg" gives DCIM/a.jpg under card.
                assertTrue(new File(card, n.substring("photo_taken|/tmp/fuse_d/".length())).isFile());
            }
        }
    }

    /** The recorded time comes from the event stream's CurrentRecordTime. */
    @Test
    public void videoRecordingReportsItsTime() throws Exception {
        connect();
        Reply<Boolean> mode = new Reply<>();
        cameraRequests().setCameraMode(IxtetoCameraMode.VIDEO, mode);
        assertEquals(Boolean.TRUE, mode.await().result);
        Reply<Boolean> start = new Reply<>();
        cameraRequests().requestCameraStartVideo(start);
        assertEquals(Boolean.TRUE, start.await().result);

        // The condition is never true, so this simply waits 2.5 s; that lets the recorded time
        // reach at least one second.
        await(() -> false, 2500);
        Reply<Integer> time = new Reply<>();
        cameraRequests().queryCameraCurrentVideoTime(time);
        assertTrue(time.await().result >= 1);

        Reply<Boolean> stop = new Reply<>();
        cameraRequests().requestStopVideo(stop);
        assertEquals(Boolean.TRUE, stop.await().result);
        // Stopping must also produce a video_record_complete notification, not just a TRUE reply.
        assertTrue(await(() -> notified("video_record_complete"), 5000));
    }
}
