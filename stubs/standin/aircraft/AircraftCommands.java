/*
 * Part of the stand-in for the aircraft and its RC (devices): the commands of the aircraft and RC
 * links. It keeps every setting and answers each command with the value it now holds, or refuses
 * a value out of range; take off, land, go home and halt change the flight state, which a ticker
 * carries out over time; compass and RC calibration and RC binding run their steps; versions and
 * serial numbers come from its own fields.
 */
package standin.aircraft;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_mission_state;
import com.MAVLink.Messages.ardupilotmega.msg_version_info;

import java.util.HashMap;
import java.util.Map;

import static com.MAVLink.Messages.ardupilotmega.msg_command_long.*;

public class AircraftCommands {
    // Fly modes and the compass calibration steps as the aircraft reports them
    static final int LANDED = 1, LANDING = 2, TAKEOFF = 3, GPS_FLIGHT = 5, GO_HOME = 7;
    static final float TAKEOFF_HEIGHT = 1.5f;

    private final AircraftStandIn standIn;
    /** Setting id -> {value, min, max}, one map per link (lengths in metres; the app's feet round a little below). */
    public final Map<Integer, float[]> aircraftParams = new HashMap<>();
    public final Map<Integer, float[]> rcParams = new HashMap<>();
    public float gimbalRollTrim;
    public int missionFinishedType;
    public float missionBackHeight = 30, missionSpeed = 5;
    public int sdLogFrequency = 10;
    public int flyDataReads;
    public int phoneHeading;
    public int rcCalibration;
    public String fmuVersion = "V1.08.51", rcVersion = "V1.0.52", fmuSN = "XS20170601A0001", gimbalSN = "G20170601A0001";
    /** The video link whose Wi-Fi the RC resets, if one runs beside it. */
    public VideoLinkStandIn videoLink;
    private long compassStepAt;
    private long motorsOffAt;
    private long bindDoneAt;
    private long missionStateAt;
    /** The mission it runs, as msg_mission_state reports it (-1 none). */
    public int missionMode = -1;

    AircraftCommands(AircraftStandIn standIn) {
        this.standIn = standIn;
        param(aircraftParams, PARAM_MAX_HEIGHT, 120, 29, 801);
        param(aircraftParams, PARAM_MAX_RANGE, 500, 29, 10000);
        param(aircraftParams, PARAM_RETURN_HEIGHT, 30, 29, 201);
        param(aircraftParams, PARAM_HORIZONTAL_SPEED, 10, 1, 15);
        param(aircraftParams, PARAM_YAW_SENSITIVITY, 2, 1, 5);
        param(aircraftParams, PARAM_BEGINNER_MODE, 1, 0, 1);
        param(aircraftParams, PARAM_ATTI_SWITCH, 0, 0, 1);
        param(aircraftParams, PARAM_LED_LAMP, 3, 0, 3);
        param(aircraftParams, PARAM_LOW_BATTERY, 0.3f, 0.25f, 0.5f);
        param(aircraftParams, PARAM_CRITICAL_BATTERY, 0.15f, 0.1f, 0.25f);
        param(aircraftParams, PARAM_DISCHARGE_DAY, 6, 1, 10);
        param(aircraftParams, PARAM_GIMBAL_WORK_MODE, 1, 0, 1);
        param(rcParams, PARAM_RC_STICK_MODE, 0, 0, 2);
        param(rcParams, PARAM_RC_LANGUAGE, 1, 0, 1);
        param(rcParams, PARAM_RC_LENGTH_UNIT, 0, 0, 1);
        param(rcParams, PARAM_RC_RF_POWER, 0, 0, 1);
        param(rcParams, PARAM_RC_TEACHER_MODE, 0, 0, 2);
        param(rcParams, PARAM_RC_WHEEL_SPEED, 50, 0, 100);
        param(rcParams, PARAM_RC_BIND_MODE, 0, 0, 0);
        standIn.aircraft.handlers.put(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG, new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                onAircraftCommand(link, (msg_command_long) message);
            }
        });
        standIn.rc.handlers.put(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG, new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                onRCCommand(link, (msg_command_long) message);
            }
        });
        AircraftStandIn.MessageHandler versions = new AircraftStandIn.MessageHandler() {
            @Override
            public void handle(AircraftStandIn.Link link, MAVLinkMessage message) {
                sendVersions(link, ((msg_version_info) message).kind);
            }
        };
        standIn.aircraft.handlers.put(msg_version_info.MAVLINK_MSG_ID_VERSION_INFO, versions);
        standIn.rc.handlers.put(msg_version_info.MAVLINK_MSG_ID_VERSION_INFO, versions);
    }

    private static void param(Map<Integer, float[]> params, int id, float value, float min, float max) {
        params.put(id, new float[]{value, min, max});
    }

    public float get(Map<Integer, float[]> params, int id) {
        return params.get(id)[0];
    }

    private static void ack(AircraftStandIn.Link link, msg_command_long command, boolean accepted, float... values) {
        msg_command_ack ack = new msg_command_ack();
        ack.command = command.command;
        ack.param_id = command.param_id;
        ack.result = accepted ? msg_command_ack.RESULT_ACCEPTED : msg_command_ack.RESULT_DENIED;
        System.arraycopy(values, 0, ack.values, 0, Math.min(values.length, ack.values.length));
        link.send(ack);
    }

    /** PARAM_SET / PARAM_GET on one of the maps; true if it was one of them. */
    private boolean onParam(Map<Integer, float[]> params, AircraftStandIn.Link link, msg_command_long command) {
        float[] p = params.get(command.param_id);
        if (p == null || (command.command != CMD_PARAM_SET && command.command != CMD_PARAM_GET)) {
            return false;
        }
        boolean accepted = true;
        if (command.command == CMD_PARAM_SET) {
            accepted = command.param1 >= p[1] && command.param1 <= p[2];
            if (accepted) {
                p[0] = command.param1;
            }
        }
        ack(link, command, accepted, p[0]);
        return true;
    }

    private boolean flying() {
        return standIn.height > 0 || standIn.flyMode == TAKEOFF;
    }

    void onAircraftCommand(AircraftStandIn.Link link, msg_command_long c) {
        if (onParam(aircraftParams, link, c)) {
            return;
        }
        switch (c.command) {
            case CMD_TAKEOFF:
                boolean canTakeOff = !flying();
                if (canTakeOff) {
                    standIn.flyMode = TAKEOFF;
                    standIn.vUp = 1;
                }
                ack(link, c, canTakeOff);
                break;
            case CMD_LAND:
                boolean canLand = flying();
                if (canLand) {
                    standIn.flyMode = LANDING;
                    standIn.vNorth = standIn.vEast = 0;
                    standIn.vUp = -1;
                }
                ack(link, c, canLand);
                break;
            case CMD_GO_HOME:
                boolean canGoHome = flying();
                if (canGoHome) {
                    standIn.flyMode = GO_HOME;
                }
                ack(link, c, canGoHome);
                break;
            case CMD_HALT:
                boolean canHalt = flying();
                if (canHalt) {
                    standIn.flyMode = GPS_FLIGHT;
                    standIn.vNorth = standIn.vEast = standIn.vUp = 0;
                }
                ack(link, c, canHalt);
                break;
            case CMD_YAW_RECOVER:
                standIn.yaw = 0;
                ack(link, c, true);
                break;
            case CMD_SET_HOME:
                double lat = c.param1 == 0 ? standIn.lat : c.param2;
                double lon = c.param1 == 0 ? standIn.lon : c.param3;
                boolean valid = Math.abs(lat) <= 90 && Math.abs(lon) <= 180 && (lat != 0 || lon != 0);
                if (valid) {
                    standIn.homeLat = lat;
                    standIn.homeLon = lon;
                }
                ack(link, c, valid);
                break;
            case CMD_CALIBRATE_COMPASS:
                if (!flying()) {
                    setCompassStep(1);
                }
                break;
            case CMD_READ_FLY_DATA:
                flyDataReads++;
                break;
            case CMD_RESTORE_SD_LOG_FREQUENCY:
                sdLogFrequency = 10;
                ack(link, c, true, sdLogFrequency);
                break;
            case CMD_ACTIVATE_STATE:
                // The app writes the state once the account cloud has bound the serial number;
                // the aircraft keeps it and reports it in its heartbeat.
                standIn.activated = c.param1 == 1;
                ack(link, c, true, 0);
                break;
            case CMD_GIMBAL_ANGLE:
                standIn.gimbalPitch = Math.max(0, Math.min(90, Math.round(c.param1) - 110));
                break;
            case CMD_GIMBAL_ROLL_ADJUST:
                float trim = c.param1 == 1 ? gimbalRollTrim + 0.1f : c.param1 == 2 ? gimbalRollTrim - 0.1f
                        : c.param1 == 3 ? 0 : gimbalRollTrim;
                boolean inRange = Math.abs(trim) <= 5.001f;
                if (inRange) {
                    gimbalRollTrim = Math.round(trim * 10) / 10f;
                }
                ack(link, c, inRange, gimbalRollTrim);
                break;
            case CMD_MISSION_FINISHED_TYPE:
                boolean typeValid = c.param1 >= 0 && c.param1 <= 2 && c.param2 >= 0 && c.param2 <= 500;
                if (typeValid) {
                    missionFinishedType = Math.round(c.param1);
                    missionBackHeight = c.param2;
                }
                ack(link, c, typeValid, missionFinishedType);
                break;
            case CMD_MISSION_FLY_SPEED:
                boolean speedValid = c.param1 >= 1 && c.param1 <= 15;
                if (speedValid) {
                    missionSpeed = c.param1;
                }
                ack(link, c, speedValid, missionSpeed);
                break;
            default:
                ack(link, c, false);
                break;
        }
    }

    void onRCCommand(AircraftStandIn.Link link, msg_command_long c) {
        if (onParam(rcParams, link, c)) {
            return;
        }
        switch (c.command) {
            case CMD_RC_BIND:
                // Pairing takes a second; the answer comes when it is done.
                rcParams.get(PARAM_RC_BIND_MODE)[0] = 1;
                bindDoneAt = System.currentTimeMillis() + 1000;
                break;
            case CMD_RC_CALIBRATION:
                rcCalibration = c.param1 == 0 ? 2 : 0;
                ack(link, c, c.param1 >= 0 && c.param1 <= 2, rcCalibration);
                break;
            case CMD_RC_RESET_WIFI:
                if (videoLink != null) {
                    videoLink.resetWifi();
                }
                break;
            case CMD_RC_PHONE_COMPASS:
                phoneHeading = Math.round(c.param1);
                break;
            default:
                ack(link, c, false);
                break;
        }
    }

    private void setCompassStep(int step) {
        standIn.flightWarning = (standIn.flightWarning & ~(7 << 24)) | step << 24;
        compassStepAt = step == 0 ? 0 : System.currentTimeMillis() + 1500;
    }

    /** Carries out the flight commands and the timed steps; called by the stand-in's ticker. */
    void tick() {
        float returnHeight = get(aircraftParams, PARAM_RETURN_HEIGHT);
        switch (standIn.flyMode) {
            case TAKEOFF:
                if (standIn.height >= TAKEOFF_HEIGHT) {
                    standIn.vUp = 0;
                    standIn.flyMode = GPS_FLIGHT;
                }
                break;
            case LANDING:
                if (standIn.height <= 0) {
                    standIn.vUp = 0;
                    standIn.flyMode = LANDED;
                    motorsOffAt = System.currentTimeMillis() + 2000;
                }
                break;
            case LANDED:
                // Landed, the motors stop a moment later (fly mode 0), as an aircraft's do; motors
                // the pilot has just started on the ground keep running.
                if (motorsOffAt != 0 && System.currentTimeMillis() >= motorsOffAt) {
                    standIn.flyMode = 0;
                    motorsOffAt = 0;
                }
                break;
            case GO_HOME:
                double north = (standIn.homeLat - standIn.lat) * 111320.0;
                double east = (standIn.homeLon - standIn.lon) * 111320.0 * Math.cos(Math.toRadians(standIn.lat));
                double distance = Math.hypot(north, east);
                double speed = get(aircraftParams, PARAM_HORIZONTAL_SPEED);
                if (standIn.height < returnHeight && distance > 1) {
                    standIn.vNorth = standIn.vEast = 0;
                    standIn.vUp = 3;
                } else if (distance > 1) {
                    standIn.vUp = 0;
                    double v = Math.min(speed, distance * 2);
                    standIn.vNorth = v * north / distance;
                    standIn.vEast = v * east / distance;
                } else {
                    standIn.vNorth = standIn.vEast = 0;
                    standIn.vUp = -1;
                    standIn.flyMode = LANDING;
                }
                break;
            default:
                break;
        }
        long now = System.currentTimeMillis();
        if (now >= missionStateAt) {
            missionStateAt = now + 1000;
            msg_mission_state state = new msg_mission_state();
            state.wp_mode = missionMode;
            standIn.aircraft.send(state);
        }
        if (compassStepAt != 0 && now >= compassStepAt) {
            int step = (standIn.flightWarning >> 24) & 7;
            setCompassStep(step >= 5 ? 0 : step + 1);
        }
        if (bindDoneAt != 0 && now >= bindDoneAt) {
            bindDoneAt = 0;
            rcParams.get(PARAM_RC_BIND_MODE)[0] = 0;
            msg_command_long bind = new msg_command_long(CMD_RC_BIND, 0, 0, 0, 0);
            ack(standIn.rc, bind, true, 1);
        }
    }

    /** The JSON text of one kind, in parts of at most 200 bytes. */
    void sendVersions(AircraftStandIn.Link link, int kind) {
        String json;
        if (kind == msg_version_info.KIND_AIRCRAFT_VERSIONS) {
            json = "{\"Fmu\":\"" + fmuVersion + "\",\"DSP\":\"V1.01.21\",\"Camera\":\"V1.0.1.004\",\"Battery\":\"" + standIn.batteryVersion
                    + "\",\"Gimbal\":\"V1.0.6\",\"Router\":\"V1.1.2\",\"OpticalFlow\":\"V1.0.3\",\"GimbalBootloader\":\"V1.0.0\""
                    + ",\"GimbalPitchESC\":\"V1.0.2\",\"GimbalRollESC\":\"V1.0.2\",\"GimbalYawESC\":\"V1.0.2\",\"Sonar\":\"V1.0.1\""
                    + ",\"RfRx\":\"V1.2.0\",\"TB\":\"V1.0.0\",\"FocESC1\":\"V1.3.1\",\"FocESC2\":\"V1.3.1\",\"FocESC3\":\"V1.3.1\",\"FocESC4\":\"V1.3.1\"}";
        } else if (kind == msg_version_info.KIND_AIRCRAFT_SN) {
            json = "{\"FMU\":\"" + fmuSN + "\",\"Battery\":\"" + standIn.batterySN + "\",\"Gimbal\":\"" + gimbalSN + "\"}";
        } else {
            json = "{\"RemoteControl\":\"" + rcVersion + "\",\"Repeater\":\"V1.0.9\",\"RfTx\":\"V1.2.0\",\"Rootfs\":\"V1.0.4\"}";
        }
        int parts = (json.length() + msg_version_info.TEXT_SIZE - 1) / msg_version_info.TEXT_SIZE;
        for (int i = 0; i < parts; i++) {
            msg_version_info part = new msg_version_info();
            part.kind = kind;
            part.part = i;
            part.parts = parts;
            part.text = json.substring(i * msg_version_info.TEXT_SIZE, Math.min(json.length(), (i + 1) * msg_version_info.TEXT_SIZE));
            link.send(part);
        }
    }
}
