package com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.engine;

/**
 * The DSP's JSON commands, one per UDP datagram; the DSP answers with the same "cmd".
 * scan_rf -> {"rf":[{"hz":..,"value":..},...]}, get_rf -> {"hz":..,"value":..},
 * set_rf -> {"result":0} (1 for a frequency that is not a channel).
 */
public class IxtetoDspJsonCommand {
    public static final String SCAN_RF = "scan_rf";
    public static final String GET_RF = "get_rf";
    public static final String SET_RF = "set_rf";

    public static String createScanRF() {
        return "{\"cmd\":\"" + SCAN_RF + "\"}";
    }

    public static String createGetRF() {
        return "{\"cmd\":\"" + GET_RF + "\"}";
    }

    /** hz: the channel's frequency in kHz, as decimal text. */
    public static String createSetRF(String hz) {
        return "{\"cmd\":\"" + SET_RF + "\",\"hz\":" + Integer.parseInt(hz) + "}";
    }
}
