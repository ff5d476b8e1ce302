/*
 * Keeps the single IxtetoBatteryInfo current from two kinds of aircraft MAVLink message and
 * forwards each update to IxtetoBatteryRequestManager. register must first add this parser as the
 * core's handler for both message ids. A status message updates the status object in place, and
 * that same object is passed on. A history message replaces the stored records.
 * clearBatteryHistoryRecords sets the records back to empty and unchecked.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoBattery.parser;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_battery_history;
import com.MAVLink.Messages.ardupilotmega.msg_custom_battery_status;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.requestmanager.IxtetoBatteryRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;

/**
 * Keeps the battery info current from the aircraft's battery messages and hands them to the
 * battery request manager's listeners.
 */
public class BatteryInfoParser implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final BatteryInfoParser instance_ = new BatteryInfoParser();
    private final IxtetoBatteryInfo batteryInfo = new IxtetoBatteryInfo();

    public static BatteryInfoParser getInstance_() {
        return instance_;
    }

    public IxtetoBatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    /**
     * Until this runs, no battery message reaches onMessage, so the status and records keep their
     * initial values.
     */
    public void register(IxtetoMavlinkCore core) {
        core.addMessageHandler(msg_custom_battery_status.MAVLINK_MSG_ID_CUSTOM_BATTERY_STATUS, this);
        core.addMessageHandler(msg_battery_history.MAVLINK_MSG_ID_BATTERY_HISTORY, this);
    }

    @Override
    public void onMessage(MAVLinkMessage message) {
        if (message instanceof msg_custom_battery_status) {
            batteryInfo.getBatteryStatus().updateBatteryStatus((msg_custom_battery_status) message);
            IxtetoBatteryRequestManager.getInstance().onBatteryStatus(batteryInfo.getBatteryStatus());
        } else if (message instanceof msg_battery_history && ((msg_battery_history) message).count > 0) {
            batteryInfo.setBatteryHistoryRecords(((msg_battery_history) message).records);
            IxtetoBatteryRequestManager.getInstance().onBatteryHistory(batteryInfo.getBatteryHistoryRecords());
        }
    }

    public void clearBatteryHistoryRecords() {
        batteryInfo.setBatteryHistoryRecords(null);
    }

    /** Battery firmware "V5.2.3" reads 523; above 522 the battery keeps 33 history records, else 21. */
    public boolean isBatteryVersionAboveV522() {
        // Keeps only the digits of the version text; for example "V5.2.3" becomes "523", and 523 >
        // 522 gives true.
        String digits = String.valueOf(batteryInfo.getBatteryStatus().getVer()).replaceAll("[^0-9]", "");
        // Text with no digits gives false. More than six digits are cut to the first six, so
        // parseInt stays within int range.
        return !digits.isEmpty() && Integer.parseInt(digits.length() > 6 ? digits.substring(0, 6) : digits) > 522;
    }
}
