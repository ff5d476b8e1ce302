/*
 * Holds the latest battery telemetry copied from a MAVLink custom battery status message and
 * exposes it through getters. updateBatteryStatus overwrites every field in one pass, so each
 * value stays at zero or null until the first message is applied. toString builds a labelled
 * summary for logging, and getAircraftBatteryCells derives a cell count from the stored serial
 * number.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoBattery.info;

import android.text.TextUtils;

import com.MAVLink.Messages.ardupilotmega.msg_custom_battery_status;

public class IxtetoBatteryStatus {

    /**
     * Per-cell values are stored as ints exactly as the message delivers them, with no unit
     * conversion.
     */
    private int voltage_cell_1;
    private int voltage_cell_2;
    private int voltage_cell_3;
    private int voltage_cell_4;
    private int voltage_cell_5;
    private int voltage_cell_6;
    private double voltage_mv;
    private float capacity_mah; // 当前容量mAh
    private float current_ma;
    private float temperature;
    private float CycleCount; // /< [cnt] Battery Cycle Count
    private int DesignCap; // /< [mAh] Design Capacity
    private int FullChgCap; // /< [mAh] Full Charge Capacity 充满容量mAh
    private int RSOC; // /< [%] Relative State of Charge

    private String sn;
    private String ver;

    public int getVoltage_cell_1() {
        return voltage_cell_1;
    }

    public int getVoltage_cell_2() {
        return voltage_cell_2;
    }

    public int getVoltage_cell_3() {
        return voltage_cell_3;
    }

    public int getVoltage_cell_4() {
        return voltage_cell_4;
    }

    public int getVoltage_cell_5() {
        return voltage_cell_5;
    }

    public int getVoltage_cell_6() {
        return voltage_cell_6;
    }

    public double getVoltage_mv() {
        return voltage_mv;
    }

    public float getCapacity_mah() {
        return capacity_mah;
    }

    public float getCurrent_ma() {
        return current_ma;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getCycleCount() {
        return CycleCount;
    }

    public int getFullChgCap() {
        return FullChgCap;
    }

    public int getRSOC() {
        return RSOC;
    }

    public String getSn() {
        return sn;
    }

    public String getVer() {
        return ver;
    }

    public int getDesignCap() {
        return DesignCap;
    }

    /**
     * Copies the message field by field, and a null message throws NullPointerException. sn and
     * ver come from the message's id accessor methods rather than from plain fields.
     */
    public void updateBatteryStatus(msg_custom_battery_status msg_custom_battery) {
        voltage_cell_1 = msg_custom_battery.voltage_cell_1;
        voltage_cell_2 = msg_custom_battery.voltage_cell_2;
        voltage_cell_3 = msg_custom_battery.voltage_cell_3;
        voltage_cell_4 = msg_custom_battery.voltage_cell_4;
        voltage_cell_5 = msg_custom_battery.voltage_cell_5;
        voltage_cell_6 = msg_custom_battery.voltage_cell_6;
        voltage_mv = msg_custom_battery.voltage_mv;
        capacity_mah = msg_custom_battery.capacity_mah;
        current_ma = msg_custom_battery.current_ma;
        temperature = msg_custom_battery.temperature;
        CycleCount = msg_custom_battery.CycleCount;
        DesignCap = msg_custom_battery.DesignCap;
        FullChgCap = msg_custom_battery.FullChgCap;
        RSOC = msg_custom_battery.RSOC;
        sn = msg_custom_battery.getSNId();
        ver = msg_custom_battery.getVersionId();
    }


    @Override
    public String toString() {
        // The Chinese labels mean, in order: voltage, current, design capacity, temperature, full
        // charge capacity, serial number, current capacity, capacity percentage, discharge count
        // and battery packs 1 to 6.
        return "CellBattery [电压=" + voltage_mv + ", 电流=" + current_ma + ", 设计容量=" + DesignCap + ", 温度="
                + temperature + ", 充满容量=" + FullChgCap + "mAh, 序列号=" + sn + ", 当前容量=" + capacity_mah + ", 容量百分比="
                + RSOC + "% , 放电次数=" + CycleCount + ", 电池组1=" + voltage_cell_1 + ", 电池组2=" + voltage_cell_2
                + ", 电池组3=" + voltage_cell_3 + ", 电池组4=" + voltage_cell_4 + ", 电池组5=" + voltage_cell_5 + ", 电池组6="
                + voltage_cell_6 + "]";
    }


    /**
     * Reads the character at index 1 of the serial as the cell count; for example, serial "A6XY"
     * gives 6.
     */
    public int getAircraftBatteryCells() {
        String batterySN = sn;
        int cells = 0;
        if (!TextUtils.isEmpty(batterySN)) {
            try {
                // Only serials longer than three characters are parsed, so shorter, empty or null
                // serials yield 0.
                if (batterySN.length() > 3) {
                    // A non-digit at index 1 makes parseInt throw; the exception is printed and
                    // the method returns 0.
                    cells = Integer.parseInt(batterySN.substring(1, 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cells;
    }
}
