/*
 * Picks one flight-readiness message, with its background color, for a status TextView on each
 * flight-controller error-warning update. Each onErrorWarning call clears a candidate bean and
 * runs a fixed series of checks. Each check loads a message id, level and color into a shared
 * scratch bean and offers it to compareBean, where a lower or equal level replaces the candidate.
 * showCurBean then pushes the winner to the view. Remote-controller battery and signal values
 * arrive through a callback registered in the constructor, and status updates set the mode flag
 * the compass check reads.
 */
package com.ixteto.starlink.aircraft.warn.engine;

import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.utils.PlaySoundUtil;

public class IxtetoSelfCheckingFlightTipManager implements IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener, IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener {
    private static final String TAG = IxtetoSelfCheckingFlightTipManager.class.getSimpleName();

    @Override
    public void onFlyControllerStatus(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
        // Only main fly state 4 sets the flag and any other value clears it; the compass check
        // reads it on the next warning update.
        isStarpointMode = ixtetoFlyControllerStatus.getMainFlyState() == 4;
    }

    /**
     * Stays false until the first status update arrives.
     */
    private boolean isStarpointMode;
    /**
     * Filled by the RC info callback. Both values stay 0 until the first message, and 0 makes
     * checkRcBattery and checkDspStatus skip.
     */
    private int intRcBatteryValue;
    private int intDspValue;

    /**
     * Kept across warning updates so the battery temperature check can apply hysteresis.
     */
    private boolean isBatteryTemperatureLow;

    private TextView flyStateTip;
    /**
     * Holds the message currently shown and is compared by showCurBean to avoid redundant view
     * updates.
     */
    private FlightStateInfoBean curFlightStateBean = new FlightStateInfoBean();
    /**
     * Scratch bean reused by every check; its contents are copied into the candidate, never stored
     * by reference.
     */
    private FlightStateInfoBean newTempFlightStateBean = new FlightStateInfoBean();
    /**
     * Candidate for the current update, reset at the start of each onErrorWarning.
     */
    private FlightStateInfoBean newComingFlightStateBean = new FlightStateInfoBean();

    public IxtetoSelfCheckingFlightTipManager(TextView v) {
        flyStateTip = v;
        // Registers the RC info callback under a fixed key; removeListeners must be called to drop
        // it.
        checkSelfRCBatteryAndDSP();
    }

    @Override
    public void onErrorWarning(IxtetoErrorWarning ixtetoErrorWarning) {
        // Info 0 marks the candidate as empty, so compareBean accepts the first offer whatever its
        // level.
        newComingFlightStateBean.setData(0, 0, 0);
        // Order matters because equal levels go to the later offer. Compass abnormal and compass
        // calibrating are both level 50, so calibrating wins when both are true.
        checkSelfWarmUping(ixtetoErrorWarning);
        checkSelfConnectedState(ixtetoErrorWarning);
        checkSelfBatteryTemperature(ixtetoErrorWarning);
        checkSelfIsBatteryHot(ixtetoErrorWarning);
        checkSelfIsCompassWarn(ixtetoErrorWarning);
        checkSelfIsBatteryWarn(ixtetoErrorWarning);
        checkSelfGimbalStatus(ixtetoErrorWarning);
        checkDspStatus();
        checkRcBattery();
        checkSelfIsRcDisConnect(ixtetoErrorWarning);
        showCurBean(curFlightStateBean, newComingFlightStateBean);
    }


    private void checkSelfConnectedState(IxtetoErrorWarning mIxtetoErrorWarning) {
        // Always offers a baseline message at level 150, the highest number used here, so any
        // other warning replaces it. The main fly state is read fresh from
        // IxtetoAircraftInfoManager, not from isStarpointMode.
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() == 1) {
            if (FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                newTempFlightStateBean.setData(R.string.fly_warn_saft_to_fly, 150, 0xFF50E766);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            } else {
                newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_atti, 150, 0xFFFF7E00);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            }
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() == 4) {
            if (FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                newTempFlightStateBean.setData(R.string.fly_warn_saft_to_fly, 150, 0xFF50E766);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            } else {
                newTempFlightStateBean.setData(R.string.aircraft_self_check_safe_to_fly_non_gps, 150, 0xFF50E766);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            }
        } else {
            if (FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                newTempFlightStateBean.setData(R.string.fly_warn_saft_to_fly, 150, 0xFF50E766);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            } else {
                newTempFlightStateBean.setData(R.string.fly_warn_safe_to_fly_gps, 150, 0xFF50E766);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            }
        }

        // Level 10 is the lowest level in this class, so a lost heartbeat beats every other check.
        // That includes the later RC-disconnect check at 20.
        if (!mIxtetoErrorWarning.isHeartBeatNormal()) {
            // Without a heartbeat, RC not connected gives a gray disconnect message; otherwise a
            // red aircraft-missing message.
            if (!mIxtetoErrorWarning.isRCConnected()) {
                newTempFlightStateBean.setData(R.string.marquee_text_disconnect, 10, 0xFF808080);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            } else {
                newTempFlightStateBean.setData(R.string.camera_flight_state_rc_no_aircraft, 10, 0xFFFF2E2E);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
            }
        }
    }

    private void checkSelfWarmUping(IxtetoErrorWarning mIxtetoErrorWarning) {
        if (mIxtetoErrorWarning.isWarmingUp()) {
            newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_warming_up, 40, 0xFFFF2E2E);
            compareBean(newComingFlightStateBean, newTempFlightStateBean);
        }
    }

    private void checkSelfIsCompassWarn(IxtetoErrorWarning mIxtetoErrorWarning) {
        if (!mIxtetoErrorWarning.isCompassValid()) {
            // With isStarpointMode set, the level rises from 50 to 75. Hot battery (60) and
            // serious battery (70) then outrank the compass message.
            if (isStarpointMode) {
                newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_compass_abnormal_cautious, 75, 0xFFFF2E2E);
            } else {
                newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_compass_abnormal, 50, 0xFFFF2E2E);
            }
            compareBean(newComingFlightStateBean, newTempFlightStateBean);
        }

        // The sound is requested on every update reporting magnetometer state 3, whether or not
        // this message ends up shown.
        if (mIxtetoErrorWarning.getMagState() == 3) {
            newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_compass_interference, 50, 0xFFFF2E2E);
            compareBean(newComingFlightStateBean, newTempFlightStateBean);
            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_compass_interference, 1);
        }

        // Any calibration status other than NORMAL offers the calibrating message.
        if (mIxtetoErrorWarning.getCompassStatus() != IxtetoCalibrateCompassStatus.NORMAL) {
            newTempFlightStateBean.setData(R.string.camera_self_check_fly_state_compass_cabing, 50, 0xFFFF2E2E);
            compareBean(newComingFlightStateBean, newTempFlightStateBean);
        }

    }

    private void checkSelfIsRcDisConnect(IxtetoErrorWarning mIxtetoErrorWarning) {

        if (mIxtetoErrorWarning.isRcDisconnection()) {
            newTempFlightStateBean.setData(R.string.aircraft_self_check_rc_lost, 20, 0xFFFF2E2E);
            compareBean(newComingFlightStateBean, newTempFlightStateBean);
        }
    }

    /**
     * 检测遥控器电量
     */
    private void checkSelfRCBatteryAndDSP() {

        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCInfoDataCallback(TAG + "RcBattery_info",
                new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
                    @Override
                    public void onReceiveMsg(int[] data) {
                        // The array needs at least three entries; index 0 is RC battery, index 2
                        // is signal, and index 1 is not read here.
                        intRcBatteryValue = data[0];
                        intDspValue = data[2];
                    }
                });

    }

    //检测遥控器电量
    private void checkRcBattery() {
        // Only values 1 to 9 warn, and 0 or below counts as no data. For example, 5 offers the
        // serious RC battery message at level 90.
        if (intRcBatteryValue <= 0 || intRcBatteryValue >= 10) {
            return;
        }
        newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_rc_bat_serious, 90, 0xFFFF7E00);
        compareBean(newComingFlightStateBean, newTempFlightStateBean);
    }

    //检测信号强度
    private void checkDspStatus() {
        // Only values 1 to 49 warn, and 0 or below counts as no data. For example, 30 offers the
        // no-signal message at level 110.
        if (intDspValue >= 50 || intDspValue <= 0) {
            return;
        }
        newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_signal_no, 110, 0xFFFF7E00);
        compareBean(newComingFlightStateBean, newTempFlightStateBean);
    }

    private void checkSelfIsBatteryWarn(IxtetoErrorWarning mIxtetoErrorWarning) {
        // Warning codes map 1 to low battery (80), 2 to serious battery (70) and 3 to unknown
        // battery (30).
        switch (mIxtetoErrorWarning.getBatteryWarning()) {
            case 1:
                newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_low_bat, 80, 0xFFFF7E00);
                break;

            case 2:
                newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_air_bat_serious,70, 0xFFFF2E2E);
                break;

            case 3:
                newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_warn_unknown_battery,30, 0xFFFF2E2E);
                break;
            default:
                break;
        }
        compareBean(newComingFlightStateBean, newTempFlightStateBean);
    }

    /**
     * 温度警告
     */
    private void checkSelfIsBatteryHot(IxtetoErrorWarning mIxtetoErrorWarning) {
        if (mIxtetoErrorWarning.isBatteryHot()) {
            newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_tem_hot, 60, 0xFFFF2E2E);
            compareBean(newComingFlightStateBean, newTempFlightStateBean);
        }
    }

    private void checkSelfBatteryTemperature(IxtetoErrorWarning mIxtetoErrorWarning) {
        // A raw value of 0 or at most -150 is treated as no reading, and the low flag keeps its
        // previous value.
        if (mIxtetoErrorWarning.getTemperature() == 0 || mIxtetoErrorWarning.getTemperature() <= -150)
            return;
        // The raw value is in tenths of a degree. 192 gives 19.2 and sets the flag, a later 197
        // keeps it, and 200 clears it.
        float temperature = mIxtetoErrorWarning.getTemperature() / 10.0f;
        // Hysteresis: low flag is set below 19.5 and only cleared at 20 or above
        if (temperature < 19.5f || (temperature < 20.0f && isBatteryTemperatureLow)) {
            isBatteryTemperatureLow = true;
        } else if (temperature >= 20.0f) {
            isBatteryTemperatureLow = false;
        }
        if (isBatteryTemperatureLow) {
            newTempFlightStateBean.setData(R.string.fly_warn_low_battery_temprature, 100, 0xFFFF7E00);
            compareBean(newComingFlightStateBean, newTempFlightStateBean);
        }
    }

    private void checkSelfGimbalStatus(IxtetoErrorWarning mIxtetoErrorWarning) {
        // Gimbal error codes 4, 6 and 7 share one message at level 140. Any other code offers
        // nothing.
        switch (mIxtetoErrorWarning.getGimbalErrorCode()) {
            case 4:
            case 6:
            case 7:
                newTempFlightStateBean.setData(R.string.aircraft_self_check_fly_state_pzt_abnorm, 140, 0xFFFF7E00);
                compareBean(newComingFlightStateBean, newTempFlightStateBean);
                break;
            default:
                break;
        }
    }

    private void showCurBean(FlightStateInfoBean curBean, FlightStateInfoBean newFlightStateBean) {
        // Compares by message id only, so repeated updates with the same winner leave the view
        // untouched. The check reads the newComingFlightStateBean field, which is the object
        // onErrorWarning passes in.
        if (curBean.getInfo() != newComingFlightStateBean.getInfo()) {
            curBean.setData(newFlightStateBean.getInfo(), newFlightStateBean.getLevel(), newFlightStateBean.getColor());
            flyStateTip.setText(curBean.getInfo());
            flyStateTip.setBackgroundColor(curBean.getColor());
        }
    }

    // A lower level has higher priority and replaces the current state
    private void compareBean(FlightStateInfoBean curBean, FlightStateInfoBean newFlightStateBean) {
        // An empty candidate takes any offer.
        if (curBean.getInfo() == 0) {
            curBean.setData(newFlightStateBean.getInfo(), newFlightStateBean.getLevel(), newFlightStateBean.getColor());
            return;
        }
        // Ties replace the candidate. With a candidate at level 50, an offer at 50 replaces it and
        // an offer at 60 is ignored.
        if (curBean.getLevel() >= newFlightStateBean.getLevel()) {
            curBean.setData(newFlightStateBean.getInfo(), newFlightStateBean.getLevel(), newFlightStateBean.getColor());
            return;
        }
    }

    /**
     * Removes only the RC info callback registered in the constructor, using the same key.
     */
    public void removeListeners() {
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCInfoDataCallback(TAG + "RcBattery_info");
    }
}
