package com.ixteto.sdk.IxtetoNet.IxtetoGimbal.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_mount_status;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.info.IxtetoGimbalInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkCore;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith;
import com.ixteto.sdk.base.requestmanager.IxtetoBaseRequestManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gimbal: its angle stream (pitch, in degrees, to the angle listeners).
 */
public class IxtetoGimbalRequestManager extends IxtetoBaseRequestManager implements IxtetoMavlinkCore.IMavLinkMessageHandler {
    private static final IxtetoGimbalRequestManager instance_ = new IxtetoGimbalRequestManager();
    private final IxtetoGimbalInfo gimbalInfo = new IxtetoGimbalInfo();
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
        gimbalInfo.update((msg_mount_status) message);
        notifyListeners(angleListeners, gimbalInfo.getPitch());
    }

    public void addQueryGimbalAngleCallback(String key, IIxtetoRCLongTimeCallbackWith<Integer> listener) {
        angleListeners.put(key, listener);
    }

    public void removeQueryGimbalAngleCallback(String key) {
        angleListeners.remove(key);
    }
}
