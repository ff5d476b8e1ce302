package com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.info.RFData;

import java.util.ArrayList;

/**
 * Results of the video-link channel tasks, on the main thread; null (false) when the DSP did not
 * answer.
 */
public interface IxtetoRFInterfaces {
    interface OnGetRFTaskListener {
        void onRFData(ArrayList<RFData> value);
    }

    interface OnGetCurRFTaskListener {
        void onCurRFData(RFData value);
    }

    interface OnSetRFTaskListener {
        void onResult(boolean value);
    }
}
