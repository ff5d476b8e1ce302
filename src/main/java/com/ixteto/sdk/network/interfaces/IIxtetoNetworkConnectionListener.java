package com.ixteto.sdk.network.interfaces;

/**
 * Reports the phone's link to the RC: Wi-Fi joined, USB opened, or the link gone.
 */
public interface IIxtetoNetworkConnectionListener {
    void onWifiConnected();

    void onUsbConnected();

    void disconnect();
}
