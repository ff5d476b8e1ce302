/*
 * Keeps one link state for the whole app and reports only its changes. After init(), the state is
 * checked in two ways: by a poll on the main looper every USB_CHECK_MS, and by a broadcast
 * receiver for connectivity changes and accessory detach. Both routes end in checkNetwork, which
 * holds the instance lock and passes a changed event to
 * IxtetoProductRequestManager.notifyNetworkEvent. exit() stops the poll, unregisters the receiver
 * and closes every device connection. init() can be called again afterwards. inited and lastEvent
 * are read and written only under the instance monitor.
 */
package com.ixteto.sdk.IxtetoSDKManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.hardware.usb.UsbManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RCButtonManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.controller.RemoteControllerManager;
import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;

/**
 * Starts and stops the SDK. init() watches the phone's links to the RC: the USB accessory (tried
 * every two seconds, closed when detached) and Wi-Fi. A change reaches the
 * IIxtetoNetworkConnectionListeners (which open the links): USB first, else Wi-Fi, else disconnect().
 */
public class IxtetoSDKManager {
    /**
     * Accessory attach is not in the receiver's filter, so a newly plugged RC is found by this
     * poll or by a connectivity broadcast.
     */
    private static final long USB_CHECK_MS = 2000;
    /**
     * These are the codes handed to notifyNetworkEvent. checkNetwork tests them in the order USB,
     * then Wi-Fi, then disconnect.
     */
    private static final int EVENT_WIFI = 0, EVENT_USB = 1, EVENT_DISCONNECT = 2;
    private static final IxtetoSDKManager instance_ = new IxtetoSDKManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inited;
    /**
     * null means nothing has been reported since the last init(). checkNetwork uses this so that a
     * first DISCONNECT is never sent.
     */
    private Integer lastEvent;
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The descriptor is closed before the check, so isUsbOpened() reads false and
            // checkNetwork either opens another accessory or falls back to Wi-Fi.
            if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(intent.getAction())) {
                IxtetoUSBHelper.instance().closeUsb();
            }
            checkNetwork(context);
        }
    };
    /**
     * Reschedules itself. checkNetwork takes the lock on its own, and the repost is done under the
     * lock so that it sees exit()'s inited=false.
     */
    private final Runnable usbCheck = new Runnable() {
        @Override
        public void run() {
            checkNetwork(IxtetoBaseApplication.getAppContext());
            synchronized (IxtetoSDKManager.this) {
                // Drops any queued copy before reposting. This matters when exit() and init() run
                // while a check is in flight: init() posts a copy, and without this line two polls
                // would loop.
                handler.removeCallbacks(this);
                if (inited) {
                    handler.postDelayed(this, USB_CHECK_MS);
                }
            }
        }
    };

    public static IxtetoSDKManager getInstance() {
        return instance_;
    }

    public synchronized void init() {
        Context context = IxtetoBaseApplication.getAppContext();
        // The call does nothing when already inited or when there is no app context yet. A later
        // call can try again.
        if (inited || context == null) {
            return;
        }
        inited = true;
        // Cleared so that the first check after a re-init reports USB or Wi-Fi again, even when
        // the link is the same as before exit().
        lastEvent = null;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        context.registerReceiver(networkReceiver, filter);
        // The first check is posted rather than run here, so it runs on the main looper after
        // init() has returned.
        handler.post(usbCheck);
    }

    public synchronized boolean isInited() {
        return inited;
    }

    /** Reports a change of the link in use: USB (opened here when an accessory is attached), Wi-Fi, none. */
    private synchronized void checkNetwork(Context context) {
        if (!inited) {
            return;
        }
        int event;
        // USB has priority: an accessory that is already open counts, and otherwise openUsb tries
        // to open one. Wi-Fi is only looked at when both fail.
        if (IxtetoUSBHelper.instance().isUsbOpened() || IxtetoUSBHelper.instance().openUsb(context)) {
            event = EVENT_USB;
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // Only a connected active network of Wi-Fi type counts. For example, active mobile
            // data gives EVENT_DISCONNECT.
            boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
            event = wifi ? EVENT_WIFI : EVENT_DISCONNECT;
        }
        // Worked cases: with lastEvent null, WIFI or USB is reported but DISCONNECT is not. After
        // WIFI, another WIFI is silent, while USB or DISCONNECT is reported. Integer != int
        // compares by value.
        if (lastEvent == null ? event != EVENT_DISCONNECT : lastEvent != event) {
            IxtetoProductRequestManager.notifyNetworkEvent(event);
        }
        lastEvent = event;
    }

    /**
     * This does not touch inited, the poll or lastEvent. It closes the product, RC, RC button and
     * camera links.
     */
    public void closeAllConnection() {
        IxtetoProductManager.closeConnection();
        RemoteControllerManager.getInstance().closeConnection();
        RCButtonManager.getInstance().closeConnection();
        IxtetoAircraftManager.getIxtetoCameraControllerManager().closeCameraConnect();
    }

    /**
     * exit() closes every connection even when init() never ran. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and that exception is
     * ignored.
     */
    public synchronized void exit() {
        if (inited) {
            inited = false;
            handler.removeCallbacks(usbCheck);
            try {
                IxtetoBaseApplication.getAppContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
        closeAllConnection();
    }
}
