package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

/**
 * Stand-in for the aircraft's own battery message: the fields IxtetoBatteryStatus copies.
 */
public class msg_custom_battery_status extends MAVLinkMessage {
    public int voltage_cell_1;
    public int voltage_cell_2;
    public int voltage_cell_3;
    public int voltage_cell_4;
    public int voltage_cell_5;
    public int voltage_cell_6;
    public int voltage_mv;
    public int capacity_mah;
    public int current_ma;
    public int temperature;
    public int CycleCount;
    public int DesignCap;
    public int FullChgCap;
    public int RSOC;
    public byte[] SNId = new byte[0];
    public byte[] VersionId = new byte[0];

    public String getSNId() {
        return new String(SNId).trim();
    }

    public String getVersionId() {
        return new String(VersionId).trim();
    }
}
