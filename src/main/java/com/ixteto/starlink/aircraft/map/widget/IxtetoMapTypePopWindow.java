/*
 * Popup for choosing the map type among three codes: 0 normal, 1 hybrid, 2 satellite. On
 * construction it reads the stored code from MapSPUtil and highlights the matching row. A click
 * updates the highlight, saves the code, broadcasts "com.ixteto.map.type.change.action" with the
 * code as an int extra, and closes the popup. Listeners are attached in showAsDropDown, and every
 * dismissal restores the anchor's normal icon.
 */
package com.ixteto.starlink.aircraft.map.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

/**
 * 地图类型切换弹窗
 */

public class IxtetoMapTypePopWindow implements View.OnClickListener {
    private final Context mContext;
    private final ImageView iv_maptype;
    private IxtetoBasePopwindow mapTypePopWindow;
    private View fl_maptype_normal;
    private View fl_maptype_hybrid;
    private View fl_maptype_satellite;
    private View mapTypeContentView;

    public IxtetoMapTypePopWindow(Context context, ImageView iv_maptype) {
        this.iv_maptype = iv_maptype;
        mContext = context;
        initViews();
        initDatas();
    }

    /**
     * Called after each show; every setter replaces the earlier listener, so repeated shows do not
     * add duplicate handlers.
     */
    private void setListeners() {
        fl_maptype_normal.setOnClickListener(this);
        fl_maptype_hybrid.setOnClickListener(this);
        fl_maptype_satellite.setOnClickListener(this);
        mapTypePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, whether from a row click or an outside touch, so the anchor
                // never keeps a different icon after the popup is gone.
                iv_maptype.setImageResource(R.mipmap.iv_maptype);
            }
        });
    }

    private void initDatas() {
        // The stored type is read only here, at construction; afterwards the highlight changes
        // only through clicks in this popup.
        int mapType = MapSPUtil.getMapTypeSP(IxtetoStarlinkApplication.getAppContext());
        selectMapType(mapType);
    }

    /**
     * All three rows are cleared first so at most one stays selected; a stored value outside 0 to
     * 2 leaves none highlighted.
     */
    private void selectMapType(int mapType) {
        fl_maptype_normal.setSelected(false);
        fl_maptype_hybrid.setSelected(false);
        fl_maptype_satellite.setSelected(false);
        switch (mapType) {
            case 0:
                fl_maptype_normal.setSelected(true);
                break;
            case 1:
                fl_maptype_hybrid.setSelected(true);
                break;
            case 2:
                fl_maptype_satellite.setSelected(true);
                break;
        }
    }

    private void initViews() {
        // Inflated through ScreenAdapterUtils with a 1920 by 1080 reference size.
        mapTypeContentView = ScreenAdapterUtils.getInstance(mContext,
                1920, 1080)
                .adapterViewW(R.layout.popupwindow_map_maptype);
        mapTypePopWindow = new IxtetoBasePopwindow(mapTypeContentView);
        mapTypePopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mapTypePopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touch plus the non-null background below lets a tap outside the popup dismiss
        // it.
        mapTypePopWindow.setOutsideTouchable(true);
        mapTypePopWindow.setBackgroundDrawable(new BitmapDrawable());
        fl_maptype_normal = mapTypeContentView.findViewById(R.id.fl_maptype_normal);
        fl_maptype_hybrid = mapTypeContentView.findViewById(R.id.fl_maptype_hybrid);
        fl_maptype_satellite = mapTypeContentView.findViewById(R.id.fl_maptype_satellite);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked row's id to its type code; any other id is ignored.
        switch (v.getId()) {
            case R.id.fl_maptype_normal:
                selectMapTypeClick(0);
                break;
            case R.id.fl_maptype_hybrid:
                selectMapTypeClick(1);
                break;
            case R.id.fl_maptype_satellite:
                selectMapTypeClick(2);
                break;
        }
    }

    /**
     * The code is saved before the broadcast goes out, so the stored value already matches the
     * intent's extra when receivers get it. Example: tapping the satellite row selects it, saves
     * 2, broadcasts 2, then dismisses.
     */
    private void selectMapTypeClick(int mapType) {
        selectMapType(mapType);
        MapSPUtil.saveMapType(IxtetoStarlinkApplication.getAppContext(), mapType);
        Intent mapTypeIntent = new Intent("com.ixteto.map.type.change.action");
        mapTypeIntent.putExtra("com.ixteto.map.type.change.key", mapType);
        mContext.sendBroadcast(mapTypeIntent);
        mapTypePopWindow.dismiss();
    }

    /**
     * The ints are x and y offsets from the anchor, passed straight to PopupWindow.
     */
    public void showAsDropDown(ImageView iv_maptype, int width, int height) {
        mapTypePopWindow.showAsDropDown(iv_maptype, width, height);
        setListeners();
    }
}
