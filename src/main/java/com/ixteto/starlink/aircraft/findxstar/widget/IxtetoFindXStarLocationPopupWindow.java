/*
 * Drop-down popup under the map location button that offers two choices, drone or phone. The
 * constructor builds the content view and the popup and keeps the two row views. showAsDropDown
 * displays the popup and then wires the listeners. Taps on the rows go to the
 * IFindXStarLocateControlListener. Closing the popup resets the button's icon.
 */
package com.ixteto.starlink.aircraft.findxstar.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.findxstar.interfaces.IFindXStarLocateControlListener;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

public class IxtetoFindXStarLocationPopupWindow {

    private ImageView mapLocationBtn;

    private IxtetoBasePopwindow locationPopupWindow;

    private IFindXStarLocateControlListener iFindXStarLocateControlListener;

    /**
     * The two selectable rows in the popup layout. They get click handlers only once the popup is
     * shown.
     */
    private View rl_location_drone, rl_location_me;


    public IxtetoFindXStarLocationPopupWindow(ImageView mapLocationBtn, IFindXStarLocateControlListener iFindXStarLocateControlListener) {
        this.mapLocationBtn = mapLocationBtn;
        this.iFindXStarLocateControlListener = iFindXStarLocateControlListener;
        initViews();
    }

    private void initViews() {
        // The layout is built through ScreenAdapterUtils with a 1920 by 1080 reference size.
        View contentView = ScreenAdapterUtils.getInstance(1920, 1080).adapterViewW(R.layout.popupwindow_find_xstar_loaction_select);
        locationPopupWindow = new IxtetoBasePopwindow(contentView);
        locationPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        locationPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        locationPopupWindow.setOutsideTouchable(true);
        // Not focusable, so the screen underneath keeps input focus while the popup is open.
        locationPopupWindow.setFocusable(false);
        // The empty background, together with outside-touchable, lets a tap outside the popup
        // close it. Older Android versions ignore outside touches on a popup that has no
        // background.
        locationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        rl_location_drone = contentView.findViewById(R.id.rl_location_drone);
        rl_location_me = contentView.findViewById(R.id.rl_location_me);
    }

    /**
     * Width and height are x and y offsets from the anchor, passed straight through. Listeners are
     * set again on every show, and each set replaces the previous handlers.
     */
    public void showAsDropDown(ImageView iv_location, int width, int heigth) {
        locationPopupWindow.showAsDropDown(iv_location, width, heigth);
        setListeners();
    }

    private void setListeners(){
        locationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the default location icon on the button whenever the popup closes,
                // however it closes.
                mapLocationBtn.setImageResource(R.mipmap.iv_location);
            }
        });
        rl_location_me.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                iFindXStarLocateControlListener.movePhoneLocation();

            }
        });
        rl_location_drone.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                iFindXStarLocateControlListener.moveDroneLocation();
            }
        });
    }


}
