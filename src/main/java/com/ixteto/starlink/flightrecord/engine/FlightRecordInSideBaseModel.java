/*
 * Holds one sample of altitude, speed, gimbal and drone attitude, stick positions and
 * remote-controller state, with no position fields at all. Serialization and size both go to the
 * FlightRecordInSideBaseManager singleton for a given record version. Every field is a plain value
 * with a pass-through getter and setter, and nothing is checked, clamped or derived in this class.
 * Unlike the photo model, getFlightSpan returns whatever was last stored through setFlightSpan.
 */
package com.ixteto.starlink.flightrecord.engine;

import com.ixteto.starlink.flightrecord.factory.FlightRecordInSideBaseManager;

/**
 * 作用描述:飞行记录仪模型 飞行基本数据 (type=3): the drone without a GPS fix, so no position.
 * Its byte layout per record version is decided by FlightRecordInSideBaseManager.
 */
public class FlightRecordInSideBaseModel extends FlightRecordData {
    /**
     * The only field that is also exposed through the base-class getFlightSpan; every other field
     * is reached only through its own getter.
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
     * The four stick values are 16-bit signed, so an int cast into them outside -32768..32767
     * wraps around instead of saturating.
     */
    private short mLeftHorizontal;
    private short mLeftVertical;
    private short mRightHorizontal;
    private short mRightVertical;
    /**
     * Byte fields are signed in Java, so a state code above 127 is stored and read back as a
     * negative number unless the reader masks it with 0xFF.
     */
    private byte rcModeState;
    private int offLineDuration;
    private byte rcButtonState;
    private double phoneHeading;

    /**
     * 数据类型：参考数据帧类型
     */
    public final static byte DATA_TYPE = 3;

    @Override
    public byte[] toBytes(int version) {
        // Passes this to the manager singleton, so the bytes for a version come from the manager's
        // layout for that version, not from anything in this class.
        return FlightRecordInSideBaseManager.getInstance().toBytes(version, this);
    }

    @Override
    public String toString(int version) {
        // Returns null for every version, so no caller can get text from this method.
        return null;
    }

    @Override
    public int getSize(int version) {
        // The size depends only on the version, so every instance reports the same size for a
        // given version, whatever its field values are.
        return FlightRecordInSideBaseManager.getInstance().getDataSize(version);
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
        // Returns the stored value, which is 0 until setFlightSpan is called.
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

}
