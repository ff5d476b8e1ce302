/*
 * Holds three connection flags (aircraft heartbeat, camera and RC) in one shared instance reached
 * through getInstance, so every caller reads and writes the same state.
 */
package com.ixteto.sdk.products.info;

/**
 * What is connected now: the aircraft's heartbeat, the camera, the RC.
 */
public class FirmwareConnectStatus {
    private static final FirmwareConnectStatus instance_ = new FirmwareConnectStatus();
    /**
     * volatile, so a flag set on one thread, such as a link callback, is seen at once by readers
     * on other threads; each flag is false until it is set.
     */
    private volatile boolean aircraftHeartBeatNormal;
    private volatile boolean cameraConnected;
    private volatile boolean rcConnected;

    public static FirmwareConnectStatus getInstance() {
        return instance_;
    }

    public boolean isAircraftHeartBeatNormal() {
        return aircraftHeartBeatNormal;
    }

    public void setAircraftHeartBeatNormal(boolean aircraftHeartBeatNormal) {
        this.aircraftHeartBeatNormal = aircraftHeartBeatNormal;
    }

    public boolean isCameraConnected() {
        return cameraConnected;
    }

    public void setCameraConnected(boolean cameraConnected) {
        this.cameraConnected = cameraConnected;
    }

    public void setRCConnected(boolean rcConnected) {
        this.rcConnected = rcConnected;
    }
}
