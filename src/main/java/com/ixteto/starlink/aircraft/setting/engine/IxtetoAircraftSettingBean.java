/*
 * Holds cached flight-controller settings for the settings screens, reached through
 * IxtetoSettingDataManager.getIxtetoAircraftSettingBean() by items such as FCAltitudeSettingItem
 * and FCBackHomeHeightItem. Numeric fields start at -1, and beginnerMode and attiModeSwitch start
 * at null, to mark a value not yet received. Every setter logs the value it stores.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoAttiModeSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoLedPilotLamp;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.util.SensitiveUtil;

/**
 * @Description : 设置中使用的bean
 */
public class IxtetoAircraftSettingBean {
    public static final String TAG = "SettingBean";

    private IxtetoBeginnerMode beginnerMode = null;
    private float horizontalSpeed = -1;
    /**
     * Stays -1 until set; FCAltitudeSettingItem checks for -1 and then uses the minimum allowed
     * height instead.
     */
    private float maxHeight = -1;
    private float maxRange = -1;
    /**
     * Stays -1 until set; FCBackHomeHeightItem falls back to 30 in that case.
     */
    private float returnHeight = -1;
    private IxtetoAttiModeSwitch attiModeSwitch = null;
    private float lowBatteryWarning = -1;
    private float criticalBatteryWarning = -1;
    private int batteryDischargeDay = -1;
    private IxtetoLedPilotLamp ledPilotLamp;
    /**
     * Starts at 0.5 rather than -1, so this field has no unknown marker.
     */
    private double expValue = 0.5;

    public IxtetoBeginnerMode getBeginnerMode() {
        return beginnerMode;
    }

    public void setBeginnerMode(IxtetoBeginnerMode freshManMode) {
        IxtetoLog.e(TAG, "freshManMode = " + freshManMode);
        this.beginnerMode = freshManMode;
    }

    public float getHorizontalSpeed() {
        return horizontalSpeed;
    }

    /**
     * The boxed parameter is unboxed, so a null argument throws NullPointerException; the same
     * holds for every Float and Integer setter below.
     */
    public void setHorizontalSpeed(Float horizontalSpeed) {
        IxtetoLog.e(TAG, "horizontalSpeed = " + horizontalSpeed);

        this.horizontalSpeed = horizontalSpeed.floatValue();
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(Float maxHeight) {
        IxtetoLog.e(TAG, "maxHeight = " + maxHeight);
        this.maxHeight = maxHeight.floatValue();
    }

    public float getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(Float maxRange) {
        IxtetoLog.e(TAG, "maxRange = " + maxRange);
        this.maxRange = maxRange.floatValue();
    }

    public float getReturnHeight() {
        return returnHeight;
    }

    public void setReturnHeight(Float returnHeight) {
        IxtetoLog.e(TAG, "returnHeight = " + returnHeight);
        this.returnHeight = returnHeight.floatValue();
    }

    public IxtetoAttiModeSwitch getAttiModeSwitch() {
        return attiModeSwitch;
    }

    public void setAttiModeSwitch(IxtetoAttiModeSwitch attiModeSwitch) {
        this.attiModeSwitch = attiModeSwitch;
        IxtetoLog.e(TAG, " attiModeSwitch = " + attiModeSwitch);
    }

    public float getLowBatteryWarning() {
        return lowBatteryWarning;
    }

    public void setLowBatteryWarning(Float lowBatteryWarning) {
        this.lowBatteryWarning = lowBatteryWarning.floatValue();
        IxtetoLog.e(TAG, " lowBatteryWarning = " + lowBatteryWarning);
    }

    public float getCriticalBatteryWarning() {
        return criticalBatteryWarning;
    }

    public void setCriticalBatteryWarning(Float criticalBatteryWarning) {
        this.criticalBatteryWarning = criticalBatteryWarning.floatValue();
        IxtetoLog.e(TAG, " criticalBatteryWarning = " + criticalBatteryWarning);
    }

    public int getBatteryDischargeDay() {
        return batteryDischargeDay;
    }

    public void setBatteryDischargeDay(Integer batteryDischargeDay) {
        this.batteryDischargeDay = batteryDischargeDay.intValue();
        IxtetoLog.e(TAG, " batteryDischargeDay = " + batteryDischargeDay);
    }

    public void setLedPilotLamp(IxtetoLedPilotLamp ledPilotLamp) {
        this.ledPilotLamp = ledPilotLamp;
        IxtetoLog.e(TAG, "ledPilotLamp = " + ledPilotLamp);
    }

    public IxtetoLedPilotLamp getLedPilotLamp() {
        return ledPilotLamp;
    }


    /**
     * Stores the coefficient returned by SensitiveUtil.sensitive2Coefficient rather than curValue,
     * so getExpValue returns the converted number, not the value that was passed in.
     */
    public void setExpValue(double curValue) {
        expValue = SensitiveUtil.sensitive2Coefficient(curValue);
        IxtetoLog.e(TAG, "expValue = " + expValue);
    }

    public double getExpValue() {
        return expValue;
    }
}
