/*
 * Holds the battery's real-time status object, which is created once and updated in place, and its
 * history records, which are replaced whole and flagged as read.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoBattery.info;

/**
 * The battery's last real-time state and its history records, once they were read.
 */
public class IxtetoBatteryInfo {
    private final IxtetoBatteryStatus batteryStatus = new IxtetoBatteryStatus();
    private int[] batteryHistoryRecords = new int[0];
    private boolean batteryHistoryRecordsChecked;

    public IxtetoBatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public int[] getBatteryHistoryRecords() {
        return batteryHistoryRecords;
    }

    public boolean isBatteryHistoryRecordsChecked() {
        return batteryHistoryRecordsChecked;
    }

    public void setBatteryHistoryRecords(int[] records) {
        // Null resets the records to an empty array and clears the checked flag, so
        // getBatteryHistoryRecords never returns null.
        batteryHistoryRecords = records == null ? new int[0] : records;
        batteryHistoryRecordsChecked = records != null;
    }
}
