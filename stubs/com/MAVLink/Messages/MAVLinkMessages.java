/*
 * Stand-in for the MAVLink library (com.MAVLink): the message ids this link knows. Later messages
 * register here too.
 */
package com.MAVLink.Messages;

import com.MAVLink.Messages.ardupilotmega.*;

import java.util.HashMap;
import java.util.Map;

public class MAVLinkMessages {
    private static final Map<Integer, Class<? extends MAVLinkMessage>> TYPES = new HashMap<>();

    static {
        register(msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT, msg_heartbeat.class);
        register(msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS, msg_sys_status.class);
        register(msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT, msg_gps_raw_int.class);
        register(msg_attitude.MAVLINK_MSG_ID_ATTITUDE, msg_attitude.class);
        register(msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT, msg_global_position_int.class);
        register(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION, msg_home_position.class);
        register(msg_mount_status.MAVLINK_MSG_ID_MOUNT_STATUS, msg_mount_status.class);
        register(msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS, msg_rc_channels.class);
        register(msg_rc_info.MAVLINK_MSG_ID_RC_INFO, msg_rc_info.class);
        register(msg_rc_button.MAVLINK_MSG_ID_RC_BUTTON, msg_rc_button.class);
        register(msg_custom_battery_status.MAVLINK_MSG_ID_CUSTOM_BATTERY_STATUS, msg_custom_battery_status.class);
        register(msg_battery_history.MAVLINK_MSG_ID_BATTERY_HISTORY, msg_battery_history.class);
    }

    public static synchronized void register(int msgid, Class<? extends MAVLinkMessage> type) {
        TYPES.put(msgid, type);
    }

    public static synchronized MAVLinkMessage create(int msgid) {
        Class<? extends MAVLinkMessage> type = TYPES.get(msgid);
        if (type == null) {
            return null;
        }
        try {
            return type.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    // The command messages
    static {
        register(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG, msg_command_long.class);
        register(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, msg_command_ack.class);
        register(msg_version_info.MAVLINK_MSG_ID_VERSION_INFO, msg_version_info.class);
        register(msg_mission_state.MAVLINK_MSG_ID_MISSION_STATE, msg_mission_state.class);
    }

    // The mission messages
    static {
        register(msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT, msg_mission_count.class);
        register(msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST, msg_mission_request.class);
        register(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM, msg_mission_item.class);
        register(msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK, msg_mission_ack.class);
        register(msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT, msg_mission_current.class);
        register(msg_follow_target.MAVLINK_MSG_ID_FOLLOW_TARGET, msg_follow_target.class);
        register(msg_orbit.MAVLINK_MSG_ID_ORBIT, msg_orbit.class);
        register(msg_orbit_realtime.MAVLINK_MSG_ID_ORBIT_REALTIME, msg_orbit_realtime.class);
    }
}
