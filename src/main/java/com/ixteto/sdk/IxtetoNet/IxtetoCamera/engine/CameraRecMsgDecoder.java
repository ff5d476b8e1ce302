package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import android.text.TextUtils;

/**
 * Decodes the "histo" text of a histogram datagram: pixel counts per level, comma-separated
 * decimal integers ("12,0,7,..."). Returns null for empty or malformed text.
 */
public class CameraRecMsgDecoder {

    public static int[] getCameraHistoResult(String histo) {
        if (TextUtils.isEmpty(histo)) {
            return null;
        }
        String[] levels = histo.split(",");
        int[] result = new int[levels.length];
        try {
            for (int i = 0; i < levels.length; i++) {
                result[i] = Integer.parseInt(levels[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }
}
