package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser;

import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;

/**
 * Keeps the one IxtetoErrorWarning current: warning bits from each system status, link state from
 * the heartbeat.
 */
public class ErrorWarningParser {
    private static final ErrorWarningParser instance_ = new ErrorWarningParser();
    private final IxtetoErrorWarning errorWarning = new IxtetoErrorWarning();

    public static ErrorWarningParser getInstance() {
        return instance_;
    }

    public IxtetoErrorWarning getErrorWarning() {
        return errorWarning;
    }

    public void parseSysStatus(msg_sys_status msg) {
        errorWarning.update(msg);
    }

    public void parseConnectStatus(boolean isHeartBeatNormal) {
        errorWarning.setHeartBeatNormal(isHeartBeatNormal);
    }

    public void parseRCConnectStatus(boolean isRCConnected) {
        errorWarning.setRCConnected(isRCConnected);
    }

    public boolean isGpsValid() {
        return errorWarning.isGpsValid();
    }
}
