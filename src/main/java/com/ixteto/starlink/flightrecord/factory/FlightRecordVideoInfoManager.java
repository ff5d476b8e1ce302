package com.ixteto.starlink.flightrecord.factory;

import com.ixteto.starlink.flightrecord.engine.FlightRecordVideoInfoModel;

import java.util.Arrays;

/**
 * Reads and writes the body of a FlightRecordVideoInfoModel record: a video recorded during the flight (type 15).
 * The model turns each named field into bytes (getBytes) and back (setData); this table holds the
 * field order and widths of version 1, the only layout.
 */
public class FlightRecordVideoInfoManager {
    private static final String[] FIELDS_V1 = {"videoName", "recordAt", "latitude", "longitude", "timeSpan"};
    private static final int[] LENGTHS_V1 = {40, 8, 4, 4, 4};

    private static final FlightRecordVideoInfoManager INSTANCE = new FlightRecordVideoInfoManager();

    public static FlightRecordVideoInfoManager getInstance() {
        return INSTANCE;
    }

    public int getDataSize(int version) {
        int size = 0;
        for (int length : LENGTHS_V1) {
            size += length;
        }
        return size;
    }

    public byte[] toBytes(int version, FlightRecordVideoInfoModel model) {
        byte[] data = new byte[getDataSize(version)];
        int offset = 0;
        for (int i = 0; i < FIELDS_V1.length; i++) {
            System.arraycopy(model.getBytes(FIELDS_V1[i], LENGTHS_V1[i]), 0, data, offset, LENGTHS_V1[i]);
            offset += LENGTHS_V1[i];
        }
        return data;
    }

    public FlightRecordVideoInfoModel parserVideoInfoModel(int version, byte[] data) {
        FlightRecordVideoInfoModel model = new FlightRecordVideoInfoModel();
        int offset = 0;
        for (int i = 0; i < FIELDS_V1.length; i++) {
            model.setData(FIELDS_V1[i], Arrays.copyOfRange(data, offset, offset + LENGTHS_V1[i]));
            offset += LENGTHS_V1[i];
        }
        return model;
    }
}
