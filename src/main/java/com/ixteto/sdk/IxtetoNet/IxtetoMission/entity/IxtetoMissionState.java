/*
 * Holds a raw waypoint-mode code, set only from this package or subclasses, and maps it to a
 * MissionStateMode each time getStateMode is called.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMission.entity;

public class IxtetoMissionState {

    /**
     * Starts at -100, which matches no case, so getStateMode returns UNKNOWN until setWpMode is
     * called; the code for NOTHING is -1, not this default.
     */
    private int wp_mode = -100;

    protected void setWpMode(int wp_mode) {
        this.wp_mode = wp_mode;
    }

    public MissionStateMode getStateMode() {
        MissionStateMode stateMode;
        // Codes 1 and 2 both map to ORBIT, while 3 and every other unlisted code fall through to
        // UNKNOWN; for example, 5 gives GPS_TOOFAR_100.
        switch (wp_mode) {
            case 0:
                stateMode = MissionStateMode.WAYPOINT;
                break;
            case 1:
            case 2:
                stateMode = MissionStateMode.ORBIT;
                break;
            case 4:
                stateMode = MissionStateMode.GPS_PRECISION_LOW;
                break;
            case 5:
                stateMode = MissionStateMode.GPS_TOOFAR_100;
                break;
            case 6:
                stateMode = MissionStateMode.GPS_TOOFAR_200;
                break;
            case -1:
                stateMode = MissionStateMode.NOTHING;
                break;
            default:
                stateMode = MissionStateMode.UNKNOWN;
                break;
        }
        return stateMode;
    }

    public enum MissionStateMode {
        NOTHING,
        WAYPOINT,
        ORBIT,
        GPS_PRECISION_LOW,
        GPS_TOOFAR_100,
        GPS_TOOFAR_200,
        UNKNOWN
    }

    @Override
    public String toString() {
        // Prints the raw code rather than the mapped mode, so a value of 2 shows as "wp_mode = 2"
        // and not ORBIT.
        return "wp_mode = " + wp_mode;
    }
}
