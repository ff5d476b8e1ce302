/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft and RC links, with
 * the fields this project sends and the stand-ins read.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * A command from the app: command names it, param_id names the setting for PARAM_SET/PARAM_GET,
 * param1..param4 carry its values. The device answers with msg_command_ack (none for the
 * fire-and-forget commands).
 */
public class msg_command_long extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_COMMAND_LONG = 76;

    // Commands of the aircraft link
    public static final int CMD_PARAM_SET = 1;
    public static final int CMD_PARAM_GET = 2;
    public static final int CMD_TAKEOFF = 10;
    public static final int CMD_LAND = 11;
    public static final int CMD_GO_HOME = 12;
    public static final int CMD_HALT = 13;
    public static final int CMD_YAW_RECOVER = 14;
    /** param1 0: home = the aircraft's position; 1: home = (param2 lat, param3 lng). */
    public static final int CMD_SET_HOME = 15;
    public static final int CMD_CALIBRATE_COMPASS = 16;
    public static final int CMD_READ_FLY_DATA = 17;
    public static final int CMD_RESTORE_SD_LOG_FREQUENCY = 18;
    public static final int CMD_ACTIVATE_STATE = 19;
    public static final int CMD_GIMBAL_ANGLE = 20;
    /** param1: 0 query, 1 plus, 2 minus, 3 reset; answers the roll trim in degrees. */
    public static final int CMD_GIMBAL_ROLL_ADJUST = 21;
    /** param1 finished type, param2 back height; the ids of the app's MissionCommonRequestType. */
    public static final int CMD_MISSION_FINISHED_TYPE = 130;
    public static final int CMD_MISSION_FLY_SPEED = 131;
    /** param1 speed in m/s: flies the uploaded waypoints. */
    public static final int CMD_WAYPOINT_START = 40;
    /** param1 an IxtetoMissionStatus value; answers the status now in force. */
    public static final int CMD_WAYPOINT_STATUS = 41;
    /** The command a msg_orbit upload is answered with. */
    public static final int CMD_ORBIT_UPLOAD = 42;
    /** param1 an IxtetoMissionStatus value. */
    public static final int CMD_ORBIT_STATUS = 43;
    /** The aircraft answers with msg_orbit, then the ack. */
    public static final int CMD_ORBIT_DATA = 44;
    /** param1 IxtetoFollowSwitch, param2 IxtetoFollowMode; answers the switch now in force. */
    public static final int CMD_FOLLOW_SWITCH = 45;
    /** The orbit's centre follows the phone (msg_follow_target); the app's MissionCommonRequestType id. */
    public static final int CMD_MY_LOCATION_TO_ORBIT = 133;
    // Commands of the RC link
    public static final int CMD_RC_BIND = 30;
    /** param1: 0 start, 1 stop, 2 exit; answers the RC info values (3 = calibration state). */
    public static final int CMD_RC_CALIBRATION = 31;
    public static final int CMD_RC_RESET_WIFI = 32;
    public static final int CMD_RC_PHONE_COMPASS = 33;

    // Settings (param_id) of the aircraft
    public static final int PARAM_MAX_HEIGHT = 1;
    public static final int PARAM_MAX_RANGE = 2;
    public static final int PARAM_RETURN_HEIGHT = 3;
    public static final int PARAM_HORIZONTAL_SPEED = 4;
    public static final int PARAM_YAW_SENSITIVITY = 5;
    public static final int PARAM_BEGINNER_MODE = 6;
    public static final int PARAM_ATTI_SWITCH = 7;
    public static final int PARAM_LED_LAMP = 8;
    public static final int PARAM_LOW_BATTERY = 9;
    public static final int PARAM_CRITICAL_BATTERY = 10;
    public static final int PARAM_DISCHARGE_DAY = 11;
    public static final int PARAM_GIMBAL_WORK_MODE = 12;
    // Settings (param_id) of the RC
    public static final int PARAM_RC_STICK_MODE = 1;
    public static final int PARAM_RC_LANGUAGE = 2;
    public static final int PARAM_RC_LENGTH_UNIT = 3;
    public static final int PARAM_RC_RF_POWER = 4;
    public static final int PARAM_RC_TEACHER_MODE = 5;
    public static final int PARAM_RC_WHEEL_SPEED = 6;
    public static final int PARAM_RC_BIND_MODE = 7;

    public int command;
    public int param_id;
    public float param1, param2, param3, param4;

    public msg_command_long() {
        super(MAVLINK_MSG_ID_COMMAND_LONG);
    }

    public msg_command_long(int command, int paramId, float param1, float param2, float param3) {
        this();
        this.command = command;
        this.param_id = paramId;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        p.putShort(command);
        p.putByte(param_id);
        p.putFloat(param1);
        p.putFloat(param2);
        p.putFloat(param3);
        p.putFloat(param4);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        command = p.getUnsignedShort();
        param_id = p.getUnsignedByte();
        param1 = p.getFloat();
        param2 = p.getFloat();
        param3 = p.getFloat();
        param4 = p.getFloat();
    }
}
