/*
 * Holds one sample with no position fields. It combines the altitude, speed, attitude, gimbal and
 * stick fields of the no-GPS base record with flight mode, camera mode, link strength, three
 * warning words, remaining and return times, and battery readings, including per-cell voltages. It
 * only stores values. Serialization and size go to the FlightRecordInSideFullManager singleton,
 * chosen by record version, so size depends on the version alone. Fields are set one by one
 * through setters and read back unchanged, except cameraMode, which its setter keeps non-null, and
 * voltageOfCells, which is shared by reference.
 */
package com.ixteto.starlink.flightrecord.engine;

import com.ixteto.starlink.flightrecord.factory.FlightRecordInSideFullManager;

/**
 * 作用描述:飞行记录仪模型 飞行完整数据 (type=2): every 5th sample without a GPS fix, with flight, RC and battery state.
 * Its byte layout per record version is decided by FlightRecordInSideFullManager.
 */
public class FlightRecordInSideFullModel extends FlightRecordData {
    /**
     * Returned by the overridden getFlightSpan; it stays 0 until setFlightSpan runs.
     */
    private int flightSpan;
    private float altitude;
    private float xSpeed;
    private float ySpeed;
    private float zSpeed;
    private float gimbalPitch;
    private float gimbalRoll;
    private float gimbalYaw;
    private float dronePitch;
    private float droneRoll;
    private float droneYaw;
    /**
     * The stick values are 16-bit signed, so a wider int cast into them outside -32768..32767
     * wraps around instead of being clamped.
     */
    private short mLeftHorizontal;
    private short mLeftVertical;
    private short mRightHorizontal;
    private short mRightVertical;
    /**
     * Byte fields are signed in Java: a raw code above 127 is stored and read back as negative, so
     * a comparison against unsigned codes needs & 0xFF.
     */
    private byte rcModeState;
    private int offLineDuration;
    private byte rcButtonState;
    private double phoneHeading;
    private byte flightMode;
    /**
     * Starts as "", and the setter maps null to "", so getCameraMode never returns null.
     */
    private String cameraMode = "";
    private byte rcRSSI;
    private byte mMode;
    /**
     * The three warning fields are whole 32-bit ints, stored as given; no bit is split out or
     * interpreted in this class.
     */
    private int dronewarning;
    private int droneExtWarning;
    private int gimbalwarning;
    /**
     * timeLeft and backTime are plain ints with no unit conversion here, so toBytes hands the
     * manager exactly the values the caller set.
     */
    private int timeLeft;
    private int backTime;
    private int designedVolume;
    private int fullChargeVolume;
    private float currentElectricity;
    private float currentVoltage;
    private float currentCurrent;
    /**
     * A percentage fits in a byte from 0 to 100, but no clamping is done, so a value outside that
     * range is stored as set.
     */
    private byte remainPowerPercent;
    private float batteryTemperature;
    private int numberOfDischarge;
    /**
     * Nothing here ties cellCount to the length of voltageOfCells, so a caller that changes one
     * must set the other to match.
     */
    private byte cellCount;
    /**
     * Defaults to eight zeros, and the getter and setter pass the array by reference.
     */
    private float[] voltageOfCells = new float[8];
    private int maxError;
    private byte batteryState;

    /**
     * 数据类型：参考数据帧类型
     */
    public final static byte DATA_TYPE = 2;

    @Override
    public byte[] toBytes(int version) {
        // Passes this to the manager singleton, so the bytes for a version are laid out by the
        // manager, not by this class.
        return FlightRecordInSideFullManager.getInstance().toBytes(version, this);
    }

    @Override
    public String toString(int version) {
        // Returns null for every version.
        return null;
    }

    @Override
    public int getSize(int version) {
        // The size is looked up by version only, so it is the same for every instance of this
        // type, whatever its field values.
        return FlightRecordInSideFullManager.getInstance().getDataSize(version);
    }

    @Override
    public byte getDataType() {
        return DATA_TYPE;
    }

    @Override
    public void clear() {
    }

    @Override
    public int getFlightSpan() {
        return flightSpan;
    }

    public void setFlightSpan(int flightSpan) {
        this.flightSpan = flightSpan;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getxSpeed() {
        return xSpeed;
    }

    public void setxSpeed(float xSpeed) {
        this.xSpeed = xSpeed;
    }

    public float getySpeed() {
        return ySpeed;
    }

    public void setySpeed(float ySpeed) {
        this.ySpeed = ySpeed;
    }

    public float getzSpeed() {
        return zSpeed;
    }

    public void setzSpeed(float zSpeed) {
        this.zSpeed = zSpeed;
    }

    public float getGimbalPitch() {
        return gimbalPitch;
    }

    public void setGimbalPitch(float gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }

    public float getGimbalRoll() {
        return gimbalRoll;
    }

    public void setGimbalRoll(float gimbalRoll) {
        this.gimbalRoll = gimbalRoll;
    }

    public float getGimbalYaw() {
        return gimbalYaw;
    }

    public void setGimbalYaw(float gimbalYaw) {
        this.gimbalYaw = gimbalYaw;
    }

    public float getDronePitch() {
        return dronePitch;
    }

    public void setDronePitch(float dronePitch) {
        this.dronePitch = dronePitch;
    }

    public float getDroneRoll() {
        return droneRoll;
    }

    public void setDroneRoll(float droneRoll) {
        this.droneRoll = droneRoll;
    }

    public float getDroneYaw() {
        return droneYaw;
    }

    public void setDroneYaw(float droneYaw) {
        this.droneYaw = droneYaw;
    }

    public short getmLeftHorizontal() {
        return mLeftHorizontal;
    }

    public void setmLeftHorizontal(short mLeftHorizontal) {
        this.mLeftHorizontal = mLeftHorizontal;
    }

    public short getmLeftVertical() {
        return mLeftVertical;
    }

    public void setmLeftVertical(short mLeftVertical) {
        this.mLeftVertical = mLeftVertical;
    }

    public short getmRightHorizontal() {
        return mRightHorizontal;
    }

    public void setmRightHorizontal(short mRightHorizontal) {
        this.mRightHorizontal = mRightHorizontal;
    }

    public short getmRightVertical() {
        return mRightVertical;
    }

    public void setmRightVertical(short mRightVertical) {
        this.mRightVertical = mRightVertical;
    }

    public byte getRcModeState() {
        return rcModeState;
    }

    public void setRcModeState(byte rcModeState) {
        this.rcModeState = rcModeState;
    }

    public int getOffLineDuration() {
        return offLineDuration;
    }

    public void setOffLineDuration(int offLineDuration) {
        this.offLineDuration = offLineDuration;
    }

    public byte getRcButtonState() {
        return rcButtonState;
    }

    public void setRcButtonState(byte rcButtonState) {
        this.rcButtonState = rcButtonState;
    }

    public double getPhoneHeading() {
        return phoneHeading;
    }

    public void setPhoneHeading(double phoneHeading) {
        this.phoneHeading = phoneHeading;
    }

    public byte getFlightMode() {
        return flightMode;
    }

    public void setFlightMode(byte flightMode) {
        this.flightMode = flightMode;
    }

    public String getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(String cameraMode) {
        // Guards against null so that cameraMode keeps its non-null rule.
        this.cameraMode = cameraMode == null ? "" : cameraMode;
    }

    public byte getRcRSSI() {
        return rcRSSI;
    }

    public void setRcRSSI(byte rcRSSI) {
        this.rcRSSI = rcRSSI;
    }

    public byte getmMode() {
        return mMode;
    }

    public void setmMode(byte mMode) {
        this.mMode = mMode;
    }

    public int getDronewarning() {
        return dronewarning;
    }

    public void setDronewarning(int dronewarning) {
        this.dronewarning = dronewarning;
    }

    public int getDroneExtWarning() {
        return droneExtWarning;
    }

    public void setDroneExtWarning(int droneExtWarning) {
        this.droneExtWarning = droneExtWarning;
    }

    public int getGimbalwarning() {
        return gimbalwarning;
    }

    public void setGimbalwarning(int gimbalwarning) {
        this.gimbalwarning = gimbalwarning;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public int getBackTime() {
        return backTime;
    }

    public void setBackTime(int backTime) {
        this.backTime = backTime;
    }

    public int getDesignedVolume() {
        return designedVolume;
    }

    public void setDesignedVolume(int designedVolume) {
        this.designedVolume = designedVolume;
    }

    public int getFullChargeVolume() {
        return fullChargeVolume;
    }

    public void setFullChargeVolume(int fullChargeVolume) {
        this.fullChargeVolume = fullChargeVolume;
    }

    public float getCurrentElectricity() {
        return currentElectricity;
    }

    public void setCurrentElectricity(float currentElectricity) {
        this.currentElectricity = currentElectricity;
    }

    public float getCurrentVoltage() {
        return currentVoltage;
    }

    public void setCurrentVoltage(float currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public float getCurrentCurrent() {
        return currentCurrent;
    }

    public void setCurrentCurrent(float currentCurrent) {
        this.currentCurrent = currentCurrent;
    }

    public byte getRemainPowerPercent() {
        return remainPowerPercent;
    }

    public void setRemainPowerPercent(byte remainPowerPercent) {
        this.remainPowerPercent = remainPowerPercent;
    }

    public float getBatteryTemperature() {
        return batteryTemperature;
    }

    public void setBatteryTemperature(float batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    public int getNumberOfDischarge() {
        return numberOfDischarge;
    }

    public void setNumberOfDischarge(int numberOfDischarge) {
        this.numberOfDischarge = numberOfDischarge;
    }

    public byte getCellCount() {
        return cellCount;
    }

    public void setCellCount(byte cellCount) {
        this.cellCount = cellCount;
    }

    public float[] getVoltageOfCells() {
        // Returns the live array, so writing into the result changes this model without any setter
        // call.
        return voltageOfCells;
    }

    public void setVoltageOfCells(float[] voltageOfCells) {
        // Stores the given array itself, including null or an array of any length, so later writes
        // by the caller show up in this model.
        this.voltageOfCells = voltageOfCells;
    }

    public int getMaxError() {
        return maxError;
    }

    public void setMaxError(int maxError) {
        this.maxError = maxError;
    }

    public byte getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(byte batteryState) {
        this.batteryState = batteryState;
    }

}
