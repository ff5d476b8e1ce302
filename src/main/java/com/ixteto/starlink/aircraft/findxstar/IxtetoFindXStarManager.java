/*
 * Runs a toggle button that shows or hides the recorded last flight path on the map. Each click
 * rereads the saved flight records from SharedPreferences. The click is refused with a warning
 * toast while the aircraft heartbeat is normal or when there are no records; otherwise it builds
 * the map-specific control through MapControlFactory if needed and switches between activate and
 * deactivate. A heartbeat listener closes an active path on HEARTBEAT_FIRST. A handler on the map
 * fragment feeds phone positions into the control's distance readout. The active flag is static,
 * so all instances share it.
 */
package com.ixteto.starlink.aircraft.findxstar;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.findxstar.engine.IxtetoFindXStarConfig;
import com.ixteto.starlink.aircraft.findxstar.engine.FindXStarBean;
import com.ixteto.starlink.aircraft.findxstar.interfaces.IFindXStarCommonControl;
import com.ixteto.starlink.aircraft.findxstar.utils.FindXStarUtils;
import com.ixteto.starlink.aircraft.map.control.MapControlFactory;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import java.util.ArrayList;
import java.util.List;

public class IxtetoFindXStarManager {
    /**
     * Message code handled by FindXStarManagerHandler; msg.obj must be an IxtetoLatLng phone
     * position.
     */
    public static final int REFRESH_LOCATION_ME = 0x111;
    private static final String TAG = "IxtetoFindXStarManager";
    /**
     * Cast to IxtetoAircraftMainActivity in init, activateFindXStar and deactivateFindXStarPath,
     * so it must be that activity.
     */
    private Context activity;
    private IxtetoMapFragment ixtetoMapFragment;
    /**
     * Replaced on every click by the parsed saved records; it is checked for null and for being
     * empty before any drawing.
     */
    private List<FindXStarBean> findList = new ArrayList<>();
    private ImageView findView;
    /**
     * Null whenever no path is shown. It is built on a click just before activation and set back
     * to null on deactivation, so each activation draws with a fresh control that has empty marker
     * and line lists.
     */
    private IFindXStarCommonControl findXStarCommonControl;
    /**
     * Latest phone position as delivered by the handler, before any map coordinate conversion; the
     * control converts it itself.
     */
    private IxtetoLatLng phoneLatlng;
    /**
     * Static, so it is shared by every instance; deactivateFindXStarPath and onDestroy reset it to
     * false.
     */
    public static boolean isFindXStarActivate;

    public IxtetoFindXStarManager(Context activity, ImageView findView) {
        this.activity = activity;
        this.findView = findView;
        init();
    }

    private void init() {
        // The context must be an IxtetoAircraftMainActivity; any other type fails this cast.
        ixtetoMapFragment = ((IxtetoAircraftMainActivity) activity).getIxtetoMapFragment();
        FindXStarManagerHandler findXStarManagerHandler = new FindXStarManagerHandler(this);
        // The map fragment posts REFRESH_LOCATION_ME through this handler, which stores the phone
        // position and refreshes the control's distance text.
        ixtetoMapFragment.setHandler(findXStarManagerHandler);
        setListeners();
    }

    private void setListeners() {
        // The fixed key TAG + "HEART_BEAT" is what onDestroy passes to unregister this listener.
        IxtetoProductManager.addIIxtetoHeartBeatListener(TAG + "HEART_BEAT",
                new IIxtetoHeartBeatListener() {
                    @Override
                    public void onHeartBeatStatus(
                            IxtetoHeartBeatStatus ixtetoHeartBeatStatus,
                            IxtetoProductInfo ixtetoProductInfo) {
                        switch (ixtetoHeartBeatStatus) {
                            case HEARTBEAT_FIRST:
                                // On HEARTBEAT_FIRST an open path is torn down; every other status
                                // is ignored.
                                if (isFindXStarActivate) {
                                    deactivateFindXStarPath();
                                }
                                break;
                            default:
                                break;
                        }

                    }
                });
        findView.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // Reloaded on each click, so activation always draws the most recently saved
                // records.
                findList = FindXStarUtils.jsonToList(SharedPreferencesStore
                        .getString(IxtetoFindXStarConfig.FIND_X_STAR_INFO_SAVE,
                                IxtetoFindXStarConfig.KEY_FIND_X_STAR_INFO_SAVE));
                // 如果飞机再飞就不可以使用
                if (FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()) {
                    showWarnToast(R.string.ixteto_find_my_xstar_is_only_available, 4);
                } else {
                    if (findList == null || findList.size() == 0) {
                        showWarnToast(R.string.ixteto_find_my_xstar_no_flights_recorded, 4);
                    } else {
                        // After a deactivation this is null, so the next activating click creates
                        // a new control first.
                        if (findXStarCommonControl == null) {
                            findXStarCommonControl = MapControlFactory
                                    .getFindXStarCommonControl(ixtetoMapFragment
                                            .getMapCommonControl(), IxtetoStarlinkApplication
                                            .getAppContext());
                        }
                        // 激活状态
                        if (!isFindXStarActivate) {
                            activateFindXStar();
                        } else {
                            deactivateFindXStarPath();
                        }
                    }
                }
            }
        });
    }

    private void activateFindXStar() {
        if (findXStarCommonControl != null) {
            // The list is non-empty here, because the click handler returns early with a toast on
            // null or empty records.
            findXStarCommonControl.addLastFlightpath(findList);
        }
        ((IxtetoAircraftMainActivity) activity).hideAllBarsWithoutRight();
        findView.setImageResource(R.mipmap.icon_find_x_star_activate);
        isFindXStarActivate = true;
    }

    public void deactivateFindXStarPath() {
        if (findXStarCommonControl != null) {
            findXStarCommonControl.removeAllFlightPath();
            // Dropping the control makes the next activation start with empty marker and line
            // lists, whose first marker then becomes the drone marker.
            findXStarCommonControl = null;
        }
        ((IxtetoAircraftMainActivity) activity).showAllBarsWithoutRight();
        findView.setImageResource(R.mipmap.icon_find_x_star_deactivate);
        isFindXStarActivate = false;
    }

    public void moveDroneLocation() {
        // Requires an active path, because findXStarCommonControl is null at any other time.
        findXStarCommonControl.moveDroneLocation();
    }

    public void movePhoneLocation() {
        // Does nothing until the handler has delivered at least one phone position.
        if (phoneLatlng != null) {
            findXStarCommonControl.movePhoneLocation(phoneLatlng);
        }
    }

    private void showWarnToast(int text, int msgType) {
        View view =
                IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(text, msgType, activity);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

    /**
     * Unregisters the heartbeat listener, clears the shared flag and removes drawn shapes; the
     * control reference itself is kept.
     */
    public void onDestroy() {
        IxtetoProductManager
                .removeIIxtetoHeartBeatListener(TAG + "HEART_BEAT");
        isFindXStarActivate = false;
        if (findXStarCommonControl != null) {
            findXStarCommonControl.removeAllFlightPath();
        }
    }

    private class FindXStarManagerHandler extends WeakHandler<IxtetoFindXStarManager> {
        public FindXStarManagerHandler(IxtetoFindXStarManager owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The WeakHandler owner may already be gone, in which case the message is dropped.
            IxtetoFindXStarManager owner = getOwner();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                // 刷新手机位置
                case REFRESH_LOCATION_ME:
                    // Stored even when no path is shown, so movePhoneLocation can use it later;
                    // the distance text is refreshed only while a control exists.
                    phoneLatlng = (IxtetoLatLng) msg.obj;
                    if (findXStarCommonControl != null) {
                        findXStarCommonControl.refreshInfo(phoneLatlng);
                    }
                    break;
            }
        }
    }
}
