package com.ixteto.sdk.network.usb.proxy;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.ixteto.log.IxtetoLog;

/**
 * The USB-accessory link to the remote controller. While it is open, the devices behind the RC
 * are reached on 127.0.0.1 (see IxtetoCameraIpConst); otherwise over Wi-Fi.
 */
public class IxtetoUSBHelper {

    private static final String TAG = "IxtetoUSBHelper";

    private static IxtetoUSBHelper instance_;

    private ParcelFileDescriptor accessoryDescriptor;

    private IxtetoUSBHelper() {
    }

    public static synchronized IxtetoUSBHelper instance() {
        if (instance_ == null) {
            instance_ = new IxtetoUSBHelper();
        }
        return instance_;
    }

    /**
     * Opens the first attached accessory that the app may use. Returns whether the link is open.
     */
    public synchronized boolean openUsb(Context context) {
        if (accessoryDescriptor != null) {
            return true;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbAccessory[] accessories = usbManager == null ? null : usbManager.getAccessoryList();
        if (accessories == null) {
            return false;
        }
        for (UsbAccessory accessory : accessories) {
            if (usbManager.hasPermission(accessory)) {
                accessoryDescriptor = usbManager.openAccessory(accessory);
                if (accessoryDescriptor != null) {
                    IxtetoLog.d(TAG, "usb accessory opened: " + accessory);
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void closeUsb() {
        if (accessoryDescriptor != null) {
            try {
                accessoryDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            accessoryDescriptor = null;
        }
    }

    public synchronized boolean isUsbOpened() {
        return accessoryDescriptor != null;
    }
}
