/*
 * Converts a flight sample with no drone latitude or longitude to and from a packed 66-byte
 * little-endian array. The sample holds flight time, altitude, three speeds, gimbal and drone
 * attitude, four stick values, remote-controller state and phone heading. toBytes writes the
 * fields in a fixed order and parserInSideBaseModel reads them back in that same order. The two
 * lists must change together, because a field moved in only one of them shifts every later field.
 */
package com.ixteto.starlink.flightrecord.factory;

import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideBaseModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads and writes the body of a FlightRecordInSideBaseModel record (little-endian, fields in model order,
 * strings UTF-8 zero padded to a fixed width). Version 1 is the only layout.
 */
public class FlightRecordInSideBaseManager {
    /**
     * 4 (flightSpan) + 10 floats (40) + 4 shorts (8) + 1 + 4 + 1 + 8 (double) = 66.
     */
    private static final int SIZE_V1 = 66;

    private static final FlightRecordInSideBaseManager INSTANCE = new FlightRecordInSideBaseManager();

    public static FlightRecordInSideBaseManager getInstance() {
        return INSTANCE;
    }

    public int getDataSize(int version) {
        return SIZE_V1;
    }

    public byte[] toBytes(int version, FlightRecordInSideBaseModel model) {
        // allocate zero-fills the buffer and the puts below fill exactly 66 bytes, so the backing
        // array returned at the end has no slack.
        ByteBuffer buffer = ByteBuffer.allocate(SIZE_V1).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(model.getFlightSpan());
        buffer.putFloat(model.getAltitude());
        buffer.putFloat(model.getxSpeed());
        buffer.putFloat(model.getySpeed());
        buffer.putFloat(model.getzSpeed());
        buffer.putFloat(model.getGimbalPitch());
        buffer.putFloat(model.getGimbalRoll());
        buffer.putFloat(model.getGimbalYaw());
        buffer.putFloat(model.getDronePitch());
        buffer.putFloat(model.getDroneRoll());
        buffer.putFloat(model.getDroneYaw());
        buffer.putShort(model.getmLeftHorizontal());
        buffer.putShort(model.getmLeftVertical());
        buffer.putShort(model.getmRightHorizontal());
        buffer.putShort(model.getmRightVertical());
        // The layout is packed with no padding: the single bytes sit at offsets 52 and 57, so the
        // int after the first starts at 53 and the double starts at 58.
        buffer.put(model.getRcModeState());
        buffer.putInt(model.getOffLineDuration());
        buffer.put(model.getRcButtonState());
        buffer.putDouble(model.getPhoneHeading());
        return buffer.array();
    }

    public FlightRecordInSideBaseModel parserInSideBaseModel(int version, byte[] data) {
        // Reads in the exact write order; an array shorter than 66 bytes makes a get throw
        // BufferUnderflowException, and any bytes past 66 are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        FlightRecordInSideBaseModel model = new FlightRecordInSideBaseModel();
        model.setFlightSpan(buffer.getInt());
        model.setAltitude(buffer.getFloat());
        model.setxSpeed(buffer.getFloat());
        model.setySpeed(buffer.getFloat());
        model.setzSpeed(buffer.getFloat());
        model.setGimbalPitch(buffer.getFloat());
        model.setGimbalRoll(buffer.getFloat());
        model.setGimbalYaw(buffer.getFloat());
        model.setDronePitch(buffer.getFloat());
        model.setDroneRoll(buffer.getFloat());
        model.setDroneYaw(buffer.getFloat());
        model.setmLeftHorizontal(buffer.getShort());
        model.setmLeftVertical(buffer.getShort());
        model.setmRightHorizontal(buffer.getShort());
        model.setmRightVertical(buffer.getShort());
        model.setRcModeState(buffer.get());
        model.setOffLineDuration(buffer.getInt());
        model.setRcButtonState(buffer.get());
        model.setPhoneHeading(buffer.getDouble());
        return model;
    }
}
