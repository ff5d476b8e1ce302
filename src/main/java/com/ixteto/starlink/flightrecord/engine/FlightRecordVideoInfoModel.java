/*
 * Holds one video-info frame, type 15, linking a recorded video's name to its recording moment,
 * position and a time span. Whole-frame bytes and size come from FlightRecordVideoInfoManager for
 * a given version. getBytes and setData move single fields by string name, decoding numbers
 * little-endian and the name as UTF-8.
 */
package com.ixteto.starlink.flightrecord.engine;

import com.ixteto.starlink.flightrecord.factory.FlightRecordVideoInfoManager;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTransformTools;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 作用描述:飞行记录仪模型 飞行视频信息数据帧模型（所有成员变量按照顺序存放）
 */

public class FlightRecordVideoInfoModel extends FlightRecordData {

    /**
     * 视频名称
     */
    private String videoName;
    /**
     * 视频录制时刻
     */
    private long recordAt;

    /**
     * 纬度
     */
    private float latitude = -1000;
    /**
     * 经度
     */
    private float longitude = -1000;

    /**
     * 时间跨度
     */
    private int timeSpan;

    /**
     * 数据类型：参考数据帧类型
     */
    public final static byte DATA_TYPE = 15;

    public FlightRecordVideoInfoModel() {

    }


    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getRecordAt() {
        return recordAt;
    }

    public void setRecordAt(long recordAt) {
        this.recordAt = recordAt;
    }

    /**
     * Returns -1000 until set; that value lies outside any real latitude, and longitude uses the
     * same default.
     */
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

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    @Override
    public byte[] toBytes(int version) {
        return FlightRecordVideoInfoManager.getInstance().toBytes(version, this);
    }

    @Override
    public String toString(int version) {
        return null;
    }

    @Override
    public int getSize(int version) {
        // The size is looked up by version alone; the length of videoName is not passed in.
        return FlightRecordVideoInfoManager.getInstance().getDataSize(version);
    }

    @Override
    public byte getDataType() {
        return DATA_TYPE;
    }

    /**
     * Always 0. This frame keeps its timing in timeSpan, which this accessor does not return.
     */
    @Override
    public int getFlightSpan() {
        return 0;
    }

    @Override
    public void clear() {

    }

    /**
     * The name is the only field whose encoding receives length, passed together with the string
     * to transformData. Other known fields ignore length, and an unknown name yields length zero
     * bytes.
     */
    public byte[] getBytes(String fieldName, int length) {
        byte[] data = null;
        switch (fieldName) {
            case "videoName":
                data = FlightRecordTransformTools.transformData(getVideoName(), length);
                break;
            case "recordAt":
                data = FlightRecordTransformTools.transformData(getRecordAt());
                break;
            case "latitude":
                data = FlightRecordTransformTools.transformData(getLatitude());
                break;
            case "longitude":
                data = FlightRecordTransformTools.transformData(getLongitude());
                break;
            case "timeSpan":
                data = FlightRecordTransformTools.transformData(getTimeSpan());
                break;
            default:
                data = new byte[length];
        }
        return data;
    }

    /**
     * Decodes the same way as the basic-flight frame, except for the name, which is built from the
     * whole of dataValue rather than read from the buffer.
     */
    public void setData(String fieldName, byte[] dataValue) {
        ByteBuffer dataBuff = ByteBuffer.allocate(dataValue.length).order(ByteOrder.LITTLE_ENDIAN);
        dataBuff.put(dataValue);
        ((Buffer) dataBuff).position(0);
        int dataIndex = -1;
        switch (fieldName) {
            case "videoName":
                dataIndex = 0;
                break;
            case "recordAt":
                dataIndex = 1;
                break;
            case "latitude":
                dataIndex = 2;
                break;
            case "longitude":
                dataIndex = 3;
                break;
            case "timeSpan":
                dataIndex = 4;
                break;
            default:
                break;
        }
        switch (dataIndex) {
            case 0:
                setVideoName(getString(dataValue));
                break;
            case 1:
                // recordAt consumes eight bytes, so dataValue must hold at least that many.
                setRecordAt(dataBuff.getLong());
                break;
            case 2:
                setLatitude(dataBuff.getFloat());
                break;
            case 3:
                setLongitude(dataBuff.getFloat());
                break;
            case 4:
                setTimeSpan(dataBuff.getInt());
                break;
            default:
                break;
        }
    }

    /**
     * Decodes as UTF-8 and trims. trim drops leading and trailing characters at or below U+0020,
     * which includes zero bytes, so "a.mp4" followed by three 0x00 bytes gives "a.mp4". If
     * decoding throws, the empty string is returned, though every Java platform supports UTF-8.
     */
    private String getString(byte[] dataValue) {
        String str = "";
        try {
            str = new String(dataValue, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
