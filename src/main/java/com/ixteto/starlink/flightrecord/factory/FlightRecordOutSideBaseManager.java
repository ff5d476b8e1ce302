package com.ixteto.starlink.flightrecord.factory;

import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;

import java.util.Arrays;

/**
 * Reads and writes the body of a FlightRecordOutSideBaseModel record: a sample with a GPS fix (type 1).
 * The model turns each named field into bytes (getBytes) and back (setData); this table holds the
 * field order and widths of version 1, the only layout.
 */
public class FlightRecordOutSideBaseManager {
    private static final String[] FIELDS_V1 = {"flightSpan", "droneLatitude", "droneLongitude", "altitude", "xSpeed", "ySpeed", "zSpeed", "gimbalPitch", "gimbalRoll", "gimbalYaw", "dronePitch", "droneRoll", "droneYaw", "mLeftHorizontal", "mLeftVertical", "mRightHorizontal", "mRightVertical", "rcModeState", "offlineDuration", "rcButtonState", "phoneHeading", "param1", "param2"};
    private static final int[] LENGTHS_V1 = {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 1, 4, 1, 8, 4, 4};

    private static final FlightRecordOutSideBaseManager INSTANCE = new FlightRecordOutSideBaseManager();

    public static FlightRecordOutSideBaseManager getInstance() {
        return INSTANCE;
    }

    public int getDataSize(int version) {
        int size = 0;
        for (int length : LENGTHS_V1) {
            size += length;
        }
        return size;
    }

    public byte[] toBytes(int version, FlightRecordOutSideBaseModel model) {
        byte[] data = new byte[getDataSize(version)];
        int offset = 0;
        for (int i = 0; i < FIELDS_V1.length; i++) {
            System.arraycopy(model.getBytes(FIELDS_V1[i], LENGTHS_V1[i]), 0, data, offset, LENGTHS_V1[i]);
            offset += LENGTHS_V1[i];
        }
        return data;
    }

    public FlightRecordOutSideBaseModel parserOutSideBaseModel(int version, byte[] data) {
        FlightRecordOutSideBaseModel model = new FlightRecordOutSideBaseModel();
        int offset = 0;
        for (int i = 0; i < FIELDS_V1.length; i++) {
            model.setData(FIELDS_V1[i], Arrays.copyOfRange(data, offset, offset + LENGTHS_V1[i]));
            offset += LENGTHS_V1[i];
        }
        return model;
    }
}
