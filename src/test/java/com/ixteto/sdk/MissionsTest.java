/*
 * Runs waypoint, orbit and follow missions through the SDK's mission request managers against an
 * AircraftStandIn on local ports. setUp starts the AircraftStandIn at 20 m in GPS flight, points
 * the MAVLink ports at it, shortens the heartbeat and controller timeouts, and reports an active
 * Wi-Fi network before init(). It then registers a fly-mode listener that appends to modes and
 * waits until the link is up and the reported position matches the start. Each test sends requests
 * and waits on Upload, Answer or await. It then checks both the SDK callbacks and the
 * AircraftStandIn's own fields. tearDown removes the listener, calls exit() and stops the
 * AircraftStandIn, in that order.
 */
package com.ixteto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoFlyMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.IxtetoHeartBeatManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoOrbit;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoOrbitMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoOrbitRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoWaypointRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoFollowMissionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoOrbitMissionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager.IxtetoWaypointMissionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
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

/**
 * Waypoint, orbit and follow missions as the app sends them, against the aircraft stand-in on
 * 127.0.0.1 hovering in GPS flight, after the app's SDK start. The stand-in flies fast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AircraftLinkTest.TestApp.class)
public class MissionsTest {
    /**
     * Every fly mode the status listener has reported, oldest first; lastModeIs looks only at the
     * newest entry.
     */
    private AircraftStandIn standIn;
    private final List<Integer> modes = new ArrayList<>();
    /**
     * The AircraftStandIn's position when created, the origin for the north and east offsets used
     * by waypoint and phone.
     */
    private double startLat, startLon;

    /**
     * Collects upload callbacks: result stays null until onResult runs, so the tests use a
     * non-null result as the sign that the upload is done.
     */
    static class Upload implements IxtetoMissionInterface.IWaypointMissionUploadListener {
        final List<Float> progress = new ArrayList<>();
        Boolean result;

        @Override
        public void onProgress(float value) {
            progress.add(value);
        }

        @Override
        public void onResult(boolean value) {
            result = value;
        }
    }

    @Before
    public void setUp() throws Exception {
        standIn = new AircraftStandIn(0, 0);
        // Written under the AircraftStandIn's lock, as the tests do for all its fields, and before
        // start(), so it begins hovering at 20 m in GPS flight.
        synchronized (standIn) {
            standIn.height = 20;
            standIn.flyMode = IxtetoFlyMode.GPS_FLIGHT;
            startLat = standIn.lat;
            startLon = standIn.lon;
        }
        standIn.start();
        // Set before init() below so the SDK opens its links to this AircraftStandIn's ports.
        IxtetoMavlinkConst.DRONE_PORT = standIn.getAircraftPort();
        IxtetoMavlinkConst.RC_PORT = standIn.getRCPort();
        // 1500 ms timeouts let the silent-aircraft test see the heartbeat lost within a few
        // seconds.
        IxtetoHeartBeatManager.HEARTBEAT_TIMEOUT_MS = 1500;
        RemoteControllerManager.RC_TIMEOUT_MS = 1500;
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi NetworkInfo is placed in Robolectric's ConnectivityManager
        // before the SDK starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IxtetoSDKManager.getInstance().init();
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener("missions",
                new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
                    @Override
                    public void onFlyControllerStatus(IxtetoFlyControllerStatus status) {
                        modes.add(status.getFlyMode());
                    }
                });
        // Ready only when three things hold: the heartbeat is normal, at least one status has
        // arrived, and the reported GPS position is within 1 m of the start. Only then are
        // getCoord and distanceTo reliable in the tests.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal() && !modes.isEmpty()
                        && distanceTo(startLat, startLon) < 1;
            }
        });
    }

    @After
    public void tearDown() {
        // The listener is removed before exit() so no status from a closing link is appended to
        // modes.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener("missions");
        IxtetoSDKManager.getInstance().exit();
        standIn.stop();
    }

    private static IxtetoWaypointMissionRequestManager waypoints() {
        return IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager();
    }

    private static IxtetoOrbitMissionRequestManager orbits() {
        return IxtetoAircraftRequsetManager.getIxtetoOrbitMissionRequestManager();
    }

    private static IxtetoFollowMissionRequestManager follow() {
        return IxtetoAircraftRequsetManager.getIxtetoFollowMissionRequestManager();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        AircraftLinkTest.await(condition);
    }

    /**
     * Only the newest mode counts, so having passed through a mode earlier does not satisfy the
     * wait; modes holds Integers, unboxed here for the == comparison.
     */
    private Callable<Boolean> lastModeIs(final int mode) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !modes.isEmpty() && modes.get(modes.size() - 1) == mode;
            }
        };
    }

    /**
     * Uses 111320 m per degree of latitude; 40 m north adds 40 / 111320 ≈ 0.000359°.
     */
    private double north(double metres) {
        return startLat + metres / 111320.0;
    }

    /**
     * A degree of longitude shrinks by cos(latitude); at latitude 60° the same 40 m east would be
     * about 0.000719°.
     */
    private double east(double metres) {
        return startLon + metres / (111320.0 * Math.cos(Math.toRadians(startLat)));
    }

    /** Metres from the aircraft's reported position to the point. */
    private static double distanceTo(double lat, double lon) {
        // A null coordinate gives Double.MAX_VALUE, so every "closer than" condition stays false
        // until a GPS fix has arrived.
        IxtetoCoord3D here = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
        if (here == null) {
            return Double.MAX_VALUE;
        }
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0].
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), lat, lon, result);
        return result[0];
    }

    /**
     * North and east are metres from the start; the height is used as given.
     */
    private IxtetoWaypoint waypoint(double northMetres, double eastMetres, double height) {
        IxtetoWaypoint waypoint = new IxtetoWaypoint();
        waypoint.setIxtetoCoord3D(new IxtetoCoord3D(north(northMetres), east(eastMetres), height));
        return waypoint;
    }

    /**
     * Only latitude and longitude are set; the location is handed to followFromLocation as the
     * phone's position.
     */
    private Location phone(double northMetres, double eastMetres) {
        Location location = new Location("gps");
        location.setLatitude(north(northMetres));
        location.setLongitude(east(eastMetres));
        return location;
    }

    @Test
    public void waypointListIsUploadedFlownToItsLastPointAndEnds() throws Exception {
        standIn.missions.timeScale = 10;
        final List<IxtetoWaypoint> list = new ArrayList<>();
        list.add(waypoint(40, 0, 25));
        list.add(waypoint(40, 40, 30));
        list.add(waypoint(0, 40, 20));
        final Upload upload = new Upload();
        waypoints().uploadWaypoint(list, upload);
        // Waits for onResult, the only callback that sets result.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.result != null;
            }
        });
        assertTrue(upload.result);
        // One progress report for each of the three points, rising, with the last exactly 1.
        assertEquals(3, upload.progress.size());
        assertTrue(upload.progress.get(0) < upload.progress.get(1));
        assertEquals(1f, upload.progress.get(2), 0);
        final List<IxtetoCoord3D> nextPoints = new ArrayList<>();
        // Registered before the start so the first report names the first point as the next
        // waypoint, which is checked at the end of the test.
        waypoints().addRealTimeWaypointInfoListener("test", new IxtetoMissionInterface.IWaypointRealtimeInfoListener() {
            @Override
            public void onWaypointRealtimeInfo(IxtetoWaypointRealtimeInfo info) {
                nextPoints.add(info.getNextWaypointCoord());
            }
        });
        AircraftCommandsTest.Answer<Boolean> start = new AircraftCommandsTest.Answer<>();
        waypoints().startWayPointMission(5, start);
        assertTrue(start.await());
        // paused on the way, then continued
        AircraftCommandsTest.Answer<IxtetoMissionStatus> pause = new AircraftCommandsTest.Answer<>();
        waypoints().setWayPointMissionStatus(IxtetoMissionStatus.PAUSE, pause);
        assertSame(IxtetoMissionStatus.PAUSE, pause.await());
        // The answer only acknowledges the pause; waiting for WAYPOINT_MODE_HOLD shows the
        // aircraft actually holds.
        await(lastModeIs(IxtetoFlyMode.WAYPOINT_MODE_HOLD));
        AircraftCommandsTest.Answer<IxtetoMissionStatus> resume = new AircraftCommandsTest.Answer<>();
        waypoints().setWayPointMissionStatus(IxtetoMissionStatus.CONTINUE, resume);
        assertSame(IxtetoMissionStatus.CONTINUE, resume.await());
        // at the last point the mission ends in a hover (the default finished type)
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return lastModeIs(IxtetoFlyMode.GPS_FLIGHT).call() && distanceTo(list.get(2).getIxtetoCoord3D().getLatitude(),
                        list.get(2).getIxtetoCoord3D().getLongitude()) < 1;
            }
        });
        waypoints().removeRealTimeWaypointInfoListener("test");
        // The last point's height is 20, so the hover ends at 20 m give or take 0.5.
        assertEquals(20, IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getAltitude(), 0.5);
        assertTrue(modes.contains(IxtetoFlyMode.WAYPOINT_MODE));
        IxtetoCoord3D last = nextPoints.get(nextPoints.size() - 1);
        // The last next-waypoint report must name the third point, and the first report the first
        // point.
        assertEquals(list.get(2).getIxtetoCoord3D().getLongitude(), last.getLongitude(), 1e-6);
        assertEquals(list.get(0).getIxtetoCoord3D().getLatitude(), nextPoints.get(0).getLatitude(), 1e-6);
    }

    @Test
    public void orbitAroundTheAircraftsPositionStartsCirclesAndStops() throws Exception {
        standIn.missions.timeScale = 30;
        IxtetoCoord3D here = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
        IxtetoOrbit orbit = new IxtetoOrbit();
        // The centre is stored as float, so centreLat and centreLon are read back from the orbit
        // rather than from here; radius 20 m and speed 2 are checked later in the realtime info.
        orbit.setLat((float) here.getLatitude());
        orbit.setLng((float) here.getLongitude());
        orbit.setRadius(20);
        orbit.setRound((short) 0);
        orbit.setSpeed(2);
        orbit.setFollowMode(IxtetoOrbitMode.FixPoint);
        AircraftCommandsTest.Answer<Boolean> sent = new AircraftCommandsTest.Answer<>();
        orbits().startOrbitMission(orbit, sent);
        assertTrue(sent.await());
        final List<IxtetoOrbitRealtimeInfo> infos = new ArrayList<>();
        final List<IxtetoCoord3D> centres = new ArrayList<>();
        // Registered after the orbit is sent but before START, so infos starts with the first
        // report of the running orbit.
        orbits().addRealTimeOrbitInfoListener("test", new IxtetoMissionInterface.IOrbitRealtimeInfoListener() {
            @Override
            public void onOrbitRealtimeInfo(IxtetoOrbitRealtimeInfo info) {
                infos.add(info);
                centres.add(info.getCoord());
            }
        });
        AircraftCommandsTest.Answer<Integer> start = new AircraftCommandsTest.Answer<>();
        orbits().setOrbitMissionStatus(IxtetoMissionStatus.START, start);
        // Orbit status answers are integers; 0 is what a successful START and FINISH return here.
        assertEquals(0, (int) start.await());
        final double centreLat = orbit.getLat(), centreLon = orbit.getLng();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits for ORBIT_ORBIT and at least one finished lap, so the aircraft is on the
                // circle when its distance to the centre is checked.
                return lastModeIs(IxtetoFlyMode.ORBIT_ORBIT).call() && !infos.isEmpty() && infos.get(infos.size() - 1).getLap() >= 1;
            }
        });
        // On the circle the distance to the centre must be the 20 m radius within 1.5 m.
        assertEquals(20, distanceTo(centreLat, centreLon), 1.5);
        assertEquals(20, infos.get(0).getRadius(), 0);
        assertEquals(2, infos.get(0).getVelocitySpeed(), 0);
        // the app picks up the running orbit
        AircraftCommandsTest.Answer<IxtetoOrbit> data = new AircraftCommandsTest.Answer<>();
        orbits().requestOrbitData(data);
        // requestOrbitData must return the centre and radius of the orbit already running.
        assertEquals(orbit.getLat(), data.await().getLat(), 1e-6);
        assertEquals(20, data.result.getRadius(), 0);
        // the centre follows the phone once asked to
        AircraftCommandsTest.Answer<Boolean> myLocation = new AircraftCommandsTest.Answer<>();
        orbits().setMyLocationToOrbit(myLocation);
        assertTrue(myLocation.await());
        // A phone position 50 m east of the start; once setMyLocationToOrbit is accepted, the
        // reported centre should take on the phone's longitude.
        final Location phone = phone(0, 50);
        follow().followFromLocation(phone);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // centres cannot be empty here, because the earlier wait needed at least one
                // realtime info.
                IxtetoCoord3D centre = centres.get(centres.size() - 1);
                return Math.abs(centre.getLongitude() - phone.getLongitude()) < 1e-6;
            }
        });
        orbits().removeRealTimeOrbitInfoListener("test");
        AircraftCommandsTest.Answer<Integer> stop = new AircraftCommandsTest.Answer<>();
        // FINISH also answers 0, and the aircraft must fall back to GPS_FLIGHT.
        orbits().setOrbitMissionStatus(IxtetoMissionStatus.FINISH, stop);
        assertEquals(0, (int) stop.await());
        await(lastModeIs(IxtetoFlyMode.GPS_FLIGHT));
    }

    @Test
    public void followIsSwitchedOnFollowsThePhoneAndIsSwitchedOff() throws Exception {
        standIn.missions.timeScale = 10;
        AircraftCommandsTest.Answer<IxtetoFollowSwitch> on = new AircraftCommandsTest.Answer<>();
        follow().switchFollow(IxtetoFollowSwitch.ON, IxtetoFollowMode.FOLLOW, on);
        assertSame(IxtetoFollowSwitch.ON, on.await());
        // The ON answer alone is not enough; the wait also needs FOLLOW_FOLLOW reported.
        await(lastModeIs(IxtetoFlyMode.FOLLOW_FOLLOW));
        final Location phone = phone(60, 0);
        // The phone position is sent again on every poll, as a moving phone would, until the
        // aircraft is within 6 m of a point 60 m north.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                follow().followFromLocation(phone);
                return distanceTo(phone.getLatitude(), phone.getLongitude()) < 6;
            }
        });
        AircraftCommandsTest.Answer<IxtetoFollowSwitch> off = new AircraftCommandsTest.Answer<>();
        follow().switchFollow(IxtetoFollowSwitch.OFF, IxtetoFollowMode.FOLLOW, off);
        assertSame(IxtetoFollowSwitch.OFF, off.await());
        await(lastModeIs(IxtetoFlyMode.GPS_FLIGHT));
    }

    @Test
    public void emptyOrTooLongWaypointListIsRefusedAndNothingStarts() throws Exception {
        final Upload empty = new Upload();
        waypoints().uploadWaypoint(new ArrayList<IxtetoWaypoint>(), empty);
        final Upload tooLong = new Upload();
        List<IxtetoWaypoint> list = new ArrayList<>();
        // i runs 0 to maxWaypoints inclusive, one point over the limit; with maxWaypoints 3 this
        // gives four points at 0, 10, 20 and 30 m north.
        for (int i = 0; i <= standIn.missions.maxWaypoints; i++) {
            list.add(waypoint(10 * i, 0, 20));
        }
        waypoints().uploadWaypoint(list, tooLong);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.result != null && tooLong.result != null;
            }
        });
        assertFalse(empty.result);
        assertFalse(tooLong.result);
        // A refused list must produce no progress at all, only a false result.
        assertTrue(empty.progress.isEmpty() && tooLong.progress.isEmpty());
        AircraftCommandsTest.Answer<Boolean> start = new AircraftCommandsTest.Answer<>();
        waypoints().startWayPointMission(5, start);
        start.await();
        // With no list accepted the start fails with the REFUSED error, and the AircraftStandIn
        // holds no waypoints.
        assertSame(IxtetoCommandRequestManager.REFUSED, start.error);
        assertTrue(standIn.missions.waypoints.isEmpty());
    }

    @Test
    public void missionsStartedWithoutHeartbeatFail() throws Exception {
        // With the aircraft silent, the wait ends once the 1500 ms heartbeat timeout set in setUp
        // has passed.
        standIn.aircraft.silent = true;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !IxtetoHeartBeatManager.getInstance().isHeartBeatNormal();
            }
        });
        Upload upload = new Upload();
        List<IxtetoWaypoint> list = new ArrayList<>();
        list.add(waypoint(20, 0, 20));
        waypoints().uploadWaypoint(list, upload);
        AircraftCommandsTest.Answer<Boolean> start = new AircraftCommandsTest.Answer<>();
        waypoints().startWayPointMission(5, start);
        AircraftCommandsTest.Answer<Integer> orbit = new AircraftCommandsTest.Answer<>();
        orbits().setOrbitMissionStatus(IxtetoMissionStatus.START, orbit);
        // Runs the main looper past COMMAND_TIMEOUT_MS so the upload, the start and the orbit
        // start all time out and report.
        shadowOf(Looper.getMainLooper()).idleFor(IxtetoCommandRequestManager.COMMAND_TIMEOUT_MS + 100, TimeUnit.MILLISECONDS);
        assertFalse(upload.result);
        assertTrue(start.done && orbit.done);
        assertNull(start.result);
        assertNotNull(start.error);
        assertNotNull(orbit.error);
        // None of the failed commands may change the AircraftStandIn's own fly mode.
        assertEquals(IxtetoFlyMode.GPS_FLIGHT, standIn.flyMode);
    }
}
