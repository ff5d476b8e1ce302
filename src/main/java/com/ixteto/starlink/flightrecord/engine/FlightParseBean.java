/*
 * Carries the state of parsing one flight record file: the file fixed at construction, plus a
 * version, a parsed head model and a seek position that callers set and read as parsing moves on.
 */
package com.ixteto.starlink.flightrecord.engine;

import java.io.File;

/**
 * @Title: FlightParseBean
 * @Description: 飞行记录解析对象
 */


public class FlightParseBean {

    private static final String TAG = FlightParseBean.class.getSimpleName();
    private File file;
    /**
     * Version and seekPosition start at 0, and the head model stays null until
     * setFlightRecordHeadData is called.
     */
    private int version = 0;
    private FlightRecordHeadModel flightRecordHeadData;
    private int seekPosition = 0;

    public FlightParseBean(File file)
    {
        this.file = file;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public FlightRecordHeadModel getFlightRecordHeadData() {
        return flightRecordHeadData;
    }

    public void setFlightRecordHeadData(FlightRecordHeadModel flightRecordHeadData) {
        this.flightRecordHeadData = flightRecordHeadData;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public File getFile() {
        return file;
    }


}
