package com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums;

/**
 * FIRST: the first heartbeat after the link opened or after a STOP/ERROR; NORMAL: each later one;
 * ERROR: the link itself failed; STOP: heartbeats stopped arriving, or the link was closed.
 */
public enum IxtetoHeartBeatStatus {
    HEARTBEAT_FIRST,
    HEARTBEAT_NORMAL,
    HEARTBEAT_ERROR,
    HEARTBEAT_STOP
}
