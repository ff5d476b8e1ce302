package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller;

import com.MAVLink.Messages.ardupilotmega.msg_rc_button;

/**
 * The RC button channel: while open, the RC is asked (again on each RC connect) to send its
 * button presses, which reach the RC request manager's button listeners.
 */
public class RCButtonManager {
    private static final RCButtonManager instance_ = new RCButtonManager();
    private volatile boolean open;

    public static RCButtonManager getInstance() {
        return instance_;
    }

    public void openConnection() {
        open = true;
        subscribe(1);
    }

    public void closeConnection() {
        if (open) {
            open = false;
            subscribe(0);
        }
    }

    void onRCConnected() {
        if (open) {
            subscribe(1);
        }
    }

    private void subscribe(int on) {
        msg_rc_button msg = new msg_rc_button();
        msg.subscribe = on;
        RemoteControllerManager.getInstance().sendMessage(msg);
    }
}
