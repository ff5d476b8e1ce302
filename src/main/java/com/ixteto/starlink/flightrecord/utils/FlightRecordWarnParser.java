/*
 * Decodes a packed 32-bit drone warning word into separate flags and small codes, keeping the
 * latest values in fields that the getters read. parseDroneWarning runs one private decoder per
 * bit field, and each decoder overwrites its field from the word. The exception is the
 * magnetometer decoder: codes other than 0-3 and 15 leave its previous value in place. Compass
 * calibration status comes from a separate MAVLink msg_sys_status message rather than the warning
 * word. clearData resets every field.
 */
package com.ixteto.starlink.flightrecord.utils;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;

public class FlightRecordWarnParser {
    /**
     * Holds bits 0-1 of the warning word, in the range 0..3.
     */
    private int batteryWarning;//电池电量警告
    private boolean isReachMaxHeight;//是否达到最大高度
    private boolean isReachMaxRange;//是否达到最大距离
    private boolean isGpsValid;//gps信号正常，状态是否可用
    private boolean isHomePointValid;//Home点是否可用
    private boolean isCompassValid;//指南针是否正常
    private boolean isRcDisconnection;//遥控器断开连接
    /**
     * Holds bits 8-11 of the warning word, in the range 0..15.
     */
    private int airportWarning;//机场连接情况
    private boolean isBatHot;//电池温度
    private boolean isOneClickTakeOffValid;
    private boolean isTakeOffAble;//飞机是否可以起飞
    /**
     * Set only by parseResultForCalibrateCompassStatus or clearData, so it is null after
     * construction until one of them runs.
     */
    private IxtetoCalibrateCompassStatus compassStatus;//指南针校准情况
    private boolean isWarmingUp;
    private boolean isFCHot;//飞控是否过热
    private int magState;//磁场相关：0 = 正常，1 = 水平校准，2 = 垂直校准，3=水平无法校准，-1 = 错误


    /**
     * Decodes all fields from one warning word; bits 16, 17, 20, 21 and 24-30 are not read here.
     * For example, word 0x16 (binary 10110) gives battery level 2, max height reached and GPS
     * valid. Because bits 18, 19 and 31 are 0, one-click take-off, take-off and warming up all
     * come out true.
     */
    public void parseDroneWarning(int droneWarning) {
        //bit0 - bit1
        parseBetteryWarningCode(droneWarning);
        //bit2
        parseReachMaxHeightWarningCode(droneWarning);

        //bit3
        parseReachMaxRangeWarningCode(droneWarning);

        //bit4
        parseGpsAbleWarningCode(droneWarning);

        //bit5
        parseHomeAbleWarningCode(droneWarning);

        //bit6
        parseCompassAbleWarningCode(droneWarning);

        //bit7
        parseRcDisconnectionWarningCode(droneWarning);

        //bit8 - bit11
        parseAirportWarningWarningCode(droneWarning);

        //12-15  bit
        parseMagStateWarningCode(droneWarning);

        // Bits 23 and 22 are copied directly. Bits 18, 19 and 31 are inverted, so a 0 bit means
        // true.
        parseBatterytHotWarningCode(droneWarning);
        parseFCHotWarningCode(droneWarning);
        parseOneKeyHopOffAbleWarningCode(droneWarning);
        parseHopOffAbleWarningCode(droneWarning);
        parseWarmUpingWarningCode(droneWarning);
    }

    /**
     * Keeps bits 0-1. Every case of the switch is empty, so the only effect is storing the new
     * level.
     */
    private void parseBetteryWarningCode(int droneWarning){
        int bw = droneWarning & 0x03;
        if(batteryWarning != bw){
            batteryWarning = bw;
            switch(batteryWarning){
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each single-bit decoder shifts its bit down to bit 0 and masks it with 1. Comparing before
     * assigning gives the same result as assigning directly.
     */
    private void parseReachMaxHeightWarningCode(int droneWarning){
        boolean reached = (((droneWarning >> 2) & 1) == 1);
        if (isReachMaxHeight != reached) {
            isReachMaxHeight = reached;
        }
    }

    private void parseReachMaxRangeWarningCode(int droneWarning){
        boolean reached = (((droneWarning >> 3) & 1) == 1);
        if (isReachMaxRange != reached) {
            isReachMaxRange = reached;
        }
    }

    private void parseGpsAbleWarningCode(int droneWarning){
        boolean valid = (((droneWarning >> 4) & 1) == 1);
        if (isGpsValid != valid) {
            isGpsValid = valid;
        }
    }

    private void parseHomeAbleWarningCode(int droneWarning){
        boolean valid = (((droneWarning >> 5) & 1) == 1);
        if (isHomePointValid != valid) {
            isHomePointValid = valid;
        }
    }

    private void parseCompassAbleWarningCode(int droneWarning){
        boolean valid = (((droneWarning >> 6) & 1) == 1);
        if (isCompassValid != valid) {
            isCompassValid = valid;
        }
    }

    private void parseRcDisconnectionWarningCode(int droneWarning){
        boolean disconnected = (((droneWarning >> 7) & 1) == 1);
        if (isRcDisconnection != disconnected) {
            isRcDisconnection = disconnected;
        }
    }

    private void parseAirportWarningWarningCode(int droneWarning){
        // Shift binds tighter than &, so this is (droneWarning >> 8) & 15, which gives bits 8-11.
        int aw = droneWarning >> 8 & 15;
        if(airportWarning != aw){
            airportWarning = aw;
        }
    }

    private void parseMagStateWarningCode(int droneWarning){
        // Codes 0-3 are copied as they are and 15 maps to -1. Codes 4-14 reach default and leave
        // magState unchanged.
        int mag_state = (droneWarning >> 12) & 0xF;
        switch (mag_state) {
            //水平无法校准
            case 3:
                magState = 3;
                break;

            //水平校准
            case 1:{
                magState = 1;
            }
            break;

            //垂直校准
            case 2:{
                magState = 2;
            }
            break;

            //正常
            case 0:
                magState = 0;
                break;
            //错误
            case 15:

                magState = -1;
                break;

            default:
                break;
        }
    }

    private void parseBatterytHotWarningCode(int droneWarning){
        isBatHot = (((droneWarning >> 23) & 1) == 1);
    }

    private void parseFCHotWarningCode(int droneWarning){
        isFCHot = (((droneWarning >> 22) & 1) == 1);
    }

    private void parseOneKeyHopOffAbleWarningCode(int droneWarning){
        // Inverted: a 0 in bit 18 means one-click take-off is available.
        boolean valid = (((droneWarning >> 18) & 1) == 0);
        if(isOneClickTakeOffValid != valid){
            isOneClickTakeOffValid = valid;
        }
    }

    private void parseHopOffAbleWarningCode(int droneWarning){
        // Inverted: a 0 in bit 19 means the drone can take off.
        boolean valid = (((droneWarning >> 19) & 1) == 0);
        if (isTakeOffAble != valid) {
            isTakeOffAble = valid;
        }
    }

    private void parseWarmUpingWarningCode(int droneWarning){
        // An arithmetic shift by 31 gives 0 or -1, and masking gives 0 or 1. A clear sign bit,
        // meaning a non-negative word, counts as warming up.
        boolean warming = (((droneWarning >> 31) & 1) == 0);
        if (isWarmingUp != warming) {
            isWarmingUp = warming;
        }
    }

    /**
     * The message must be a msg_sys_status, or the cast throws ClassCastException. Bits 24-26 of
     * flight_warning give codes 0-6, which map to calibration steps; code 7 leaves compassStatus
     * unchanged.
     */
    private void parseResultForCalibrateCompassStatus(MAVLinkMessage mavlinkMessage) {
        int warningCode = ((msg_sys_status) mavlinkMessage).flight_warning;
        int flightWarning = ((warningCode >> 24) & 7);
        switch (flightWarning) {
            case 0:
                compassStatus = IxtetoCalibrateCompassStatus.NORMAL;
                break;
            case 1:
                compassStatus = IxtetoCalibrateCompassStatus.START_HORI;
                break;
            case 2:
                compassStatus = IxtetoCalibrateCompassStatus.HORI_CALCULATE;
                break;
            case 3:
                compassStatus = IxtetoCalibrateCompassStatus.START_VER;
                break;
            case 4:
                compassStatus = IxtetoCalibrateCompassStatus.VER_CALCULATE;
                break;
            case 5:
                compassStatus = IxtetoCalibrateCompassStatus.SUCC;
                break;
            case 6:
                compassStatus = IxtetoCalibrateCompassStatus.FAILED;
                break;
            default:
                break;
        }
    }

    public int getBatteryWarning() {
        return batteryWarning;
    }

    public boolean isReachMaxHeight() {
        return isReachMaxHeight;
    }

    public boolean isReachMaxRange() {
        return isReachMaxRange;
    }

    public boolean isGpsValid() {
        return isGpsValid;
    }

    public boolean isHomePointValid() {
        return isHomePointValid;
    }

    public boolean isCompassValid() {
        return isCompassValid;
    }

    public boolean isRcDisconnection() {
        return isRcDisconnection;
    }

    public int getAirportWarning() {
        return airportWarning;
    }

    public boolean isBatHot() {
        return isBatHot;
    }

    public boolean isOneClickTakeOffValid() {
        return isOneClickTakeOffValid;
    }

    public boolean isTakeOffAble() {
        return isTakeOffAble;
    }

    public IxtetoCalibrateCompassStatus getCompassStatus() {
        return compassStatus;
    }

    public boolean isWarmingUp() {
        return isWarmingUp;
    }

    public boolean isFCHot() {
        return isFCHot;
    }

    /**
     * Returns 0 to 3, or -1 for the error code 15.
     */
    public int getMagState() {
        return magState;
    }

    /**
     * Sets numbers to zero, flags to false and compassStatus to NORMAL. This differs from parsing
     * a zero word, which would set isOneClickTakeOffValid, isTakeOffAble and isWarmingUp to true.
     */
    public void clearData(){
        batteryWarning = 0;
        isReachMaxHeight = false;
        isReachMaxRange = false;
        isGpsValid = false;
        isHomePointValid = false;
        isCompassValid = false;
        isRcDisconnection = false;
        airportWarning = 0;
        isBatHot = false;
        isOneClickTakeOffValid = false;
        isTakeOffAble = false;
        compassStatus = IxtetoCalibrateCompassStatus.NORMAL;
        isWarmingUp = false;
        isFCHot = false;
        magState = 0;

    }
}
