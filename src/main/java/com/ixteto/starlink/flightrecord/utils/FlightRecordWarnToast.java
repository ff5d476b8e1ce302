/*
 * Turns flight-record samples into one-off warning toasts. updateWarn passes each full sample
 * (outside or inside) to three parsers: the drone warning word, the flight-mode byte and the
 * battery-state byte. Each check compares the new value with state remembered from earlier
 * samples, so a toast appears when a condition starts rather than on every sample that carries it.
 * Toast views are built by the view factory and appended to the adapter. clearData resets all
 * remembered state, including the parser's, so the next sample is judged as if it were the first.
 */
package com.ixteto.starlink.flightrecord.utils;

import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.warn.adapter.IxtetoWarnToastAdapter;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideFullModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;

/**
 * <p>Description: This class is used for 飞行记录警告提示处理。</p>
 */
public class FlightRecordWarnToast
{
    /**
     * Receives every toast view built in showIxtetoWarnToast; the caller supplies it and this
     * class only adds views and notifies it.
     */
    private IxtetoWarnToastAdapter mIxtetoWarnToastAdapter;
    /**
     * Decodes the drone warning word. The check methods read its getters, so parseDroneWarning
     * must run on a sample before those getters are read.
     */
    FlightRecordWarnParser flightRecordWarnParser = new FlightRecordWarnParser();
    /**
     * Starts at -1 so the first value read from the parser counts as a change and is handled.
     */
    private int batteryWarning = -1;      /* 电池电量回传的警告 */
    private int airportWarning = -1;      /* 机场回传的警告     */
    /**
     * While a first-time flag is true, the next sample sets the current state and toasts if the
     * condition is already active. After that, only a change into the active state toasts.
     */
    private boolean isFirstTimeShowMaxRange = true;     /* 是否是第一次显示最大距离提醒 */
    private boolean isFirstTimeShowMaxHeight = true;    /* 是否是第一次显示最大高度提醒 */
    private boolean isFirstTimeShowCompassError = true; /* 是否是第一次显示指南针故障提醒 */

    private boolean isFirstTimeShowRCDisconnect = true; /* 是否是第一次显示遥控断开提示 */

    private boolean isReachMaxRange;
    private boolean isReachMaxHeight;

    /**
     * The -2 start value makes the first magnetometer state read from the parser count as a
     * change.
     */
    private int compassStatus = -2; /* -2:没有DRONE_WARNING数据; 3:干扰 提醒单次 */

    private boolean isCompassValid; /* 指南针是否正常 */
    private boolean isBatteryHot;   /* 电池是否过热，显示一次提醒 */
    private boolean isBatteryCold;  /* 电池是否寒冷， 显示一次提醒 */
    private boolean isRcDisconnection;  /* 遥控器是否断开    */
    /**
     * Stays null until the first flight-mode sample has been handled. While it is null, mode
     * toasts are suppressed but their flags are still set, so a record that starts mid-landing
     * shows no landing toast.
     */
    private String flightMode = null;   /* 飞行模式 */
    /**
     * The flags from here on are true while the toast for that condition has already been shown in
     * its current episode. They are cleared when the condition ends, which lets the toast fire
     * again.
     */
    private boolean isBatteryHotWarnShow = false;
    private boolean isBatteryColdWarnShow = false;
    private boolean isShowATTIWarn = false;
    private boolean isShowTakeOffWarn = false;
    private boolean isShowLandingWarn = false;
    private boolean isShowWaypointMode = false;
    private boolean isShowFollowMode = false;
    private boolean isShowOrbitMode = false;
    private boolean isShowGoHomeWarn = false;

    public FlightRecordWarnToast(IxtetoWarnToastAdapter mIxtetoWarnToastAdapter){
        this.mIxtetoWarnToastAdapter = mIxtetoWarnToastAdapter;
    }

    /**
     * Each object's class must match its type code, or the cast throws ClassCastException. Base
     * samples are cast but not parsed, so only full samples produce toasts. Unknown types are
     * ignored.
     */
    public void updateWarn(FlightRecordData model){
        switch(model.getDataType()) {
            case FlightRecordData.TYPE_OUT_SIDE_FULL:{
                FlightRecordOutSideFullModel outSideFullModel = (FlightRecordOutSideFullModel) model;
                parseDronewarning(outSideFullModel.getDronewarning());
                parseDroneFlightModewarning(outSideFullModel.getFlightMode(), outSideFullModel.getmMode());
                parseDroneBatteryWarn(outSideFullModel.getBatteryState());
                break;
            }
            case FlightRecordData.TYPE_OUT_SIDE_BASE:{
                FlightRecordOutSideBaseModel outSideBaseModel = (FlightRecordOutSideBaseModel) model;
                break;
            }
            case FlightRecordData.TYPE_IN_SIDE_FULL:{
                FlightRecordInSideFullModel inSideFullModel = (FlightRecordInSideFullModel) model;
                parseDronewarning(inSideFullModel.getDronewarning());
                parseDroneFlightModewarning(inSideFullModel.getFlightMode(), inSideFullModel.getmMode());
                parseDroneBatteryWarn(inSideFullModel.getBatteryState());
                break;
            }
            case FlightRecordData.TYPE_IN_SIDE_BASE:{
                FlightRecordInSideBaseModel inSideBaseModel = (FlightRecordInSideBaseModel) model;
                break;
            }
            default:
                break;
        }

    }

    /**
     * Bit 0x08 means overheated and bit 0x04 means too cold. Each toasts once on entering and
     * rearms when its bit clears. For example, 0x0C shows both toasts. A state of 0 rearms
     * both toasts.
     */
    private void parseDroneBatteryWarn(byte batteryState) {
        if (batteryState != 0){
            //电池过热
            isBatteryHot = (batteryState & 0x08) == 0x08;
            if (isBatteryHot && !isBatteryHotWarnShow) {
                isBatteryHotWarnShow = true;
                showIxtetoWarnToast(R.string.battery_overheated, 1);
            }
            else  if (!isBatteryHot){
                isBatteryHotWarnShow = false;
            }
            // 电池过冷
            isBatteryCold = (batteryState & 0x04) == 0x04;
            if (isBatteryCold && !isBatteryColdWarnShow) {
                isBatteryColdWarnShow = true;
                showIxtetoWarnToast(R.string.battery_too_cold, 1);
            }
            else if (!isBatteryCold){
                isBatteryColdWarnShow = false;
            }
        } else {
            isBatteryHotWarnShow = false;
            isBatteryColdWarnShow = false;
        }
    }

    /**
     * Compares the raw mode byte with 0x04 (ATTI), 0x03 (take-off) and 0x02 (landing), and tests
     * the other modes through FlyModeCheckUtil. Example: for samples 0x03, 0x03, 0x02, the first
     * sets the take-off flag with no toast because flightMode is still null. The second changes
     * nothing. The third shows the landing toast and clears the take-off flag.
     */
    private void parseDroneFlightModewarning(byte flightModewarning, byte mMode) {

        if ((flightModewarning == 0x04) && !isShowATTIWarn){
            isShowATTIWarn = true;
            if (flightMode != null)
                showIxtetoWarnToast(R.string.atti_activated, 1);
        }else if ((flightModewarning != 0x04)){
            isShowATTIWarn = false;
        }

        if (FlyModeCheckUtil.isGoHomeMode(flightModewarning) && !isShowGoHomeWarn){
            isShowGoHomeWarn = true;
            if (flightMode != null)
                showIxtetoWarnToast(R.string.going_home_now, 1);
        }else if (!FlyModeCheckUtil.isGoHomeMode(flightModewarning)){
            isShowGoHomeWarn = false;
        }

        if ((flightModewarning == 0x03) && !isShowTakeOffWarn){
            isShowTakeOffWarn = true;
            if (flightMode != null) {
                showIxtetoWarnToast(R.string.take_off_now, 1);
                // The home-point toast is added only on a take-off transition, and only when mMode
                // is 0x02.
                if (mMode == 0x02)
                    showIxtetoWarnToast(R.string.home_point_reset, 1);
            }
        }else if ((flightModewarning != 0x03)){
            isShowTakeOffWarn = false;
        }

        if ((flightModewarning == 0x02) && !isShowLandingWarn){
            isShowLandingWarn = true;
            if (flightMode != null)
                showIxtetoWarnToast(R.string.landing_now, 1);
        }else if ((flightModewarning != 0x02)){
            isShowLandingWarn = false;
        }

        if (FlyModeCheckUtil.isWayPointMode(flightModewarning) && !isShowWaypointMode) {
            isShowWaypointMode = true;
            if (flightMode != null)
                showIxtetoWarnToast(R.string.waypoint_start, 1);
        } else if (!FlyModeCheckUtil.isWayPointMode(flightModewarning)) {
            // The end toast needs the flag to be set first, so leaving waypoint mode toasts once
            // per episode. It never toasts for samples that were never in waypoint mode.
            if (isShowWaypointMode) {
                isShowWaypointMode = false;
                if (flightMode != null)
                    showIxtetoWarnToast(R.string.waypoint_end, 1);
            }
            isShowWaypointMode = false;
        }

        if (FlyModeCheckUtil.isFollowMode(flightModewarning) && !isShowFollowMode) {
            isShowFollowMode = true;
            if (flightMode != null)
                showIxtetoWarnToast(R.string.follow_start, 1);
        } else if (!FlyModeCheckUtil.isFollowMode(flightModewarning)) {
            if (isShowFollowMode) {
                isShowFollowMode = false;
                if (flightMode != null)
                    showIxtetoWarnToast(R.string.follow_end, 1);
            }
            isShowFollowMode = false;
        }

        if (FlyModeCheckUtil.isOrbitMode(flightModewarning) && !isShowOrbitMode) {
            isShowOrbitMode = true;
            if (flightMode != null)
                showIxtetoWarnToast(R.string.orbit_start, 1);
        } else if (!FlyModeCheckUtil.isOrbitMode(flightModewarning) && isShowOrbitMode) {
            isShowOrbitMode = false;
            if (flightMode != null)
                showIxtetoWarnToast(R.string.orbit_end, 1);
        }

        // Stores the byte as a decimal string, so 0x03 becomes "3". Only whether it is null is
        // read here, which enables toasts from the second sample on.
        flightMode = String.valueOf((int)flightModewarning);


    }

    /**
     * The parser decodes the word first because every check below reads its getters. Each check
     * then compares against its own remembered field.
     */
    private void parseDronewarning(int droneWarning) {
        flightRecordWarnParser.parseDroneWarning(droneWarning);
        checkBatteryWarn();
        checkAirportWarn();
        checkIsReachMaxRange();
        checkIsReachMaxHeight();
        checkCompassInterference(); /* 指南针干扰 */
        checkIsCompassError();      /* 指南针错误 */
        checkRcConnection();
    }

    /**
     * Only a change from connected to disconnected toasts; reconnecting just updates the field.
     * Example: samples false, true, true, false, true give toasts on the second and fifth.
     */
    private void checkRcConnection() {
        if (isFirstTimeShowRCDisconnect){
            isFirstTimeShowRCDisconnect = false;
            isRcDisconnection = flightRecordWarnParser.isRcDisconnection();
            if (flightRecordWarnParser.isRcDisconnection())
                showIxtetoWarnToast(R.string.lost_rc_signal, 1);
        }else {
            if (isRcDisconnection != flightRecordWarnParser.isRcDisconnection()){
                isRcDisconnection = flightRecordWarnParser.isRcDisconnection();

                if (isRcDisconnection) {
                    showIxtetoWarnToast(R.string.lost_rc_signal, 1);
                }
            }
        }
    }

    /**
     * Inverse of the other first-time checks: the toast fires when validity becomes false, either
     * on the first sample or on a later change from valid to invalid.
     */
    private void checkIsCompassError() {
        if (isFirstTimeShowCompassError){
            isFirstTimeShowCompassError = false;
            isCompassValid = flightRecordWarnParser.isCompassValid();
            if (!flightRecordWarnParser.isCompassValid())
                showIxtetoWarnToast(R.string.compass_error, 1);
        }else {
            if (isCompassValid != flightRecordWarnParser.isCompassValid()){
                isCompassValid = flightRecordWarnParser.isCompassValid();

                if (!isCompassValid)
                    showIxtetoWarnToast(R.string.compass_error, 1);
            }
        }
    }

    private void checkCompassInterference() {
        // Any change in magnetometer state updates the stored value, but only state 0x03 toasts.
        // So 3, 3 gives one toast, and 3, 0, 3 gives two.
        if (compassStatus != flightRecordWarnParser.getMagState()){
            compassStatus = flightRecordWarnParser.getMagState();

            switch (flightRecordWarnParser.getMagState()){
                case 0x03:{
                    showIxtetoWarnToast(R.string.compass_interference, 1);
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Toasts on the first sample if the height limit is already reached. After that, it toasts
     * only when the state changes from not reached to reached.
     */
    private void checkIsReachMaxHeight() {
        if (isFirstTimeShowMaxHeight){
            isFirstTimeShowMaxHeight = false;
            isReachMaxHeight = flightRecordWarnParser.isReachMaxHeight();
            if (flightRecordWarnParser.isReachMaxHeight())
                showIxtetoWarnToast(R.string.maxium_altitude_reached, 1);
        }else {
            if (isReachMaxHeight != flightRecordWarnParser.isReachMaxHeight()){
                isReachMaxHeight = flightRecordWarnParser.isReachMaxHeight();

                if (isReachMaxHeight)
                    showIxtetoWarnToast(R.string.maxium_altitude_reached, 1);
            }
        }
    }

    /**
     * Same pattern as the height check, applied to the range-limit flag from the parser.
     */
    private void checkIsReachMaxRange() {
        if (isFirstTimeShowMaxRange){
            isFirstTimeShowMaxRange = false;
            isReachMaxRange = flightRecordWarnParser.isReachMaxRange();
            if (flightRecordWarnParser.isReachMaxRange())
                showIxtetoWarnToast(R.string.maxium_distance_reached, 1);
        }else{
            if (isReachMaxRange != flightRecordWarnParser.isReachMaxRange()){
                isReachMaxRange = flightRecordWarnParser.isReachMaxRange();
                if (isReachMaxRange)
                    showIxtetoWarnToast(R.string.maxium_distance_reached, 1);
            }
        }
    }

    private void checkAirportWarn() {
        // Every change toasts for values 1 and 2. So moving 1 then 2 shows "nearby" then "in", and
        // returning from 2 to 1 shows "nearby" again. Changes to other values update the field
        // silently.
        if (airportWarning != flightRecordWarnParser.getAirportWarning()){
            airportWarning = flightRecordWarnParser.getAirportWarning();

            switch (airportWarning){
                case 1: /*AIRPORT_NEARBY: 靠近禁飞区*/
                    showIxtetoWarnToast(R.string.flight_limit_area_nearby, 1);
                    break;
                case 2: /*AIRPORT_IN: 进入禁飞区*/
                    showIxtetoWarnToast(R.string.flight_limit_area_in, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /* 解析电池警告 */
    private void checkBatteryWarn() {
        if (batteryWarning != flightRecordWarnParser.getBatteryWarning()){
            batteryWarning = flightRecordWarnParser.getBatteryWarning();

            switch (flightRecordWarnParser.getBatteryWarning()){
                default:
                    break;
            }
        }
    }

    /**
     * Every call in this class passes 1 for scenes. The view is built with the application
     * context, and notifyDataChange follows addView so the adapter refreshes after each toast is
     * added.
     */
    private void showIxtetoWarnToast(int strId, int scenes) {
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(strId, scenes, IxtetoStarlinkApplication.getAppContext());
        mIxtetoWarnToastAdapter.addView(view);
        mIxtetoWarnToastAdapter.notifyDataChange();
    }

    /**
     * Restores the start values for a new record. isCompassValid becomes true here, while the
     * field starts as false. This has no effect because the first-time compass path overwrites it
     * before comparing.
     */
    public void clearData(){
        batteryWarning = -1;
        airportWarning = -1;
        isFirstTimeShowMaxRange = true;
        isFirstTimeShowMaxHeight = true;
        isFirstTimeShowCompassError = true;
        isFirstTimeShowRCDisconnect = true;
        isReachMaxRange = false;
        isReachMaxHeight = false;
        compassStatus = -2;
        isCompassValid = true;
        isBatteryHot = false;
        isBatteryCold = false;
        isRcDisconnection = false;
        isBatteryHotWarnShow = false;
        isBatteryColdWarnShow = false;
        isShowATTIWarn = false;
        isShowTakeOffWarn = false;
        isShowLandingWarn = false;
        isShowWaypointMode = false;
        isShowFollowMode = false;
        isShowOrbitMode = false;
        isShowGoHomeWarn = false;
        flightMode = null;

        // The parser's own state is cleared too, so its getters do not carry values from the
        // previous record into the comparisons.
        flightRecordWarnParser.clearData();
    }

}
