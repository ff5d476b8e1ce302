/*
 * Converts an image-info record body to and from a 56-byte little-endian array: a 40-byte name, an
 * 8-byte shoot time, then two 4-byte coordinates. toBytes and parserImageInfoModel must keep the
 * same field order and widths, because the bytes carry no tags or offsets.
 */
package com.ixteto.starlink.flightrecord.factory;

import com.ixteto.starlink.flightrecord.engine.FlightRecordImageInfoModel;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTransformTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads and writes the body of a FlightRecordImageInfoModel record (little-endian, fields in model order,
 * strings UTF-8 zero padded to a fixed width). Version 1 is the only layout.
 */
public class FlightRecordImageInfoManager {
    /**
     * 40 (name) + 8 (long) + 4 + 4 (floats) = 56; change it together with any field width.
     */
    private static final int SIZE_V1 = 56;

    private static final FlightRecordImageInfoManager INSTANCE = new FlightRecordImageInfoManager();

    public static FlightRecordImageInfoManager getInstance() {
        return INSTANCE;
    }

    public int getDataSize(int version) {
        return SIZE_V1;
    }

    public byte[] toBytes(int version, FlightRecordImageInfoModel model) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE_V1).order(ByteOrder.LITTLE_ENDIAN);
        // The shoot time lands at offset 40 only if transformData returns exactly 40 bytes for the
        // name.
        buffer.put(FlightRecordTransformTools.transformData(model.getImageName(), 40));
        buffer.putLong(model.getShootAt());
        buffer.putFloat(model.getLatitude());
        buffer.putFloat(model.getLongitude());
        return buffer.array();
    }

    public FlightRecordImageInfoModel parserImageInfoModel(int version, byte[] data) {
        // A data array shorter than 56 bytes makes a get throw BufferUnderflowException; bytes
        // past 56 are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        FlightRecordImageInfoModel model = new FlightRecordImageInfoModel();
        model.setImageName(readString(buffer, 40));
        model.setShootAt(buffer.getLong());
        model.setLatitude(buffer.getFloat());
        model.setLongitude(buffer.getFloat());
        return model;
    }

    private static String readString(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        // trim drops the zero padding, which decodes to U+0000, but also any leading or trailing
        // spaces of the real name: "a.jpg" followed by 35 zero bytes gives "a.jpg".
        return new String(bytes, java.nio.charset.Charset.forName("UTF-8")).trim();
    }
}
