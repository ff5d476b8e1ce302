/*
 * Stand-in for the MAVLink library (com.MAVLink): one message of the aircraft link, with the
 * fields this project reads and the stand-in aircraft sends.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/** Smart battery state; sn and version are fixed-size text fields. */
public class msg_custom_battery_status extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_CUSTOM_BATTERY_STATUS = 200;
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
    public String sn = "";
    public String version = "";

    public msg_custom_battery_status() {
        super(MAVLINK_MSG_ID_CUSTOM_BATTERY_STATUS);
    }

    public String getSNId() {
        return sn;
    }

    public String getVersionId() {
        return version;
    }

    @Override
    protected void pack(MAVLinkPayload p) {
        for (int v : new int[]{voltage_cell_1, voltage_cell_2, voltage_cell_3, voltage_cell_4, voltage_cell_5,
                voltage_cell_6, voltage_mv, capacity_mah, current_ma, temperature, CycleCount, DesignCap, FullChgCap}) {
            p.putShort(v);
        }
        p.putByte(RSOC);
        p.putString(sn, 16);
        p.putString(version, 8);
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        voltage_cell_1 = p.getUnsignedShort();
        voltage_cell_2 = p.getUnsignedShort();
        voltage_cell_3 = p.getUnsignedShort();
        voltage_cell_4 = p.getUnsignedShort();
        voltage_cell_5 = p.getUnsignedShort();
        voltage_cell_6 = p.getUnsignedShort();
        voltage_mv = p.getUnsignedShort();
        capacity_mah = p.getUnsignedShort();
        current_ma = p.getShort();
        temperature = p.getShort();
        CycleCount = p.getUnsignedShort();
        DesignCap = p.getUnsignedShort();
        FullChgCap = p.getUnsignedShort();
        RSOC = p.getUnsignedByte();
        sn = p.getString(16);
        version = p.getString(8);
    }
}
