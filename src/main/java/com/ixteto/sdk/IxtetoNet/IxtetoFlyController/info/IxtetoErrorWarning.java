/*
 * Decodes the flight_warning bitfield of each sys_status message into flags computed on demand.
 * The magnetic state and compass step are derived once per update and change only on recognised
 * values. Heartbeat and RC connection come from other code through the setters, not from the
 * message.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info;

import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;

/**
 * The aircraft's warnings. flight_warning bits: 0-1 battery level, 2 max height, 3 max range,
 * 4 GPS valid, 5 home valid, 6 compass valid, 7 RC lost, 8-11 airport, 12-15 magnetic state,
 * 18/19 one-click take-off / take-off refused (active low), 22 FC hot, 23 battery hot,
 * 24-26 compass calibration step, 31 warming up (active low).
 */
public class IxtetoErrorWarning {
    private int warning;
    private int magState;
    private IxtetoCalibrateCompassStatus compassStatus = IxtetoCalibrateCompassStatus.NORMAL;
    private int gimbalErrorCode;
    private int armErrorCode;
    private int temperature;
    private boolean heartBeatNormal;
    private boolean rcConnected;

    public void update(msg_sys_status msg) {
        warning = msg.flight_warning;
        // Takes bits 12-15. Values 0-3 are stored as they are and 15 is stored as -1; values 4-14
        // leave the previous state. For example, 0x3000 gives 3 and 0xF000 gives -1.
        int mag = (warning >> 12) & 0xF;
        if (mag <= 3) {
            magState = mag;
        } else if (mag == 15) {
            magState = -1;
        }
        // Bits 24-26 index the enum's constants in declaration order; a step with no matching
        // constant keeps the previous status.
        int step = (warning >> 24) & 7;
        if (step < IxtetoCalibrateCompassStatus.values().length) {
            compassStatus = IxtetoCalibrateCompassStatus.values()[step];
        }
        gimbalErrorCode = msg.gimbal_error;
        armErrorCode = msg.arm_error;
        temperature = msg.temperature;
    }

    private boolean bit(int n) {
        // The shift is signed, but & 1 still isolates the wanted bit, including bit 31.
        return ((warning >> n) & 1) == 1;
    }

    public void setHeartBeatNormal(boolean heartBeatNormal) {
        this.heartBeatNormal = heartBeatNormal;
    }

    public void setRCConnected(boolean rcConnected) {
        this.rcConnected = rcConnected;
    }

    /**
     * Bits 0-1, giving a level from 0 to 3.
     */
    public int getBatteryWarning() { return warning & 3; }
    public boolean isReachMaxHeight() { return bit(2); }
    public boolean isReachMaxRange() { return bit(3); }
    public boolean isGpsValid() { return bit(4); }
    public boolean isHomePointValid() { return bit(5); }
    public boolean isCompassValid() { return bit(6); }
    public boolean isRcDisconnection() { return bit(7); }
    /**
     * Bits 8-11, giving a value from 0 to 15.
     */
    public int getAirportWarning() { return (warning >> 8) & 15; }
    public int getMagState() { return magState; }
    /**
     * Active low: a clear bit means one-click take-off is allowed.
     */
    public boolean isOneClickTakeOffValid() { return !bit(18); }
    public boolean isTakeOffAble() { return !bit(19); }
    public boolean isFCHot() { return bit(22); }
    public boolean isBatteryHot() { return bit(23); }
    /**
     * Bit 31 clear reads as still warming up.
     */
    public boolean isWarmingUp() { return !bit(31); }
    public IxtetoCalibrateCompassStatus getCompassStatus() { return compassStatus; }
    public int getGimbalErrorCode() { return gimbalErrorCode; }
    public int getArmErrorCode() { return armErrorCode; }
    public int getTemperature() { return temperature; }
    public boolean isHeartBeatNormal() { return heartBeatNormal; }
    public boolean isRCConnected() { return rcConnected; }
}
