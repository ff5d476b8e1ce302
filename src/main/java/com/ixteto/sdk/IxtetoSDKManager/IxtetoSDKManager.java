package com.ixteto.sdk.IxtetoSDKManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RCButtonManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;

/**
 * Starts and stops the SDK. init() watches the phone's network: Wi-Fi joined or the RC's USB link
 * opened reach the IIxtetoNetworkConnectionListeners (which open the links), losing both reaches
 * their disconnect().
 */
public class IxtetoSDKManager {
    private static final IxtetoSDKManager instance_ = new IxtetoSDKManager();
    private boolean inited;
    private Boolean wifiConnected;
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork(context);
        }
    };

    public static IxtetoSDKManager getInstance() {
        return instance_;
    }

    public synchronized void init() {
        Context context = IxtetoBaseApplication.getAppContext();
        if (inited || context == null) {
            return;
        }
        inited = true;
        wifiConnected = null;
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        checkNetwork(context);
    }

    public synchronized boolean isInited() {
        return inited;
    }

    /** Called on every change: reports only a change of the Wi-Fi state, USB first. */
    private synchronized void checkNetwork(Context context) {
        if (!inited) {
            return;
        }
        if (IxtetoUSBHelper.instance().isUsbOpened()) {
            IxtetoProductRequestManager.notifyNetworkEvent(1);
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        if (wifiConnected == null || wifiConnected != wifi) {
            if (wifi) {
                IxtetoProductRequestManager.notifyNetworkEvent(0);
            } else if (wifiConnected != null) {
                IxtetoProductRequestManager.notifyNetworkEvent(2);
            }
            wifiConnected = wifi;
        }
    }

    public void closeAllConnection() {
        IxtetoProductManager.closeConnection();
        RemoteControllerManager.getInstance().closeConnection();
        RCButtonManager.getInstance().closeConnection();
        IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
    }

    public synchronized void exit() {
        if (inited) {
            inited = false;
            try {
                IxtetoBaseApplication.getAppContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
        closeAllConnection();
    }
}
