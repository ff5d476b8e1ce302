/*
 * Part of the stand-in for the aircraft (a device): its missions. It takes a waypoint list item by
 * item and flies it point by point (position, height and speed changing over time, the waypoint
 * flown to reported), pauses, continues and finishes on command; takes an orbit and circles its
 * centre at the radius and speed, lap by lap, reporting its angle, the centre following the phone
 * if asked; follows the phone's positions; and reports each mission's fly mode while it runs and
 * what it does when it ends (hover, go home or follow).
 */
package standin.aircraft;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_follow_target;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_orbit;
import com.MAVLink.Messages.ardupilotmega.msg_orbit_realtime;

import java.util.ArrayList;
import java.util.List;

import static com.MAVLink.Messages.ardupilotmega.msg_command_long.*;

public class AircraftMissions {
    // Fly modes of the missions; mission statuses and finished types as the app numbers them
    static final int WAYPOINT = 12, WAYPOINT_HOLD = 13, FOLLOW = 15, ORBIT = 16, ORBIT_HOLD = 18;
    static final int START = 1, CONTINUE = 2, PAUSE = 3, FINISH = 4;
    static final int HOVER = 0, RETURN_HOME = 1, FOLLOW_ME = 2;
    static final double METRES_PER_DEGREE = 111320.0, CLIMB_SPEED = 3, FOLLOW_DISTANCE = 5;

    private final AircraftStandIn standIn;
    /** Speeds and hover times are multiplied by it (tests fly fast); reported speeds are not. */
    public volatile double timeScale = 1;
    /** The most waypoints it takes (firmware from 1.08.45 on). */
    public int maxWaypoints = 99;
    /** The uploaded waypoints: {lat, lon, height, hover seconds}. */
    public final List<double[]> waypoints = new ArrayList<>();
    private List<double[]> receiving;
    private int receivingCount;
    public int currentWaypoint = -1;
    private double waypointSpeed, hoverLeft;
    private boolean atWaypoint;
    /** The orbit it holds, null before one is sent. */
    public msg_orbit orbit;
    public boolean orbitFollowsPhone;
    /** Degrees from north, clockwise, around the centre. */
    public double orbitAngle;
    private double orbitTravelled;
    private boolean onCircle;
    /** The phone's last position and when it came (0: none). */
    public double phoneLat, phoneLon;
    private long phoneAt;
    private boolean running;

    AircraftMissions(AircraftStandIn standIn) {
        this.standIn = standIn;
        final AircraftStandIn.MessageHandler commands = standIn.aircraft.handlers.get(MAVLINK_MSG_ID_COMMAND_LONG);
        standIn.aircraft.handlers.put(MAVLINK_MSG_ID_COMMAND_LONG, new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                if (!onCommand(link, (msg_command_long) message)) {
                    commands.handle(link, message);
                }
            }
        });
        standIn.aircraft.handlers.put(msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT, new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                onMissionCount(link, ((msg_mission_count) message).count);
            }
        });
        standIn.aircraft.handlers.put(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM, new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                onMissionItem(link, (msg_mission_item) message);
            }
        });
        standIn.aircraft.handlers.put(msg_orbit.MAVLINK_MSG_ID_ORBIT, new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                onOrbit(link, (msg_orbit) message);
            }
        });
        standIn.aircraft.handlers.put(msg_follow_target.MAVLINK_MSG_ID_FOLLOW_TARGET, new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                msg_follow_target target = (msg_follow_target) message;
                phoneLat = target.lat / 1e7;
                phoneLon = target.lon / 1e7;
                phoneAt = System.currentTimeMillis();
                if (orbit != null && orbitFollowsPhone) {
                    orbit.lat = target.lat;
                    orbit.lon = target.lon;
                }
            }
        });
    }

    private static void ack(AircraftStandIn.Link link, int command, boolean accepted, float value) {
        msg_command_ack ack = new msg_command_ack();
        ack.command = command;
        ack.result = accepted ? msg_command_ack.RESULT_ACCEPTED : msg_command_ack.RESULT_DENIED;
        ack.values[0] = value;
        link.send(ack);
    }

    private static void missionAck(AircraftStandIn.Link link, int type) {
        msg_mission_ack ack = new msg_mission_ack();
        ack.type = type;
        link.send(ack);
    }

    private static void requestItem(AircraftStandIn.Link link, int seq) {
        msg_mission_request request = new msg_mission_request();
        request.seq = seq;
        link.send(request);
    }

    private boolean gpsFlight() {
        return standIn.flyMode == AircraftCommands.GPS_FLIGHT && standIn.height > 0;
    }

    private boolean flyingWaypoints() {
        return standIn.flyMode == WAYPOINT || standIn.flyMode == WAYPOINT_HOLD;
    }

    private boolean flyingOrbit() {
        return standIn.flyMode == ORBIT || standIn.flyMode == ORBIT_HOLD;
    }

    void onMissionCount(AircraftStandIn.Link link, int count) {
        receiving = null;
        if (count == 0 || flyingWaypoints()) {
            missionAck(link, msg_mission_ack.MAV_MISSION_INVALID);
        } else if (count > maxWaypoints) {
            missionAck(link, msg_mission_ack.MAV_MISSION_NO_SPACE);
        } else {
            receiving = new ArrayList<>();
            receivingCount = count;
            requestItem(link, 0);
        }
    }

    void onMissionItem(AircraftStandIn.Link link, msg_mission_item item) {
        if (receiving == null || item.seq != receiving.size()) {
            return;
        }
        float maxHeight = standIn.commands.get(standIn.commands.aircraftParams, PARAM_MAX_HEIGHT);
        if (item.alt < 0 || item.alt > maxHeight || item.delay < 0) {
            receiving = null;
            missionAck(link, msg_mission_ack.MAV_MISSION_INVALID);
            return;
        }
        receiving.add(new double[]{item.lat / 1e7, item.lon / 1e7, item.alt, item.delay});
        if (receiving.size() < receivingCount) {
            requestItem(link, receiving.size());
            return;
        }
        waypoints.clear();
        waypoints.addAll(receiving);
        receiving = null;
        missionAck(link, msg_mission_ack.MAV_MISSION_ACCEPTED);
    }

    void onOrbit(AircraftStandIn.Link link, msg_orbit msg) {
        float maxRange = standIn.commands.get(standIn.commands.aircraftParams, PARAM_MAX_RANGE);
        boolean valid = !flyingOrbit() && msg.radius >= 10 && msg.radius <= maxRange && msg.speed != 0
                && Math.abs(msg.speed) <= 15 && msg.round >= 0 && (msg.lat != 0 || msg.lon != 0);
        if (valid) {
            orbit = msg;
            orbitFollowsPhone = false;
        }
        ack(link, CMD_ORBIT_UPLOAD, valid, 0);
    }

    /** The mission commands; false for any other, which the flight commands handle. */
    boolean onCommand(AircraftStandIn.Link link, msg_command_long c) {
        int value = Math.round(c.param1);
        boolean ok;
        switch (c.command) {
            case CMD_WAYPOINT_START:
                ok = c.param1 >= 1 && c.param1 <= 15 && startWaypoints(c.param1);
                ack(link, c.command, ok, 0);
                return true;
            case CMD_WAYPOINT_STATUS:
                ok = value == START ? startWaypoints(standIn.commands.missionSpeed)
                        : setStatus(value, WAYPOINT, WAYPOINT_HOLD);
                ack(link, c.command, ok, value);
                return true;
            case CMD_ORBIT_STATUS:
                ok = value == START ? startOrbit() : setStatus(value, ORBIT, ORBIT_HOLD);
                ack(link, c.command, ok, value);
                return true;
            case CMD_MY_LOCATION_TO_ORBIT:
                ok = orbit != null;
                orbitFollowsPhone = ok;
                ack(link, c.command, ok, 0);
                return true;
            case CMD_ORBIT_DATA:
                if (orbit != null) {
                    link.send(orbit);
                }
                ack(link, c.command, orbit != null, 0);
                return true;
            case CMD_FOLLOW_SWITCH:
                if (value == 1) {
                    ok = gpsFlight() || standIn.flyMode == FOLLOW;
                    if (ok) {
                        begin(FOLLOW, -1);
                    }
                } else {
                    ok = standIn.flyMode == FOLLOW;
                    if (ok) {
                        end(HOVER);
                    }
                }
                ack(link, c.command, ok, standIn.flyMode == FOLLOW ? 1 : 0);
                return true;
            default:
                return false;
        }
    }

    private boolean startWaypoints(float speed) {
        if (waypoints.isEmpty() || !gpsFlight()) {
            return false;
        }
        waypointSpeed = speed;
        currentWaypoint = 0;
        atWaypoint = false;
        begin(WAYPOINT, 0);
        return true;
    }

    private boolean startOrbit() {
        if (orbit == null || !gpsFlight()) {
            return false;
        }
        orbitTravelled = 0;
        onCircle = false;
        begin(ORBIT, 1);
        return true;
    }

    /** PAUSE, CONTINUE or FINISH of the running mission whose modes are given. */
    private boolean setStatus(int status, int runMode, int holdMode) {
        if (status == PAUSE && standIn.flyMode == runMode) {
            standIn.flyMode = holdMode;
            hover();
        } else if (status == CONTINUE && standIn.flyMode == holdMode) {
            standIn.flyMode = runMode;
        } else if (status == FINISH && (standIn.flyMode == runMode || standIn.flyMode == holdMode)) {
            end(HOVER);
        } else {
            return false;
        }
        return true;
    }

    private void begin(int flyMode, int missionMode) {
        standIn.flyMode = flyMode;
        standIn.commands.missionMode = missionMode;
        running = true;
    }

    /** Ends the mission: hovers, goes home or follows the phone. */
    private void end(int finishedType) {
        running = false;
        currentWaypoint = -1;
        standIn.commands.missionMode = -1;
        hover();
        if (finishedType == RETURN_HOME) {
            standIn.flyMode = AircraftCommands.GO_HOME;
        } else if (finishedType == FOLLOW_ME) {
            begin(FOLLOW, -1);
        } else {
            standIn.flyMode = AircraftCommands.GPS_FLIGHT;
        }
    }

    private void hover() {
        standIn.vNorth = standIn.vEast = standIn.vUp = 0;
    }

    private double north(double lat) {
        return (lat - standIn.lat) * METRES_PER_DEGREE;
    }

    private double east(double lon) {
        return (lon - standIn.lon) * METRES_PER_DEGREE * Math.cos(Math.toRadians(standIn.lat));
    }

    /** Heads for the point (metres north and east of the aircraft, height) at the speed without passing it. */
    private void flyTowards(double north, double east, double height, double speed, double dt) {
        double distance = Math.hypot(north, east);
        double v = Math.min(speed, distance / dt);
        standIn.vNorth = distance == 0 ? 0 : v * north / distance;
        standIn.vEast = distance == 0 ? 0 : v * east / distance;
        double climb = CLIMB_SPEED * timeScale;
        standIn.vUp = Math.max(-climb, Math.min(climb, (height - standIn.height) / dt));
    }

    /** Flies the running mission for the next dt seconds and reports it; called by the stand-in's ticker. */
    void tick(double dt) {
        if ((flyingWaypoints() && currentWaypoint < 0) || (flyingOrbit() && orbit == null)) {
            // a mission's fly mode set without its mission: it hovers
            hover();
            return;
        }
        switch (standIn.flyMode) {
            case WAYPOINT:
                flyWaypoints(dt);
                break;
            case ORBIT:
                flyOrbit(dt);
                break;
            case FOLLOW:
                flyFollow(dt);
                break;
            case WAYPOINT_HOLD:
            case ORBIT_HOLD:
                hover();
                break;
            default:
                // another command (halt, land, go home) took over
                if (running) {
                    running = false;
                    currentWaypoint = -1;
                    standIn.commands.missionMode = -1;
                }
                return;
        }
        if (flyingWaypoints()) {
            double[] next = waypoints.get(currentWaypoint);
            msg_mission_current current = new msg_mission_current();
            current.seq = currentWaypoint;
            current.count = waypoints.size();
            current.lat = (int) Math.round(next[0] * 1e7);
            current.lon = (int) Math.round(next[1] * 1e7);
            current.alt = (float) next[2];
            standIn.aircraft.send(current);
        } else if (flyingOrbit()) {
            msg_orbit_realtime realtime = new msg_orbit_realtime();
            realtime.lat = orbit.lat;
            realtime.lon = orbit.lon;
            realtime.radius = orbit.radius;
            realtime.velocity = orbit.speed;
            realtime.lap = (int) (orbitTravelled / (2 * Math.PI));
            realtime.angle = (float) orbitAngle;
            standIn.aircraft.send(realtime);
        }
    }

    private void flyWaypoints(double dt) {
        double[] wp = waypoints.get(currentWaypoint);
        double north = north(wp[0]), east = east(wp[1]);
        if (!atWaypoint && Math.hypot(north, east) < 0.5 && Math.abs(wp[2] - standIn.height) < 0.5) {
            atWaypoint = true;
            hoverLeft = wp[3];
        }
        if (!atWaypoint) {
            flyTowards(north, east, wp[2], waypointSpeed * timeScale, dt);
            return;
        }
        hover();
        if (hoverLeft > 0) {
            hoverLeft -= dt * timeScale;
        } else if (currentWaypoint + 1 < waypoints.size()) {
            currentWaypoint++;
            atWaypoint = false;
        } else {
            end(standIn.commands.missionFinishedType);
        }
    }

    private void flyOrbit(double dt) {
        double radius = orbit.radius;
        // the aircraft's place relative to the centre
        double north = -north(orbit.lat / 1e7), east = -east(orbit.lon / 1e7);
        double angle = Math.hypot(north, east) < 0.1 ? 0 : Math.atan2(east, north);
        if (!onCircle && Math.abs(Math.hypot(north, east) - radius) < 0.5) {
            onCircle = true;
        }
        double speed = Math.abs(orbit.speed) * timeScale;
        if (onCircle) {
            if (orbit.round > 0 && orbitTravelled >= orbit.round * 2 * Math.PI) {
                end(orbit.finish_type);
                return;
            }
            double step = Math.signum(orbit.speed) * speed * dt / radius;
            orbitTravelled += Math.abs(step);
            angle += step;
        }
        orbitAngle = (Math.toDegrees(angle) + 360) % 360;
        double targetNorth = radius * Math.cos(angle), targetEast = radius * Math.sin(angle);
        if (onCircle) {
            standIn.vNorth = (targetNorth - north) / dt;
            standIn.vEast = (targetEast - east) / dt;
            standIn.vUp = 0;
        } else {
            flyTowards(targetNorth - north, targetEast - east, standIn.height, speed, dt);
        }
    }

    private void flyFollow(double dt) {
        if (phoneAt == 0 || System.currentTimeMillis() - phoneAt > 3000) {
            hover();
            return;
        }
        double north = north(phoneLat), east = east(phoneLon);
        double distance = Math.hypot(north, east);
        if (distance <= FOLLOW_DISTANCE) {
            hover();
            return;
        }
        double speed = standIn.commands.get(standIn.commands.aircraftParams, PARAM_HORIZONTAL_SPEED) * timeScale;
        double scale = (distance - FOLLOW_DISTANCE) / distance;
        flyTowards(north * scale, east * scale, standIn.height, speed, dt);
    }
}
