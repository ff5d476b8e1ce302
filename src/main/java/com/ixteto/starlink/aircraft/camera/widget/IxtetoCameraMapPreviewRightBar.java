/*
 * Adds a column of map controls beside the camera map preview: location, compass, map type and
 * find-x-star. On attach the bar builds its views, hands the find-x-star icon to an
 * IxtetoFindXStarManager and registers the compass icon with CompassManager. Location and map-type
 * taps open popups anchored to their icons. Which location popup opens depends on the static
 * IxtetoFindXStarManager.isFindXStarActivate flag, checked on each tap. setContext must be called
 * before attachment, because the stored context goes to the manager and to both lazily built
 * popups.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;
import com.ixteto.starlink.aircraft.findxstar.IxtetoFindXStarManager;
import com.ixteto.starlink.aircraft.findxstar.interfaces.IFindXStarLocateControlListener;
import com.ixteto.starlink.aircraft.findxstar.widget.IxtetoFindXStarLocationPopupWindow;
import com.ixteto.starlink.aircraft.map.control.CompassManager;
import com.ixteto.starlink.aircraft.map.widget.IxtetoMapLocationPopWindow;
import com.ixteto.starlink.aircraft.map.widget.IxtetoMapTypePopWindow;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoCameraMapPreviewRightBar extends RelativeLayout {
    private final String TAG = "IxtetoCameraMapPreview";
    private ImageView iv_location;
    private ImageView iv_compass;
    private ImageView iv_maptype;
    /**
     * 飞行到当前无人机位置popwindow
     */
    private IxtetoMapLocationPopWindow mapLocationPopWindow;
    /**
     * 地图类型选择pop
     */
    private IxtetoMapTypePopWindow mapTypePopWindow;
    /**
     * Refreshed on each location tap and used for both the x and y offsets of the location popups.
     */
    private float mWidthScale;
    private Context mContext;
    private ImageView iv_find_x_star;
    private IxtetoFindXStarLocationPopupWindow findXStarLocationPopupWindow;
    private IxtetoFindXStarManager ixtetoFindXStarManager;

    public IxtetoCameraMapPreviewRightBar(Context context) {
        super(context);
    }

    public IxtetoCameraMapPreviewRightBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the network listener registered under this TAG key and shuts down the
        // find-x-star manager created in initViews.
        IxtetoProductRequestManager.removeIIxtetoNetworkConnectionListener(TAG);
        ixtetoFindXStarManager.onDestroy();
    }

    private void initViews() {
        // Each attach inflates and adds a new copy of the layout and builds a new find-x-star
        // manager.
        View view = ScreenAdapterUtils.getInstance(getContext(),
                1920,
                1080).
                adapterViewW(R.layout.map_rightstate_layout);
        iv_location = (ImageView) view.findViewById(R.id.iv_location);
        iv_compass = (ImageView) view.findViewById(R.id.iv_compass);
        iv_maptype = (ImageView) view.findViewById(R.id.iv_maptype);
        iv_find_x_star = (ImageView) view.findViewById(R.id.iv_find_x_star);
        iv_find_x_star.setVisibility(View.VISIBLE);
        // mContext is read here, so a context set after attachment does not reach this manager.
        ixtetoFindXStarManager = new IxtetoFindXStarManager(mContext, iv_find_x_star);
        addView(view);
    }


    /**
     * 定位按钮和地图类型按钮的点击监听
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.iv_location:
                    // Only the pressed image is set here; nothing in this class sets the icon back
                    // to its normal image.
                    iv_location.setImageResource(R.mipmap.iv_location_press);
                    mWidthScale = ScreenAdapterUtils.getInstance(getContext(),
                            1920,
                            1080).getWidthScale();
                    // The flag is read on every tap, so the same button opens the plain location
                    // popup or the find-x-star popup depending on the current mode.
                    if (!IxtetoFindXStarManager.isFindXStarActivate) {
                        if (mapLocationPopWindow == null) {
                            mapLocationPopWindow = new IxtetoMapLocationPopWindow(mContext, iv_location);
                        }
                        // The offsets scale with screen width. At scale 1.0 the popup sits at
                        // (-350, -95) from the icon. At 0.5 it sits at (-175, -47), because the
                        // int cast truncates -47.5 toward zero.
                        mapLocationPopWindow.showAsDropDown(iv_location, (int) (-350.0F * mWidthScale),
                                (int) (-95.0F * mWidthScale));
                    } else {
                        if (findXStarLocationPopupWindow == null) {
                            // The popup's drone and phone choices come back through
                            // iFindXStarLocateControlListener, which forwards them to the
                            // find-x-star manager.
                            findXStarLocationPopupWindow = new IxtetoFindXStarLocationPopupWindow(iv_location, iFindXStarLocateControlListener);
                        }
                        findXStarLocationPopupWindow.showAsDropDown(iv_location, (int) (-350.0F * mWidthScale), (int) (-95.0F * mWidthScale));
                    }
                    break;

                case R.id.iv_maptype:
                    // Built on first tap and reused afterwards, the same as the two location
                    // popups.
                    if (mapTypePopWindow == null) {
                        mapTypePopWindow = new IxtetoMapTypePopWindow(mContext, iv_maptype);
                    }
                    iv_maptype.setImageResource(R.mipmap.iv_maptype_press);

                    float widthScale = ScreenAdapterUtils.getInstance(getContext(),
                            1920,
                            1080).getWidthScale();
                    float heightScale = ScreenAdapterUtils.getInstance(getContext(),
                            1920,
                            1080).getHeightScale();
                    // Here x uses the width scale and y uses the height scale. With both at 1.0
                    // the popup opens at (-950, -120) from the icon.
                    mapTypePopWindow.showAsDropDown(iv_maptype, (int) (-950.0F * widthScale), (int) (-120.0F * heightScale));
                    break;

            }
        }
    };
    /**
     * Read only when the find-x-star popup is first built on a click, so it is already set by then
     * despite coming after the click listener.
     */
    private IFindXStarLocateControlListener iFindXStarLocateControlListener = new IFindXStarLocateControlListener() {
        @Override
        public void moveDroneLocation() {
            ixtetoFindXStarManager.moveDroneLocation();
        }

        @Override
        public void movePhoneLocation() {
            ixtetoFindXStarManager.movePhoneLocation();
        }
    };

    /**
     * 设置监听
     */
    private void setListeners() {
        iv_location.setOnClickListener(onNoContinuousClickListener);
        iv_maptype.setOnClickListener(onNoContinuousClickListener);
        // The compass icon gets no click listener; it is only handed to the CompassManager
        // singleton.
        CompassManager.getInstance().addCompassView(iv_compass);

    }


    public void setContext(Context context) {
        this.mContext = context;
    }

}
