/*
 * Hosts the map that replays a flight record: onCreateView builds a map view from
 * MapControlFactory, using the map type saved through MapSPUtil, and wraps it in a flight-record
 * map control. Parsed record lists arrive through setFlightParser. It derives an image directory
 * key and hands the data to the control, which draws the whole track after a delay. The control
 * reports positions back through a callback that forwards them to the host activity. The fragment
 * relays resume, pause and destroy to the map.
 */
package com.ixteto.starlink.flightrecord.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoMD5Util;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordMapActivity;
import com.ixteto.starlink.flightrecord.engine.FlightParseBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordIxtetoLatLngCallback;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordMapControl;

import java.util.ArrayList;

/**
 * @ClassName: FlightRecordMapFragment
 * @Description: 飞行器记录地图界面
 */
public class FlightRecordMapFragment extends IxtetoBaseFragment {

    public static final String TAG = "FlightRecordMapFragment";

    /**
     * Passed to initMap as its third argument when the map view is built in onCreateView.
     */
    public  static final float MapInitZoomSize = 25;

    private View view;

    private IFlightRecordIxtetoLatLngCallback iFlightRecordIxtetoLatLngCallback;

    /**
     * Carries the delayed full-track draw posted by initData; its pending callbacks are cleared in
     * onDestroy.
     */
    private Handler handler = new Handler();

    private IFlightRecordMapControl flightRecordMapControl;

    private IxtetoFlightRecordMapActivity ixtetoFlightRecordMapActivity;

    /**
     * MD5 key built in setFlightParser from the record file name and aircraft serial, and handed
     * to the control along with the data.
     */
    private String imageDir;

    private IMapCommonControl iMapCommonControl;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is captured once, at creation. Later positions are forwarded only if it is
        // an IxtetoFlightRecordMapActivity; otherwise they are dropped.
        final FragmentActivity fragmentActivity= getActivity();
        iFlightRecordIxtetoLatLngCallback = new IFlightRecordIxtetoLatLngCallback() {
            @Override
            public void onReceiveData(IxtetoLatLng ixtetoLatLng) {
                if (fragmentActivity != null) {
                    if (fragmentActivity instanceof IxtetoFlightRecordMapActivity) {
                        ixtetoFlightRecordMapActivity = (IxtetoFlightRecordMapActivity) fragmentActivity;
                        ixtetoFlightRecordMapActivity.setLatLng(ixtetoLatLng);
                    }
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flight_record_map_layout, container, false);
         RelativeLayout rlMapContainer = rootView.findViewById(R.id.map_container);

        // The common map control is built first because the factory wraps it in the record control
        // below; its map view is what gets added into map_container.
        iMapCommonControl = MapControlFactory.instanceCommonControl(IxtetoStarlinkApplication.getAppContext());
        // Reads the type last saved by the right state bar's selectMaptype, so a chosen type is
        // shown again the next time this view is created.
        int mapTypeSP = MapSPUtil.getMapTypeSP(IxtetoStarlinkApplication.getAppContext());
        iMapCommonControl.initMap(savedInstanceState, mapTypeSP, MapInitZoomSize, false);
        view = iMapCommonControl.getMapView();
        rlMapContainer.addView(view);

        // Methods below that use flightRecordMapControl need onCreateView to have run first, since
        // this is the only place it is assigned.
        flightRecordMapControl = MapControlFactory.getFlightRecordMapControl(iMapCommonControl, getActivity());
        if(flightRecordMapControl != null){
            flightRecordMapControl.setIxtetoLatLngCallback(iFlightRecordIxtetoLatLngCallback);
        }

        ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).adapterViewW(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Index 0, 1 or 2 comes from the right state bar's map type popup; this only switches the live
     * map, and the bar saves the choice itself.
     */
    public void selectMapType(int index){
        iMapCommonControl.setMapType(index);
    }


    public void setFlightParser(FlightParseBean flightParseBean, ArrayList<FlightRecordData> flightRecordDataArrayList, ArrayList<FlightRecordData> flightRecordMediaDataArrayList){
        // Both parts are trimmed before joining, so a name "rec.log " and serial " SN1" give the
        // MD5 of "rec.logSN1"; the same file name and serial always give the same key.
        imageDir = IxtetoMD5Util.getMD5String((flightParseBean.getFile().getName()).trim()+(flightParseBean.getFlightRecordHeadData().getAircraftSn()).trim());
        initData(flightRecordDataArrayList, flightRecordMediaDataArrayList);
    }

    public void moveMark(int position){
        flightRecordMapControl.moveMark(position);
    }

    public void updateCameraPosition(){
        flightRecordMapControl.moveCameraPosition();
    }

    /**
     * imageDir must already be set, as setFlightParser does before calling this; a direct call
     * passes whatever key is stored, which is null before any parse.
     */
    public void initData(ArrayList<FlightRecordData> flightRecordDatas, ArrayList<FlightRecordData> flightRecordImageDatas){
        flightRecordMapControl.setBaseData(flightRecordDatas, flightRecordImageDatas, imageDir);
        // The full track is drawn 500 ms after the data is set rather than at once; onDestroy
        // drops this post if the fragment is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flightRecordMapControl.showAllFlightRecord();
            }
        },500);
    }

    public IFlightRecordMapControl getFlightRecordMapControl() {
        return flightRecordMapControl;
    }

    @Override
    public void onResume() {
        super.onResume();
        iMapCommonControl.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        iMapCommonControl.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the map is destroyed, so a pending showAllFlightRecord does not run
        // against a destroyed map.
        handler.removeCallbacksAndMessages(null);
        iMapCommonControl.onDestroy();

    }

}
