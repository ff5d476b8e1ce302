/*
 * Builds the bar from a scaled layout, hides the compass, and prepares the map type popup once in
 * onCreateView without showing it. Every click on the locate or map type icon is first reported to
 * the host's listener with the view id, then handled here. Locate asks the activity to update the
 * drone location, and map type opens the popup below the icon. Picking a popup entry saves the
 * type with MapSPUtil, marks that entry selected, switches the map fragment and dismisses the
 * popup, whose dismissal restores the icon.
 */
package com.ixteto.starlink.flightrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordMapActivity;

/**
 * Right-hand bar of the flight record map, with a locate button and a map type popup. The host
 * must implement OnMapRightStateBarFragmentInteractionListener. Clicks also call into
 * IxtetoFlightRecordMapActivity, so the bar is meant to sit only in that activity.
 */
public class FlightRecordMapRightStateBarFragment extends IxtetoBaseFragment implements View.OnClickListener {

    private Context mContext;

    private PopupWindow locationPop;
    private PopupWindow mapTypePop;
    /**
     * Map type icon; it shows the pressed image while the popup is open and the normal one after
     * the popup dismisses.
     */
    private ImageView maptype;

    private FrameLayout maptype_2d;
    private FrameLayout maptype_hybrid;
    private FrameLayout maptype_satellite;

    private RelativeLayout locationMe;
    private RelativeLayout locationPlane;
    private IxtetoFlightRecordMapActivity ixtetoFlightRecordMapActivity;

    private OnMapRightStateBarFragmentInteractionListener mListener;

    private View mView;
    private View locationView;
    private View mpView;

    private ImageView compass;
    private ImageView location;

    private SharedPreferences sp_maptype;

    private static final String SP_NAME = "cache";//SP名称


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Context and activity are captured each time the view is created;
        // ixtetoFlightRecordMapActivity stays null if the host is some other activity.
        mContext = getActivity();

        if (mContext instanceof IxtetoFlightRecordMapActivity) {
            ixtetoFlightRecordMapActivity = (IxtetoFlightRecordMapActivity) mContext;
        }

        mView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.map_rightstate_layout);
        initView();
        return mView;
    }

    private void initView() {
        location = mView.findViewById(R.id.iv_location);
        location.setOnClickListener(this);

        compass = mView.findViewById(R.id.iv_compass);
        compass.setVisibility(View.GONE);

        maptype = mView.findViewById(R.id.iv_maptype);

        // Popup content is inflated and scaled once here, so showMapTypePop and selectMaptype both
        // work on the same three frames.
        mpView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.popupwindow_map_maptype);

        maptype_2d = mpView.findViewById(R.id.fl_maptype_normal);
        maptype_hybrid = mpView.findViewById(R.id.fl_maptype_hybrid);
        maptype_satellite = mpView.findViewById(R.id.fl_maptype_satellite);
        showMapTypePop();
    }

    private void showMapTypePop() {
        // Created once per view; onClick only shows this instance and never rebuilds it.
        mapTypePop = new PopupWindow(mpView);
        mapTypePop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mapTypePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部关闭,这两行使点击外部之后Pop消失
        mapTypePop.setOutsideTouchable(true);//点击外部自动隐藏
        mapTypePop.setBackgroundDrawable(new BitmapDrawable());//点击返回键POP pupwindow 自动消失
        mapTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the normal icon however the popup closes, whether by a pick, an outside
                // touch or the back key.
                maptype.setImageResource(R.mipmap.iv_maptype);


            }
        });


        View.OnClickListener mapTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int id = view.getId();
                // Each entry saves and marks the type first, then switches the live map, then
                // closes the popup, which also resets the icon through the dismiss listener.
                switch (id) {
                    case (R.id.fl_maptype_normal):
                        selectMaptype(0);
                        ixtetoFlightRecordMapActivity.getFlightRecordMapFragment().selectMapType(0);
                        mapTypePop.dismiss();

                        break;

                    case (R.id.fl_maptype_hybrid):
                        selectMaptype(1);
                        ixtetoFlightRecordMapActivity.getFlightRecordMapFragment().selectMapType(1);
                        mapTypePop.dismiss();

                        break;

                    case R.id.fl_maptype_satellite:
                        selectMaptype(2);
                        ixtetoFlightRecordMapActivity.getFlightRecordMapFragment().selectMapType(2);
                        mapTypePop.dismiss();

                        break;


                    default:
                        break;

                }
            }
        };

        maptype_2d.setOnClickListener(mapTypeListener);
        maptype_hybrid.setOnClickListener(mapTypeListener);
        maptype_satellite.setOnClickListener(mapTypeListener);

        maptype.setOnClickListener(this);

        // Acts only if the popup is already on screen. It steps the content's system UI flag from
        // hide-navigation to visible, from visible to low-profile, and from low-profile back to
        // hide-navigation; any other value is left unchanged.
        if (mapTypePop.isShowing()) {
            View vt = mapTypePop.getContentView();
            int vis = vt.getSystemUiVisibility();
            if (vis == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                vt.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else if (vis == View.SYSTEM_UI_FLAG_VISIBLE) {
                vt.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else if (vis == View.SYSTEM_UI_FLAG_LOW_PROFILE) {
                vt.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface fails here with a ClassCastException naming the activity,
        // so the bar cannot attach to it.
        try {
            mListener = (OnMapRightStateBarFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Values other than 0, 1 and 2 are still saved but change no frame's selected state.
     */
    public void selectMaptype(int maptype) {
        MapSPUtil.saveMapType(IxtetoStarlinkApplication.getAppContext(), maptype);

        // Exactly one frame is marked selected, so the popup highlights the current type.
        if (maptype == 0) {
            maptype_2d.setSelected(true);
            maptype_hybrid.setSelected(false);
            maptype_satellite.setSelected(false);

        } else if (maptype == 1) {
            maptype_2d.setSelected(false);
            maptype_hybrid.setSelected(true);
            maptype_satellite.setSelected(false);
        } else if (maptype == 2) {
            maptype_2d.setSelected(false);
            maptype_hybrid.setSelected(false);
            maptype_satellite.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
       // The listener hears every click, including ones the switch below ignores, before any local
       // handling.
       if (mListener != null) {
            mListener.onOnMapRightStateBarFragmentInteraction(v.getId());
        }

        switch (v.getId()) {
            case R.id.iv_location:
                ixtetoFlightRecordMapActivity.updateDroneLocation();
                break;

            case R.id.iv_maptype:
                maptype.setImageResource(R.mipmap.iv_maptype_press);

                float mWidthScale = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getWidthScale();
                float mHeightScale = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getHeightScale();

                // Negative offsets move the popup left of and above the icon's bottom-left anchor,
                // scaled by the screen ratios; with a width scale of 0.5, popX is (int)(-475.0) =
                // -475.
                int popX = (int)(-950*mWidthScale);
                int popY = (int)(-120*mHeightScale);

                mapTypePop.showAsDropDown(maptype,popX, popY);
                break;

            default:

                break;
        }
    }

    /**
     * Implemented by the host activity, which receives the id of the clicked view, iv_location or
     * iv_maptype.
     */
    public interface OnMapRightStateBarFragmentInteractionListener {
        void onOnMapRightStateBarFragmentInteraction(int viewId);
    }
}
