/*
 * Holds fly mode codes as plain int constants, 0 through 18, rather than as an enum, so any int
 * can be stored and compared against them, and nothing here checks that a value is in range.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums;

public class IxtetoFlyMode {
    /**
     * An int field that has never been set also reads 0, which is the same as DISARM.
     */
    public static final int DISARM = 0;
    public static final int LANDED = 1;
    public static final int LANDING = 2;
    public static final int TAKEOFF = 3;
    public static final int ATTI_FLIGHT = 4;
    public static final int GPS_FLIGHT = 5;
    /**
     * IOC is 6 here but 3 in IxtetoMainFlyState; keep the two sets apart.
     */
    public static final int IOC = 6;
    public static final int NORMAL_GO_HOME = 7;
    public static final int LOW_BATTERY_GO_HOME = 8;
    public static final int EXCEED_RANGE_GO_HOME = 9;
    public static final int RC_LOST_GO_HOME = 10;
    public static final int RC_LOST_HOVER = 11;
    public static final int WAYPOINT_MODE = 12;
    public static final int WAYPOINT_MODE_HOLD = 13;
    public static final int MISSION_GOHOME = 14;
    public static final int FOLLOW_FOLLOW = 15;
    /**
     * Codes 16 to 18 carry on after 15 with no gaps.
     */
    public static final int ORBIT_ORBIT=16;
    public static final int FOLLOW_HOLD=17;
    public static final int ORBIT_HOLD=18;
}
