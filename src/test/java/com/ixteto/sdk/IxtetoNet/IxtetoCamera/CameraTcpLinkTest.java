/*
 * Tests the SDK's camera control against a local TCP-family camera: connect and disconnect events,
 * reading and changing settings and status, photo and video capture, histogram data, card format,
 * reset, timeouts, refused settings, dropping pending replies, and a malformed event. Every test
 * except the first calls connect first, sends a request through cameraRequests with a Reply, and
 * blocks on Reply.await. Effects on the card are checked by counting regular files under the card
 * folder with files, and silence is switched on the camera with setSilent.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixteto.sdk.IxtetoNet.CameraLinkTestBase;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraWhiteBalance;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.heartbeat.CameraHeartBeatManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.IIxtetoCameraConnectListener;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.tasks.CameraHttpEventNotification;
import com.ixteto.sdk.error.IxtetoCameraControllerError;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.camera.CameraStandIn;

/**
 * The TCP camera family (control socket 7878 with its token, heartbeat 8888, histogram over UDP).
 */
public class CameraTcpLinkTest extends CameraLinkTestBase {

    @Override
    protected CameraStandIn.Family family() {
        return CameraStandIn.Family.TCP;
    }

    @Test
    public void cameraConnectsWithTokenAndListenersSeeConnectAndDisconnect() throws Exception {
        final List<String> heartbeatEvents = new CopyOnWriteArrayList<>();
        // Uses the same key text as the base class; the base teardown does not remove heartbeat
        // listeners, so this test removes it itself.
        CameraHeartBeatManager.getInstance().addIxtetoCameraConnectListener("CameraLinkTest", new IIxtetoCameraConnectListener() {
            @Override
            public void onCameraConnect() {
                heartbeatEvents.add("connect");
            }

            @Override
            public void disconnect() {
                heartbeatEvents.add("disconnect");
            }
        });
        openCameraLink();
        // The first test calls openCameraLink instead of connect so it can wait on the connect
        // event itself, not just the connected flag.
        assertTrue(await(() -> connectEvents.contains("connect"), 15000));
        // the camera's heartbeat replies reach the heartbeat's listeners too
        assertTrue(await(() -> heartbeatEvents.contains("connect"), 5000));
        CameraHeartBeatManager.getInstance().removeIxtetoCameraConnectListener("CameraLinkTest");
        assertTrue(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect());
        // A session token of 0 or more is in place once the control link is connected.
        assertTrue(CameraControllerManager.getInstance().getmCameraControllerToken() >= 0);

        // Only events after this count are considered, and the newest one must be a disconnect.
        int before = connectEvents.size();
        IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
        assertTrue(await(() -> connectEvents.size() > before && "disconnect".equals(connectEvents.get(connectEvents.size() - 1)), 5000));
    }

    @Test
    public void settingsAndStatusAreRead() throws Exception {
        connect();
        Reply<IxtetoCameraSetting> settings = new Reply<>();
        cameraRequests().queryCameraSetting(settings);
        // The query returns a settings map of more than 15 entries, read through the getters as
        // well as the map.
        assertTrue(settings.await().result.getParamsSettingMap().size() > 15);
        assertEquals("JPG", settings.result.getPhotoFomart());

        Reply<IxtetoCameraStatus> status = new Reply<>();
        cameraRequests().queryCameraStatus(status);
        // The reply is the shared status instance, so each later status query refills the same
        // object.
        assertSame(IxtetoCameraStatus.instance(), status.await().result);
        assertEquals("idle", status.result.getCameraStatus());
        assertEquals("CARD_READY", status.result.getCardStatus());
        assertEquals(IxtetoCameraMode.SINGLE.getValue(), status.result.getCurrentMode());
    }

    @Test
    public void changedSettingIsReadBack() throws Exception {
        connect();
        Reply<Object> set = new Reply<>();
        cameraRequests().setCameraWB(IxtetoCameraWhiteBalance.Cloudy, set);
        // A setter reply is typed Object but holds Boolean.TRUE on success.
        assertEquals(Boolean.TRUE, set.await().result);

        Reply<IxtetoCameraSetting> settings = new Reply<>();
        cameraRequests().queryCameraSetting(settings);
        assertEquals(IxtetoCameraWhiteBalance.Cloudy.value(), settings.await().result.getWhiteBalance());
    }

    @Test
    public void photoTakenIsNotifiedAndLandsOnTheCard() throws Exception {
        connect();
        // Counted before the shot so the card must grow by exactly one file.
        int filesBefore = files(card).size();
        Reply<Boolean> shot = new Reply<>();
        cameraRequests().requestCameraTakenPhoto(shot);
        assertEquals(Boolean.TRUE, shot.await().result);
        assertTrue(await(() -> notified("photo_taken"), 5000));

        String path = null;
        for (String n : notifications) {
            if (n.startsWith("photo_taken|")) {
                // The notification param is a camera-side path starting with "/tmp/fuse_d/";
                // dropping that prefix leaves a path relative to the card folder. If several
                // photo_taken entries exist, the last is kept.
                path = n.substring("photo_taken|/tmp/fuse_d/".length());
            }
        }
        assertTrue(new File(card, path).isFile());
        assertEquals(filesBefore + 1, files(card).size());
    }

    @Test
    public void videoRecordingStartsAndStops() throws Exception {
        connect();
        Reply<Boolean> mode = new Reply<>();
        cameraRequests().setCameraMode(IxtetoCameraMode.VIDEO, mode);
        assertEquals(Boolean.TRUE, mode.await().result);
        // A mode change is also sent as a "mode|value" notification, which is awaited before
        // recording starts.
        assertTrue(await(() -> notifications.contains("mode|" + IxtetoCameraMode.VIDEO.getValue()), 5000));

        Reply<Boolean> start = new Reply<>();
        cameraRequests().requestCameraStartVideo(start);
        assertEquals(Boolean.TRUE, start.await().result);
        Reply<IxtetoCameraStatus> status = new Reply<>();
        cameraRequests().queryCameraStatus(status);
        assertEquals("record", status.await().result.getCameraStatus());

        // Lets about 1.2 s pass so the recorded time has reached at least 1.
        await(() -> false, 1200);
        Reply<Integer> time = new Reply<>();
        cameraRequests().queryCameraCurrentVideoTime(time);
        assertTrue(time.await().result >= 1);

        int filesBefore = files(card).size();
        Reply<Boolean> stop = new Reply<>();
        cameraRequests().requestStopVideo(stop);
        assertEquals(Boolean.TRUE, stop.await().result);
        assertTrue(await(() -> notified("video_record_complete"), 5000));
        // Stopping the recording adds exactly one file to the card.
        assertEquals(filesBefore + 1, files(card).size());
    }

    @Test
    public void histogramDataArrives() throws Exception {
        connect();
        Reply<Boolean> on = new Reply<>();
        // The histogram is switched on through the control link before the listener is added and
        // the histogram connection opened.
        cameraRequests().setCameraHisto(IxtetoSwitchState.ON, on);
        assertEquals(Boolean.TRUE, on.await().result);

        final List<int[]> histograms = new ArrayList<>();
        // A Reply subclass is used only for its onResult; done is never set, so arrivals are
        // tracked in the histograms list instead.
        IxtetoAircraftManager.getIxtetoCameraHistogramManager().addIxtetoCameraHistogramListener("CameraLinkTest", new Reply<int[]>() {
            @Override
            public void onResult(int[] result) {
                histograms.add(result);
            }
        });
        IxtetoAircraftManager.getIxtetoCameraHistogramManager().openConnection();
        assertTrue(await(() -> !histograms.isEmpty(), 10000));
        assertNotNull(histograms.get(0));
        assertEquals(64, histograms.get(0).length);
    }

    @Test
    public void sdCardIsFormatted() throws Exception {
        connect();
        Reply<Boolean> format = new Reply<>();
        cameraRequests().requestCameraSdcardFormat(format);
        assertEquals(Boolean.TRUE, format.await().result);
        // files counts regular files only, so folders left after the format do not fail this.
        assertTrue(files(card).isEmpty());
    }

    @Test
    public void cameraResetRestoresSettingsAndReconnects() throws Exception {
        connect();
        Reply<Object> iso = new Reply<>();
        // ISO is changed to 800 so the reset has a setting to restore; the reply after reset must
        // show "auto".
        cameraRequests().setCameraIso("800", iso);
        assertEquals(Boolean.TRUE, iso.await().result);

        // The token from before the reset lets the wait below tell a new session (larger token)
        // from the old one.
        final int token = CameraControllerManager.getInstance().getmCameraControllerToken();
        Reply<Boolean> reset = new Reply<>();
        cameraRequests().requestCameraReset(reset);
        assertEquals(Boolean.TRUE, reset.await().result);
        // the link is closed and opened again: a new session token
        assertTrue(await(() -> cameraConnected() && CameraControllerManager.getInstance().getmCameraControllerToken() > token, 15000));

        Reply<IxtetoCameraSetting> settings = new Reply<>();
        cameraRequests().queryCameraSetting(settings);
        assertEquals("auto", settings.await().result.getISO());
    }

    /** A request with no reply fails with a timeout after 5 s, and the link is opened again. */
    @Test
    public void cameraThatStopsAnsweringTimesOutAndIsReconnected() throws Exception {
        connect();
        // While silent, the camera sends no replies, so the request below can only end by timing
        // out.
        camera.setSilent(true);
        Reply<Object> iso = new Reply<>();
        cameraRequests().setCameraIso("400", iso);
        assertTrue(iso.await().failed);
        assertSame(IxtetoCameraControllerError.TIMEOUT_ERROR, iso.error);
        assertFalse(cameraConnected());

        camera.setSilent(false);
        // No openCameraLink call here: the SDK is expected to reconnect by itself within 15 s once
        // replies resume.
        assertTrue(await(CameraLinkTestBase::cameraConnected, 15000));
        Reply<Object> again = new Reply<>();
        cameraRequests().setCameraIso("400", again);
        assertEquals(Boolean.TRUE, again.await().result);
    }

    /** A settings query with no reply fails with the same timeout. */
    @Test
    public void settingsQueryToASilentCameraTimesOut() throws Exception {
        connect();
        camera.setSilent(true);
        Reply<IxtetoCameraSetting> settings = new Reply<>();
        cameraRequests().queryCameraSetting(settings);
        assertTrue(settings.await().failed);
        assertSame(IxtetoCameraControllerError.TIMEOUT_ERROR, settings.error);
    }

    @Test
    public void refusedRequestAnswersFalse() throws Exception {
        connect();
        Reply<Boolean> set = new Reply<>();
        // An unknown setting comes back through onResult with FALSE, not through onFailure.
        cameraRequests().setCameraSetting("no_such_setting", "1", set);
        assertFalse(set.await().failed);
        assertEquals(Boolean.FALSE, set.result);
    }

    /** An owner that goes away (IxtetoBaseRequestUtils) drops its pending replies; others still get theirs. */
    @Test
    public void pendingRepliesOfAnOwnerAreDropped() throws Exception {
        connect();
        // The empty body makes owned an anonymous inner class of this test, while other is a plain
        // Reply; that is the only difference, and remove1TimeCallbacksFromClass(this) must drop
        // owned alone.
        Reply<IxtetoCameraStatus> owned = new Reply<IxtetoCameraStatus>() {
        };
        Reply<IxtetoCameraSetting> other = new Reply<>();
        cameraRequests().queryCameraStatus(owned);
        cameraRequests().queryCameraSetting(other);
        cameraRequests().remove1TimeCallbacksFromClass(this);
        other.await();
        // Waits 0.5 s after other's reply so a late reply to owned would have time to arrive
        // before the assertion.
        await(() -> false, 500);
        assertFalse(owned.done);
    }

    /** A broken event text on the HTTP stream must not count as an HTTP camera nor drop the TCP link. */
    @Test
    public void malformedEventIsDropped() throws Exception {
        connect();
        // A truncated JSON text is fed straight to the HTTP event parser; afterwards the XB008
        // token flag stays false and the XB004 link stays up.
        CameraHttpEventNotification.instance().parseMessage("{\"Type\":\"SystemStatus\",\"Seq\":");
        assertFalse(CameraControllerManager.getInstance().isHasXB008CameraToken());
        assertTrue(CameraControllerManager.getInstance().hasCameraXB004Connect());
    }

    /**
     * Walks the tree depth first and collects regular files only; if listFiles returns null, that
     * folder adds nothing.
     */
    private static List<File> files(File dir) {
        List<File> found = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    found.addAll(files(child));
                } else {
                    found.add(child);
                }
            }
        }
        return found;
    }
}
