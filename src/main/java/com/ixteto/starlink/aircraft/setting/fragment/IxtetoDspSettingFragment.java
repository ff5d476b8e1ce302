/*
 * Shows image transmission information through one of two views, picked when the view is created:
 * the USB view if the USB link is open, otherwise the Wi-Fi view. Only the USB view gets a refresh
 * call. It comes from onResume and whenever the fragment becomes visible, and only while the link
 * is USB and that view exists.
 */
package com.ixteto.starlink.aircraft.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoDspUsbiView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoDspWifiView;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;

/**
 * Description : 图传信息
 */
public class IxtetoDspSettingFragment extends IxtetoBaseFragment {

    /**
     * Only one of these is created per view; the other stays null.
     */
    private IxtetoDspWifiView wifiView;
    private IxtetoDspUsbiView dspUsbiView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout dspView ;

        if(IxtetoUSBHelper.instance().isUsbOpened()){//USB连接
            dspUsbiView = new IxtetoDspUsbiView(getActivity());
            dspView = dspUsbiView;
        }else{//wifi连接
            wifiView = new IxtetoDspWifiView(getActivity());
            dspView = wifiView;
        }

        return dspView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(IxtetoUSBHelper.instance().isUsbOpened()){//USB连接

            // Null when the view was built for Wi-Fi and USB opened later.
            if(dspUsbiView != null){
                dspUsbiView.onResume();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats the onResume refresh when the fragment becomes visible; the hint can arrive
        // before onCreateView, while the view is still null.
        if(isVisibleToUser){

            if(IxtetoUSBHelper.instance().isUsbOpened()){//USB连接
                if(dspUsbiView != null){
                    dspUsbiView.onResume();
                }
            }
        }
    }

}
