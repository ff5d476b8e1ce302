package com.ixteto.starlink.flightrecord.factory;

import com.ixteto.starlink.flightrecord.engine.FlightRecordHeadModel;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTransformTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads and writes the head of a record file (little-endian). Version 1: flightAt int64, timeZone
 * int32, flightTime int32, distance f32, maxAltitude f32, imageCount int16, videoCount int16,
 * videoTime int32, startFlyLatitude f32, startFlyLongitude f32, droneType u8, locationName,
 * aircraftSn and batterySn as zero-padded UTF-8 of fixed width, firmwareSize int16 and that many
 * bytes of firmwareInfo. The head's length varies with the firmware text; the file stores it.
 */
public class FlightRecordHeadManager {
    private static final int LOCATION_LENGTH = 64;
    private static final int SN_LENGTH = 32;
    private static final int FIXED_SIZE_V1 = 8 + 4 + 4 + 4 + 4 + 2 + 2 + 4 + 4 + 4 + 1 + LOCATION_LENGTH + SN_LENGTH * 2 + 2;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final FlightRecordHeadManager INSTANCE = new FlightRecordHeadManager();

    public static FlightRecordHeadManager getInstance() {
        return INSTANCE;
    }

    public byte[] toBytes(int version, FlightRecordHeadModel head) {
        byte[] firmware = head.getFirmwareInfo().getBytes(UTF8);
        int firmwareSize = Math.max(0, Math.min(head.getFirmwareSize(), firmware.length));
        ByteBuffer buffer = ByteBuffer.allocate(FIXED_SIZE_V1 + firmwareSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(head.getFlightAt());
        buffer.putInt(head.getTimeZone());
        buffer.putInt(head.getFlightTime());
        buffer.putFloat(head.getDistance());
        buffer.putFloat(head.getMaxAltitude());
        buffer.putShort(head.getImageCount());
        buffer.putShort(head.getVideoCount());
        buffer.putInt(head.getVideoTime());
        buffer.putFloat(head.getStartFlyLatitude());
        buffer.putFloat(head.getStartFlyLongitude());
        buffer.put(head.getDroneType());
        buffer.put(FlightRecordTransformTools.transformData(head.getLocationName(), LOCATION_LENGTH));
        buffer.put(FlightRecordTransformTools.transformData(head.getAircraftSn(), SN_LENGTH));
        buffer.put(FlightRecordTransformTools.transformData(head.getBatterySn(), SN_LENGTH));
        buffer.putShort((short) firmwareSize);
        buffer.put(firmware, 0, firmwareSize);
        return buffer.array();
    }

    /**
     * A head shorter than its fixed part, or a firmware length past its end, throws
     * (BufferUnderflowException), which the readers treat as a broken file.
     */
    public FlightRecordHeadModel parserHeadModel(int version, byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        FlightRecordHeadModel head = new FlightRecordHeadModel();
        head.setFlightAt(buffer.getLong());
        head.setTimeZone(buffer.getInt());
        head.setFlightTime(buffer.getInt());
        head.setDistance(buffer.getFloat());
        head.setMaxAltitude(buffer.getFloat());
        head.setImageCount(buffer.getShort());
        head.setVideoCount(buffer.getShort());
        head.setVideoTime(buffer.getInt());
        head.setStartFlyLatitude(buffer.getFloat());
        head.setStartFlyLongitude(buffer.getFloat());
        head.setDroneType(buffer.get());
        head.setLocationName(readString(buffer, LOCATION_LENGTH));
        head.setAircraftSn(readString(buffer, SN_LENGTH));
        head.setBatterySn(readString(buffer, SN_LENGTH));
        short firmwareSize = buffer.getShort();
        head.setFirmwareSize(firmwareSize);
        head.setFirmwareInfo(readString(buffer, firmwareSize));
        return head;
    }

    private static String readString(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, UTF8).trim();
    }
}
