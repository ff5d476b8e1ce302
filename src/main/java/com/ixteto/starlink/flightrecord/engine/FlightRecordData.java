/*
 * Abstract base for the record types in a flight record file. Each subclass reports its type byte,
 * its size and bytes for a given packet length, and a flight span, and can clear itself.
 */
package com.ixteto.starlink.flightrecord.engine;

import java.io.Serializable;

/**
 * @Title: FlightRecordData
 * @Description: 飞行记录数据结构的基础类
 */

public abstract class FlightRecordData implements Serializable
{
    /**
     * 数据帧类型: the type byte written before each record of a file.
     */
    public static final byte TYPE_OUT_SIDE_FULL = 0;
    public static final byte TYPE_OUT_SIDE_BASE = 1;
    public static final byte TYPE_IN_SIDE_FULL = 2;
    public static final byte TYPE_IN_SIDE_BASE = 3;
    public static final byte TYPE_PHOTO_DATA = 14;
    public static final byte TYPE_VIDEO_DATA = 15;

    abstract public int getSize(int packetLength);

    abstract public int getFlightSpan();

    abstract public byte[] toBytes(int packetLength);

    abstract public void clear();

    abstract public String toString(int packetLength);

    abstract public byte getDataType();
}
