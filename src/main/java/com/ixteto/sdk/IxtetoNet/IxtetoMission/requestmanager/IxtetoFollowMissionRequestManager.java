package com.ixteto.sdk.IxtetoNet.IxtetoMission.requestmanager;

import android.location.Location;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_follow_target;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoFollowSwitch;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;

/**
 * Follow me: switched on and off by command; the phone's positions, handed in as they come, are
 * what the aircraft follows (and what an orbit around the phone circles). The fly mode (15
 * following) comes with the flight controller's status.
 */
public class IxtetoFollowMissionRequestManager extends IxtetoCommandRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final IxtetoFollowMissionRequestManager instance_ = new IxtetoFollowMissionRequestManager();

    public static IxtetoFollowMissionRequestManager getInstance() {
        return instance_;
    }

    private IxtetoFollowMissionRequestManager() {
    }

    public void register(IxtetoMavlinkCore core) {
        core.addMessageHandler(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, this);
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        return IxtetoMavlinkCore.getInstance().sendMessage(message);
    }

    @Override
    public void onMessage(MAVLinkMessage message) {
        onAck((msg_command_ack) message);
    }

    /** Answers the switch the aircraft now keeps. */
    public void switchFollow(IxtetoFollowSwitch followSwitch, IxtetoFollowMode mode, ICompletionCallbackWith<IxtetoFollowSwitch> callback) {
        request(new msg_command_long(msg_command_long.CMD_FOLLOW_SWITCH, 0, followSwitch.getValue(), mode.getValue(), 0), callback,
                enumAnswer(IxtetoFollowSwitch.values()));
    }

    /** The phone's position, for the aircraft to follow. */
    public void followFromLocation(Location location) {
        msg_follow_target target = new msg_follow_target();
        target.lat = (int) Math.round(location.getLatitude() * 1e7);
        target.lon = (int) Math.round(location.getLongitude() * 1e7);
        target.alt = (float) location.getAltitude();
        send(target);
    }
}
