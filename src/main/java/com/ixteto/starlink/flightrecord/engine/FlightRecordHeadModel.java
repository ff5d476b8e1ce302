/*
 * Holds the flight's summary in plain fields set one by one through setters, and toBytes passes
 * the whole object and a format version to the FlightRecordHeadManager singleton, which produces
 * the bytes. Most setters store their value as given, while the text setters replace null with an
 * empty string and setMaxAltitude only moves upward.
 */
package com.ixteto.starlink.flightrecord.engine;

import com.ixteto.starlink.flightrecord.factory.FlightRecordHeadManager;

import java.io.Serializable;

/**
 * 作用描述:飞行记录仪模型 文件头: the summary of one flight, rewritten with each write of the record file.
 * Its byte layout per record version is decided by FlightRecordHeadManager. Texts are never null.
 */
public class FlightRecordHeadModel implements Serializable {
    /**
     * 起飞时刻 (ms since 1970)
     */
    private long flightAt;
    /**
     * 时区 (raw offset, ms)
     */
    private int timeZone;
    /**
     * 飞行时长 (s)
     */
    private int flightTime;
    /**
     * 飞行距离 (m)
     */
    private float distance;
    /**
     * 最大高度 (m)
     */
    private float maxAltitude;
    /**
     * 照片数
     */
    private short imageCount;
    /**
     * 视频数
     */
    private short videoCount;
    /**
     * 视频时长 (s)
     */
    private int videoTime;
    /**
     * 起飞纬度
     */
    private float startFlyLatitude = -1000f;
    /**
     * 起飞经度
     */
    private float startFlyLongitude = -1000f;
    /**
     * 飞机类型
     */
    private byte droneType;
    /**
     * 地点
     */
    private String locationName = "";
    /**
     * 飞机序列号
     */
    private String aircraftSn = "";
    /**
     * 电池序列号
     */
    private String batterySn = "";
    /**
     * 固件信息长度 (bytes)
     */
    private short firmwareSize;
    /**
     * 固件信息 (JSON)
     */
    private String firmwareInfo = "";

    /**
     * The same model gives a different byte layout for each version value; the choice of layout
     * rests entirely with FlightRecordHeadManager.
     */
    public byte[] toBytes(int version) {
        return FlightRecordHeadManager.getInstance().toBytes(version, this);
    }

    public long getFlightAt() {
        return flightAt;
    }

    public void setFlightAt(long flightAt) {
        this.flightAt = flightAt;
    }

    public int getTimeZone() {
        return timeZone;
    }

    /**
     * A raw offset in milliseconds: for example, 28800000 for a zone eight hours ahead of UTC.
     */
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(int flightTime) {
        this.flightTime = flightTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        // Replaces the stored distance rather than adding to it, unlike setMaxAltitude, which
        // compares.
        this.distance = distance;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    /**
     * Fed with the altitude of every sample: keeps the highest value it is given.
     */
    public void setMaxAltitude(float maxAltitude) {
        // Starts at 0, so negative altitudes never replace it, and no member lowers it again:
        // samples 12, 30 and 25 leave 30.
        if (maxAltitude > this.maxAltitude) {
            this.maxAltitude = maxAltitude;
        }
    }

    public short getImageCount() {
        return imageCount;
    }

    /**
     * The count is a short, so it holds at most 32767.
     */
    public void setImageCount(short imageCount) {
        this.imageCount = imageCount;
    }

    public short getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(short videoCount) {
        this.videoCount = videoCount;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public float getStartFlyLatitude() {
        return startFlyLatitude;
    }

    /**
     * Stays at -1000 until set, a value outside the ±90 range of any real latitude.
     */
    public void setStartFlyLatitude(float startFlyLatitude) {
        this.startFlyLatitude = startFlyLatitude;
    }

    public float getStartFlyLongitude() {
        return startFlyLongitude;
    }

    /**
     * Like the latitude, starts at -1000, outside the ±180 range of real longitudes.
     */
    public void setStartFlyLongitude(float startFlyLongitude) {
        this.startFlyLongitude = startFlyLongitude;
    }

    public byte getDroneType() {
        return droneType;
    }

    public void setDroneType(byte droneType) {
        this.droneType = droneType;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName == null ? "" : locationName;
    }

    public String getAircraftSn() {
        return aircraftSn;
    }

    public void setAircraftSn(String aircraftSn) {
        this.aircraftSn = aircraftSn == null ? "" : aircraftSn;
    }

    public String getBatterySn() {
        return batterySn;
    }

    public void setBatterySn(String batterySn) {
        this.batterySn = batterySn == null ? "" : batterySn;
    }

    public short getFirmwareSize() {
        return firmwareSize;
    }

    public void setFirmwareSize(short firmwareSize) {
        this.firmwareSize = firmwareSize;
    }

    public String getFirmwareInfo() {
        return firmwareInfo;
    }

    public void setFirmwareInfo(String firmwareInfo) {
        // Stores only the text; firmwareSize is not updated here and is set on its own through
        // setFirmwareSize.
        this.firmwareInfo = firmwareInfo == null ? "" : firmwareInfo;
    }
}
