/*
 * Drives the SDK's request managers against AircraftStandIn, and against VideoLinkStandIn for the
 * video-link tests, over loopback sockets. Each test checks the answer its callback gets and the
 * state left in standIn and in IxtetoAircraftInfoManager. setUp rewrites the SDK's static ports
 * and timeouts, reports a connected Wi-Fi network, starts the SDK, and waits for the aircraft
 * heartbeat and the RC socket before any command is sent. tearDown exits the SDK before stopping
 * standIn. Listeners are registered under the key "test" and removed by that key. All polling goes
 * through AircraftLinkTest.await.
 */
package com.ixteto.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.requestmanager.IxtetoBatteryRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.IxtetoDspRFManager;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.connection.IxtetoDspRFUDPConnection;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.info.RFData;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.interfaces.IxtetoRFInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.IxtetoDspWifiManager;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.interfaces.IxtetoSSIDConnectionInterface;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoRCVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.interfaces.IIxtetoFirmVersionCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoAttiModeSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoFlyMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoLedPilotLamp;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums.IxtetoGimbalWorkMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.IxtetoHeartBeatManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCalibrationStep;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLanguage;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLengthUnit;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRFPower;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoTeacherStudentMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.requestmanager.IxtetoRCRequestManager;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoErrorCode;
import com.ixteto.sdk.error.IxtetoFirmWareInfoError;
import com.ixteto.sdk.error.IxtetoRemoteControllerError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.aircraft.AircraftStandIn;
import standin.aircraft.VideoLinkStandIn;

/**
 * The SDK's commands as the app sends them, against the aircraft, RC and video-link stand-ins on
 * 127.0.0.1, after the app's SDK start (IxtetoSDKManager.init on a Wi-Fi network).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AircraftLinkTest.TestApp.class)
public class AircraftCommandsTest {
    /**
     * A fresh instance is created and started in every setUp, so no aircraft or RC state carries
     * over between tests.
     */
    private AircraftStandIn standIn;

    /** Records the one answer a command gets. */
    static class Answer<T> implements IxtetoCompletionCallback.ICompletionCallbackWith<T> {
        T result;
        IxtetoError error;
        boolean done;

        @Override
        public void onResult(T value) {
            result = value;
            done = true;
        }

        @Override
        public void onFailure(IxtetoError e) {
            error = e;
            done = true;
        }

        /**
         * Returns result, which stays null after a failure. Callers that cast it to int or compare
         * it as a float would then stop with a NullPointerException rather than an assertion
         * message.
         */
        T await() throws Exception {
            AircraftLinkTest.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            return result;
        }
    }

    @Before
    public void setUp() throws Exception {
        // standIn must be started before its getAircraftPort and getRCPort calls below. Those
        // values are written into static SDK fields that every later connection in this test
        // reads.
        standIn = new AircraftStandIn(0, 0);
        standIn.start();
        IxtetoMavlinkConst.DRONE_PORT = standIn.getAircraftPort();
        IxtetoMavlinkConst.RC_PORT = standIn.getRCPort();
        // Shortens the heartbeat and RC timeouts to 1500 ms for the test run. Like the ports,
        // these are static fields and are set again in each setUp.
        IxtetoHeartBeatManager.HEARTBEAT_TIMEOUT_MS = 1500;
        RemoteControllerManager.RC_TIMEOUT_MS = 1500;
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network, since the SDK start described above
        // runs on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IxtetoSDKManager.getInstance().init();
        // Commands sent before the heartbeat is normal and the RC socket is connected would have
        // no link to travel on, so every test starts after this wait.
        AircraftLinkTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal() && RemoteControllerManager.getInstance().isSocketConnected();
            }
        });
    }

    @After
    public void tearDown() {
        // The SDK is exited before standIn stops, so its connections close while the other side is
        // still up.
        IxtetoSDKManager.getInstance().exit();
        standIn.stop();
    }

    /**
     * Fetches the flight controller manager from IxtetoAircraftRequsetManager on every call; rc()
     * does the same for the RC manager.
     */
    private static IxtetoFlyControllerRequestManager fc() {
        return IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager();
    }

    private static IxtetoRCRequestManager rc() {
        return IxtetoAircraftRequsetManager.getRCRequestManager();
    }

    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        AircraftLinkTest.await(condition);
    }

    /**
     * Checks the limit in three places: the set answer, a separate query answer, and the
     * PARAM_MAX_HEIGHT entry in standIn's aircraftParams.
     */
    @Test
    public void flightLimitIsSetAndReadBack() throws Exception {
        Answer<Float> set = new Answer<>();
        fc().setMaxHeight(200, set);
        assertEquals(200f, set.await(), 0);
        Answer<Float> read = new Answer<>();
        fc().queryMaxHeight(read);
        assertEquals(200f, read.await(), 0);
        assertEquals(200f, standIn.commands.get(standIn.commands.aircraftParams, msg_command_long.PARAM_MAX_HEIGHT), 0);
    }

    @Test
    public void beginnerModeAndAttiSwitchAreSet() throws Exception {
        // Both set commands are sent before either answer is awaited, so the two are in flight at
        // once. The cached flight controller info must also show the new beginner mode.
        Answer<IxtetoBeginnerMode> beginner = new Answer<>();
        fc().setBeginnerMode(IxtetoBeginnerMode.OFF, beginner);
        Answer<IxtetoAttiModeSwitch> atti = new Answer<>();
        fc().setAttiModeSwitch(IxtetoAttiModeSwitch.ON, atti);
        assertSame(IxtetoBeginnerMode.OFF, beginner.await());
        assertSame(IxtetoBeginnerMode.OFF, IxtetoAircraftInfoManager.getIxtetoFlyControllerInfo().getIxtetoBeginnerMode());
        assertSame(IxtetoAttiModeSwitch.ON, atti.await());
        Answer<IxtetoAttiModeSwitch> read = new Answer<>();
        fc().queryAttiModeSwitch(read);
        assertSame(IxtetoAttiModeSwitch.ON, read.await());
        // the front lamp: set, then reported to the lamp listeners
        final List<IxtetoLedPilotLamp> lamps = new ArrayList<>();
        // The listener is registered with BACK_ON and the key "test"; the wait ends once a BACK_ON
        // report has reached it.
        fc().addLedLampListener(IxtetoLedPilotLamp.BACK_ON, "test", new IIxtetoRCLongTimeCallbackWith<IxtetoLedPilotLamp>() {
            @Override
            public void onReceiveMsg(IxtetoLedPilotLamp lamp) {
                lamps.add(lamp);
            }
        });
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lamps.contains(IxtetoLedPilotLamp.BACK_ON);
            }
        });
        fc().removeLedLampListener("test");
    }

    @Test
    public void compassCalibrationReportsItsSteps() throws Exception {
        final List<IxtetoCalibrateCompassStatus> steps = new ArrayList<>();
        // Adds a status only when it differs from the last one kept, so repeated reports collapse.
        // For example, START_HORI, START_HORI, HORI_CALCULATE is stored as [START_HORI,
        // HORI_CALCULATE].
        fc().addCalibrateCompassListener("test", new IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>() {
            @Override
            public void onReceiveMsg(IxtetoCalibrateCompassStatus status) {
                if (steps.isEmpty() || steps.get(steps.size() - 1) != status) {
                    steps.add(status);
                }
            }
        });
        fc().startCalibrateCompass();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return steps.contains(IxtetoCalibrateCompassStatus.HORI_CALCULATE);
            }
        });
        fc().removeCalibrateCompassListener("test");
        // Because of that collapsing, HORI_CALCULATE's index must be exactly one past
        // START_HORI's, meaning no other step was reported between them.
        assertEquals(steps.indexOf(IxtetoCalibrateCompassStatus.START_HORI) + 1, steps.indexOf(IxtetoCalibrateCompassStatus.HORI_CALCULATE));
    }

    @Test
    public void takeOffClimbsAndLandBringsItDown() throws Exception {
        // screens listen on instances of their own: they hear the same aircraft
        final List<Integer> modes = new ArrayList<>();
        // Registers on a fresh manager instance; removal later goes through yet another new
        // instance using the same key.
        new IxtetoFlyControllerRequestManager().addFlyControllerStatusListener("test", new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            @Override
            public void onFlyControllerStatus(IxtetoFlyControllerStatus status) {
                modes.add(status.getFlyMode());
            }
        });
        Answer<Integer> takeOff = new Answer<>();
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().takeOff(takeOff);
        assertEquals(0, (int) takeOff.await());
        // The wait needs both the GPS_FLIGHT mode and an altitude of -1.4 or lower, as the
        // altitude-and-speed info reports it.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == IxtetoFlyMode.GPS_FLIGHT
                        && IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getAltitude() <= -1.4f;
            }
        });
        Answer<Integer> land = new Answer<>();
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().land(land);
        assertEquals(0, (int) land.await());
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == IxtetoFlyMode.LANDED
                        && IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getAltitude() == 0;
            }
        });
        new IxtetoFlyControllerRequestManager().removeFlyControllerStatusListener("test");
        // TAKEOFF is only checked afterwards, as one of the modes the listener saw while climbing.
        assertTrue(modes.contains(IxtetoFlyMode.TAKEOFF));
    }

    @Test
    public void goHomeFliesBackAndHaltStopsIt() throws Exception {
        // Places the aircraft 200/111320.0 degrees of latitude past homeLat, at height 40, in
        // GPS_FLIGHT. The fields are written while holding standIn's monitor.
        synchronized (standIn) {
            standIn.lat = standIn.homeLat + 200 / 111320.0;
            standIn.height = 40;
            standIn.flyMode = IxtetoFlyMode.GPS_FLIGHT;
        }
        Answer<Integer> goHome = new Answer<>();
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().goHome(goHome);
        assertEquals(0, (int) goHome.await());
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The return counts as under way once the mode is NORMAL_GO_HOME and XSpeed is
                // below -5.
                return IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == IxtetoFlyMode.NORMAL_GO_HOME
                        && IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getXSpeed() < -5;
            }
        });
        Answer<Integer> halt = new Answer<>();
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().halt(halt);
        assertEquals(0, (int) halt.await());
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == IxtetoFlyMode.GPS_FLIGHT
                        && IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getXSpeed() == 0;
            }
        });
        // After halt, lat must still be more than 1/111320.0 degrees past homeLat and the height
        // still 40. So halt stopped the return short of home without a descent.
        assertTrue(standIn.lat > standIn.homeLat + 1 / 111320.0);
        assertEquals(40, standIn.height, 0.01);
    }

    @Test
    public void homePointIsSetFromThePhone() throws Exception {
        Answer<Integer> set = new Answer<>();
        // The coordinates go in as floats, so the read-back is compared within 1e-5. A float such
        // as 22.55f does not convert to exactly 22.55 as a double.
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().setPhoneLocationToHome(22.55f, 113.96f, set);
        assertEquals(0, (int) set.await());
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Math.abs(IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude() - 22.55) < 1e-5;
            }
        });
        assertEquals(113.96, IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLongitude(), 1e-5);
    }

    @Test
    public void gimbalAngleAndWorkModeChange() throws Exception {
        final List<Integer> angles = new ArrayList<>();
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().addQueryGimbalAngleCallback("test", new IIxtetoRCLongTimeCallbackWith<Integer>() {
            @Override
            public void onReceiveMsg(Integer angle) {
                angles.add(angle);
            }
        });
        // The listener is removed only after a report of 45 has arrived.
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalAngle(155);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return angles.contains(45);
            }
        });
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().removeQueryGimbalAngleCallback("test");
        Answer<IxtetoGimbalWorkMode> set = new Answer<>();
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalWorkMode(IxtetoGimbalWorkMode.FPV, set);
        assertSame(IxtetoGimbalWorkMode.FPV, set.await());
        Answer<IxtetoGimbalWorkMode> read = new Answer<>();
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().queryGimbalWorkMode(read);
        assertSame(IxtetoGimbalWorkMode.FPV, read.await());
    }

    @Test
    public void batteryWarningsAreSet() throws Exception {
        IxtetoBatteryRequestManager battery = IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager();
        Answer<Float> low = new Answer<>();
        // All three battery settings are sent before any answer is awaited. Only the low warning
        // is then read back with a query.
        battery.setLowBatteryWarning(0.4f, low);
        Answer<Float> critical = new Answer<>();
        battery.setCriticalBatteryWarning(0.2f, critical);
        Answer<Integer> days = new Answer<>();
        battery.setBatteryDischargeDay(8, days);
        assertEquals(0.4f, low.await(), 1e-6);
        assertEquals(0.2f, critical.await(), 1e-6);
        assertEquals(8, (int) days.await());
        Answer<Float> readLow = new Answer<>();
        battery.queryLowBatteryWarning(readLow);
        assertEquals(0.4f, readLow.await(), 1e-6);
    }

    /** Records a version answer. */
    static class Version<T> implements IIxtetoFirmVersionCallback<T> {
        T info;
        IxtetoFirmWareInfoError error;

        @Override
        public void onFailure(IxtetoFirmWareInfoError e) {
            error = e;
        }

        @Override
        public void onReceiveVersion(T versionInfo) {
            info = versionInfo;
        }

        void await() throws Exception {
            awaitTrue(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return info != null || error != null;
                }
            });
        }
    }

    @Test
    public void versionsAndSerialNumbersAreRead() throws Exception {
        Version<IxtetoAircraftComponentVersionInfo> versions = new Version<>();
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoAircraftComponentVersion(versions);
        Version<IxtetoAircraftComponentSNVersionInfo> sns = new Version<>();
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoAircraftComponentSNVersion(sns);
        Version<IxtetoRCVersionInfo> rcVersions = new Version<>();
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoRCVersion(rcVersions);
        versions.await();
        sns.await();
        rcVersions.await();
        // getJson must hold the raw JSON answer, starting with the "Fmu" field.
        assertEquals("V1.08.51", versions.info.getFmu());
        assertEquals("V1.3.1", versions.info.getFocESC4());
        assertTrue(versions.info.getJson().startsWith("{\"Fmu\""));
        // The battery serial is read from IxtetoAircraftInfoManager's cached SN info; the FMU
        // serial comes from the callback's own object.
        assertEquals(standIn.batterySN, IxtetoAircraftInfoManager.getAircraftComponentSNVersionInfo().getBattery());
        assertEquals(standIn.commands.fmuSN, sns.info.getFMU());
        assertEquals("V1.0.52", rcVersions.info.getRemoteControl());
    }

    @Test
    public void eachRCSettingIsSetAndReadBack() throws Exception {
        final List<Integer> teachModes = new ArrayList<>();
        rc().addTeachModeUpdateListener("test", new IIxtetoRCLongTimeCallbackWith<Integer>() {
            @Override
            public void onReceiveMsg(Integer mode) {
                teachModes.add(mode);
            }
        });
        // Six answers, one per RC setting. All six sets are issued before any answer is awaited,
        // and the six queries likewise.
        List<Answer<Boolean>> sets = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            sets.add(new Answer<Boolean>());
        }
        rc().setRCCommandStickMode(IxtetoRCCommandStickMode.CHINA, sets.get(0));
        rc().setRCLanguage(IxtetoRCLanguage.CHINESE, sets.get(1));
        rc().setRCLengthUnit(IxtetoRCLengthUnit.IMPERIAL, sets.get(2));
        rc().setRFPower(IxtetoRFPower.CE, sets.get(3));
        rc().setTeacherStudentMode(IxtetoTeacherStudentMode.TEACHER, sets.get(4));
        rc().setGimbalWheelAdjustSpeed(80, sets.get(5));
        for (Answer<Boolean> set : sets) {
            assertTrue(set.await());
        }
        Answer<IxtetoRCCommandStickMode> stick = new Answer<>();
        rc().queryRCCommandStickMode(stick);
        Answer<IxtetoRCLanguage> language = new Answer<>();
        rc().queryRCLanguage(language);
        Answer<IxtetoRCLengthUnit> unit = new Answer<>();
        rc().queryRCLengthUnit(unit);
        Answer<IxtetoRFPower> power = new Answer<>();
        rc().queryRFPower(power);
        Answer<IxtetoTeacherStudentMode> teacher = new Answer<>();
        rc().queryTeacherStudentMode(teacher);
        Answer<Integer> wheel = new Answer<>();
        rc().queryGimbalWheelAdjustSpeed(wheel);
        assertSame(IxtetoRCCommandStickMode.CHINA, stick.await());
        assertSame(IxtetoRCLanguage.CHINESE, language.await());
        assertSame(IxtetoRCLengthUnit.IMPERIAL, unit.await());
        assertSame(IxtetoRFPower.CE, power.await());
        assertSame(IxtetoTeacherStudentMode.TEACHER, teacher.await());
        assertEquals(80, (int) wheel.await());
        // the settings page reads them back from the RC info
        assertSame(IxtetoRCCommandStickMode.CHINA, IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode());
        assertSame(IxtetoTeacherStudentMode.TEACHER, IxtetoAircraftInfoManager.getRemoteControllerInfo().getTeacherStudentMode());
        assertEquals(80, IxtetoAircraftInfoManager.getRemoteControllerInfo().getGimbalAdjustSpeed());
        // The teach-mode listener must also receive a report of 1 once the teacher/student mode
        // has been set.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return teachModes.contains(1);
            }
        });
        rc().removeTeachModeUpdateListener("test");
    }

    @Test
    public void rcBindingAndCalibrationRunTheirSteps() throws Exception {
        Answer<Boolean> bind = new Answer<>();
        rc().startRCBinding(bind);
        Answer<Integer> bindMode = new Answer<>();
        // The bind-mode query is sent while binding runs and must answer 1. Once bind has
        // answered, standIn's rcParams must hold 0 for PARAM_RC_BIND_MODE.
        rc().queryRCBindMode(bindMode);
        assertEquals(1, (int) bindMode.await());
        assertTrue(bind.await());
        assertEquals(0, standIn.commands.get(standIn.commands.rcParams, msg_command_long.PARAM_RC_BIND_MODE), 0);

        // Anonymous classes can only capture effectively final locals, so the callback writes into
        // a one-element array. The other tests use the same pattern with lists and arrays.
        final int[][] info = new int[1][];
        rc().addQueryRCInfoDataCallback("test", new IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override
            public void onReceiveMsg(int[] values) {
                info[0] = values;
            }
        });
        Answer<int[]> start = new Answer<>();
        rc().setRCCalibrationStep(IxtetoRCCalibrationStep.START, start);
        // START must answer with 2 as its first value. The RC info stream must then report 2 at
        // index 3, and STOP answers with 0 first.
        assertEquals(2, start.await()[0]);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info[0] != null && info[0][3] == 2;
            }
        });
        Answer<int[]> stop = new Answer<>();
        rc().setRCCalibrationStep(IxtetoRCCalibrationStep.STOP, stop);
        assertEquals(0, stop.await()[0]);
        rc().removeQueryRCInfoDataCallback("test");
    }

    @Test
    public void videoLinkChannelsAreScannedAndOneIsChosen() throws Exception {
        // Built per test and pointed at through the static SEND_PORT. LOCAL_PORT 0 leaves the
        // local port choice to the system.
        VideoLinkStandIn link = new VideoLinkStandIn(0, 0);
        link.start();
        IxtetoDspRFUDPConnection.SEND_PORT = link.getRFPort();
        IxtetoDspRFUDPConnection.LOCAL_PORT = 0;
        try {
            final List<ArrayList<RFData>> scans = new ArrayList<>();
            // The scan, set-channel and current-channel tasks are all started back to back. The
            // wait below ends only on the current-channel answer, after which the first scan and
            // the set result are read as already delivered.
            IxtetoDspRFManager.getInstance().startScanRFTask(5, new IxtetoRFInterfaces.OnGetRFTaskListener() {
                @Override
                public void onRFData(ArrayList<RFData> value) {
                    scans.add(value);
                }
            });
            final boolean[] chosen = new boolean[2];
            IxtetoDspRFManager.getInstance().startSetCurRFTask(924800, 5, new IxtetoRFInterfaces.OnSetRFTaskListener() {
                @Override
                public void onResult(boolean value) {
                    chosen[0] = true;
                    chosen[1] = value;
                }
            });
            final RFData[] current = new RFData[1];
            IxtetoDspRFManager.getInstance().startGetCurRFTask(5, new IxtetoRFInterfaces.OnGetCurRFTaskListener() {
                @Override
                public void onCurRFData(RFData value) {
                    current[0] = value;
                }
            });
            awaitTrue(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return current[0] != null;
                }
            });
            // The first scan must list 4 channels, and entry 3 must carry the frequency of
            // link.channels[3].
            assertEquals(4, scans.get(0).size());
            assertEquals(link.channels[3], scans.get(0).get(3).hz);
            assertTrue(chosen[1]);
            assertEquals(924800, current[0].hz);
            assertTrue(current[0].value > -50);
        } finally {
            // The link is stopped even when an assertion fails, so its sockets never outlive the
            // test.
            link.stop();
        }
    }

    @Test
    public void linkWifiNameAndPasswordAreReadAndChanged() throws Exception {
        VideoLinkStandIn link = new VideoLinkStandIn(0, 0);
        link.start();
        // Giving the link to standIn.commands lets the RC's Wi-Fi reset further down change this
        // link's name.
        standIn.commands.videoLink = link;
        IxtetoDspWifiManager.SSID_PORT = link.getWifiPort();
        try {
            final String[] read = new String[2];
            IxtetoSSIDConnectionInterface.OnSSIDConnectionlistener reader = new IxtetoSSIDConnectionInterface.OnSSIDConnectionlistener() {
                @Override
                public void onRecSSIDInfo(String ssid, String psw) {
                    read[0] = ssid;
                    read[1] = psw;
                }
            };
            IxtetoDspWifiManager.openSsidConnection(reader);
            awaitTrue(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return read[0] != null;
                }
            });
            // Before any change, the connection must read the factory name and password.
            assertArrayEquals(new String[]{VideoLinkStandIn.FACTORY_SSID, VideoLinkStandIn.FACTORY_PASSWORD}, read);
            final boolean[] updated = new boolean[1];
            IxtetoDspWifiManager.updateNewSsidInfo("my_drone_01", "secret!pass", new IxtetoSSIDConnectionInterface.OnSSIDUpdateNewSsidInfolistener() {
                @Override
                public void onUpdateSucc() {
                    updated[0] = true;
                }
            });
            awaitTrue(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return updated[0];
                }
            });
            assertEquals("my_drone_01", link.ssid);
            assertEquals("secret!pass", link.password);
            // the RC's Wi-Fi reset brings the factory name back
            rc().resetWifi();
            awaitTrue(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return VideoLinkStandIn.FACTORY_SSID.equals(link.ssid);
                }
            });
            // Closed only on success; the finally block still stops the link either way.
            IxtetoDspWifiManager.closeSsidConnection();
        } finally {
            link.stop();
        }
    }

    @Test
    public void commandsWithoutAnswerTimeOutToOnFailure() throws Exception {
        // With both the aircraft and the RC silent, none of the three requests below ever gets an
        // answer.
        standIn.aircraft.silent = true;
        standIn.rc.silent = true;
        Answer<Float> height = new Answer<>();
        fc().setMaxHeight(100, height);
        Answer<IxtetoRCLanguage> language = new Answer<>();
        rc().queryRCLanguage(language);
        Version<IxtetoAircraftComponentVersionInfo> versions = new Version<>();
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoAircraftComponentVersion(versions);
        // Advances Robolectric's main-looper clock past COMMAND_TIMEOUT_MS and runs every task due
        // by then. The timeouts fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(IxtetoCommandRequestManager.COMMAND_TIMEOUT_MS + 100, TimeUnit.MILLISECONDS);
        assertTrue(height.done);
        assertNull(height.result);
        // Each manager reports its timeout in its own type: an IxtetoError with code TIMEOUT for
        // the flight controller, and TIMEOUT_ERROR constants for the RC and the firmware info.
        assertEquals(IxtetoErrorCode.TIMEOUT, height.error.getErrCode());
        assertSame(IxtetoRemoteControllerError.TIMEOUT_ERROR, language.error);
        assertSame(IxtetoFirmWareInfoError.TIMEOUT_ERROR, versions.error);
    }

    @Test
    public void outOfRangeValuesAreRefused() throws Exception {
        Answer<Float> height = new Answer<>();
        // 5000 must be refused, and PARAM_MAX_HEIGHT in standIn keeps 120, so the value never took
        // effect.
        fc().setMaxHeight(5000, height);
        height.await();
        assertSame(IxtetoCommandRequestManager.REFUSED, height.error);
        assertEquals(120f, standIn.commands.get(standIn.commands.aircraftParams, msg_command_long.PARAM_MAX_HEIGHT), 0);
        Answer<Boolean> wheel = new Answer<>();
        // A gimbal wheel speed of 150 must be refused in the same way.
        rc().setGimbalWheelAdjustSpeed(150, wheel);
        wheel.await();
        assertSame(IxtetoCommandRequestManager.REFUSED, wheel.error);
        // landing needs an aircraft in the air
        Answer<Integer> land = new Answer<>();
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().land(land);
        land.await();
        assertSame(IxtetoCommandRequestManager.REFUSED, land.error);
    }
}
