/*
 * Holds the name, shoot time and position of one photo. Serialization and size both go to the
 * FlightRecordImageInfoManager singleton, keyed by record version, so the model itself keeps no
 * byte layout.
 */
package com.ixteto.starlink.flightrecord.engine;

import com.ixteto.starlink.flightrecord.factory.FlightRecordImageInfoManager;

/**
 * 作用描述:飞行记录仪模型 照片信息 (type=14): a photo taken during the flight.
 * Its byte layout per record version is decided by FlightRecordImageInfoManager.
 */
public class FlightRecordImageInfoModel extends FlightRecordData {
    private String imageName = "";
    private long shootAt;
    /**
     * -1000 is outside the ±90 range of latitude and the ±180 range of longitude, so a photo whose
     * position was never set stays distinguishable from any real coordinate.
     */
    private float latitude = -1000f;
    private float longitude = -1000f;

    /**
     * 数据类型：参考数据帧类型
     */
    public final static byte DATA_TYPE = 14;

    @Override
    public byte[] toBytes(int version) {
        return FlightRecordImageInfoManager.getInstance().toBytes(version, this);
    }

    @Override
    public String toString(int version) {
        // Returns null for every version instead of text.
        return null;
    }

    @Override
    public int getSize(int version) {
        return FlightRecordImageInfoManager.getInstance().getDataSize(version);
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
        // Always 0: this record type stores no flight span of its own.
        return 0;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        // Null becomes "", and the field starts as "", so getImageName never returns null.
        this.imageName = imageName == null ? "" : imageName;
    }

    public long getShootAt() {
        return shootAt;
    }

    public void setShootAt(long shootAt) {
        this.shootAt = shootAt;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

}
