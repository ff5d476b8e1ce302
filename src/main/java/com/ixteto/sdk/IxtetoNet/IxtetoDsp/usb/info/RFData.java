package com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.info;

/**
 * One channel of the video link: its frequency (kHz) and the power measured on it (dBm).
 */
public class RFData {
    public int hz;
    public int value;

    public RFData(int hz, int value) {
        this.hz = hz;
        this.value = value;
    }
}
