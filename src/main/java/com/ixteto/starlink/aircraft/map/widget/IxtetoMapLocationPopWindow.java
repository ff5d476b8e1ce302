/*
 * Shows a small drop-down popup beside the map location button with two choices. Picking one sends
 * a broadcast with action "com.ixteto.map.camera.location.action" whose int extra is 1 for the
 * home entry or 2 for the drone entry, then closes the popup. The constructor builds the content
 * view and window once. Click and dismiss listeners are attached only when showAsDropDown runs,
 * and any dismissal puts the button's normal icon back.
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
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

public class IxtetoMapLocationPopWindow implements View.OnClickListener {
    private final Context mContext;
    private final ImageView mapLocationBtn;
    private IxtetoBasePopwindow locationPopWindow;
    private View locationPopupContentView;
    private View rl_location_home;
    private View rl_location_drone;

    public IxtetoMapLocationPopWindow(Context context, ImageView mapLocationBtn) {
        this.mapLocationBtn = mapLocationBtn;
        mContext = context;
        initViews();
    }

    /**
     * Runs after every show; each setter replaces the previous listener, so showing repeatedly
     * never stacks handlers. The dismiss handler fires on every close path (row click or outside
     * touch), so the anchor icon is always reset.
     */
    private void setListeners() {
        locationPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mapLocationBtn.setImageResource(R.mipmap.iv_location);
            }
        });
        rl_location_home.setOnClickListener(this);
        rl_location_drone.setOnClickListener(this);
    }

    private void initViews() {
        // The layout is inflated through ScreenAdapterUtils with a 1920 by 1080 reference size, so
        // its dimensions follow that adapter rather than raw dp values.
        locationPopupContentView = ScreenAdapterUtils.getInstance(mContext,
                1920, 1080)
                .adapterViewW(R.layout.popupwindow_map_loaction_select);
        locationPopWindow = new IxtetoBasePopwindow(locationPopupContentView);
        locationPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        locationPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        locationPopWindow.setOutsideTouchable(true);
        // With outside touch enabled and focus off, a tap outside closes the popup, and the window
        // does not take input focus away from the map screen.
        locationPopWindow.setFocusable(false);
        // A non-null background is what lets PopupWindow detect outside touches and dismiss
        // itself; the empty drawable adds nothing visible.
        locationPopWindow.setBackgroundDrawable(new BitmapDrawable());
        rl_location_home = locationPopupContentView.findViewById(R.id.rl_location_home);
        rl_location_drone = locationPopupContentView.findViewById(R.id.rl_location_drone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_location_home: {
                // Receivers tell the two choices apart only by the int under the key: 1 here for
                // home, 2 below for drone.
                Intent intentHomePoint = new Intent("com.ixteto.map.camera.location.action");
                intentHomePoint.putExtra("com.ixteto.map.camera.location.key", 1);
                mContext.sendBroadcast(intentHomePoint);
                // Closing here also triggers the dismiss listener, which restores the button icon.
                dismiss();
            }
            break;
            case R.id.rl_location_drone: {
                Intent intentDronePoint = new Intent("com.ixteto.map.camera.location.action");
                intentDronePoint.putExtra("com.ixteto.map.camera.location.key", 2);
                mContext.sendBroadcast(intentDronePoint);
                dismiss();
            }
            break;
            default:
                break;
        }
    }

    /**
     * The two ints are x and y offsets from the anchor's bottom-left corner, passed straight to
     * PopupWindow.
     */
    public void showAsDropDown(ImageView iv_location, int width, int heigth) {
        locationPopWindow.showAsDropDown(iv_location, width, heigth);
        setListeners();
    }

    public void dismiss() {
        locationPopWindow.dismiss();
    }

}
