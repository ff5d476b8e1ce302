/*
 * A RelativeLayout panel shown during a waypoint mission. It lets the pilot exit the mission, hide
 * the panel, pause or resume, turn toward the point of interest, and save the flown route as a
 * favourite. Each attach inflates the layout, resets the mission state and registers two SDK
 * listeners. Realtime waypoint reports drive the distance-to-next-waypoint text. Flight controller
 * reports drive the pause button label, and they hand the view back to the host once the fly mode
 * leaves waypoint mode. Saving captures the map, serialises IxtetoWayPointManager's waypoints into
 * a stored WayPointBean and then sets the shared isAreadyAddToDB flag.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoWaypointRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraPreview;
import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.IxtetoWayPointManager;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;
import com.ixteto.starlink.aircraft.mission.engine.WayPointEntity;
import com.ixteto.starlink.aircraft.mission.engine.Waypoint_DB_cell;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IMapCaptureScreenListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.mission.utils.SerializeUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.PermissionUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IxtetoAutoPilotWayPointExitView extends RelativeLayout {

    /**
     * The view fields below are looked up in initView, so they stay null until the first attach;
     * several callbacks null-check them for that reason.
     */
    private View rl_waypoint_exit_show;
    private View tv_waypoint_hide_show;
    private ImageView iv_fly_point_collected;
    private TextView tv_gs_fly_point_distance_show;
    private View tv_selected;
    private Button btn_waypoint_pause;
    /**
     * The three dialogs are created lazily, reused on later clicks, and dismissed in
     * onDetachedFromWindow if still showing.
     */
    private NotificationDialog confirmSaveToDBDialog;
    private NotificationDialog showChangeToMapDialog;

    private IAutoPilotModeViewSwitchListener onViewSwitchListener;

    /**
     * Last known mission state, as written by the flight controller status listener and by
     * pause/continue results; pauseOrContinue requests the opposite of it.
     */
    private IxtetoMissionStatus curMissionState = IxtetoMissionStatus.CONTINUE;
    /**
     * Holds the state most recently requested by pauseOrContinue; the failure callback reads it to
     * pick which error toast to show.
     */
    private IxtetoMissionStatus tempIxtetoMissionStatus = IxtetoMissionStatus.PAUSE;
    /**
     * File path for the map screenshot, rebuilt by captureScreen before each save; the capture
     * callback sets it to null when capture fails.
     */
    private String mapShotPath;
    private IWaypointMapCommonControl wayPointCommonControl;
    /**
     * The same key must be used to add and remove the flight controller status listener, so both
     * calls share this constant.
     */
    private static final String TAG_FlyControllerStatus = "IxtetoAutoPilotWayPointExitView_FlyControllerStatus";
    private NotificationDialog showExitWaypointDialog;
    private TextView tv_stick_title;

    /**
     * One shared handler serves all five clickable views wired in setListeners and dispatches by
     * view id.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.rl_waypoint_exit_show:
                    // The exit dialog is built once by MapNotificationUtil and re-shown on later
                    // clicks. Its confirm action rechecks the live fly mode, so no exit is sent if
                    // the aircraft has already left waypoint mode.
                    if (showExitWaypointDialog == null) {
                        MapNotificationUtil mapNotificationUtil = new MapNotificationUtil();
                        showExitWaypointDialog = mapNotificationUtil.showExitAutoPilotDialog(mContext, R.string.gs_fly_poin_exit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (FlyModeCheckUtil.isWayPointMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                                    exitMission();
                                }
                            }
                        });
                    } else {
                        showExitWaypointDialog.showDialog();
                    }

                    break;
                case R.id.tv_waypoint_hide_show:
                    // Assumes setOnViewSwitchListener was called before the panel became
                    // clickable; there is no null check on this path.
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_HIDE);
                    break;
                case R.id.iv_fly_point_collected:
                    // If either storage permission is missing, only the permission dialog is
                    // shown. Saving writes a screenshot file under DirectoryPath and a database
                    // row.
                    if (PermissionUtils.checkPermissionIsInValid("android.permission.READ_EXTERNAL_STORAGE") || PermissionUtils.checkPermissionIsInValid("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionUtils.showPermissionDialog(mContext, R.string.storage_permission, R.string.storage_permission_little_content);
                    } else {
                        GoogleAnalyticsManager.getInstance().sendEvent("GroundStation", "Function", "Favorite_Fly_Line");
                        // Once the route is saved (the shared flag that also picks the star icon),
                        // further clicks do nothing.
                        if (!IxtetoWayPointManager.isAreadyAddToDB) {
                            // When the camera video fills the preview, the user is first asked to
                            // switch to the map, because the save captures the map view.
                            // Confirming switches the map to full window and then opens the save
                            // dialog.
                            if (IxtetoAircraftMainActivity.cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
                                if (showChangeToMapDialog == null) {
                                    showChangeToMapDialog = new MapNotificationUtil().showChangeToMapDialog(mContext, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mContext instanceof IxtetoAircraftMainActivity) {
                                                ((IxtetoAircraftMainActivity)mContext).getmIxtetoCameraPreview().switchMappreviewFullWindow();
                                            }
                                            showConfirmSaveToDBDialog();
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                } else {
                                    showChangeToMapDialog.showDialog();
                                }
                            } else {
                                // The map is already showing, so all waypoints are fitted into
                                // view before confirming; that way the screenshot covers the whole
                                // route.
                                wayPointCommonControl.showAllWayPoint();
                                showConfirmSaveToDBDialog();
                            }
                        }
                    }
                    break;
                case R.id.tv_selected:
                    facePOI();
                    break;

                case R.id.btn_waypoint_pause:
                    pauseOrContinue();
                    break;
                default:
                    break;
            }
        }
    };

    private Context mContext;


    /**
     * All three constructors only keep the context; the layout and listeners are built in
     * onAttachedToWindow, not here.
     */
    public IxtetoAutoPilotWayPointExitView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoAutoPilotWayPointExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoAutoPilotWayPointExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    /**
     * The order matters: initView must run first because loadDatas and setListeners use the fields
     * it looks up. Every re-attach rebuilds the layout and registers both SDK listeners again
     * under the same keys.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }

    /**
     * Open dialogs are closed so they do not outlive the view's window. Only the status listener
     * is removed here; the realtime listener goes away only through removeRealTimeListener.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (confirmSaveToDBDialog != null && confirmSaveToDBDialog.isShowing()) {
            confirmSaveToDBDialog.dismissDialog();
        }
        if (showChangeToMapDialog != null && showChangeToMapDialog.isShowing()) {
            showChangeToMapDialog.dismissDialog();
        }
        if (showExitWaypointDialog != null && showExitWaypointDialog.isShowing()) {
            showExitWaypointDialog.dismissDialog();
        }
        super.onDetachedFromWindow();
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener(TAG_FlyControllerStatus);
    }

    /**
     * 初始化界面
     */

    private void initView() {
        // Clearing children first keeps a re-attach from stacking a second copy of the layout.
        removeAllViews();
        // The layout is inflated through ScreenAdapterUtils against a 1920×1080 reference size.
        View waypointExitView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(R.layout.view_auto_pilot_waypoint_exit);
        // A clickable root consumes touches on empty areas of the panel, so they do not reach
        // views underneath.
        waypointExitView.setClickable(true);
        rl_waypoint_exit_show = waypointExitView.findViewById(R.id.rl_waypoint_exit_show);
        tv_waypoint_hide_show = waypointExitView.findViewById(R.id.tv_waypoint_hide_show);
        iv_fly_point_collected = (ImageView) waypointExitView.findViewById(R.id.iv_fly_point_collected);
        tv_gs_fly_point_distance_show = (TextView) waypointExitView.findViewById(R.id.tv_gs_fly_point_distance_show);
        tv_selected = waypointExitView.findViewById(R.id.tv_selected);
        btn_waypoint_pause = (Button) waypointExitView.findViewById(R.id.btn_waypoint_pause);
        tv_stick_title = (TextView) waypointExitView.findViewById(R.id.tv_stick_title);
        // The icon follows the shared IxtetoWayPointManager flag, so a route saved earlier stays
        // marked and disabled after re-attach.
        if (IxtetoWayPointManager.isAreadyAddToDB) {
            iv_fly_point_collected.setEnabled(false);
            iv_fly_point_collected.setImageResource(R.mipmap.icon_auto_pilot_waypoint_collection_yes);
        } else {
            iv_fly_point_collected.setEnabled(true);
            iv_fly_point_collected.setImageResource(R.mipmap.icon_auto_pilot_waypoint_collection_no);
        }
        addView(waypointExitView);
    }

    /**
     * 加载数据
     */

    private void loadDatas() {
        // This resets to CONTINUE on each attach; the next status report moves it to PAUSE if the
        // aircraft reports the paused mode.
        curMissionState = IxtetoMissionStatus.CONTINUE;
        // CHINA and JAPAN both choose the left-rocker text; any other or null mode keeps whatever
        // text the layout defines. setStickUI repeats this check and also handles USA.
        IxtetoRCCommandStickMode rcControlMode = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();
        if (rcControlMode != null) {
            if (rcControlMode == IxtetoRCCommandStickMode.CHINA) {
                tv_stick_title.setText(R.string.gs_favor_left_rocker);
            } else if (rcControlMode == IxtetoRCCommandStickMode.JAPAN) {
                tv_stick_title.setText(R.string.gs_favor_left_rocker);
            }
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        rl_waypoint_exit_show.setOnClickListener(onNoContinuousClickListener);
        tv_waypoint_hide_show.setOnClickListener(onNoContinuousClickListener);
        iv_fly_point_collected.setOnClickListener(onNoContinuousClickListener);
        tv_selected.setOnClickListener(onNoContinuousClickListener);
        btn_waypoint_pause.setOnClickListener(onNoContinuousClickListener);

        // The key is the class name string, shared by every instance, and removeRealTimeListener
        // uses the same key. The distance is recomputed from the aircraft's GPS fix on every
        // realtime report.
        IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager().
                addRealTimeWaypointInfoListener(IxtetoAutoPilotWayPointExitView.class.toString(), new IxtetoMissionInterface.IWaypointRealtimeInfoListener() {
                    @Override
                    public void onWaypointRealtimeInfo(IxtetoWaypointRealtimeInfo waypointRealtimeInfo) {
                        if (tv_gs_fly_point_distance_show != null) {
                            IxtetoCoord3D gps3D = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
                            IxtetoCoord3D nextPoint = waypointRealtimeInfo.getNextWaypointCoord();
                            if (gps3D != null && nextPoint != null) {
                                // MapUtils returns whole metres between the two coordinates.
                                // NumUtil converts that into the user's length unit as an int, and
                                // getUnit supplies the matching suffix.
                                int metres = MapUtils.distanceBetweenPoints(gps3D.getLatitude(), gps3D.getLongitude(), nextPoint.getLatitude(), nextPoint.getLongitude());
                                int distance = NumUtil.getUnitLengthMeterOrFeetIntNum(metres);
                                tv_gs_fly_point_distance_show.setText(distance + NumUtil.getUnit());
                            } else {
                                // If the GPS fix or the next waypoint is missing, the text is
                                // blanked rather than left stale.
                                tv_gs_fly_point_distance_show.setText("");
                            }

                        }
                    }
                });

        // This runs on every status report. While the fly mode is not a waypoint mode and a host
        // listener is set, it sends MISSION_WAYPOINT_VIEW_NULL, shows the exit toast and plays the
        // completion sound.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(TAG_FlyControllerStatus, new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            @Override
            public void onFlyControllerStatus(IxtetoFlyControllerStatus flyControllerStatus) {
                if (!FlyModeCheckUtil.isWayPointMode(flyControllerStatus.getFlyMode())) {
                    if (onViewSwitchListener != null) {
                        onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_NULL);
                        showWarnToast(R.string.exit_autopilot_mode, 4);
                        PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_waypoint_mission_completed, 5);
                    }
                }

                // Fly modes other than the two below leave both the label and curMissionState
                // unchanged. A pause or resume made elsewhere is still reflected here.
                if (btn_waypoint_pause != null) {
                    // 12: waypoint mission running, 13: waypoint mission paused
                    if (flyControllerStatus.getFlyMode() == 12) {
                        btn_waypoint_pause.setText(R.string.gs_fly_point_pause);
                        curMissionState = IxtetoMissionStatus.CONTINUE;
                    } else if (flyControllerStatus.getFlyMode() == 13) {
                        btn_waypoint_pause.setText(R.string.gs_fly_point_go_on);
                        curMissionState = IxtetoMissionStatus.PAUSE;
                    }
                }
            }
        });
    }

    /**
     * The host's switch listener receives the HIDE and NULL view codes from this panel.
     */
    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener onViewSwitchListener) {
        this.onViewSwitchListener = onViewSwitchListener;
    }

    /**
     * The exit command is sent first and the result listener is attached afterwards. Both outcomes
     * remove that listener, so it handles a single exit. Success hands the view back in the same
     * way the status listener does.
     */
    public void exitMission() {
        setExitEnableDelay();
        IxtetoMissionControlManager.exitWaypointMission();
        IxtetoMissionControlManager.setWaypointExitListener(new IxtetoMissionControlManager.IMissionExecuteListener() {
            @Override
            public void onSucess() {
                if (onViewSwitchListener != null) {
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_NULL);
                    showWarnToast(R.string.exit_autopilot_mode, 4);
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_waypoint_mission_completed, 5);
                }
                IxtetoMissionControlManager.removeWaypointExitListener();
            }

            @Override
            public void onFail() {
                IxtetoWayPointManager.showWarnTosast(mContext, R.string.exit_mission_fail, 3);
                IxtetoMissionControlManager.removeWaypointExitListener();
            }
        });
    }

    /**
     * All five controls are blocked for 5 × 1000 = 5000 ms after an exit request. The exit area
     * uses ClickDelayUtils.setOnClickDelay, while the other four use setOnEnableDelay.
     */
    private void setExitEnableDelay() {
        int delayTime = 5 * 1000;
        ClickDelayUtils.setOnClickDelay(rl_waypoint_exit_show, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_waypoint_hide_show, delayTime);
        ClickDelayUtils.setOnEnableDelay(iv_fly_point_collected, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_selected, delayTime);
        ClickDelayUtils.setOnEnableDelay(btn_waypoint_pause, delayTime);
    }

    /**
     * 弹出航点保存对话框
     */
    private void showConfirmSaveToDBDialog() {
        // The dialog instance is kept, but its title, content and listeners are reapplied on each
        // call. It is shown only when not already showing, so repeated taps do not stack it.
        if (confirmSaveToDBDialog == null) {
            confirmSaveToDBDialog = new NotificationDialog(mContext);
        }
        confirmSaveToDBDialog.setTitle(R.string.note).
                setContent(R.string.fly_point_confirm_save_to_db).
                setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before addToDB posts the save, so the save runs
                        // with the dialog gone.
                        confirmSaveToDBDialog.dismissDialog();
                        addToDB();
                    }
                }).
                setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmSaveToDBDialog.dismissDialog();
                    }
                });
        if (!confirmSaveToDBDialog.isShowing()) {
            confirmSaveToDBDialog.showDialog();
        }

    }

    /**
     * The host calls this to drop the realtime waypoint listener, which onDetachedFromWindow
     * leaves registered.
     */
    public void removeRealTimeListener() {
        IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager().
                removeRealTimeWaypointInfoListener(IxtetoAutoPilotWayPointExitView.class.toString());
    }

    private void addToDB() {
        // isShown requires this view and all its ancestors to be visible, and getHandler is
        // available while attached. The save is posted to the UI thread 5 ms later, after the
        // current click handling returns.
        if (isShown()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The shared flag is checked again inside the Runnable, so a second queued
                    // save does nothing once the first has succeeded.
                    if (!IxtetoWayPointManager.isAreadyAddToDB) {
                        // The post-mission action value and the return height come from
                        // IxtetoWayPointManager's current settings.
                        boolean saved = saveFlyPointToFavorite(IxtetoWayPointManager.afterTaskType.getValue(), IxtetoWayPointManager.backHeightValue);
                        if (saved) {
                            // Only the icon changes here. The click handler ignores further taps
                            // through the flag, and initView disables the button on the next
                            // attach.
                            iv_fly_point_collected.setImageResource(R.mipmap.icon_auto_pilot_waypoint_collection_yes);
                        } else {
                            IxtetoLog.e("SaveToDB", "fail to Save");
                        }
                    }
                }
            }, 5);
        }
    }

    /**
     * The shared flag is set only on success, so a failed save leaves the favourite button usable
     * for another try.
     */
    public boolean saveFlyPointToFavorite(int backHomeType, int backHomeHeight) {
        boolean saved = saveToDb(backHomeType, backHomeHeight);
        if (saved)
            IxtetoWayPointManager.isAreadyAddToDB = true;
        return saved;
    }

    /**
     * 获取航点数据存入数据库
     *
     * @param backHomeType   返航类型
     * @param backHomeHeight 收藏点返航高度
     * @return boolean true ：成功
     */
    private boolean saveToDb(int backHomeType, int backHomeHeight) {
        // result stays false and is returned by both early exits, so any return of false means
        // nothing was written to the table.
        boolean result = false;
        // captureScreen sets mapShotPath before it returns and does the capture itself in the
        // background; the bean stores that path.
        captureScreen();
        WayPointEntity mWayPointEntity = new WayPointEntity();
        WayPointBean mWayPointBean = new WayPointBean();

        // The map's current zoom and centre are stored with the entity alongside the waypoint
        // cells.
        mWayPointEntity.setZoomSize(wayPointCommonControl.getCurrentZoomSize());
        mWayPointEntity.setLat(wayPointCommonControl.getCurrentLatLng().latitude);
        mWayPointEntity.setLng(wayPointCommonControl.getCurrentLatLng().longitude);
        // An empty waypoint list on the map control aborts with false, after the capture has
        // already been started.
        if (wayPointCommonControl.getWayPointList().size() > 0) {
            // The size check uses the map control's list, but the stored cells are built from
            // IxtetoWayPointManager.waypointList.
            mWayPointEntity.setWaypointDBCells(IxtetoAutoPilotWayPointExitView.this.getWaypointsDBcells());
        } else {
            return result;
        }
        try {
            // The entity is stored as a serialised string; any exception while serialising aborts
            // the save with false.
            String str = SerializeUtil.SerializeObjectToString(mWayPointEntity);
            mWayPointBean.setWayPointEntity(str);
            IxtetoLog.e("WayPointBean", "createEntity = " + str);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        mWayPointBean.setGoBackType(backHomeType);
        mWayPointBean.setGoHomeHeight(backHomeHeight);
        // The creation time is recorded as milliseconds since the epoch from
        // System.currentTimeMillis.
        mWayPointBean.setCreateTime(System.currentTimeMillis());
        // The location name is left empty; the coordinates below come from the aircraft's home
        // point, not from the current GPS fix.
        mWayPointBean.setCreateLocation("");
        mWayPointBean.setCreateLocationLat(IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude());
        mWayPointBean.setCreateLocationLng(IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLongitude());
        // The waypoint count comes from the map control's list, while the stored cells come from
        // IxtetoWayPointManager.waypointList.
        mWayPointBean.setWayPointNum(wayPointCommonControl.getWayPointList().size());
        mWayPointBean.setImagePath(mapShotPath);
        // After the table's save call returns, the method toasts and returns true; it does not
        // inspect the save call's outcome.
        IxtetoDatabaseManager.instance().getWPCollectTable().save(mWayPointBean);
        Toast.makeText(getContext(), ResourcesUtils.getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
        return true;

    }

    /**
     * This keeps the order of IxtetoWayPointManager.waypointList and copies only each waypoint's
     * coordinate and delay. An empty list gives an empty result.
     */
    public ArrayList<Waypoint_DB_cell> getWaypointsDBcells() {
        ArrayList<IxtetoWaypoint> waypointArrayList = IxtetoWayPointManager.waypointList;
        ArrayList<Waypoint_DB_cell> list = new ArrayList<>();
        for (IxtetoWaypoint waypoint : waypointArrayList) {
            Waypoint_DB_cell mCell = new Waypoint_DB_cell();
            mCell.setCoord3D(waypoint.getIxtetoCoord3D());
            mCell.setDelay(waypoint.getDelay());
            list.add(mCell);
        }
        return list;
    }

    /**
     * 截取地图界面
     */
    private void captureScreen() {
        // The file name is the local time down to seconds plus ".PNG", so two captures within the
        // same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        mapShotPath = DirectoryPath.getMapScreenShot() + sdf.format(new Date()) + ".PNG";
        // All waypoints are fitted into view before the capture starts, so the image shows the
        // full route.
        wayPointCommonControl.showAllWayPoint();
        // The capture request is made from an AsyncTask background thread and its result arrives
        // through the listener; only a failure changes state, by nulling mapShotPath.
        AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                wayPointCommonControl.captureScreen(mapShotPath, new IMapCaptureScreenListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (!isSuccess) {
                            mapShotPath = null;
                            IxtetoLog.e("MY", "captureFail");
                        }
                    }
                });
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * This asks the SDK to run yawRecover. A successful result needs no UI change, and a failure
     * shows the face-waypoint error toast.
     */
    private void facePOI() {
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().yawRecover(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoWayPointManager.showWarnTosast(mContext, R.string.face_waypoint_failed, 3);
            }
        });

    }

    /**
     * CONTINUE requests PAUSE and PAUSE requests CONTINUE. Any other state re-sends the previous
     * request, which starts as PAUSE.
     */
    private void pauseOrContinue() {
        if (curMissionState == IxtetoMissionStatus.CONTINUE) {
            tempIxtetoMissionStatus = IxtetoMissionStatus.PAUSE;
        } else if (curMissionState == IxtetoMissionStatus.PAUSE) {
            tempIxtetoMissionStatus = IxtetoMissionStatus.CONTINUE;
        }
        IxtetoAircraftRequsetManager.getIxtetoWaypointMissionRequestManager().setWayPointMissionStatus(tempIxtetoMissionStatus, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionStatus>() {
            @Override
            public void onResult(IxtetoMissionStatus ixtetoMissionStatus) {
                // Only CONTINUE or PAUSE results overwrite curMissionState. The label is then
                // redrawn from curMissionState, so any other result just re-renders the current
                // label.
                if (ixtetoMissionStatus == IxtetoMissionStatus.CONTINUE || ixtetoMissionStatus == IxtetoMissionStatus.PAUSE) {
                    curMissionState = ixtetoMissionStatus;
                }
                if (btn_waypoint_pause != null) {
                    if (curMissionState == IxtetoMissionStatus.CONTINUE) {
                        btn_waypoint_pause.setText(R.string.gs_fly_point_pause);
                    } else if (curMissionState == IxtetoMissionStatus.PAUSE) {
                        btn_waypoint_pause.setText(R.string.gs_fly_point_go_on);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // The error toast is suppressed when the fly mode already shows the requested
                // state. For example, a failed resume while the fly mode reads 12 shows nothing.
                if (tempIxtetoMissionStatus == IxtetoMissionStatus.CONTINUE) {
                    if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 12) {
                        IxtetoWayPointManager.showWarnTosast(mContext, R.string.start_fly_point_fail, 3);
                    }
                } else if (tempIxtetoMissionStatus == IxtetoMissionStatus.PAUSE) {

                    if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 13) {
                        IxtetoWayPointManager.showWarnTosast(mContext, R.string.pause_fly_point_fail, 3);
                    }
                }
            }
        });
    }

    /**
     * This must be set before the favourite button is used, because the click handler, saveToDb
     * and captureScreen call it without null checks.
     */
    public void setWayPointCommonControl(IWaypointMapCommonControl wayPointCommonControl) {
        this.wayPointCommonControl = wayPointCommonControl;
    }

    /**
     * The warn view is built by IxtetoWarnToastViewFactory and displayed through the static method
     * on IxtetoAircraftMainActivity; callers in this view pass 4 for iconId.
     */
    public void showWarnToast(int stringId, int iconId) {
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, iconId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

    /**
     * This can be called before attach because it null-checks tv_stick_title. It matches loadDatas
     * and adds USA, which selects the right-rocker text. Any exception is printed and swallowed.
     */
    public void setStickUI() {
        try {
            if (tv_stick_title != null) {
                IxtetoRCCommandStickMode rcControlMode = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();
                if (rcControlMode != null) {
                    if (rcControlMode == IxtetoRCCommandStickMode.CHINA) {
                        tv_stick_title.setText(R.string.gs_favor_left_rocker);
                    } else if (rcControlMode == IxtetoRCCommandStickMode.JAPAN) {
                        tv_stick_title.setText(R.string.gs_favor_left_rocker);
                    } else if (rcControlMode == IxtetoRCCommandStickMode.USA) {
                        tv_stick_title.setText(R.string.gs_favor_right_rocker);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
