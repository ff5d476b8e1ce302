/*
 * Provides the panel that either starts an uploaded waypoint mission or, in offline mode, saves
 * the planned route to the waypoint collection table. When the view is attached, it builds its
 * layout, loads the two after-task choices and wires its click handlers, in that order. All map,
 * waypoint and upload work goes through the IWaypointMapCommonControl passed in by
 * setWayPointCommonControl. Mission start runs validation, then a first-point distance check, then
 * an optional return-height dialog, then startMission. Saving shares static state in
 * IxtetoWayPointManager (isAreadyAddToDB, backHeightValue, afterTaskType) with the mission start
 * path.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraPreview;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoWayPointManager;
import com.ixteto.starlink.aircraft.mission.adapter.IxtetoMissionDropdownselectedAdapter;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;
import com.ixteto.starlink.aircraft.mission.engine.WayPointEntity;
import com.ixteto.starlink.aircraft.mission.engine.Waypoint_DB_cell;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IMapCaptureScreenListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.mission.utils.SerializeUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.PermissionUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Relative layout whose only child is the inflated start panel. The host must call
 * setWayPointCommonControl and setOnViewSwitchListener before the user clicks, because the click
 * paths dereference both without null checks.
 */
public class IxtetoAutoPilotWayPointStartView extends RelativeLayout {

    /**
     * Set only by the two constructors without AttributeSet; the XML constructors leave it null
     * and offline false. Dialogs and warning toasts are built from this field.
     */
    private Context mContext;

    private ListView lv_after_task_selected;
    private IxtetoMissionDropdownselectedAdapter missionDropdownselectedAdapter;

    private View rl_auto_pilot_common_back;
    private View btn_waypoint_execute;
    private TextView tv_after_task_show;
    private IAutoPilotModeViewSwitchListener onViewSwitchListener;

    private IxtetoMissionBackHeightDialog ixtetoMissionBackHeightDialog;

    private IxtetoFirstPointTooFarDialog ixtetoFirstPointTooFarDialog;
    private IxtetoWayPointUploadFailDialog ixtetoWayPointUploadFailDialog;

    /**
     * Label currently chosen in the dropdown; the after-task type is derived from it by comparing
     * it with the hover string.
     */
    private String afterTaskString;
    private IxtetoMissionFinishedType afterTaskType;
    /**
     * Return-home height passed to startMission: the value from the height dialog for RETURNHOME,
     * or a fixed 30 for HOVER.
     */
    private int backHeightValue;


    private IWaypointMapCommonControl wayPointCommonControl;
    private boolean offline;
    /**
     * Planned screenshot file for the saved route; captureScreen assigns it before the capture
     * runs and the capture callback may later set it to null.
     */
    private String mapShotPath;
    /**
     * Row index returned by the last successful saveToDb on this instance; updateToDb writes to
     * this row.
     */
    private long savedIndex;

    public IxtetoAutoPilotWayPointStartView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * With offline true, initView relabels the execute button as Save, and that label switches the
     * click handler into save mode.
     */
    public IxtetoAutoPilotWayPointStartView(Context context, boolean offline) {
        super(context);
        mContext = context;
        this.offline = offline;
    }

    public IxtetoAutoPilotWayPointStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoAutoPilotWayPointStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The setup runs on every attach. initView first removes existing children, and loadDatas
     * resets the selection to hover, so a re-attached view starts from a fresh panel.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }

    private void initView() {
        removeAllViews();
        // Gets the panel layout from ScreenAdapterUtils, which is configured with a 1920 by 1080
        // reference size.
        View wayPointStart = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(R.layout.view_auto_pilot_waypoint_start);
        // A clickable root consumes touches on the panel, so they do not reach the views
        // underneath it.
        wayPointStart.setClickable(true);
        rl_auto_pilot_common_back = wayPointStart.findViewById(R.id.rl_auto_pilot_common_back);
        btn_waypoint_execute = wayPointStart.findViewById(R.id.btn_waypoint_execute);
        tv_after_task_show = (TextView) wayPointStart.findViewById(R.id.tv_after_task_show);
        lv_after_task_selected = (ListView) wayPointStart.findViewById(R.id.lv_after_task_selected);
        // The save/execute decision in the click handler compares the button text with this same
        // string, so this label is what selects save mode.
        if (offline) {
            ((Button)btn_waypoint_execute).setText(ResourcesUtils.getString(R.string.save));
        }
        addView(wayPointStart);
    }

    private void loadDatas() {
        // List order matters: index 0 is hover and index 1 is return home. Any label other than
        // the hover one maps to RETURNHOME.
        List<String> afterTaskDatas = new ArrayList<>();
        afterTaskDatas.add(ResourcesUtils.getString(R.string.gs_fly_point_after_task_hover));
        afterTaskDatas.add(ResourcesUtils.getString(R.string.set_battery_gohome));
        afterTaskString = ResourcesUtils.getString(R.string.gs_fly_point_after_task_hover);
        // afterTaskString was just set to the hover label, so this always yields HOVER here; the
        // same comparison runs again after each dropdown pick.
        afterTaskType = afterTaskString.equals(ResourcesUtils.getString(R.string.gs_fly_point_after_task_hover)) ? IxtetoMissionFinishedType.HOVER : IxtetoMissionFinishedType.RETURNHOME;
        missionDropdownselectedAdapter = new IxtetoMissionDropdownselectedAdapter(getContext(), afterTaskDatas, lv_after_task_selected);
    }

    private void setListeners() {
        rl_auto_pilot_common_back.setOnClickListener(onNoContinuousClickListener);
        btn_waypoint_execute.setOnClickListener(onNoContinuousClickListener);
        tv_after_task_show.setOnClickListener(onNoContinuousClickListener);
        lv_after_task_selected.setAdapter(missionDropdownselectedAdapter);
        lv_after_task_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item closes the dropdown, shows the label, and re-derives
                // afterTaskType. For example, choosing position 1 (the go-home label) gives
                // RETURNHOME, which later causes showHeightEditDialog to ask for a height.
                afterTaskString = (String) missionDropdownselectedAdapter.getItem(position);
                tv_after_task_show.setText(afterTaskString);
                tv_after_task_show.setVisibility(VISIBLE);
                lv_after_task_selected.setVisibility(GONE);
                afterTaskType = afterTaskString.equals(ResourcesUtils.getString(R.string.gs_fly_point_after_task_hover)) ? IxtetoMissionFinishedType.HOVER : IxtetoMissionFinishedType.RETURNHOME;
            }
        });
    }

    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {

        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.tv_after_task_show:
                    // Opens the dropdown only if it is not already visible. The adapter is passed
                    // the current label so it can mark the current choice.
                    if (!lv_after_task_selected.isShown()) {
                        tv_after_task_show.setVisibility(GONE);
                        lv_after_task_selected.setVisibility(VISIBLE);
                        missionDropdownselectedAdapter.getSelectedItem(afterTaskString);
                    }
                    break;
                case R.id.rl_auto_pilot_common_back:
                    // Back returns to the waypoint setting view through the host listener. A null
                    // listener would throw here.
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_SET);
                    break;
                case R.id.btn_waypoint_execute:
                    ClickDelayUtils.setOnEnableDelay(v, 500);
                    // Mode is chosen by the button text rather than the offline flag. Save mode
                    // stores the route; otherwise the mission is started.
                    if(((Button)btn_waypoint_execute).getText().equals(ResourcesUtils.getString(R.string.save))){
                        // In save mode an invalid route only produces the warning toast from
                        // checkAllWayPointIsValid; markers are not redrawn, unlike in execute
                        // mode.
                        if(checkAllWayPointIsValid()){
                            // If either storage permission is missing, the permission dialog is
                            // shown and nothing is saved.
                            if(PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE)||
                                    PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionUtils.showPermissionDialog(mContext, R.string.storage_permission, R.string.storage_permission_little_content);
                            } else {
                                GoogleAnalyticsManager.getInstance().sendEvent("GroundStation", "Function", "Favorite_Fly_Line");
                                // When the main activity shows the video preview, the map is
                                // switched to full window before the save, which posts its work a
                                // few milliseconds later and captures the map screen.
                                if (IxtetoAircraftMainActivity.cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW && mContext instanceof IxtetoAircraftMainActivity) {
                                    ((IxtetoAircraftMainActivity) mContext).getmIxtetoCameraPreview().switchMappreviewFullWindow();
                                }
                                showConfirmSaveToDBDialog();
                                break;
                            }
                        }
                    } else {
                        if(checkAllWayPointIsValid()){
                            // The threshold compares against MapUtils.distanceBetweenPoints. For
                            // example, 250 shows the warning dialog, whose confirm button calls
                            // executeMission, while 150 goes straight on. getDistanceToFirstPoint
                            // returns 0 when the drone or the first point is unknown, so that case
                            // never warns.
                            if(getDistanceToFirstPoint()>200){
                                showFirstpointTooFarDialog();
                            } else{
                                executeMission();
                            }
                        } else {
                            // Redraws the markers through the map control after a validation
                            // failure; validation has already shown the warning.
                            wayPointCommonControl.reDrawInvalidWaypointMarker();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener onViewSwitchListener) {
        this.onViewSwitchListener = onViewSwitchListener;
    }

    private void showConfirmSaveToDBDialog() {
        // Uses the view's Handler with a 5 ms delay, so the view must be attached when this is
        // called; getHandler returns null otherwise.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                // The static flag decides between inserting a new row and updating the row at
                // savedIndex. After the first successful insert, every later save from any
                // instance takes the update branch.
                if(!IxtetoWayPointManager.isAreadyAddToDB){
                    // The height used is the last one stored by startMission in
                    // IxtetoWayPointManager, not this view's backHeightValue.
                    saved = saveFlyPointToFavorite(afterTaskType.getValue(), IxtetoWayPointManager.backHeightValue);
                } else {
                    saved = updateToDb(afterTaskType.getValue(),IxtetoWayPointManager.backHeightValue);
                }
                // Three outcomes: a first successful insert sets the flag and shows "added", a
                // successful update shows "updated", and a failure is only logged.
                if (saved&&!IxtetoWayPointManager.isAreadyAddToDB) {
                    IxtetoWayPointManager.isAreadyAddToDB = true;
                    Toast.makeText(getContext(), ResourcesUtils.getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                    IxtetoLog.e("SaveToDB", "Success");
                } else if (saved) {
                    Toast.makeText(getContext(), ResourcesUtils.getString(R.string.favorite_updated), Toast.LENGTH_SHORT).show();
                    IxtetoLog.e("UpdateToDB", "Success");
                } else {
                    IxtetoLog.e("SaveToDB", "Failed");
                }
            }
        }, 5);

    }

    /**
     * Thin public wrapper; the result is exactly saveToDb's result.
     */
    public boolean saveFlyPointToFavorite(int backHomeType, int backHomeHeight) {
        boolean saveresult = false;
        saveresult = saveToDb(backHomeType, backHomeHeight);
        return saveresult;
    }

    /**
     * Builds the same bean as saveToDb but writes it over the row at savedIndex. It returns false
     * for an empty route or when serialization fails.
     */
    private boolean updateToDb(int backHomeType, int backHomeHeight) {
        boolean saveresult = false;
        // Only the file path is fixed synchronously here; the capture itself runs in the
        // background. As a result, the bean below stores the path even if that capture later
        // fails.
        captureScreen();
        WayPointEntity mWayPointEntity = new WayPointEntity();
        WayPointBean mWayPointBean = new WayPointBean();
        mWayPointEntity.setZoomSize(wayPointCommonControl.getCurrentZoomSize());
        mWayPointEntity.setLat(wayPointCommonControl.getCurrentLatLng().latitude);
        mWayPointEntity.setLng(wayPointCommonControl.getCurrentLatLng().longitude);
        // With no waypoints nothing is written and false is returned.
        if (wayPointCommonControl.getWayPointList().size()>0) {
            // The serialized entity holds the map view (zoom and centre) plus the waypoint cells,
            // so the route can be shown again as it was saved.
            mWayPointEntity.setWaypointDBCells(this.getWaypointsDBcells());
            try {
                String str = SerializeUtil.SerializeObjectToString(mWayPointEntity);
                mWayPointBean.setWayPointEntity(str);
                IxtetoLog.e("WayPointBean", "createEntity = " + str);
            } catch (Exception e) {
                e.printStackTrace();
                return saveresult;
            }
            LatLng latLng = getCreateLocation();
            mWayPointBean.setGoBackType(backHomeType);
            mWayPointBean.setGoHomeHeight(backHomeHeight);
            mWayPointBean.setCreateTime(System.currentTimeMillis());
            // The location text is left empty; the coordinates are stored in the separate latitude
            // and longitude fields.
            mWayPointBean.setCreateLocation("");
            mWayPointBean.setCreateLocationLat(latLng.latitude);
            mWayPointBean.setCreateLocationLng(latLng.longitude);
            mWayPointBean.setWayPointNum(wayPointCommonControl.getWayPointList().size());
            mWayPointBean.setImagePath(mapShotPath);
            saveresult = IxtetoDatabaseManager.instance().getWPCollectTable().update(savedIndex, mWayPointBean);
        }
        return saveresult;
    }

    /**
     * In offline mode the first waypoint is used, so the waypoint list must be non-empty, which
     * both callers check first. Otherwise the flight controller's home point is used.
     */
    private LatLng getCreateLocation() {
        LatLng latLng;
        if (offline) {
            IxtetoWaypoint waypoint = wayPointCommonControl.getWayPointList().get(0);
            latLng = new LatLng(waypoint.getIxtetoCoord3D().getLatitude(), waypoint.getIxtetoCoord3D().getLongitude());
        } else {
            latLng = new LatLng(IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLatitude(), IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo().getIxtetoCoord3D().getLongitude());
        }
        return latLng;
    }

    /**
     * Inserts a new route row, using the same steps as updateToDb. It records the returned index
     * in savedIndex for later updates and treats an index of 0 or more as success.
     */
    private boolean saveToDb(int backHomeType, int backHomeHeight) {
        boolean saveresult = false;
        captureScreen();
        WayPointEntity mWayPointEntity = new WayPointEntity();
        WayPointBean mWayPointBean = new WayPointBean();
        mWayPointEntity.setZoomSize(wayPointCommonControl.getCurrentZoomSize());
        mWayPointEntity.setLat(wayPointCommonControl.getCurrentLatLng().latitude);
        mWayPointEntity.setLng(wayPointCommonControl.getCurrentLatLng().longitude);
        if (wayPointCommonControl.getWayPointList().size()>0) {
            mWayPointEntity.setWaypointDBCells(this.getWaypointsDBcells());
            try {
                String str = SerializeUtil.SerializeObjectToString(mWayPointEntity);
                mWayPointBean.setWayPointEntity(str);
                IxtetoLog.e("WayPointBean", "createEntity = " + str);
            } catch (Exception e) {
                e.printStackTrace();
                return saveresult;
            }
            LatLng latLng = getCreateLocation();
            mWayPointBean.setGoBackType(backHomeType);
            mWayPointBean.setGoHomeHeight(backHomeHeight);
            mWayPointBean.setCreateTime(System.currentTimeMillis());
            mWayPointBean.setCreateLocation("");
            mWayPointBean.setCreateLocationLat(latLng.latitude);
            mWayPointBean.setCreateLocationLng(latLng.longitude);
            mWayPointBean.setWayPointNum(wayPointCommonControl.getWayPointList().size());
            mWayPointBean.setImagePath(mapShotPath);
            long index = IxtetoDatabaseManager.instance().getWPCollectTable().save(mWayPointBean);
            if (index >= 0) {
                savedIndex = index;
                saveresult = true;
            }
        }
        return saveresult;
    }

    /**
     * Converts the waypoints from getRealGpsWaypointList, not getWayPointList, into storage cells
     * in list order. Only the 3D coordinate and the delay are copied.
     */
    public ArrayList<Waypoint_DB_cell> getWaypointsDBcells() {
        List<IxtetoWaypoint> wayPointList = wayPointCommonControl.getRealGpsWaypointList();
        ArrayList<Waypoint_DB_cell> list = new ArrayList<>();
        for (IxtetoWaypoint mWaypoint:wayPointList) {
            Waypoint_DB_cell mCell = new Waypoint_DB_cell();
            mCell.setCoord3D(mWaypoint.getIxtetoCoord3D());
            mCell.setDelay(mWaypoint.getDelay());
            list.add(mCell);
        }
        return list;
    }

    private void captureScreen() {
        // The file name is the current time down to the second plus ".PNG", so two captures within
        // the same second target the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        mapShotPath = DirectoryPath.getMapScreenShot() + sdf.format(new Date()) + ".PNG";
        // Fits all waypoints into the map view on the calling thread before the background
        // capture.
        wayPointCommonControl.showAllWayPoint();
        AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // The map control reports the capture result through the listener. On failure,
                // mapShotPath is cleared, but a bean already built keeps the old path.
                wayPointCommonControl.captureScreen(mapShotPath, new IMapCaptureScreenListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (!isSuccess) {
                            mapShotPath = null;//如果失败该文件将不可用 可能为null
                            IxtetoLog.e("MY", "captureFail");
                        }
                    }
                });
                return null;
            }
        };
        asyncTask.execute();
    }

    private IxtetoWayPointProgressDialog updateWayPointProgressDialog;
    /**
     * Also the target of the first-point-too-far dialog's confirm button, so both paths go through
     * the height step.
     */
    private void executeMission() {
        showHeightEditDialog();
    }

    private void showHeightEditDialog() {
        // Both dialogs are created once and reused; their listeners are bound at creation.
        if (updateWayPointProgressDialog == null) {
            updateWayPointProgressDialog = new IxtetoWayPointProgressDialog(mContext);
        }
        if (ixtetoMissionBackHeightDialog == null) {
            ixtetoMissionBackHeightDialog = new IxtetoMissionBackHeightDialog(mContext,
                    new IxtetoMissionBackHeightDialog.OnBackHeightOkClickListener() {
                        @Override
                        public void onClick(int backHeightValue) {
                            IxtetoAutoPilotWayPointStartView.this.backHeightValue = backHeightValue;
                            startMission();
                        }
                    }, new IxtetoMissionBackHeightDialog.OnNeedDelayOtherClickListener() {
                @Override
                public void onDelay() {
                    setStartEnableDelay();
                }
            });
        }
        // Only return home needs a height. For HOVER the height is fixed at 30 and the upload
        // starts at once without a dialog.
        if (afterTaskType == IxtetoMissionFinishedType.RETURNHOME) {
            ixtetoMissionBackHeightDialog.showDialog();
        } else {
            backHeightValue = 30;
            startMission();
        }

    }

    /**
     * Passes the three panel controls to ClickDelayUtils with a delay of 5000. This is called from
     * the height dialog's delay callback and when the upload reaches 100.
     */
    private void setStartEnableDelay(){
        int delayTime = 5000;
        ClickDelayUtils.setOnEnableDelay(rl_auto_pilot_common_back, delayTime);
        ClickDelayUtils.setOnEnableDelay(btn_waypoint_execute, delayTime);
        ClickDelayUtils.setOnEnableDelay(tv_after_task_show, delayTime);
    }

    /**
     * Re-enables the controls when the upload could not be started. The null checks cover calls
     * made before initView has found the views.
     */
    private void setStartEnable(){
        if(rl_auto_pilot_common_back!=null){
            rl_auto_pilot_common_back.setEnabled(true);
        }

        if(btn_waypoint_execute!=null){
            btn_waypoint_execute.setEnabled(true);
        }

        if(tv_after_task_show!=null){
            tv_after_task_show.setEnabled(true);
        }
    }

    private void startMission() {
        // Publishes type and height to the static manager first; the save path later reads
        // IxtetoWayPointManager.backHeightValue from here.
        IxtetoWayPointManager.afterTaskType = afterTaskType;
        IxtetoWayPointManager.backHeightValue = backHeightValue;
        // The returned flag says whether the upload began. The four callbacks cover upload result
        // and progress, setting the finish action, setting the speed, and starting the mission.
        boolean result = wayPointCommonControl.startWaypointFly(afterTaskType, backHeightValue, new IxtetoMissionInterface.IWaypointMissionUploadListener() {
                    @Override
                    public void onResult(boolean isSuceess) {
                        // Upload failure with a context closes the progress dialog and shows a
                        // retry dialog. Its button calls startMission again with the same type and
                        // height.
                        if (!isSuceess && mContext != null) {
                            updateWayPointProgressDialog.dimissDialog();
                            if (ixtetoWayPointUploadFailDialog == null) {
                                ixtetoWayPointUploadFailDialog = new IxtetoWayPointUploadFailDialog(mContext, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startMission();
                                    }
                                }, R.string.gs_waypoint_upload_failed);
                            }
                            ixtetoWayPointUploadFailDialog.showDialog();
                        }
                    }

                    @Override
                    public void onProgress(float v) {
                        // Progress arrives as a fraction: 0.5 becomes 50. Only a value that casts
                        // to exactly 100 (v of 1.0) locks the controls and closes the dialog.
                        int value = (int) (v * 100);
                        updateWayPointProgressDialog.setProgress(value);
                        if (value == 100) {
                            setStartEnableDelay();
                            updateWayPointProgressDialog.dimissDialog();
                        }
                    }
                }, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType>() {
                    @Override
                    public void onResult(IxtetoMissionFinishedType ixtetoMissionFinishedType) {

                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        // The 3 is the show time passed to the warning toast factory.
                        showWarnTosast(R.string.set_gohome_mode_fail, 3);
                    }
                }, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
                    @Override
                    public void onResult(Float aFloat) {

                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnTosast(R.string.set_fly_point_speed_failed, 3);

                    }
                }, new IxtetoCompletionCallback.ICompletionCallbackWith() {
                    @Override
                    public void onResult(Object o) {
                        // The mission started: the host is told to leave the waypoint view and the
                        // start sound is played.
                        onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_EXIT);
                        PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_start_waypoint_mission, 5);
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnTosast(R.string.start_fly_point_fail, 3);
                    }
                }
        );

        // The progress dialog is shown only if the upload began; otherwise the panel controls are
        // re-enabled.
        if(result){
            updateWayPointProgressDialog.showDialog(R.string.gs_waypoint_upload_title);
        } else {
            setStartEnable();
        }
    }

    /**
     * Created lazily and reused. Confirming runs executeMission, which continues to the height
     * step.
     */
    private IxtetoFirstPointTooFarDialog getIxtetoFirstPointTooFarDialog(){
        if(ixtetoFirstPointTooFarDialog == null){
            ixtetoFirstPointTooFarDialog = new IxtetoFirstPointTooFarDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeMission();
                }
            });

        }
        return ixtetoFirstPointTooFarDialog;
    }

    private void showFirstpointTooFarDialog(){
        getIxtetoFirstPointTooFarDialog().showDialog(R.string.fly_point_fly_too_first_point_warn);
    }


    public void setWayPointCommonControl(IWaypointMapCommonControl wayPointCommonControl) {
        this.wayPointCommonControl = wayPointCommonControl;
    }


    /**
     * Checks waypoints in order and stops at the first failure with a warning toast; an empty list
     * passes. The zone check is skipped when the home location is unknown.
     */
    public boolean checkAllWayPointIsValid() {
        List<IxtetoWaypoint> localWayPointList = wayPointCommonControl.getWayPointList();
        for (int i = 0; i < localWayPointList.size(); i++) {
            IxtetoCoord3D wayPoint = localWayPointList.get(i).getIxtetoCoord3D();
            IxtetoLatLng wayPointLl = new IxtetoLatLng(wayPoint.getLatitude(), wayPoint.getLongitude());
            IxtetoLatLng homeLocation = wayPointCommonControl.getHomeLocation();
            // Uses >= the limit circle from FlyControlSettingUtil, so a point exactly on the limit
            // fails.
            if (homeLocation != null && MapUtils.distanceBetweenPoints(wayPointLl.getLatitude(), wayPointLl.getLongitude(), homeLocation.getLatitude(), homeLocation.getLongitude()) >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                return false;
            }
            // Altitudes outside the metric min..max range fail, with one exception. A point whose
            // altitude, cast to float, equals the aircraft's max height setting is skipped. For
            // example, with a range maximum of 120 and a max height setting of 150, a 150 point
            // passes while 140 fails.
            if (wayPoint.getAltitude() > FlyControlSettingUtil.getWayPointHeightMaxMetric() ||
                    wayPoint.getAltitude() < FlyControlSettingUtil.getWayPointHeightMinMetric()) {
                if ((float) wayPoint.getAltitude() == IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()) {
                    continue;
                }
                // The message shows the minimum and maximum converted by NumUtil to the user's
                // length unit, each followed by the unit label.
                String string = String.format(ResourcesUtils.getString(R.string.gs_waypoint_exceed_limit), NumUtil.getUnitLengthMeterOrFeetIntNum(FlyControlSettingUtil.getWayPointHeightMinMetric())
                        , NumUtil.getUnit(), NumUtil.getUnitLengthMeterOrFeetIntNum(FlyControlSettingUtil.getWayPointHeightMaxMetric()), NumUtil.getUnit());
                showWarnTosast(string, 3);
                return false;
            }
        }
        return true;
    }

    /**
     * Distance from the drone to the first waypoint, or 0 if either position is unavailable.
     */
    public int getDistanceToFirstPoint() {
        IxtetoLatLng aircraft = wayPointCommonControl.getDroneLocation();
        IxtetoCoord3D firstPoint = null;
        if (wayPointCommonControl.getWayPointList().size() > 0) {
            firstPoint = wayPointCommonControl.getWayPointList().get(0).getIxtetoCoord3D();
        }
        if (aircraft == null || firstPoint == null) return 0;
        return MapUtils.distanceBetweenPoints(aircraft.getLatitude(), aircraft.getLongitude(), firstPoint.getLatitude(), firstPoint.getLongitude());
    }


    /**
     * Both overloads build the toast view through the factory and hand it to the main activity;
     * this one takes a string resource, the other ready text.
     */
    private void showWarnTosast(int waringId, int showTime) {
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(waringId, showTime, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

    private void showWarnTosast(String waringId, int showTime) {
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(waringId, showTime, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }
}
