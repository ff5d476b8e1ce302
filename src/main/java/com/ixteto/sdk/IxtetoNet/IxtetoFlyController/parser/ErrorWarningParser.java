package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser;

import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;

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

    /** A new link state goes to the warning listeners at once: no system status comes without the aircraft. */
    public void parseConnectStatus(boolean isHeartBeatNormal) {
        if (errorWarning.isHeartBeatNormal() != isHeartBeatNormal) {
            errorWarning.setHeartBeatNormal(isHeartBeatNormal);
            IxtetoFlyControllerRequestManager.getInstance().notifyErrorWarning();
        }
    }

    public void parseRCConnectStatus(boolean isRCConnected) {
        if (errorWarning.isRCConnected() != isRCConnected) {
            errorWarning.setRCConnected(isRCConnected);
            IxtetoFlyControllerRequestManager.getInstance().notifyErrorWarning();
        }
    }

    public boolean isGpsValid() {
        return errorWarning.isGpsValid();
    }
}
