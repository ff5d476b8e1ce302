/*
 * Lets the user choose where an orbit's point of interest comes from (the aircraft, the phone's
 * location, or a tap on the map) and then confirm that choice. On each attach to a window it
 * inflates its layout, builds the dropdown choices and wires the listeners, in that order, because
 * the listeners use the views and adapter made by the first two steps. A choice is recorded
 * through IxtetoOrbitManager, and the OK handler reads IxtetoOrbitManager.OrbitPointCreateType to
 * ask the injected IOrbitMapCommonControl to place the marker. Moving on or going back is reported
 * through IAutoPilotModeViewSwitchListener. The map control is used without null checks, so it
 * must be set before the user presses OK or picks an item.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraPreview;
import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoOrbitManager;
import com.ixteto.starlink.aircraft.mission.adapter.IxtetoMissionDropdownselectedAdapter;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IOrbitMapCommonControl;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;

public class IxtetoAutoPilotOrbitCreateView extends RelativeLayout {
    private Button ok_btn;
    private RelativeLayout back_start;
    private TextView tv_interest_point;
    private ListView lv_interest_point;
    /**
     * List order matters: switchCreatePointFrom treats position 0 as the aircraft, 1 as the phone
     * and 2 as map touch, so the third entry exists only when loadDatas adds it.
     */
    private ArrayList<String> interestPointDatas;
    private IxtetoMissionDropdownselectedAdapter interestPointDropAdapter;

    /**
     * Label of the current choice, handed to the adapter so the open dropdown marks it as
     * selected.
     */
    private String interestPointString;
    private IAutoPilotModeViewSwitchListener mViewSwitcherListener;
    private Context mContext;
    /**
     * Both dialogs are built on first need and only reshown on later calls, so their button
     * handlers are fixed when they are first created.
     */
    private NotificationDialog openPhoneGpsDialog,showChangeToMapDialog;
    private IOrbitMapCommonControl orbitMapCommonControl;

    public IxtetoAutoPilotOrbitCreateView(Context context) {
        super(context);
        this.mContext = context;
    }

    public IxtetoAutoPilotOrbitCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public IxtetoAutoPilotOrbitCreateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the layout is rebuilt and the choice resets to the aircraft
        // each time the view is attached again.
        initView();
        loadDatas();
        setListeners();
    }

    private void initView() {
        // Clears any layout from an earlier attach so reattaching does not stack a second copy.
        removeAllViews();
        View orbitStartView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(R.layout.view_auto_pilot_orbit_start);
        addView(orbitStartView);
        // A clickable root consumes touches, so taps on empty parts of the panel do not reach
        // views underneath.
        orbitStartView.setClickable(true);

        ok_btn = (Button) orbitStartView.findViewById(R.id.btn_gs_favor_point_ok);
        // The back control sits inside the included top bar, so it is looked up in two steps.
        back_start = (RelativeLayout) (orbitStartView.findViewById(R.id.top_common_orbit_start_back))
                .findViewById(R.id.rl_auto_pilot_common_back);
        tv_interest_point = (TextView) orbitStartView.findViewById(R.id.tv_gs_favor_get_type);
        lv_interest_point = (ListView) orbitStartView.findViewById(R.id.lv_gs_favor_type_show);
    }

    private void loadDatas() {
        interestPointDatas = new ArrayList<String>();

        interestPointString = ResourcesUtils.getString(R.string.auto_pilot_orbit_gs_drone);
        // The default source is the aircraft, matching the first list entry and the initial label.
        IxtetoOrbitManager.OrbitPointCreateType = MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_DRONE;
        interestPointDatas.add(ResourcesUtils.getString(R.string.auto_pilot_orbit_gs_drone));
        interestPointDatas.add(ResourcesUtils.getString(R.string.gs_follow_hotpoint_my_location));
        IxtetoCoord3D gps3D = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
        // Map touch is offered only when the aircraft has a fix that is not exactly (0, 0) and it
        // is outside China or China support is on. For example, a fix of lat 0, lon 0 leaves a
        // two-item list, so only positions 0 and 1 can be picked.
        if (gps3D != null && (IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord().getLatitude() != 0 ||
                IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord().getLongitude() != 0) &&
                (!MapRectifyUtil.IsInsideChina(new IxtetoLatLng(gps3D.getLatitude(), gps3D.getLongitude()))
                        || DirectoryPath.isGSChinaSupport())) {
            interestPointDatas.add(mContext.getString(R.string.gs_favor_get_from_touch_map));
        }
        interestPointDropAdapter = new IxtetoMissionDropdownselectedAdapter
                (mContext, interestPointDatas, lv_interest_point);
    }

    private void setListeners() {
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickDelayUtils.setOnEnableDelay(view, 500);
                // Collapses an open dropdown before acting, so the panel is left showing the
                // label.
                if (lv_interest_point.isShown()) {
                    lv_interest_point.setVisibility(View.GONE);
                    tv_interest_point.setVisibility(View.VISIBLE);
                }
                // Each early return below skips removing the marker listener and switching views,
                // so the user stays on this screen to correct the choice.
                switch (IxtetoOrbitManager.OrbitPointCreateType) {
                    case MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_DRONE://from aircraft
                        orbitMapCommonControl.addOrbitMarkerFromDrone();
                        break;
                    case MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_ME://from me
                        if (PhoneGPS.checkPhoneGpsIsValid(mContext)) {
                            orbitMapCommonControl.addOrbitMarkerFromMe();
                            // If adding from the phone still leaves no orbit, a warning is shown
                            // instead of moving on.
                            if(orbitMapCommonControl.getOrbit() == null){
                                showWarnTosast(R.string.phone_gps_weak_can_not_add_point_from_me, 4);
                                return;
                            }
                        }else {
                            showOpenPhoneGpsDialog();
                            return;
                        }
                        break;
                    case MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_MAP://from touch on map
                        // For map touch, an orbit must already exist from an earlier tap on the
                        // map.
                        if(orbitMapCommonControl.getOrbit() == null){
                            showWarnTosast(R.string.please_add_a_poi, 4);
                            return;
                        }
                        break;
                }
                // Stops map taps from placing markers once the flow moves on to the orbit settings
                // view.
                orbitMapCommonControl.removeOrbitMarkerListener();
                if (mViewSwitcherListener != null) {
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_SET);
                }
            }
        });

        back_start.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                if (mViewSwitcherListener != null) {
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_ORBIT_VIEW_NULL);
                }
            }
        });

        tv_interest_point.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {

                // The adapter is reassigned each time the list opens, after being told the current
                // label, so the highlighted row follows the latest choice.
                if (!lv_interest_point.isShown()) {
                    lv_interest_point.setVisibility(View.VISIBLE);
                    tv_interest_point.setVisibility(View.GONE);
                    interestPointDropAdapter.getSelectedItem(interestPointString);
                    lv_interest_point.setAdapter(interestPointDropAdapter);
                }
            }
        });

        lv_interest_point.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position indexes straight into interestPointDatas, so it stays in step with the
                // order in which loadDatas added the entries.
                interestPointString = interestPointDatas.get(position);
                tv_interest_point.setText(interestPointString);

                lv_interest_point.setVisibility(View.GONE);
                tv_interest_point.setVisibility(View.VISIBLE);

                switchCreatePointFrom(position);
            }
        });

    }

    /**
     * Applies the side effects of a choice. The aircraft stops map-tap placement, the phone checks
     * GPS, and map touch enables tap placement, possibly after switching the preview to the map.
     */
    private void switchCreatePointFrom(int position) {

        switch (position) {
            case 0:
                IxtetoOrbitManager.setCreatePointFromType(MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_DRONE);
                // Turns off tap-to-place left over from an earlier map-touch choice.
                orbitMapCommonControl.removeOrbitMarkerListener();
                break;
            case 1:
                IxtetoOrbitManager.setCreatePointFromType(MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_ME);
                // The type stays set to the phone even when GPS is invalid. The dialog's handler
                // is what can revert it to the aircraft.
                if (!PhoneGPS.checkPhoneGpsIsValid(mContext)) {
                    showOpenPhoneGpsDialog();
                }
                break;
            case 2:
                IxtetoOrbitManager.setCreatePointFromType(MissionConstant.MISSION_ORBIT_POINT_CREATE_TYPE_MAP);
                // While the camera video fills the preview, the map can't be tapped, so the user
                // is first asked to switch to the map.
                if(IxtetoAircraftMainActivity.cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW){
                    if(showChangeToMapDialog == null){
                        showChangeToMapDialog = new MapNotificationUtil().showChangeToMapDialog(mContext, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switching the preview needs the host activity, so it is skipped
                                // when the context is some other Context.
                                if(mContext instanceof IxtetoAircraftMainActivity){
                                    ((IxtetoAircraftMainActivity)mContext).getmIxtetoCameraPreview().switchMappreviewFullWindow();
                                }
                                orbitMapCommonControl.addOrbitMarkerListener();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (lv_interest_point!=null && lv_interest_point.getOnItemClickListener()!=null){
                                    // Cancelling fakes a tap on item 0, reverting label and type
                                    // to the aircraft. Null view arguments are fine because the
                                    // handler only reads the position.
                                    lv_interest_point.getOnItemClickListener().onItemClick(null,null,0,0);
                                }
                            }
                        });
                    }else {
                        showChangeToMapDialog.showDialog();
                    }
                }
                else {
                    // The map is already visible, so tap placement is enabled at once.
                    orbitMapCommonControl.addOrbitMarkerListener();
                }
                break;
        }

    }


    /**
     * The dialog's handler also fakes a tap on item 0, so dismissing it falls back to the aircraft
     * as the source.
     */
    private void showOpenPhoneGpsDialog() {
        if (openPhoneGpsDialog == null) {
            openPhoneGpsDialog = new MapNotificationUtil().showOpenPhoneGPSDialog(mContext, new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (lv_interest_point!=null && lv_interest_point.getOnItemClickListener()!=null){
                        lv_interest_point.getOnItemClickListener().onItemClick(null,null,0,0);
                    }
                }
            });
        } else {
            openPhoneGpsDialog.showDialog();
        }
    }


    /**
     * The listener may be null, and each use checks for that, so switching views is then skipped.
     */
    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener listener) {
        mViewSwitcherListener = listener;
    }

    /**
     * Must be called before any OK press or list choice, since the handlers call this control
     * without a null check.
     */
    public void setOrbitMapCommonControl(IOrbitMapCommonControl orbitMapContro) {
        orbitMapCommonControl = orbitMapContro;
    }

    /**
     * Builds the warning view through the shared factory, passes the extra argument on unchanged,
     * and shows it through the main activity's static helper.
     */
    private void showWarnTosast(int resourceId, int argument){
        View view1 = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(resourceId, argument, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view1);
    }

}
