/*
 * Answers connectivity questions from Android's active network and the USB link state.
 * isUsbOrWifiConnect accepts either link. isNetworkValid combines the active network with the USB
 * state and the remote controller socket, and isOnlyMobileNet looks only at the network type.
 */
package com.ixteto.starlink.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isUsbOrWifiConnect(){
        return IxtetoUSBHelper.instance().isUsbOpened() || isConnectNetwork();
    }
    /**
     * 判断Network具是否可用
     *
     * @return 是否已连接网络
     */
    public static boolean isConnectNetwork() {
        //获取ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) IxtetoStarlinkApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取NetworkInfo对象
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        //判断已连接
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkValid() {
        boolean isCanUsed = isConnectNetwork();
        if(!IxtetoUSBHelper.instance().isUsbOpened()) {
            // Without USB, an open remote controller socket makes the network count as unusable
            // even when it is connected; with USB open, only connectivity matters.
            isCanUsed = isCanUsed && !RemoteControllerManager.getInstance().isSocketConnected();
        }
        return isCanUsed;
    }

    public static boolean isOnlyMobileNet() {
        //获取ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) IxtetoStarlinkApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取NetworkInfo对象
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        //判断已连接
        if (networkInfo != null && networkInfo.isConnected()) {
            // getActiveNetworkInfo is null when nothing is active, which gives false, as Wi-Fi
            // does; only a connected cellular network gives true.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }
}
