/*
 * Subscribes to mount-status messages, stores each in the gimbal info and passes its pitch to
 * keyed angle listeners. Commands use the inherited command calls, and send() hands each frame to
 * the MAVLink core singleton. The flight controller manager offers each command acknowledgement to
 * this manager's onAck, which is how work-mode and roll-trim answers reach their callbacks.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoGimbal.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_mount_status;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums.IxtetoGimbalRollAdjust;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums.IxtetoGimbalWorkMode;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.info.IxtetoGimbalInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoCommandRequestManager;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gimbal: its angle stream (pitch, in degrees, to the angle listeners), the angle command,
 * the work mode and the roll trim.
 */
public class IxtetoGimbalRequestManager extends IxtetoCommandRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final IxtetoGimbalRequestManager instance_ = new IxtetoGimbalRequestManager();
    private final IxtetoGimbalInfo gimbalInfo = new IxtetoGimbalInfo();
    /**
     * An instance field keyed by caller-chosen strings. Adding under a key already present
     * replaces the earlier listener.
     */
    private final Map<String, IIxtetoRCLongTimeCallbackWith<Integer>> angleListeners = new ConcurrentHashMap<>();

    public static IxtetoGimbalRequestManager getInstance() {
        return instance_;
    }

    public IxtetoGimbalInfo getGimbalInfo() {
        return gimbalInfo;
    }

    public void register(IxtetoMavlinkCore core) {
        core.addMessageHandler(msg_mount_status.MAVLINK_MSG_ID_MOUNT_STATUS, this);
    }

    @Override
    public void onMessage(MAVLinkMessage message) {
        // The cast holds only because register() subscribes this handler to mount status alone;
        // registering it for another id would throw ClassCastException here.
        gimbalInfo.update((msg_mount_status) message);
        // Only the pitch is passed on. Roll and yaw are read through getGimbalInfo().
        notifyListeners(angleListeners, gimbalInfo.getPitch());
    }

    public void addQueryGimbalAngleCallback(String key, IIxtetoRCLongTimeCallbackWith<Integer> listener) {
        angleListeners.put(key, listener);
    }

    public void removeQueryGimbalAngleCallback(String key) {
        angleListeners.remove(key);
    }

    @Override
    protected boolean send(MAVLinkMessage message) {
        return IxtetoMavlinkCore.getInstance().sendMessage(message);
    }

    /** The gimbal's command value: 110 levels the camera, 200 points it straight down. */
    public void setGimbalAngle(int angle) {
        command(msg_command_long.CMD_GIMBAL_ANGLE, angle);
    }

    public void setGimbalWorkMode(IxtetoGimbalWorkMode mode, ICompletionCallbackWith<IxtetoGimbalWorkMode> callback) {
        // The work mode's numeric value is written, and the answer is mapped back over the enum's
        // constants.
        setParam(msg_command_long.PARAM_GIMBAL_WORK_MODE, mode.getValue(), callback, enumAnswer(IxtetoGimbalWorkMode.values()));
    }

    public void queryGimbalWorkMode(ICompletionCallbackWith<IxtetoGimbalWorkMode> callback) {
        getParam(msg_command_long.PARAM_GIMBAL_WORK_MODE, callback, enumAnswer(IxtetoGimbalWorkMode.values()));
    }

    /** Answers the roll trim in degrees after the step. */
    public void setRollAdjustData(IxtetoGimbalRollAdjust adjust, ICompletionCallbackWith<Double> callback) {
        // Roll trim is sent as a command rather than a parameter write. The adjust step's value
        // fills the argument after the leading 0, and the answer's first value is read as a
        // double.
        request(new msg_command_long(msg_command_long.CMD_GIMBAL_ROLL_ADJUST, 0, adjust.getValue(), 0, 0), callback, new Answer<Double>() {
            @Override
            public Double parse(msg_command_ack ack) {
                return (double) ack.values[0];
            }
        });
    }
}
