/*
 * Keeps the latest MAVLink heartbeat in a lazily created singleton and derives the activation
 * state and product type from it. Callers pass each heartbeat in through setData, and until the
 * first one arrives every query answers UNKNOW or UNKNOWN. For autopilot code 13, the product type
 * also depends on whether the USB helper reports an open connection.
 */
package com.ixteto.sdk.products.info;

import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.enums.IxtetoProductType;

/**
 * @Description : 获取产品类型 or 激活状态
 */
public class IxtetoProductInfo {
    private static IxtetoProductInfo instance_;
    /**
     * Latest heartbeat: null until the first setData call, then replaced on each call.
     */
    private msg_heartbeat msg;

    public static IxtetoProductInfo getInstance_() {
        if (instance_ == null) {
            instance_ = new IxtetoProductInfo();
        }
        return instance_;
    }

    private IxtetoProductInfo() {

    }

    public void setData(msg_heartbeat msg) {
        this.msg = msg;
    }

    public enum ActivateState {
        //激活，未激活，未知
        ACTIVATE,
        UNACTIVATE,
        UNKNOW
    }

    public ActivateState getActivateState() {
        if (msg == null) {
            return ActivateState.UNKNOW;
        } else {
            // Only custom_mode 128 or 129 maps to a known state; any other value gives UNKNOW.
            if (msg.custom_mode == 128) {
                return ActivateState.UNACTIVATE;
            } else if (msg.custom_mode == 129) {
                return ActivateState.ACTIVATE;
            } else {
                return ActivateState.UNKNOW;
            }
        }
    }

    /**
     * 返回当前产品类型
     */
    public IxtetoProductType getProductType() {
        if (msg == null) {
            return IxtetoProductType.UNKNOWN;
        } else {

            switch (msg.autopilot) {
                case 13: {
                    // Autopilot code 13 covers two products, told apart by USB state: open gives
                    // CAM_PRO and closed gives X_STAR.
                    boolean realConnect = IxtetoUSBHelper.instance().isUsbOpened();
                    if (realConnect) {
                        return IxtetoProductType.CAM_PRO;
                    } else {
                        return IxtetoProductType.X_STAR;
                    }
                }
                case 20:
                    return IxtetoProductType.HANDHELD;
                default:
                    return IxtetoProductType.UNKNOWN;
            }
        }
    }

    @Override
    public String toString() {
        if (msg == null) {
            return "Null";
        } else {
            return msg.toString();
        }
    }
}
