package com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.interfaces;

/**
 * Results of the link's Wi-Fi name/password connection; called on its worker thread.
 */
public interface IxtetoSSIDConnectionInterface {
    interface OnSSIDConnectionlistener {
        void onRecSSIDInfo(String ssid, String psw);
    }

    interface OnSSIDUpdateNewSsidInfolistener {
        void onUpdateSucc();
    }
}
