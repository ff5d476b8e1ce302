/*
 * Picks one flight-status message for a marquee text view out of many possible warnings. Each call
 * to onErrorWarning clears an accumulator bean and then runs a fixed series of checks. Every check
 * that fires loads a scratch bean and passes it to compareBean, which keeps the entry with the
 * smallest level number, so lower numbers win and later checks win ties. The view is updated only
 * when the winning string resource differs from the one already shown. Remote-controller battery
 * and signal values arrive through a callback registered in the constructor, are read from fields
 * on each pass, and stay registered until removeListeners is called.
 */
package com.ixteto.starlink.aircraft.warn.engine;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraMarqueeTextView;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.utils.PlaySoundUtil;

public class IxtetoBottomWarnTvManager {
    private static final String TAG = IxtetoBottomWarnTvManager.class.getSimpleName();

    /**
     * Target view; it receives the winning string resource id and background colour.
     */
    private IxtetoCameraMarqueeTextView tv_marquee_status_tips;

    /**
     * First element of the latest RC info array; it stays 0 until the first callback arrives, and
     * 0 never raises the RC battery warning.
     */
    private int intRcBatteryValue;
    /**
     * Third element of the same array, read by checkDspStatus.
     */
    private int intDspValue;


    /**
     * Kept across calls so the low-temperature warning can persist between 19.5 and 20 degrees.
     */
    private boolean isBatteryTemperatureLow;

    /**
     * Last message sent to the view; it is compared with each new winner to skip redundant
     * updates.
     */
    private FlightStateInfoBean curShowWarnBean = new FlightStateInfoBean();
    /**
     * Accumulator reset at the start of every pass; it holds the best candidate found so far.
     */
    private FlightStateInfoBean newComeingWarnBean = new FlightStateInfoBean();
    /**
     * Scratch bean reused by every check; compareBean copies its three values out, so the next
     * check can overwrite it.
     */
    private FlightStateInfoBean newTempWarnBean = new FlightStateInfoBean();

    /**
     * The callback is registered here, so until it first fires both RC fields are 0, which
     * suppresses the RC battery and signal warnings.
     */
    public IxtetoBottomWarnTvManager(IxtetoCameraMarqueeTextView tv_marquee_status_tips) {
        this.tv_marquee_status_tips = tv_marquee_status_tips;
        checkSelfRCBatteryAndDSP();
    }

    public void onErrorWarning(IxtetoErrorWarning errorWarning) {
        // Info 0 marks the accumulator as empty, so the first check that fires is accepted
        // whatever its level.
        newComeingWarnBean.setData(0, 0, 0);

        checkWarmUping(errorWarning);
        checkConnectedState(errorWarning);

        checkBatteryTemperature(errorWarning);
        checkIsAirportWarning(errorWarning);
        checkIsBatteryHot(errorWarning);
        checkIsCompassWarn(errorWarning);
        checkIsBatteryWarn(errorWarning);
        checkIsRcDisConnect(errorWarning);

        checkCompassStatus(errorWarning);
        checkSelfGimbalStatus(errorWarning);
        checkDspStatus();
        checkRcBattery();


        // checkConnectedState loads one of its baseline messages on every branch, so the
        // accumulator is never empty here and some message is always shown.
        showCurBean(curShowWarnBean, newComeingWarnBean);
    }

    private void checkSelfRCBatteryAndDSP(){
        // The key string must match the one in removeListeners, or the callback stays registered.
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCInfoDataCallback("IxtetoBottomWarnTvManagerRcBattery_info", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override
            public void onReceiveMsg(int[] ints) {

                // Needs an array of at least three elements; index 1 is not read.
                intRcBatteryValue = ints[0];
                intDspValue = ints[2];
            }
        });
    }


    private void checkDspStatus() {
        // Strict bounds: 0, as before the first callback, and anything from 50 up raise nothing;
        // for example 30 gives the level 110 message.
        if (intDspValue < 50 && intDspValue > 0) {
            newTempWarnBean.setData(R.string.aircraft_self_check_fly_state_signal_no, 110, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
            // The sound is requested on every pass while the value stays in range, even when
            // another message wins the display.
            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_vedio_signal_interference, 1);
        }
    }

    /**
     * Fires for values 1 to 9 at level 90, which outranks the DSP (110) and gimbal (140) messages.
     */
    private void checkRcBattery() {
        //RC bat
        if (intRcBatteryValue > 0 && intRcBatteryValue < 10) {
            newTempWarnBean.setData(R.string.aircraft_self_check_fly_state_rc_bat_serious, 90, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
        }

    }

    private void checkSelfGimbalStatus(IxtetoErrorWarning errorWarning) {
        // Only these three gimbal codes raise the level 140 message; any other code is ignored.
        if (errorWarning.getGimbalErrorCode() == 0x04 || errorWarning.getGimbalErrorCode() == 0x06 || errorWarning.getGimbalErrorCode() == 0x07) {
            newTempWarnBean.setData(R.string.aircraft_fly_state_pzt_abnorm, 140, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
        }

    }

    private void checkCompassStatus(IxtetoErrorWarning errorWarning) {
        // Any status other than NORMAL shows the calibrating message at level 50.
        if (errorWarning.getCompassStatus() != IxtetoCalibrateCompassStatus.NORMAL) {

            newTempWarnBean.setData(R.string.camera_self_check_fly_state_compass_cabing, 50, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);

        }

        // At the same level 50 and running later, this message replaces the calibrating one when
        // both apply.
        if (errorWarning.getMagState() == 3) {
            newTempWarnBean.setData(R.string.compass_warn_second_part_one_event, 50, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);
        }


    }

    private void checkIsImuHot(IxtetoErrorWarning errorWarning) {
        if (errorWarning.isFCHot()) {
            newTempWarnBean.setData(R.string.fly_warn_imu_heat, 70, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);
        }

    }

    private void checkIsRcDisConnect(IxtetoErrorWarning errorWarning) {
        if (errorWarning.isRcDisconnection()) {
            newTempWarnBean.setData(R.string.fly_warn_rc_lost, 20, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);
        }

    }

    private void checkIsBatteryWarn(IxtetoErrorWarning errorWarning) {

        // Values 1, 2 and 3 map to levels 80, 70 and 30; any other value raises nothing and plays
        // no sound.
        if (errorWarning.getBatteryWarning() == 1) {
            newTempWarnBean.setData(R.string.fly_warn_low_battery_warning, 80, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);

            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_low_power, 2);
        } else if (errorWarning.getBatteryWarning() == 2) {
            newTempWarnBean.setData(R.string.fly_warn_critical_battery_warning, 70, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);

            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_critical_low_battery, 2);
        } else if (errorWarning.getBatteryWarning() == 3) {
            newTempWarnBean.setData(R.string.fly_warn_unknown_battery, 30, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);
        }
    }

    private void checkIsCompassWarn(IxtetoErrorWarning errorWarning) {
        // Level 50 ties with checkCompassStatus, which runs later in onErrorWarning and so wins
        // when both fire.
        if (!errorWarning.isCompassValid()) {
            newTempWarnBean.setData(R.string.fly_warn_compass_warn, 50, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);
            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_compass_error, 1);
        }

    }

    private void checkIsBatteryHot(IxtetoErrorWarning errorWarning) {

        if (errorWarning.isBatteryHot()) {
            newTempWarnBean.setData(R.string.fly_warn_battery_hot, 60,  0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);

            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_battery_overheated, 2);

        }
    }

    private void checkIsAirportWarning(IxtetoErrorWarning errorWarning) {
        int airportWarn = errorWarning.getAirportWarning();

        // With airportWarn 0 and both limits reached, this branch picks max range first; the check
        // below then replaces it with the combined message, since equal levels go to the newer
        // bean.
        if (airportWarn == 0 && errorWarning.isReachMaxRange()) {
            newTempWarnBean.setData(R.string.fly_warn_maxrange, 60, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
        } else if (airportWarn == 0 && errorWarning.isReachMaxHeight()) {
            newTempWarnBean.setData(R.string.fly_warn_maxheight, 60, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);

        }

        if (airportWarn == 0 && errorWarning.isReachMaxHeight() && errorWarning.isReachMaxRange()) {
            newTempWarnBean.setData(R.string.fly_warn_maxheight_and_maxrange, 60, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
        }

        // The range and height messages above need airportWarn 0, so they never combine with these
        // codes; values outside 0 to 4 raise nothing here.
        if (airportWarn == 1) {
            newTempWarnBean.setData(R.string.airport_around, 60, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
        } else if (airportWarn == 2) {
            newTempWarnBean.setData(R.string.fly_warn_airport_height_restrict, 60, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
        } else if (airportWarn == 3) {
            newTempWarnBean.setData(R.string.fly_warn_airport_height_restrict_maxheight, 60, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);
        } else if (airportWarn == 4) {
            newTempWarnBean.setData(R.string.fly_warn_airport_no_flying, 60, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);

        }


    }

    private void checkBatteryTemperature(IxtetoErrorWarning errorWarning) {
        // Readings are in tenths of a degree; a 0 reading or one at or below -150 returns early,
        // leaving the flag unchanged and raising no warning this pass.
        if (errorWarning.getTemperature() == 0 || errorWarning.getTemperature() <= -150) {
            return;
        }

        // Low-temperature flag with hysteresis: set below 19.5, cleared only at 20 or above
        float batteryTemperature = errorWarning.getTemperature() / 10f;
        // Worked: 194 gives 19.4 and sets the flag; 198 gives 19.8, which keeps a set flag but
        // cannot set a clear one; 200 gives 20.0 and clears it.
        if (batteryTemperature < 19.5f || (batteryTemperature < 20 && isBatteryTemperatureLow)) {
            isBatteryTemperatureLow = true;
        } else if (batteryTemperature >= 20) {
            isBatteryTemperatureLow = false;
        }

        if (isBatteryTemperatureLow) {
            newTempWarnBean.setData(R.string.fly_warn_low_battery_temprature, 100, 0XFFFF7E00);
            compareBean(newComeingWarnBean, newTempWarnBean);

            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_battery_overcooled, 2);

        }


    }

    private void checkWarmUping(IxtetoErrorWarning errorWarning) {
        if (errorWarning.isWarmingUp()) {
            newTempWarnBean.setData(R.string.fly_warn_warming_up, 40, 0XFFFF2E2E);
            compareBean(newComeingWarnBean, newTempWarnBean);

        }
    }

    private void checkConnectedState(IxtetoErrorWarning errorWarning) {
        // Every branch loads a level 150 message, the weakest level used here, so it shows only
        // when nothing else fires; auto fly mode gives the same message in all three branches.
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() == 1) {
            if (FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                newTempWarnBean.setData(R.string.fly_warn_saft_to_fly, 150, 0XFF50E766);
                compareBean(newComeingWarnBean, newTempWarnBean);
            } else {

                newTempWarnBean.setData(R.string.fly_warn_cautious_to_fly, 150, 0XFFFF7E00);
                compareBean(newComeingWarnBean, newTempWarnBean);
            }
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() == 4) {
            if (FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                newTempWarnBean.setData(R.string.fly_warn_saft_to_fly, 150, 0XFF50E766);
                compareBean(newComeingWarnBean, newTempWarnBean);
            } else {
                newTempWarnBean.setData(R.string.aircraft_self_check_safe_to_fly_non_gps, 150, 0XFF50E766);
                compareBean(newComeingWarnBean, newTempWarnBean);
            }
        } else {
            if (FlyModeCheckUtil.isAutoFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                newTempWarnBean.setData(R.string.fly_warn_saft_to_fly, 150, 0XFF50E766);
                compareBean(newComeingWarnBean, newTempWarnBean);
            } else {
                newTempWarnBean.setData(R.string.fly_warn_safe_to_fly_gps, 150, 0XFF50E766);
                compareBean(newComeingWarnBean, newTempWarnBean);
            }

        }

        // Level 10 is the smallest level in this class, so a lost heartbeat overrides every other
        // warning; the RC connection flag picks which of two messages and colours.
        if (!errorWarning.isHeartBeatNormal()) {
            if (!errorWarning.isRCConnected()) {
                newTempWarnBean.setData(R.string.fly_warn_disconnected, 10, 0XFF808080);
                compareBean(newComeingWarnBean, newTempWarnBean);

            } else {
                newTempWarnBean.setData(R.string.camera_flight_state_rc_no_aircraft, 10, 0XFFFF2E2E);
                compareBean(newComeingWarnBean, newTempWarnBean);

            }
        }

    }

    private void showCurBean(FlightStateInfoBean curWarnBean, FlightStateInfoBean newWarnBean) {
        // Only the string id is compared, so a new winner with the same text but another colour
        // leaves the view unchanged.
        if (curWarnBean.getInfo() != newWarnBean.getInfo()) {
            curWarnBean.setData(newWarnBean.getInfo(), newWarnBean.getLevel(), newWarnBean.getColor());

            tv_marquee_status_tips.setText(curWarnBean.getInfo());
            tv_marquee_status_tips.setBackgroundColor(curWarnBean.getColor());

        }

    }

    // Keeps the warning with the lowest level value; ties go to the newer one
    private void compareBean(FlightStateInfoBean curWarnBean, FlightStateInfoBean newWarnBean) {

        // An empty accumulator, as set at the start of each pass, takes the candidate whatever its
        // level.
        if (curWarnBean.getInfo() == 0) {
            curWarnBean.setData(newWarnBean.getInfo(), newWarnBean.getLevel(), newWarnBean.getColor());
        } else {
            // Uses >= so ties go to the candidate: current 60 and new 60 is replaced, while
            // current 40 and new 150 is kept.
            if (curWarnBean.getLevel() >= newWarnBean.getLevel()) {
                curWarnBean.setData(newWarnBean.getInfo(), newWarnBean.getLevel(), newWarnBean.getColor());

            }
        }

    }

    /**
     * Unregisters the callback added in the constructor by the same key; afterwards the RC fields
     * keep their last values.
     */
    public void removeListeners(){
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCInfoDataCallback("IxtetoBottomWarnTvManagerRcBattery_info");

    }


}
