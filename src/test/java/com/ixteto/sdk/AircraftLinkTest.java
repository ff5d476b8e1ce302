/*
 * Runs the SDK end to end under Robolectric: each test starts an AircraftStandIn on fresh ports,
 * points IxtetoMavlinkConst at them, shortens the heartbeat and RC timeouts, fakes a connected
 * Wi-Fi network and calls IxtetoSDKManager.init(). Results reach the test through TestApp's
 * overridden callbacks and through listeners registered on the request managers. The static await
 * helper polls a condition while draining the main looper, so callbacks posted there actually run.
 * Each test then flips fields on the AircraftStandIn, such as silent, telemetry values, warning
 * bits or button presses, and checks what the SDK's singletons and listeners report. tearDown
 * exits the SDK before stopping the AircraftStandIn, so the next test starts from a fresh init.
 */
package com.ixteto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAltitudeAndSpeedInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.IxtetoHeartBeatManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.engine.RCDataInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.sdk.products.info.IxtetoProductInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.aircraft.AircraftStandIn;
import standin.camera.CameraStandIn;

/**
 * The SDK as the app starts it (IxtetoBaseApplication's listeners, IxtetoSDKManager.init, a
 * Wi-Fi network) against the aircraft and RC stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AircraftLinkTest.TestApp.class)
public class AircraftLinkTest {
    /** The app's base application, recording what reaches its abstract callbacks. */
    public static class TestApp extends IxtetoBaseApplication {
        /**
         * Every heartbeat status the SDK reports, in arrival order; tests find the first
         * HEARTBEAT_STOP and read the entries after it.
         */
        final List<IxtetoHeartBeatStatus> heartbeats = new ArrayList<>();
        /**
         * One entry per onRCConnected call, so the last element is the current RC link state.
         */
        final List<Boolean> rcConnected = new ArrayList<>();
        /**
         * Overwritten on each heartbeat, so it holds the product info from the latest one.
         */
        IxtetoProductInfo productInfo;

        @Override
        public void onHeartBeatStatus(IxtetoHeartBeatStatus status, IxtetoProductInfo info) {
            heartbeats.add(status);
            productInfo = info;
        }

        /**
         * Records the RC link state so rcConnectDataButtonsAndDisconnect can wait for true and
         * then for a final false.
         */
        @Override
        public void onRCConnected(boolean isRCConnected) {
            rcConnected.add(isRCConnected);
        }

        /**
         * Intentionally empty; camera state is read from FirmwareConnectStatus instead.
         */
        @Override
        public void onCameraConnected(boolean isCameraConnected) {
        }
    }

    /**
     * Gives the camera test a fresh directory each run, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt in every setUp, so no test sees another test's field changes.
     */
    private AircraftStandIn standIn;
    private TestApp app;

    @Before
    public void setUp() throws Exception {
        // The ports this object reports are copied into IxtetoMavlinkConst below, so the SDK talks
        // to it and not to fixed ports.
        standIn = new AircraftStandIn(0, 0);
        standIn.start();
        // Static fields, set before init() so the SDK opens its sockets on these ports; they
        // persist across tests in the same JVM.
        IxtetoMavlinkConst.DRONE_PORT = standIn.getAircraftPort();
        IxtetoMavlinkConst.RC_PORT = standIn.getRCPort();
        // 1500 ms timeouts let a silenced aircraft or RC be detected well inside await's default
        // 10 s limit.
        IxtetoHeartBeatManager.HEARTBEAT_TIMEOUT_MS = 1500;
        RemoteControllerManager.RC_TIMEOUT_MS = 1500;
        // Robolectric creates the application from @Config, so this cast always yields the TestApp
        // that records callbacks.
        app = (TestApp) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected Wi-Fi network is installed before init(), so the SDK sees it from the
        // start and opens the link without a later network event.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Starts the SDK against the shadowed network and the redirected ports.
        IxtetoSDKManager.getInstance().init();
    }

    @After
    public void tearDown() {
        // exit() runs before stop(), so the SDK shuts down while its peer is still answering, and
        // the singletons are reset for the next test.
        IxtetoSDKManager.getInstance().exit();
        standIn.stop();
    }

    /**
     * Default wait of 10000 ms; at 20 ms per poll that is roughly 500 checks.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 10000);
    }

    /**
     * Real-time polling: SDK sockets run on their own threads, while results posted to the main
     * looper only run when the looper is idled here.
     */
    static void await(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper before the check, so listener and
            // application callbacks posted there become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Short sleep gives the network threads time to deliver before the next poll.
            Thread.sleep(20);
        }
        // Reaching the deadline fails the test; an exception thrown by the condition also
        // propagates.
        throw new AssertionError("timed out");
    }

    /**
     * Condition that holds once at least n heartbeat statuses have been recorded.
     */
    private Callable<Boolean> heartbeatCount(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.heartbeats.size() >= n;
            }
        };
    }

    @Test
    public void wifiOpensLinkAndHeartbeatsGoFirstNormalStop() throws Exception {
        // init() in setUp must have completed for anything below to arrive.
        assertTrue(IxtetoSDKManager.getInstance().isInited());
        // Two entries are needed to check both the opening status and the one that follows.
        await(heartbeatCount(2));
        assertEquals(IxtetoHeartBeatStatus.HEARTBEAT_FIRST, app.heartbeats.get(0));
        assertEquals(IxtetoHeartBeatStatus.HEARTBEAT_NORMAL, app.heartbeats.get(1));
        // The product type and activation state come from the heartbeats sent by the
        // AircraftStandIn and reach TestApp with the status.
        assertEquals(IxtetoProductType.X_STAR, app.productInfo.getProductType());
        assertEquals(IxtetoProductInfo.ActivateState.UNACTIVATE, app.productInfo.getActivateState());
        assertTrue(FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal());
        assertTrue(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());

        // With the aircraft silent, HEARTBEAT_STOP should arrive after the 1500 ms timeout set in
        // setUp.
        standIn.aircraft.silent = true;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.heartbeats.contains(IxtetoHeartBeatStatus.HEARTBEAT_STOP);
            }
        });
        // The same timeout also clears the firmware status flag and the heartbeat flag in the
        // error warning.
        assertFalse(FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal());
        assertFalse(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());
    }

    @Test
    public void firstHeartbeatOpensTheCameraAndStopClosesIt() throws Exception {
        CameraStandIn camera = null;
        // Loops until CameraStandIn.start succeeds; only BindException is retried.
        for (int attempt = 0; camera == null; attempt++) {
            try {
                camera = CameraStandIn.start(CameraStandIn.Family.TCP, folder.newFolder());
            } catch (BindException e) {
                // fixed camera ports: another run on this machine may hold them
                if (attempt > 120) throw e;
                // Attempts 0 to 120 each wait 500 ms, so about 60 s of retries before attempt 121
                // rethrows.
                Thread.sleep(500);
            }
        }
        try {
            // The first heartbeat should lead the SDK to connect the camera; this wait is raised
            // to 30 s.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return FirmwareConnectStatus.getInstance().isCameraConnected();
                }
            }, 30000);
            // Silencing the aircraft, not the camera, must be what disconnects the camera.
            standIn.aircraft.silent = true;
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !FirmwareConnectStatus.getInstance().isCameraConnected();
                }
            });
            // Confirms that the camera dropped together with a heartbeat stop and not for some
            // other reason.
            assertTrue(app.heartbeats.contains(IxtetoHeartBeatStatus.HEARTBEAT_STOP));
        } finally {
            // In finally, so the fixed camera ports are released even when an await times out.
            camera.stop();
        }
    }

    @Test
    public void usbAccessoryTakesOverOnLoopbackAsCamPro() throws Exception {
        // The Wi-Fi link must be up first, so the test shows USB taking over an existing link.
        await(heartbeatCount(1));
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // An accessory with permission granted is what the SDK's USB detection looks for.
        UsbAccessory accessory = new UsbAccessory("maker", "rc", "remote controller", "1", null, "0001");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        // Advances the main looper's clock by 3 s, so delayed USB checks scheduled there fire
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Only heartbeats recorded after this point count as proof of the switch.
        final int seen = app.heartbeats.size();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new heartbeat with product type CAM_PRO shows the link now runs over USB
                // rather than the earlier X_STAR Wi-Fi link.
                return app.heartbeats.size() > seen && app.productInfo.getProductType() == IxtetoProductType.CAM_PRO;
            }
        });
        assertTrue(IxtetoUSBHelper.instance().isUsbOpened());
        // The USB helper is a singleton, so it is closed here or it would stay open for later
        // tests.
        IxtetoUSBHelper.instance().closeUsb();
    }

    @Test
    public void heartbeatAfterADropStartsOverWithFirst() throws Exception {
        // Needs FIRST and NORMAL before the drop, so the replay after reconnecting is a real
        // restart.
        await(heartbeatCount(2));
        standIn.aircraft.silent = true;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.heartbeats.contains(IxtetoHeartBeatStatus.HEARTBEAT_STOP);
            }
        });
        // indexOf finds the first stop, which is where this test silenced the aircraft.
        int stop = app.heartbeats.indexOf(IxtetoHeartBeatStatus.HEARTBEAT_STOP);
        standIn.aircraft.silent = false;
        // Waiting for stop + 3 entries ensures indexes stop + 1 and stop + 2 exist; for example, a
        // stop at index 4 waits for 7 entries and checks 5 and 6.
        await(heartbeatCount(stop + 3));
        assertEquals(IxtetoHeartBeatStatus.HEARTBEAT_FIRST, app.heartbeats.get(stop + 1));
        assertEquals(IxtetoHeartBeatStatus.HEARTBEAT_NORMAL, app.heartbeats.get(stop + 2));
    }

    @Test
    public void telemetryReachesListenersAndInfoManager() throws Exception {
        // The values are set together under the standIn monitor before any listener is added.
        synchronized (standIn) {
            standIn.vNorth = 2;
            standIn.vUp = 1;
            standIn.roll = 0.1f;
            standIn.flyMode = 5;
            standIn.gimbalPitch = -30;
        }
        // One slot per listener below, in order: GPS, altitude and speed, attitude, home, height,
        // status, gimbal angle.
        final Object[] got = new Object[7];
        // Listeners are keyed by "t"; each kind of listener keeps its own registration.
        IxtetoFlyControllerRequestManager fc = IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager();
        fc.addGPSInfoListener("t", new IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>() {
            @Override public void onReceiveMsg(IxtetoGPSInfo value) { got[0] = value; }
        });
        fc.addAltitudeAndSpeedInfoListener("t", new IIxtetoRCLongTimeCallbackWith<IxtetoAltitudeAndSpeedInfo>() {
            @Override public void onReceiveMsg(IxtetoAltitudeAndSpeedInfo value) { got[1] = value; }
        });
        fc.addAttitudeInfoListener("t", new IIxtetoRCLongTimeCallbackWith<IxtetoAttitudeInfo>() {
            @Override public void onReceiveMsg(IxtetoAttitudeInfo value) { got[2] = value; }
        });
        fc.addHomeInfoListener("t", new IIxtetoRCLongTimeCallbackWith<IxtetoHome>() {
            @Override public void onReceiveMsg(IxtetoHome value) { got[3] = value; }
        });
        fc.addFCHeightInfoListener("t", new IIxtetoRCLongTimeCallbackWith<Float>() {
            @Override public void onReceiveMsg(Float value) { got[4] = value; }
        });
        fc.addFlyControllerStatusListener("t", new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            @Override public void onFlyControllerStatus(IxtetoFlyControllerStatus status) { got[5] = status; }
        });
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().addQueryGimbalAngleCallback("t", new IIxtetoRCLongTimeCallbackWith<Integer>() {
            @Override public void onReceiveMsg(Integer value) { got[6] = value; }
        });
        // Every slot must be filled, and the height must exceed 0.5, so the aircraft has climbed
        // (vUp is 1) and moved before the values are checked.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object o : got) if (o == null) return false;
                // got[4] is the Float from the height listener; the loop above has already ruled
                // out null.
                return ((Float) got[4]) > 0.5f;
            }
        });
        // From here on the values are read from IxtetoAircraftInfoManager, showing that the same
        // data is stored as well as sent to listeners.
        IxtetoGPSInfo gps = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo();
        // With vNorth 2, the aircraft moves north of home, so latitude grows while longitude stays
        // at home.
        assertTrue(gps.getCoord().getLatitude() > standIn.homeLat);
        assertEquals(standIn.homeLon, gps.getCoord().getLongitude(), 1e-6);
        assertEquals(12, gps.getGpsCount());
        // X speed carries vNorth unchanged: 2 in, 2 out.
        assertEquals(2f, IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getXSpeed(), 0.01f);
        // vUp 1 arrives as Z speed -1, so the SDK's Z axis is positive downward.
        assertEquals(-1f, IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getZSpeed(), 0.01f);
        // The roll of 0.1 set on the aircraft is compared in radians.
        assertEquals(0.1, IxtetoAircraftInfoManager.getIxtetoFlyControllerAttitudeInfo().getRoll(IxtetoAttitudeInfo.DataUnit.RADIAN), 1e-6);
        assertEquals(standIn.homeLat, IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude(), 1e-6);
        assertEquals(5, IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode());
        // The gimbal pitch of -30 must match both the stored gimbal info and the value passed to
        // the callback.
        assertEquals(-30, IxtetoAircraftInfoManager.getIxtetoGimbalInfo().getPitch());
        assertEquals(-30, ((Integer) got[6]).intValue());
    }

    @Test
    public void warningBitsSetInTheAircraftShowInErrorWarning() throws Exception {
        // Single-element arrays let the anonymous listeners write results the test thread reads
        // back.
        final IxtetoErrorWarning[] got = new IxtetoErrorWarning[1];
        final IxtetoCalibrateCompassStatus[] compass = new IxtetoCalibrateCompassStatus[1];
        IxtetoFlyControllerRequestManager fc = IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager();
        // Both listeners are registered before the bits change, so the change itself produces the
        // callbacks.
        fc.addFlyControllerErrorWarningListener("t", new IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener() {
            @Override public void onErrorWarning(IxtetoErrorWarning warning) { got[0] = warning; }
        });
        fc.addCalibrateCompassListener("t", new IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>() {
            @Override public void onReceiveMsg(IxtetoCalibrateCompassStatus value) { compass[0] = value; }
        });
        // The whole word is written at once under the monitor.
        synchronized (standIn) {
            // battery level 2, GPS valid, battery hot, take-off refused, compass step 3
            standIn.flightWarning = 2 | (1 << 4) | (1 << 23) | (1 << 19) | (3 << 24);
        }
        // Waits on battery hot, a bit that was clear before, so the checked warning reflects the
        // new word.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null && got[0].isBatteryHot();
            }
        });
        IxtetoErrorWarning warning = IxtetoAircraftInfoManager.getIxtetoErrorWarning();
        // The low bits carry the battery level, giving 2 here.
        assertEquals(2, warning.getBatteryWarning());
        assertTrue(warning.isGpsValid());
        // The compass reads invalid and take-off refused, while one-click take-off still reads
        // valid, all from this one word.
        assertFalse(warning.isCompassValid());
        assertFalse(warning.isTakeOffAble());
        assertTrue(warning.isOneClickTakeOffValid());
        // The compass step of 3 maps to START_VER, both in the stored warning and in the compass
        // listener.
        assertEquals(IxtetoCalibrateCompassStatus.START_VER, warning.getCompassStatus());
        assertEquals(IxtetoCalibrateCompassStatus.START_VER, compass[0]);
    }

    @Test
    public void batteryDataAndHistoryArrive() throws Exception {
        // The real-time listener is added before any battery data is awaited, so the first message
        // fills the slot.
        final IxtetoBatteryStatus[] got = new IxtetoBatteryStatus[1];
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().addBatteryRealTimeDataListener("t", new IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>() {
            @Override public void onReceiveMsg(IxtetoBatteryStatus value) { got[0] = value; }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        // State of charge, cell count and serial number all come from the AircraftStandIn's
        // battery fields.
        assertEquals(standIn.batteryPercent, got[0].getRSOC());
        assertEquals(4, got[0].getAircraftBatteryCells());
        assertEquals(standIn.batterySN, IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getSn());

        // Set before the query, so the reply must carry it at index 2.
        standIn.batteryHistory[2] = 5;
        final int[][] history = new int[1][];
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().qureyBatteryHistory(new IxtetoCompletionCallback.ICompletionCallbackWith<int[]>() {
            @Override public void onResult(int[] result) { history[0] = result; }
            @Override public void onFailure(IxtetoError error) { }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history[0] != null;
            }
        });
        // A full reply holds 33 values.
        assertEquals(33, history[0].length);
        assertEquals(5, history[0][2]);
        // A successful reply also marks the history as checked in the stored battery info.
        assertTrue(IxtetoAircraftInfoManager.getIxtetoBatteryInfo().isBatteryHistoryRecordsChecked());
    }

    @Test
    public void batteryHistoryWithNoAnswerTimesOut() throws Exception {
        // One heartbeat first, so the link is open and the request is sent but gets no answer.
        await(heartbeatCount(1));
        standIn.aircraft.silent = true;
        final IxtetoError[] failure = new IxtetoError[1];
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().qureyBatteryHistory(new IxtetoCompletionCallback.ICompletionCallbackWith<int[]>() {
            @Override public void onResult(int[] result) { }
            @Override public void onFailure(IxtetoError error) { failure[0] = error; }
        });
        // The request timeout runs on the main looper's clock, which idleFor moves 6 s forward at
        // once, so the failure arrives without a real-time wait.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        // With no reply, onFailure must receive COMMON_TIMEOUT, and onResult is never called.
        assertEquals(IxtetoError.COMMON_TIMEOUT, failure[0]);
    }

    @Test
    public void rcConnectDataButtonsAndDisconnect() throws Exception {
        // Holders for the RC info array, the upload data and every button event, in order.
        final int[][] info = new int[1][];
        final RCDataInfo[] upload = new RCDataInfo[1];
        final List<IxtetoRCControlBtnEvent> buttons = new ArrayList<>();
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCInfoDataCallback("t", new IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override public void onReceiveMsg(int[] value) { info[0] = value; }
        });
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCUploadDataInfoCallback("t", new IIxtetoRCLongTimeCallbackWith<RCDataInfo>() {
            @Override public void onReceiveMsg(RCDataInfo value) { upload[0] = value; }
        });
        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener("t", new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {
            @Override public void onResult(IxtetoRCControlBtnEvent result) { buttons.add(result); }
            @Override public void onFailure(IxtetoError error) { }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for buttonsSubscribed keeps the press below from being sent before the
                // SDK has subscribed to button events.
                return app.rcConnected.contains(true) && info[0] != null && upload[0] != null && standIn.buttonsSubscribed;
            }
        });
        // The first element of the RC info array is the RC battery level.
        assertEquals(standIn.rcBattery, info[0][0]);
        // Sends the event's own numeric value, so the SDK must decode it back to TAKEN_PHOTO.
        standIn.pressButton(IxtetoRCControlBtnEvent.TAKEN_PHOTO.getValue());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !buttons.isEmpty();
            }
        });
        assertEquals(IxtetoRCControlBtnEvent.TAKEN_PHOTO, buttons.get(0));

        // Only the RC goes quiet; the aircraft link stays up.
        standIn.rc.silent = true;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The last recorded state must become false within RC_TIMEOUT_MS (1500 ms).
                return !app.rcConnected.get(app.rcConnected.size() - 1);
            }
        });
        // The RC timeout also marks the socket closed and clears the RC flag in the error warning.
        assertFalse(RemoteControllerManager.getInstance().isSocketConnected());
        assertFalse(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isRCConnected());
    }

    @Test
    public void malformedAndForeignFramesAreIgnored() throws Exception {
        await(heartbeatCount(1));
        // A valid heartbeat whose autopilot field differs from the aircraft's, used as a foreign
        // frame.
        msg_heartbeat handheld = new msg_heartbeat();
        handheld.autopilot = 20;
        // Encodes the message to the same wire bytes the SDK parses.
        byte[] frame = handheld.pack().encodePacket();
        byte[] corrupt = frame.clone();
        // Flips one bit inside a copy of the frame, so it no longer matches its checksum.
        corrupt[7] ^= 0x10;
        // Junk bytes placed before the corrupt frame, so the parser must skip them to find a frame
        // start.
        byte[] garbage = {1, 2, (byte) 0xFE, 3};
        // a foreign sender with a valid frame, and the aircraft's own address with broken ones
        DatagramSocket foreign = new DatagramSocket();
        // Sent from a new socket on its own port to the SDK's address, so the frame comes from an
        // unknown sender.
        foreign.send(new DatagramPacket(frame, frame.length, standIn.aircraft.client));
        foreign.close();
        // Joins the junk and the corrupt frame into one datagram.
        byte[] broken = new byte[garbage.length + corrupt.length];
        System.arraycopy(garbage, 0, broken, 0, garbage.length);
        System.arraycopy(corrupt, 0, broken, garbage.length, corrupt.length);
        // Sent from the aircraft's own socket under its monitor, so it does not interleave with
        // the regular heartbeat sends.
        synchronized (standIn.aircraft) {
            standIn.aircraft.socket.send(new DatagramPacket(broken, broken.length, standIn.aircraft.client));
        }
        int seen = app.heartbeats.size();
        // Two more good heartbeats show the link kept working after the bad input.
        await(heartbeatCount(seen + 2));
        // The foreign heartbeat must not have changed the product type away from X_STAR.
        assertEquals(IxtetoProductType.X_STAR, IxtetoProductInfo.getInstance_().getProductType());
        // No drop was caused by the bad frames.
        assertFalse(app.heartbeats.contains(IxtetoHeartBeatStatus.HEARTBEAT_STOP));
    }
}
