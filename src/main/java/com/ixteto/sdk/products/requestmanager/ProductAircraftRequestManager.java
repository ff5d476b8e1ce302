package com.ixteto.sdk.products.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

/**
 * Tells the aircraft its activation state (1 activated, 0 not) after the account server bound
 * or released it; the aircraft decides and answers 0 when it keeps the state asked for.
 */
public class ProductAircraftRequestManager extends IxtetoCommandRequestManager {
    private static final ProductAircraftRequestManager instance_ = new ProductAircraftRequestManager();

    public static ProductAircraftRequestManager getInstance() {
        return instance_;
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        return IxtetoMavlinkCore.getInstance().sendMessage(message);
    }

    public void setAircraftActivateState(int state, IxtetoCompletionCallback.ICompletionCallbackWith<Integer> callback) {
        request(new msg_command_long(msg_command_long.CMD_ACTIVATE_STATE, 0, state, 0, 0), callback, RESULT);
    }
}
