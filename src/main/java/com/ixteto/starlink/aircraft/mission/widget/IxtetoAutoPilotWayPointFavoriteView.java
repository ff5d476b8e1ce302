/*
 * Shows the saved favorite waypoint routes, newest first, and shows the details of the selected
 * one: time, location, distance, point count and a snapshot. From there the user can clear every
 * favorite or fly the selected route. Attaching to a window builds the layout, then loads rows
 * from the collect table, then wires the listeners. Flying a route goes through
 * checkFavoriteIsValid, which loads the route onto the map and into
 * IxtetoWayPointManager.waypointList. Next comes a distance check to the first point, which may
 * show a warning dialog, and then startMission, which uploads through the map control while a
 * progress dialog is shown. The selected row index is kept in the adapter and used to index
 * waypointBeans.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoWayPointManager;
import com.ixteto.starlink.aircraft.mission.adapter.WayPointFavorAdapter;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;
import com.ixteto.starlink.aircraft.mission.engine.WayPointEntity;
import com.ixteto.starlink.aircraft.mission.engine.Waypoint_DB_cell;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.mission.photoview.PhotoView;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.mission.utils.SerializeUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * setWayPointCommonControl and setOnViewSwitchListener must be called before the user taps back or
 * execute. The click handlers and mission callbacks call both objects directly.
 */
public class IxtetoAutoPilotWayPointFavoriteView extends RelativeLayout {
    private View rl_favorite_back;
    private View btn_favorite_execute;
    private TextView tv_favorite_date_show;
    private TextView tv_favorite_address_show;
    private TextView tv_favorite_distance_show;
    private TextView tv_favorite_waypoint_count;
    private ImageView btn_favorite_waypoint_capture;
    private View tv_waypoint_clean_show;

    private IAutoPilotModeViewSwitchListener onViewSwitchListener;
    private List<WayPointBean> waypointBeans;
    private ListView lv_gs_favorite;
    private WayPointFavorAdapter waypointFavorAdapter;
    private IxtetoWayPointProgressDialog updateWayPointProgressDialog;
    private IWaypointMapCommonControl wayPointCommonControl;
    private IxtetoWayPointUploadFailDialog ixtetoWayPointUploadFailDialog;
    private NotificationDialog showClearAllFavorsDialog;
    /**
     * Both values are read from the selected favorite inside startMission, just before the upload,
     * and are used only there.
     */
    private int afterTaskType;
    private int afterTaskHeight;
    private Context mContext;
    private IxtetoFirstPointTooFarDialog ixtetoFirstPointTooFarDialog;
    /**
     * Total route distance of the favorite shown now. It is kept so setTotalDistance can redraw
     * the text without deserializing the route again.
     */
    private int curDBtotalDistance;

    /**
     * Formats the stored creation time in milliseconds, in the device's default time zone.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public IxtetoAutoPilotWayPointFavoriteView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoAutoPilotWayPointFavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoAutoPilotWayPointFavoriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }

    private void initView() {
        removeAllViews();
        // The layout is inflated and scaled against a 1920x1080 design size. Making the root
        // clickable makes it consume touches, so taps do not fall through to the views beneath it.
        View waypointFavoriteView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(R.layout.view_auto_pilot_waypoint_favorite);
        waypointFavoriteView.setClickable(true);
        rl_favorite_back = waypointFavoriteView.findViewById(R.id.rl_favorite_back);
        btn_favorite_execute = waypointFavoriteView.findViewById(R.id.btn_favorite_execute);
        tv_favorite_date_show = (TextView) waypointFavoriteView.findViewById(R.id.tv_favorite_date_show);
        tv_favorite_address_show = (TextView) waypointFavoriteView.findViewById(R.id.tv_favorite_address_show);
        tv_favorite_distance_show = (TextView) waypointFavoriteView.findViewById(R.id.tv_favorite_distance_show);
        tv_favorite_waypoint_count = (TextView) waypointFavoriteView.findViewById(R.id.tv_favorite_waypoint_count);
        btn_favorite_waypoint_capture = (ImageView) waypointFavoriteView.findViewById(R.id.btn_favorite_waypoint_capture);
	    lv_gs_favorite = (ListView) waypointFavoriteView.findViewById(R.id.lv_gs_favorite);
        tv_waypoint_clean_show = waypointFavoriteView.findViewById(R.id.tv_waypoint_clean_show);

        addView(waypointFavoriteView);
    }

    private void loadDatas() {
        // findAll may return null. The null checks keep that case on the disabled-button path
        // without reversing anything.
        waypointBeans = IxtetoDatabaseManager.instance().getWPCollectTable().findAll();
        if (waypointBeans != null && waypointBeans.size() > 0) {
            Collections.reverse(waypointBeans);
        }


        //对航点进行倒序操作，将最新的记录放在顶部

        if (waypointBeans != null && waypointBeans.size() > 0) {
            // The execute button is enabled only when at least one favorite exists. The details
            // panel starts on index 0, which is the newest row after the reversal.
            btn_favorite_execute.setEnabled(true);
            updateUiForFlyPointFavorInfo(waypointBeans.get(0));
        } else {
            btn_favorite_execute.setEnabled(false);
        }

	    // Positions from item clicks and from getCurWayPointBean index straight into
	    // waypointBeans. The adapter must therefore list items in this same reversed order.
	    waypointFavorAdapter = new WayPointFavorAdapter(mContext, waypointBeans, lv_gs_favorite);
	    lv_gs_favorite.setAdapter(waypointFavorAdapter);
    }

    private void setListeners() {

        rl_favorite_back.setOnClickListener(onNoContinuousClickListener);
        btn_favorite_execute.setOnClickListener(onNoContinuousClickListener);
        lv_gs_favorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected position is stored in the adapter, and executeMissionFromDB and
                // startMission read it back from there.
                waypointFavorAdapter.setCurWayPointBean(position);
                updateUiForFlyPointFavorInfo(waypointBeans.get(position));
            }
        });

        tv_waypoint_clean_show.setOnClickListener(onNoContinuousClickListener);
    }

    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.rl_favorite_back:

                    // Clears the waypoints from the map before switching back to the create view,
                    // so no favorite route stays drawn there.
                    wayPointCommonControl.deleteAllWayPoint();
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_CREATE);
                    break;
                case R.id.tv_waypoint_clean_show:
                    // The adapter count guards both actions. After clear-all the execute button is
                    // still enabled, but a tap does nothing because the count is 0.
                    if (waypointFavorAdapter.getCount() != 0) {
                        showClearAllFavorsDialog();
                    }
                    break;
                case R.id.btn_favorite_execute:
                    if (waypointFavorAdapter.getCount() != 0) {
                        executeMissionFromDB();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateUiForFlyPointFavorInfo(final WayPointBean wayPointBean) {
        // Latitude and longitude are each formatted to 4 decimal places and shown as "(lat,lng)".
        tv_favorite_date_show.setText(dateFormat.format(new Date(wayPointBean.getCreateTime())));
        tv_favorite_address_show.setText("(" + NumUtil.doubleFormat(wayPointBean.getCreateLocationLat(), 4) + "," + NumUtil.doubleFormat(wayPointBean.getCreateLocationLng(), 4) + ")");

        try {
            String entityString = wayPointBean.getWayPointEntity();
            // The route is stored as a serialized string. It is deserialized here only to work out
            // the total distance.
            WayPointEntity entity = (WayPointEntity) SerializeUtil.UnserializeStringToObject(entityString);
            List<Waypoint_DB_cell> waypoint_db_cells = entity.getWaypoints();
            // Updated when parsing succeeds. On failure the field is reset to 0, so no distance of
            // a previously shown favorite is displayed.
            curDBtotalDistance = MapUtils.totaldistance(waypoint_db_cells);

        } catch (Exception e) {
            e.printStackTrace();
            curDBtotalDistance = 0;
        }

        // NumUtil converts the stored distance into the unit in use (meters or feet) and appends
        // the unit label.
        tv_favorite_distance_show.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(curDBtotalDistance) + NumUtil.getUnit());

        tv_favorite_waypoint_count.setText(wayPointBean.getWayPointNum() + "");
        // The snapshot is loaded only when a path is set and the file exists. Otherwise the
        // placeholder is shown and the view is made visible again, because
        // clearUiForFlyPointFavorInfo hides it.
        if (wayPointBean.getImagePath() != null && new File(wayPointBean.getImagePath()).exists()) {
            // RGB_565 uses 2 bytes per pixel instead of 4. resetViewBeforeLoading clears the
            // previous favorite's image while the new one loads.
            DisplayImageOptions ops = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.bg_album)
                    .showImageOnFail(R.mipmap.bg_album)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .build();

            ImageLoader.getInstance().displayImage("file://" + wayPointBean.getImagePath(), btn_favorite_waypoint_capture, ops);
        } else {
            btn_favorite_waypoint_capture.setImageResource(R.mipmap.bg_album);
            btn_favorite_waypoint_capture.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every update and captures this bean. Tapping the thumbnail
        // therefore opens the snapshot of the favorite shown at that moment.
        btn_favorite_waypoint_capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showFlypointCapturePopwindow(wayPointBean);
            }
        });
    }

    /**
     * Public redraw of the cached distance. The null check covers calls made before
     * onAttachedToWindow has created the views.
     */
    public void setTotalDistance() {
        if (tv_favorite_distance_show != null) {
            tv_favorite_distance_show.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(curDBtotalDistance) + NumUtil.getUnit());
        }
    }

    /**
     * Used after clear-all. It blanks the text fields and hides the address and snapshot, since
     * there is no favorite left to describe.
     */
    private void clearUiForFlyPointFavorInfo() {
        tv_favorite_date_show.setText("");
        tv_favorite_address_show.setText("");
        tv_favorite_address_show.setVisibility(View.GONE);
        tv_favorite_distance_show.setText("");
        tv_favorite_waypoint_count.setText("");
        btn_favorite_waypoint_capture.setVisibility(View.GONE);
    }

    private void showFlypointCapturePopwindow(WayPointBean bean) {
        // A full-screen container holds the photo so that a tap anywhere on it closes the popup.
        RelativeLayout parent = new RelativeLayout(getContext());

        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final PhotoView mphotoview = new PhotoView(mContext);
        mphotoview.setEnabled(false);
        ImageLoader.getInstance().displayImage("file://" + bean.getImagePath(), mphotoview);
        parent.addView(mphotoview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        DisplayMetrics dm2 = ResourcesUtils.getResources().getDisplayMetrics();
        // The photo takes 90% of the display in each dimension, centered. For example, 1920x1080
        // pixels gives 1728x972.
        LayoutParams lp = new LayoutParams(dm2.widthPixels * 9 / 10, dm2.heightPixels * 9 / 10);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mphotoview.setLayoutParams(lp);
        // A focusable popup receives key input such as back. Outside touches are not delivered,
        // which does not matter here because the popup covers the whole screen.
        final PopupWindow popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(ResourcesUtils.getResources().getDrawable(R.drawable.shape_auto_pilot_favor_image_bg));
        popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        // On dismiss, any pending image load into the viewer is cancelled. When hosted by the main
        // activity, the navigation bar is hidden again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ImageLoader.getInstance().cancelDisplayTask(mphotoview);
                if (mContext instanceof IxtetoAircraftMainActivity) {
                    ((IxtetoAircraftMainActivity) mContext).hideNavigationBar();
                }
            }
        });

        parent.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener onViewSwitchListener) {
        this.onViewSwitchListener = onViewSwitchListener;
    }


    private void executeMissionFromDB() {
        // The progress dialog is created once and reused. It must exist before startMission runs,
        // because the upload callbacks use it directly.
        if (updateWayPointProgressDialog == null) {
            updateWayPointProgressDialog = new IxtetoWayPointProgressDialog(mContext);
        }
        // The validity check also loads the selected route onto the map. getDistanceToFirstPoint
        // reads that map list, so the order of these two calls matters.
        if (checkFavoriteIsValid(waypointBeans.get(waypointFavorAdapter.getCurWayPointBean()))) {
            // A distance of 250 shows the confirmation dialog, while 150 starts at once. A result
            // of 0, returned when the drone location or the points are unknown, also starts at
            // once.
            if (getDistanceToFirstPoint() > 200) {
                showFirstpointTooFarDialog();
            } else {
                startMission();
            }
        }
    }

    private void showFirstpointTooFarDialog() {
        if (ixtetoFirstPointTooFarDialog == null) {
            // The dialog is built once. Its confirm action always calls startMission, which reads
            // the selection that is current at that time.
            ixtetoFirstPointTooFarDialog = new IxtetoFirstPointTooFarDialog(mContext, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMission();
                }
            });
        }
        ixtetoFirstPointTooFarDialog.showDialog(R.string.fly_point_fly_too_first_point_warn);
    }

    private void startMission() {
        // checkCanFlyWayPoint is given the map's waypoint list, which checkFavoriteIsValid has
        // just filled.
        if (waypointBeans.size() > 0
                && IxtetoWayPointManager.checkCanFlyWayPoint(mContext, wayPointCommonControl.getWayPointList())) {
            // goBackType is mapped to a finish action. Only the RETURNHOME value selects
            // return-home, and any other stored value, including unknown ones, ends in HOVER.
            afterTaskType = waypointBeans.get(waypointFavorAdapter.getCurWayPointBean()).getGoBackType();
            IxtetoMissionFinishedType missionFinishedType = IxtetoMissionFinishedType.HOVER;
            if (afterTaskType == IxtetoMissionFinishedType.HOVER.getValue()) {
                missionFinishedType = IxtetoMissionFinishedType.HOVER;
            } else if (afterTaskType == IxtetoMissionFinishedType.RETURNHOME.getValue()) {
                missionFinishedType = IxtetoMissionFinishedType.RETURNHOME;
            }

            afterTaskHeight = waypointBeans.get(waypointFavorAdapter.getCurWayPointBean()).getGoHomeHeight();
            // The four listeners report upload progress or failure, the result of setting the
            // finish mode, the result of setting the speed, and the final start result. The return
            // value only decides whether the progress dialog is shown.
            boolean isStartSuccess = wayPointCommonControl.startWaypointFly(missionFinishedType, afterTaskHeight,
                    new IxtetoMissionInterface.IWaypointMissionUploadListener() {
                        @Override
                        public void onResult(boolean isSuceess) {
                            // On upload failure the progress dialog is closed and a retry dialog
                            // is shown. Retry calls startMission again, which rereads the
                            // selection and rechecks the waypoints.
                            if (!isSuceess) {
                                updateWayPointProgressDialog.dimissDialog();
                                if (mContext != null) {
                                    if (ixtetoWayPointUploadFailDialog == null) {
                                        ixtetoWayPointUploadFailDialog = new IxtetoWayPointUploadFailDialog(mContext, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startMission();
                                            }
                                        }, R.string.gs_waypoint_upload_failed);
                                    }
                                    ixtetoWayPointUploadFailDialog.showDialog();
                                }
                            }
                        }

                        @Override
                        public void onProgress(float progress) {
                            // Progress arrives as a fraction and is truncated to a percent: 0.427
                            // becomes 42 and 1.0 becomes 100. Only exactly 100 closes the dialog
                            // and delays the controls.
                            int progressInt = (int) (progress * 100);
                            updateWayPointProgressDialog.setProgress(progressInt);
                            if (progressInt == 100) {
                                setStartEnableDelay();
                                updateWayPointProgressDialog.dimissDialog();
                            }
                        }
                    },
                    new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType>() {
                        @Override
                        public void onResult(IxtetoMissionFinishedType ixtetoMissionFinishedType) {

                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            showWarnTosast(R.string.set_gohome_mode_fail, 3);
                        }
                    },
                    new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
                        @Override
                        public void onResult(Float aFloat) {
                        }

                        @Override
                        public void onFailure(IxtetoError error) {
                            showWarnTosast(R.string.set_fly_point_speed_failed, 3);
                        }
                    },
                    new IxtetoCompletionCallback.ICompletionCallbackWith() {

                        @Override
                        public void onResult(Object o) {
                            // Once the mission has started, the host is told to switch to the exit
                            // view and the start sound is played.
                            onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_EXIT);
                            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_start_waypoint_mission, 5);
                        }

                        @Override
                        public void onFailure(IxtetoError error) {
                            showWarnTosast(R.string.start_fly_point_fail, 3);
                        }
                    });

            if (isStartSuccess) {
                // The dialog is shown only when startWaypointFly accepted the request. A refused
                // start leaves no dialog that a callback would have to close.
                updateWayPointProgressDialog.showDialog(R.string.gs_waypoint_upload_title);
            }
        }
    }

    private void setStartEnableDelay() {
        // After the upload completes, the back button, the execute button, the list and the clear
        // button are each passed to ClickDelayUtils.setOnEnableDelay with 5000 ms.
        int delayTime = 5000;
        ClickDelayUtils.setOnEnableDelay(rl_favorite_back, delayTime);
        ClickDelayUtils.setOnEnableDelay(btn_favorite_execute, delayTime);
        ClickDelayUtils.setOnEnableDelay(lv_gs_favorite, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_waypoint_clean_show, delayTime);
    }


    /**
     * Has side effects as well as checking. It clears the static waypoint list and the map before
     * validating, so a false result after this point leaves both empty.
     */
    public boolean checkFavoriteIsValid(WayPointBean curWayPointBean) {
        // Any fly mode other than 5 is refused with a warning, before anything on the map is
        // touched.
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 5) {
            showWarnTosast(R.string.gs_start_only_in_gps_mode, 3);

            return false;
        }
        IxtetoWayPointManager.waypointList.clear();
        wayPointCommonControl.deleteAllWayPoint();

        try {
            String entityString = curWayPointBean.getWayPointEntity();
            WayPointEntity entity = (WayPointEntity) SerializeUtil.UnserializeStringToObject(entityString);
            List<Waypoint_DB_cell> waypoint_db_cells = entity.getWaypoints();

            List<IxtetoWaypoint> waypoints = new ArrayList<IxtetoWaypoint>();
            int i = 0;

            for (i = 0; i < waypoint_db_cells.size(); i++) {

                //判断航点是否超过限制半径
                IxtetoCoord3D c3d = waypoint_db_cells.get(i).getCoord3D();
                // Each point's distance to the home point is compared with the limit circle. A
                // point exactly on the limit counts as outside: with a limit of 500, a point at
                // 500 is rejected.
                IxtetoLatLng tempAll = new IxtetoLatLng(c3d.getLatitude(), c3d.getLongitude());
                double distance = MapUtils.distanceBetweenPoints(tempAll.getLatitude(), tempAll.getLongitude(),
                        IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude(),
                        IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLongitude());

                if (distance >= FlyControlSettingUtil.getLimitCircle()) {
                    showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                    return false;
                }
                //检测高度信息是否超过高度限制
                if ((c3d.getAltitude() > IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()) &&
                        IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight() != -1
                        && (float) c3d.getAltitude() != IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()) {
                    // Reached only when the altitude is above the max height, the max height is
                    // not -1, and the two values differ as floats. With a max of 120, an altitude
                    // of 121 is rejected, while any altitude passes when the max is -1. The
                    // message shows the waypoint height range from FlyControlSettingUtil.
                    final String string = String.format(ResourcesUtils.getString(R.string.gs_waypoint_exceed_limit),
                            NumUtil.getUnitLengthMeterOrFeetIntNum(FlyControlSettingUtil.getWayPointHeightMinMetric()),
                            NumUtil.getUnit(),
                            NumUtil.getUnitLengthMeterOrFeetIntNum(FlyControlSettingUtil.getWayPointHeightMaxMetric()),
                            NumUtil.getUnit());
                    showWarnTosast(string, 3);
                    return false;
                }

                // Only the coordinate and the delay are copied into each waypoint sent to the
                // mission.
                IxtetoWaypoint waypoint = new IxtetoWaypoint();
                waypoint.setIxtetoCoord3D(waypoint_db_cells.get(i).getCoord3D());
                waypoint.setDelay(waypoint_db_cells.get(i).getDelay());
                waypoints.add(waypoint);
            }

            // Points are added to the shared list and the map only after every point has passed,
            // so a rejected route never leaves some of its points there.
            for (IxtetoWaypoint t : waypoints) {
                IxtetoWayPointManager.waypointList.add(t);
            }

            wayPointCommonControl.restoreWaypoint(waypoints);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            IxtetoLog.e(e.getMessage());
            return false;
        }

    }

    private void showClearAllFavorsDialog() {
        if (showClearAllFavorsDialog == null) {
            showClearAllFavorsDialog = new NotificationDialog(mContext);
        }
        // The dialog is reused, but its title, content and listeners are set again on each call.
        // Confirming deletes every row from the collect table, empties the adapter and blanks the
        // details.
        showClearAllFavorsDialog.setTitle(R.string.note).setContent(R.string.fly_point_confirm_clear_all_db).setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IxtetoDatabaseManager.instance().getWPCollectTable().deleteAll();
                waypointFavorAdapter.clearData();
                waypointFavorAdapter.notifyDataSetChanged();
                clearUiForFlyPointFavorInfo();
                showClearAllFavorsDialog.dismissDialog();
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearAllFavorsDialog.dismissDialog();
            }
        });
        // Skips showing when the dialog is already open, so repeated taps do not show it twice.
        if (!showClearAllFavorsDialog.isShowing()) {
            showClearAllFavorsDialog.showDialog();
        }


    }


    /**
     * Builds a warning view from a string resource and shows it through the main activity. Every
     * caller here passes 3 as the icon argument.
     */
    private void showWarnTosast(int stringId, int icoId) {
        View warnView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, icoId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnView);

    }


    /**
     * Same as the resource version, but takes text that is already formatted, such as the
     * height-limit message with units.
     */
    private void showWarnTosast(String text, int icoId) {
        View warnView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(text, icoId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnView);

    }

    public void setWayPointCommonControl(IWaypointMapCommonControl wpc) {
        this.wayPointCommonControl = wpc;
    }

    /**
     * Distance from the drone's current location to the first waypoint on the map. It is 0 when
     * either location is missing, which lets executeMissionFromDB start without the too-far
     * warning.
     */
    public int getDistanceToFirstPoint() {
        IxtetoLatLng mDroneLocation = wayPointCommonControl.getDroneLocation();
        IxtetoCoord3D firstPointLocation = null;
        if (wayPointCommonControl.getWayPointList().size() > 0) {
            firstPointLocation = wayPointCommonControl.getWayPointList().get(0).getIxtetoCoord3D();
        }
        return (mDroneLocation != null && firstPointLocation != null) ?
                MapUtils.distanceBetweenPoints(mDroneLocation.getLatitude(),
                        mDroneLocation.getLongitude(), firstPointLocation.getLatitude(),
                        firstPointLocation.getLongitude()) : 0;
    }

}
