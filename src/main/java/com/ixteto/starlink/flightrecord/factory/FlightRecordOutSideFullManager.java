/*
 * Converts a full flight sample that includes drone and home positions to and from a packed
 * 198-byte little-endian array. Its first 74 bytes follow the same order and widths as the first
 * 74 bytes of FlightRecordOutSideBaseManager's field table: flight time, drone latitude and
 * longitude, then the motion, stick and remote-controller fields. The remaining bytes add flight
 * mode, camera mode, GPS signal and satellite count, home position, distance, journey, warnings,
 * battery figures and eight cell voltages. toBytes and parserOutSideFullModel must keep one field
 * order, since nothing in the bytes marks where a field starts.
 */
package com.ixteto.starlink.flightrecord.factory;

import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTransformTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads and writes the body of a FlightRecordOutSideFullModel record (little-endian, fields in model order,
 * strings UTF-8 zero padded to a fixed width). Version 1 is the only layout.
 */
public class FlightRecordOutSideFullManager {
    /**
     * 74 (through phoneHeading) + 1 + 16 + 4 bytes + 4 floats (16) + 7 ints (28) + 3 floats (12) +
     * 1 + 4 + 4 + 1 + 8 cells (32) + 4 + 1 = 198.
     */
    private static final int SIZE_V1 = 198;

    private static final FlightRecordOutSideFullManager INSTANCE = new FlightRecordOutSideFullManager();

    public static FlightRecordOutSideFullManager getInstance() {
        return INSTANCE;
    }

    public int getDataSize(int version) {
        return SIZE_V1;
    }

    public byte[] toBytes(int version, FlightRecordOutSideFullModel model) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE_V1).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(model.getFlightSpan());
        // Drone latitude and longitude follow flightSpan at offsets 4 and 8, so every later field
        // sits 8 bytes further on than in the inside layouts.
        buffer.putFloat(model.getDroneLatitude());
        buffer.putFloat(model.getDroneLongitude());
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
        buffer.put(model.getRcModeState());
        buffer.putInt(model.getOffLineDuration());
        buffer.put(model.getRcButtonState());
        buffer.putDouble(model.getPhoneHeading());
        // Flight mode is at offset 74 and the camera mode fills 75 to 90.
        buffer.put(model.getFlightMode());
        // The GPS signal level stays at offset 91 only if transformData returns exactly 16 bytes.
        buffer.put(FlightRecordTransformTools.transformData(model.getCameraMode(), 16));
        // Four single bytes fill offsets 91 to 94: GPS signal, satellite count, RSSI and mode.
        buffer.put(model.getGpsSignalLevel());
        buffer.put(model.getSatelliteCount());
        buffer.put(model.getRcRSSI());
        buffer.put(model.getmMode());
        // Home latitude, home longitude, distance and journey take offsets 95 to 110.
        buffer.putFloat(model.getHomeLatitude());
        buffer.putFloat(model.getHomeLongitude());
        buffer.putFloat(model.getDistance());
        buffer.putFloat(model.getJourney());
        buffer.putInt(model.getDronewarning());
        buffer.putInt(model.getDroneExtWarning());
        buffer.putInt(model.getGimbalwarning());
        buffer.putInt(model.getTimeLeft());
        buffer.putInt(model.getBackTime());
        buffer.putInt(model.getDesignedVolume());
        buffer.putInt(model.getFullChargeVolume());
        buffer.putFloat(model.getCurrentElectricity());
        buffer.putFloat(model.getCurrentVoltage());
        buffer.putFloat(model.getCurrentCurrent());
        buffer.put(model.getRemainPowerPercent());
        buffer.putFloat(model.getBatteryTemperature());
        buffer.putInt(model.getNumberOfDischarge());
        // The cell count is stored at offset 160 without being compared to the voltage array's
        // length.
        buffer.put(model.getCellCount());
        // Always writes eight floats (161 to 192). Missing entries, or a null array, become 0f and
        // anything past index 7 is dropped, so a two-cell array [4.1, 4.0] is written as 4.1, 4.0
        // and six zeros.
        for (int i = 0; i < 8; i++) {
            float[] cells = model.getVoltageOfCells();
            buffer.putFloat(cells != null && i < cells.length ? cells[i] : 0f);
        }
        buffer.putInt(model.getMaxError());
        buffer.put(model.getBatteryState());
        return buffer.array();
    }

    public FlightRecordOutSideFullModel parserOutSideFullModel(int version, byte[] data) {
        // Reads in the exact write order; fewer than 198 bytes makes a get throw
        // BufferUnderflowException, and extra bytes are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        FlightRecordOutSideFullModel model = new FlightRecordOutSideFullModel();
        model.setFlightSpan(buffer.getInt());
        model.setDroneLatitude(buffer.getFloat());
        model.setDroneLongitude(buffer.getFloat());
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
        model.setFlightMode(buffer.get());
        model.setCameraMode(readString(buffer, 16));
        model.setGpsSignalLevel(buffer.get());
        model.setSatelliteCount(buffer.get());
        model.setRcRSSI(buffer.get());
        model.setmMode(buffer.get());
        model.setHomeLatitude(buffer.getFloat());
        model.setHomeLongitude(buffer.getFloat());
        model.setDistance(buffer.getFloat());
        model.setJourney(buffer.getFloat());
        model.setDronewarning(buffer.getInt());
        model.setDroneExtWarning(buffer.getInt());
        model.setGimbalwarning(buffer.getInt());
        model.setTimeLeft(buffer.getInt());
        model.setBackTime(buffer.getInt());
        model.setDesignedVolume(buffer.getInt());
        model.setFullChargeVolume(buffer.getInt());
        model.setCurrentElectricity(buffer.getFloat());
        model.setCurrentVoltage(buffer.getFloat());
        model.setCurrentCurrent(buffer.getFloat());
        model.setRemainPowerPercent(buffer.get());
        model.setBatteryTemperature(buffer.getFloat());
        model.setNumberOfDischarge(buffer.getInt());
        model.setCellCount(buffer.get());
        // The parser always yields an eight-element array, independent of cellCount, so padded
        // zero cells come back as 0.0 values.
        float[] cells = new float[8];
        for (int i = 0; i < 8; i++) {
            cells[i] = buffer.getFloat();
        }
        model.setVoltageOfCells(cells);
        model.setMaxError(buffer.getInt());
        model.setBatteryState(buffer.get());
        return model;
    }

    private static String readString(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        // trim strips the U+0000 padding and any leading or trailing spaces of the stored camera
        // mode.
        return new String(bytes, java.nio.charset.Charset.forName("UTF-8")).trim();
    }
}
