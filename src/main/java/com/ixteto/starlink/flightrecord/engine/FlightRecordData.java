package com.ixteto.starlink.flightrecord.engine;

import java.io.Serializable;

/**
 * @Title: FlightRecordData
 * @Description: 飞行记录数据结构的基础类
 */

public abstract class FlightRecordData implements Serializable
{
    /**
     * getSize, toBytes and toString all depend on the same packetLength passed by the caller.
     */
    abstract public int getSize(int packetLength);

    abstract public int getFlightSpan();

    abstract public byte[] toBytes(int packetLength);

    abstract public void clear();

    abstract public String toString(int packetLength);

    abstract public byte getDataType();
}
