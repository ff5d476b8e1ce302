/*
 * Holds one frame of basic flight telemetry, frame type 1: flight time, drone position, height,
 * speeds, gimbal and drone angles, stick axes, remote-controller state, phone heading and two
 * spare parameters. Whole-frame encoding and size come from FlightRecordOutSideBaseManager for a
 * given format version. getBytes and setData convert a single field, addressed by a string name,
 * to or from bytes. Those name strings are the contract with callers: an unknown name is written
 * as zero bytes and ignored on read.
 */
package com.ixteto.starlink.flightrecord.engine;

import com.ixteto.starlink.flightrecord.factory.FlightRecordOutSideBaseManager;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTransformTools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 作用描述:飞行记录仪模型 飞行明细数据帧模型（所有成员变量按照顺序存放）
 * 飞行基本数据类型(type=1)
 */
public class FlightRecordOutSideBaseModel extends FlightRecordData {

    /**
     * 1.飞行时长
     */
    private int flightSpan;

    /**
     * 2.纬度
     */
    private float droneLatitude = -1000f;
    /**
     * 3.经度
     */
    private float droneLongitude = -1000f;
    /**
     * 4.高度
     */
    private float altitude;
    /**
     * 5.x方向速度
     */
    private float xSpeed;
    /**
     * 6.y方向速度
     */
    private float ySpeed;
    /**
     * 7.z方向速度
     */
    private float zSpeed;
    /**
     * 8.相机俯仰方向角度
     */
    private float gimbalPitch;
    /**
     * 9.相机横滚方向角度
     */
    private float gimbalRoll;
    /**
     * 10.相机偏航方向角度
     */
    private float gimbalYaw;
    /**
     * 11.飞机俯仰方向角度
     */
    private float dronePitch;
    /**
     * 12.飞机横滚方向角度
     */
    private float droneRoll;
    /**
     * 13.飞机方向角
     */
    private float droneYaw;
    /**
     * 14. 左摇杆横轴值
     */
    private short mLeftHorizontal;

    /**
     * 15. 左摇杆纵轴值
     */
    private short mLeftVertical;

    /**
     * 16. 右摇杆横轴值
     */
    private short mRightHorizontal;

    /**
     * 17. 右摇杆纵轴值
     */
    private short mRightVertical;

    /**
     * 18. 遥控器工作模式
     */
    private byte rcModeState;

    /**
     * 19. 断链持续时间
     */
    private int offLineDuration;

    /**
     * 20. 遥控器状态
     */
    private byte rcButtonState;

    /**
     * 21. 安卓端罗盘数值
     */
    private double phoneHeading;

    /**
     * 22. 参数值1
     */
    private float param1;

    /**
     * 参数值2
     */
    private float param2;

    /**
     * 数据类型：参考数据帧类型
     */
    public final static byte DATA_TYPE = 1;

    /**
     * Every field starts at its Java default except latitude and longitude, which start at -1000.
     * That value lies outside any real coordinate, so a frame whose position was never set can be
     * told apart from one at 0,0.
     */
    public FlightRecordOutSideBaseModel() {
    }

    @Override
    public byte[] toBytes(int version) {
        // Encoding is done by the shared manager for the requested version; this instance only
        // supplies its field values.
        return FlightRecordOutSideBaseManager.getInstance().toBytes(version, this);
    }

    @Override
    public String toString(int version) {
        return null;
    }

    @Override
    public int getSize(int version) {
        // The size is looked up by version alone, and no field of this instance is passed in.
        return FlightRecordOutSideBaseManager.getInstance().getDataSize(version);
    }

    @Override
    public byte getDataType() {
        // Type 1 identifies this frame kind; the video-info frame reports 15.
        return DATA_TYPE;
    }

    @Override
    public void clear() {

    }

    /**
     * Returns the stored span. The video-info frame returns a constant 0 from the same accessor.
     */
    @Override
    public int getFlightSpan() {
        return flightSpan;
    }

    public void setFlightSpan(int flightSpan) {
        this.flightSpan = flightSpan;
    }

    /**
     * Returns -1000 until a position has been set or decoded.
     */
    public float getDroneLatitude() {
        return droneLatitude;
    }

    public void setDroneLatitude(float droneLatitude) {
        this.droneLatitude = droneLatitude;
    }

    public float getDroneLongitude() {
        return droneLongitude;
    }

    public void setDroneLongitude(float droneLongitude) {
        this.droneLongitude = droneLongitude;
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

    public float getParam1() {
        return param1;
    }

    public void setParam1(float param1) {
        this.param1 = param1;
    }

    public float getParam2() {
        return param2;
    }

    public void setParam2(float param2) {
        this.param2 = param2;
    }


    /**
     * Encodes one field chosen by name. For a known name, the transformData overload that matches
     * the getter's Java type does the encoding, and length is not used. An unknown name returns a
     * zero-filled array of length bytes, so the output still has the requested width.
     */
    public byte[] getBytes(String fieldName, int length) {
        byte[] data = null;
        switch (fieldName) {
            case "flightSpan":
                // The getter's int type selects the int overload; changing any field's Java type
                // changes which overload encodes it.
                data = FlightRecordTransformTools.transformData(getFlightSpan());
                break;
            case "droneLatitude":
                data = FlightRecordTransformTools.transformData(getDroneLatitude());
                break;
            case "droneLongitude":
                data = FlightRecordTransformTools.transformData(getDroneLongitude());
                break;
            case "altitude":
                data = FlightRecordTransformTools.transformData(getAltitude());
                break;
            case "xSpeed":
                data = FlightRecordTransformTools.transformData(getxSpeed());
                break;
            case "ySpeed":
                data = FlightRecordTransformTools.transformData(getySpeed());
                break;
            case "zSpeed":
                data = FlightRecordTransformTools.transformData(getzSpeed());
                break;
            case "gimbalPitch":
                data = FlightRecordTransformTools.transformData(getGimbalPitch());
                break;
            case "gimbalRoll":
                data = FlightRecordTransformTools.transformData(getGimbalRoll());
                break;
            case "gimbalYaw":
                data = FlightRecordTransformTools.transformData(getGimbalYaw());
                break;
            case "dronePitch":
                data = FlightRecordTransformTools.transformData(getDronePitch());
                break;
            case "droneRoll":
                data = FlightRecordTransformTools.transformData(getDroneRoll());
                break;
            case "droneYaw":
                data = FlightRecordTransformTools.transformData(getDroneYaw());
                break;
            // The stick axes are shorts, so the short overload encodes them, unlike the float
            // fields above.
            case "mLeftHorizontal":
                data = FlightRecordTransformTools.transformData(getmLeftHorizontal());
                break;
            case "mLeftVertical":
                data = FlightRecordTransformTools.transformData(getmLeftVertical());
                break;
            case "mRightHorizontal":
                data = FlightRecordTransformTools.transformData(getmRightHorizontal());
                break;
            case "mRightVertical":
                data = FlightRecordTransformTools.transformData(getmRightVertical());
                break;
            case "rcModeState":
                data = FlightRecordTransformTools.transformData(getRcModeState());
                break;
            // The key is spelled "offlineDuration", while the field and accessors use
            // offLineDuration. Callers must pass this exact spelling, and setData matches the same
            // one.
            case "offlineDuration":
                data = FlightRecordTransformTools.transformData(getOffLineDuration());
                break;
            case "rcButtonState":
                data = FlightRecordTransformTools.transformData(getRcButtonState());
                break;
            // Phone heading is the only double in the frame, so it goes through the double
            // overload.
            case "phoneHeading":
                data = FlightRecordTransformTools.transformData(getPhoneHeading());
                break;
            case "param1":
                data = FlightRecordTransformTools.transformData(getParam1());
                break;
            case "param2":
                data = FlightRecordTransformTools.transformData(getParam2());
                break;
            // Unknown names reach here and produce length zero bytes.
            default:
                data = new byte[length];
        }

        return data;
    }

    /**
     * Decodes one field from raw bytes, least significant byte first. Example: setData("altitude",
     * {0x00, 0x00, 0x80, 0x3F}) reads 0x3F800000, which is 1.0f. dataValue must be non-null and at
     * least as long as the field's type, or the read throws; any extra bytes are ignored.
     */
    public void setData(String fieldName, byte[] dataValue) {
        ByteBuffer dataBuff = ByteBuffer.allocate(dataValue.length).order(ByteOrder.LITTLE_ENDIAN);
        // After put the position sits at the end of the data, so the following line rewinds to 0
        // before any get. The cast to Buffer binds that call to Buffer.position(int), which every
        // Java runtime has, rather than to a ByteBuffer override that only newer libraries
        // declare.
        dataBuff.put(dataValue);
        ((Buffer) dataBuff).position(0);
        // The name is mapped to an index first, and the index to a setter second. Indexes run 0 to
        // 22 in field declaration order, one less than the numbered field comments. An unknown
        // name leaves -1, which matches no case, so the model is unchanged.
        int dataIndex = -1;
        switch (fieldName) {
            case "flightSpan":
                dataIndex = 0;
                break;
            case "droneLatitude":
                dataIndex = 1;
                break;
            case "droneLongitude":
                dataIndex = 2;
                break;
            case "altitude":
                dataIndex = 3;
                break;
            case "xSpeed":
                dataIndex = 4;
                break;
            case "ySpeed":
                dataIndex = 5;
                break;
            case "zSpeed":
                dataIndex = 6;
                break;
            case "gimbalPitch":
                dataIndex = 7;
                break;
            case "gimbalRoll":
                dataIndex = 8;
                break;
            case "gimbalYaw":
                dataIndex = 9;
                break;
            case "dronePitch":
                dataIndex = 10;
                break;
            case "droneRoll":
                dataIndex = 11;
                break;
            case "droneYaw":
                dataIndex = 12;
                break;
            case "mLeftHorizontal":
                dataIndex = 13;
                break;
            case "mLeftVertical":
                dataIndex = 14;
                break;
            case "mRightHorizontal":
                dataIndex = 15;
                break;
            case "mRightVertical":
                dataIndex = 16;
                break;
            case "rcModeState":
                dataIndex = 17;
                break;
            case "offlineDuration":
                dataIndex = 18;
                break;
            case "rcButtonState":
                dataIndex = 19;
                break;
            case "phoneHeading":
                dataIndex = 20;
                break;
            case "param1":
                dataIndex = 21;
                break;
            case "param2":
                dataIndex = 22;
                break;
            default:
                break;
        }
        // Each read consumes the width of its Java type: getInt and getFloat take 4 bytes,
        // getShort 2, get 1 and getDouble 8.
        switch (dataIndex) {
            case 0:
                // Flight span is read as a little-endian int.
                setFlightSpan(dataBuff.getInt());
                break;
            case 1:
                setDroneLatitude(dataBuff.getFloat());
                break;
            case 2:
                setDroneLongitude(dataBuff.getFloat());
                break;
            case 3:
                setAltitude(dataBuff.getFloat());
                break;
            case 4:
                setxSpeed(dataBuff.getFloat());
                break;
            case 5:
                setySpeed(dataBuff.getFloat());
                break;
            case 6:
                setzSpeed(dataBuff.getFloat());
                break;
            case 7:
                setGimbalPitch(dataBuff.getFloat());
                break;
            case 8:
                setGimbalRoll(dataBuff.getFloat());
                break;
            case 9:
                setGimbalYaw(dataBuff.getFloat());
                break;
            case 10:
                setDronePitch(dataBuff.getFloat());
                break;
            case 11:
                setDroneRoll(dataBuff.getFloat());
                break;
            case 12:
                setDroneYaw(dataBuff.getFloat());
                break;
            case 13:
                // Shorts are read signed, so the bytes 0xFF 0xFF arrive as -1.
                setmLeftHorizontal(dataBuff.getShort());
                break;
            case 14:
                setmLeftVertical(dataBuff.getShort());
                break;
            case 15:
                setmRightHorizontal(dataBuff.getShort());
                break;
            case 16:
                setmRightVertical(dataBuff.getShort());
                break;
            case 17:
                // A single byte is signed in Java, so 0x80 comes back as -128.
                setRcModeState(dataBuff.get());
                break;
            case 18:
                // Offline duration is a four-byte int, despite the differing spelling of its key.
                setOffLineDuration(dataBuff.getInt());
                break;
            case 19:
                setRcButtonState(dataBuff.get());
                break;
            case 20:
                // The only eight-byte field: an array shorter than 8 bytes throws
                // BufferUnderflowException here.
                setPhoneHeading(dataBuff.getDouble());
                break;

            case 21:
                setParam1(dataBuff.getFloat());
                break;
            case 22:
                // param2 is the last index, 22; no other name maps beyond it.
                setParam2(dataBuff.getFloat());
                break;
            default:
                break;
        }
    }
}
