/*
 * Holds shared mission defaults, integer codes and preference keys for mission modes, waypoint and
 * orbit view states, waypoint tap events, orbit-centre sources and self-check screens. Codes are
 * small integers reused across groups: MISSION_ORBIT_CONTROL_MODE, MISSION_WAYPOINT_VIEW_CREATE
 * and MISSION_ORBIT_VIEW_CREATE are all 1. A value therefore means something only alongside the
 * key or group it is used with. One static field is mutable rather than constant.
 */
package com.ixteto.starlink.aircraft.mission.engine;

public class MissionConstant
{
    public static final int DEFAULT_MISSION_BACK_HEIGHT = 60;

    public static final int DEFAULT_WAYPOINT_SPEED = 5;

    public static final double DEFAULT_WAYPOINT_HEIGHT = 60;

    /**
     * Unlike the other defaults, this one is marked in metres.
     */
    public static final int DEFAULT_FIRST_POINT_DISTANCE = 200; //m

    /** 模式设置操作：null */
    public static final int MISSION_NULL_CONTROL_MODE = 0;

    /**
     * 模式设置操作：跟随控制模式
     */
    public static final int MISSION_FOLLOW_CONTROL_MODE = 2;

    /**
     * The control-mode codes are not in declaration order: null 0, orbit 1, follow 2, waypoint 3.
     */
    public static final int MISSION_ORBIT_CONTROL_MODE = 1;

    public static final int MISSION_WAYPOINT_CONTROL_MODE = 3;

    public static final String MISSION_WAYPOINT_OFFLINE_STATUS = "ixteto_mission_waypoint_offline_status";

    /**
     * 地图航点控制：点设置模式
     */
    public static final int MISSION_WAYPOINT_VIEW_CREATE = 1;

    /**
     * 地图航点控制：自动飞行规划
     */
    public static final int MISSION_WAYPOINT_VIEW_SET = 2;

    /**
     * 地图航点控制：查看航点
     */
    public static final int MISSION_WAYPOINT_VIEW_FAVORITE = 3;

    /**
     * 地图航点控制：取消点设置模式
     */
    public static final int MISSION_WAYPOINT_VIEW_EXIT = 4;

    public static final int MISSION_WAYPOINT_VIEW_START = 5;

    public static final int MISSION_WAYPOINT_VIEW_HIDE = 6;

    public static final int MISSION_WAYPOINT_VIEW_RESTORE = 7;

    public static final int MISSION_WAYPOINT_VIEW_NULL = 0;


    /**
     * The orbit view states run from 0 to 6 and overlap the waypoint view states, which run from 0
     * to 7.
     */
    public static final int MISSION_ORBIT_VIEW_NULL = 0;

    /**
     * 地图环绕控制：定点模式
     */
    public static final int MISSION_ORBIT_VIEW_CREATE = 1;

    /**
     * 地图环绕控制：自动飞行规划
     */
    public static final int MISSION_ORBIT_VIEW_SET = 2;

    public static final int MISSION_ORBIT_VIEW_EXECUTE = 3;

    public static final int MISSION_ORBIT_VIEW_EXIT_MORE = 4;

    public static final int MISSION_ORBIT_VIEW_HIDE = 5;

    public static final int MISSION_ORBIT_VIEW_RESTORE = 6;

    /**
     * 航点点击事件：增加航点
     */
    public static final int WAYPOINT_EVENT_ADD_MARKER = 1;

    /**
     * 航点点击事件：删除航点
     */
    public static final int WAYPOINT_EVENT_DELETE_MARKER = 2;

    /**
     * 航点点击事件：拖拽航点
     */
    public static final int WAYPOINT_EVENT_DRAG_MARKER = 3;

    /**
     * 航点最多点数
     */
    public static final int MAX_POINT = 99;

    /**
     * 环绕点创建方式：飞机位置
     */
    public static final int MISSION_ORBIT_POINT_CREATE_TYPE_DRONE = 0;

    /**
     * Together with the drone value 0 above, the three orbit-centre sources are numbered 0 to 2.
     */
    public static final int MISSION_ORBIT_POINT_CREATE_TYPE_ME = 1;

    public static final int MISSION_ORBIT_POINT_CREATE_TYPE_MAP = 2;


    public static final String MISSION_WAYPOINT_VIEW_KEY     = "ixteto_mission_waypoint_view_key";
    /**
     * The follow view actions are 0 start-next, 1 hide and 2 exit, declared out of order.
     */
    public static final int     MISSION_FOLLOW_VIEW_EXIT_TYPE = 2;

    public static final int MISSION_FOLLOW_VIEW_HIDE_TYPE = 1;

    public static final String MISSION_ORBIT_VIEW_KEY = "ixteto_mission_orbit_view_key";

    public static final int MISSION_FOLLOW_VIEW_START_NEXT_TYPE = 0;


    public static final String IXTETO_SELF_CHECKING_VIEW_KEY    = "ixteto_self_checking_view_key";
    public static final int    IXTETO_SELF_CHECKING_COMPASS = 1;
    public static final int    IXTETO_SELF_CHECKING_LIST = 0;

    /**
     * A mutable static flag shared process-wide, defaulting to false.
     */
    public static boolean isAutoPilotHelpActivityShow = false;

    /**
     * 最大的下发航点距离(m)
     */
    public static final int MAX_DISTANCE = 5000;
}
