/*
 * A waypoint-mission setup panel that lets the user choose where waypoints come from (recorded
 * from the drone's position, picked by tapping the map, or drawn as a line gesture) and shows the
 * running waypoint count, total distance and estimated time. Setup runs on attach in a fixed
 * order: build the views, fill the source list and initial state, then wire the listeners and
 * pre-select a source. The chosen source reaches switchWayPointFromType, which turns the shared
 * gesture overlay, the map-click listener and the record button on or off. The panel keeps no
 * waypoints itself and reads or edits them only through the IWaypointMapCommonControl set by
 * setWayPointCommonControl.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraPreview;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.map.widget.IxtetoCustomGestureOverlayView;
import com.ixteto.starlink.aircraft.mission.adapter.IxtetoMissionDropdownselectedAdapter;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.fragment.IxtetoWaypointFragment;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;
import java.util.List;

public class IxtetoAutoPilotWayPointSetView extends RelativeLayout {

    /**
     * Source type codes are not list positions: list entries map to these codes by comparing their
     * text, because the offline list has no drone entry.
     */
    public static final int WAYPOINT_FROM_MAPCLICK_TYPE = 1;// 航线任务来自地图
    public static final int WAYPOINT_FROM_MAPLINE_TYPE = 2;// 航线任务来自地图线
    public static final int WAYPOINT_FROM_DRONE_TYPE = 0;// 航线任务来自无人机


    private View rl_auto_pilot_common_back;// 返回按钮
    private View rl_auto_pilot_common_next;// 下一步
    private TextView tv_next;
    private ImageView iv_next;
    private TextView tv_gs_waypoint_location;//航点起始点位置
    private ListView lv_gs_waypoint_location;//航点起始点列表
    /**
     * Online the list is [drone, map drawn, map picked] at positions 0..2; offline it is [map
     * drawn, map picked] at 0..1, so a position means different things in each mode.
     */
    private ArrayList<String> locationDatas;//航点起始点列表元素
    private String locationString;//记录需要显示的航点起始点
    private TextView tv_waypoint_recorded_num;//航点记录数量
    private TextView tv_gs_waypoint_mileage;//航点总飞行距离
    private IAutoPilotModeViewSwitchListener onViewSwitchListener;
    private Button btn_gs_waypoint_recorded;//航点记录按钮
    private Context mContext;
    private IxtetoMissionDropdownselectedAdapter dropdownselectedAdapter;
    private IxtetoCustomGestureOverlayView mGestureOverlayView;//航点快捷飞行的手势屏障
    private NotificationDialog openPhoneGPSDialog;
    private TextView tv_gs_waypoint_time;//航线预计时间
    private IWaypointMapCommonControl wayPointCommonControl;
    /**
     * Starts as WAYPOINT_FROM_DRONE_TYPE in loadDatas; switchWayPointFromType returns early when
     * asked for the type already stored here.
     */
    private int curWayypointfromtype;//记录航线来源
    /**
     * Waypoint count taken when line drawing is enabled; after a gesture it is compared with the
     * new count to learn how many points the gesture added.
     */
    private int waypointCount;
    /**
     * Set only by the two-argument constructor; the other constructors leave it false, so the
     * panel runs in online mode.
     */
    private boolean offline;

    public IxtetoAutoPilotWayPointSetView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoAutoPilotWayPointSetView(Context context, boolean offline) {
        super(context);
        mContext = context;
        this.offline = offline;
    }

    /**
     * This constructor and the next set neither mContext nor offline, so mContext stays null for
     * initView and loadDatas.
     */
    public IxtetoAutoPilotWayPointSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoAutoPilotWayPointSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * wayPointCommonControl must be set before attach, since loadDatas and setListeners call it
     * right away.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The order matters: loadDatas needs the views from initView, and setListeners fires an
        // item click that reads the list built by loadDatas.
        initView();// 初始化控件
        loadDatas();// 加载数据
        setListeners();// 设置监听器
    }

    @Override
    protected void onDetachedFromWindow() {
        // The gesture overlay belongs to the root view, not to this layout, so detach has to undo
        // the listeners and gesture state that attach put on it.
        super.onDetachedFromWindow();
        removeListener();// 删除监听器
        disableGesture();
    }

    private void removeListener() {
        mGestureOverlayView.removeAllOnGestureListeners();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // Clears the layout inflated on a previous attach so that attaching again does not stack a
        // second copy.
        removeAllViews();
        // Inflates the layout scaled against a 1920x1080 reference screen through
        // ScreenAdapterUtils.
        View view = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080).adapterViewW(R.layout.view_auto_pilot_waypoint_set);
        view.setClickable(true);// 设置成可点击
        rl_auto_pilot_common_back = view.findViewById(R.id.rl_auto_pilot_common_back);//返回按钮
        rl_auto_pilot_common_next = view.findViewById(R.id.rl_auto_pilot_common_next);//下一步
        tv_next = (TextView)view.findViewById(R.id.auto_pilot_commom_next_tv);
        iv_next = (ImageView)view.findViewById(R.id.auto_pilot_commom_next_iv);
        tv_gs_waypoint_location = (TextView) view.findViewById(R.id.tv_gs_waypoint_location);
        tv_waypoint_recorded_num = (TextView) view.findViewById(R.id.tv_waypoint_recorded_num);
        tv_gs_waypoint_mileage = (TextView) view.findViewById(R.id.tv_gs_waypoint_mileage);
        tv_gs_waypoint_time = (TextView) view.findViewById(R.id.tv_gs_waypoint_time);
        lv_gs_waypoint_location = (ListView) view.findViewById(R.id.lv_gs_waypoint_location);
        btn_gs_waypoint_recorded = (Button) view.findViewById(R.id.btn_gs_waypoint_recorded);
        // The overlay is looked up from the root view, so this only works once the panel sits in a
        // hierarchy that contains map_customgestureoverlayview.
        mGestureOverlayView = ((IxtetoCustomGestureOverlayView) getRootView().findViewById(R.id.map_customgestureoverlayview));
        mGestureOverlayView.init(mContext);
        addView(view);
    }

    /**
     * 加载数据
     */
    private void loadDatas() {
        locationDatas = new ArrayList<String>();
        // Starts on the drone text even offline, where the drone entry is not in the list.
        locationString = ResourcesUtils.getString(R.string.gs_drone);
        if (offline) {//离线环境
            if (PhoneGPS.checkPhoneGpsIsValid(mContext)) {
                // When the phone's location is inside China and the ground-station China mode is
                // off, the source field is made unclickable, which blocks the dropdown.
                if (PhoneGPS.getLocation() != null && MapRectifyUtil.IsInsideChina(new IxtetoLatLng(PhoneGPS.getLocation().getLatitude(), PhoneGPS.getLocation().getLongitude())) && !DirectoryPath.isGSChinaSupport()) {
                    tv_gs_waypoint_location.setBackgroundResource(R.drawable.selector_transparent);
                    tv_gs_waypoint_location.setClickable(false);
                }
            } else {//手机GPS未开启
                // The phone GPS dialog is created once and kept, so showing it again reuses the
                // same instance.
                if (openPhoneGPSDialog == null) {
                    openPhoneGPSDialog = new PhoneGPS().showOpenPhoneGPSDialog(mContext);
                    openPhoneGPSDialog.showDialogForWarnManager();
                } else {
                    openPhoneGPSDialog.showDialogForWarnManager();
                }
            }
        } else {//在线环境
            locationDatas.add(ResourcesUtils.getString(R.string.gs_drone));
            IxtetoCoord3D ixtetoDroneGPS = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
            // Same rule as offline, but based on the aircraft's GPS position; the coordinate is
            // checked for null before use.
            if (IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord() != null && MapRectifyUtil.IsInsideChina(new IxtetoLatLng(ixtetoDroneGPS.getLatitude(), ixtetoDroneGPS.getLongitude())) && !DirectoryPath.isGSChinaSupport()) {
                tv_gs_waypoint_location.setBackgroundResource(R.drawable.selector_transparent);
                tv_gs_waypoint_location.setClickable(false);
            }
        }

        // These two entries go at the end in both modes, so the map-picked entry is always the
        // last position.
        locationDatas.add(ResourcesUtils.getString(R.string.gs_fly_point_map_drawed));
        locationDatas.add(ResourcesUtils.getString(R.string.gs_fly_point_map_picked));
        dropdownselectedAdapter = new IxtetoMissionDropdownselectedAdapter(getContext(), locationDatas, lv_gs_waypoint_location);
        // Resets the stored source to drone without calling switchWayPointFromType, so a later
        // pick of the drone entry goes no further than its preview check.
        curWayypointfromtype = WAYPOINT_FROM_DRONE_TYPE;
        // Needs wayPointCommonControl to be set already; it is not null-checked here.
        wayPointCommonControl.addWayPointLimitCircle();
        upDataBtn_gs_waypoint_recorded(true);
        updataUIForWaypointMarkerChanged();
        setTextColor();
        rl_auto_pilot_common_next.setVisibility(View.VISIBLE);
    }

    /**
     * 设置各种监听器
     */
    private void setListeners() {
        rl_auto_pilot_common_back.setOnClickListener(onNoContinuousClickListener);
        rl_auto_pilot_common_next.setOnClickListener(onNoContinuousClickListener);
        tv_gs_waypoint_location.setOnClickListener(onNoContinuousClickListener);//航点起始点位置下拉
        lv_gs_waypoint_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent and view arguments are ignored, so code here calls this listener
                // directly with nulls and only the position counts.
                locationString = locationDatas.get(position);
                tv_gs_waypoint_location.setText(locationString);
                tv_gs_waypoint_location.setVisibility(View.VISIBLE);
                lv_gs_waypoint_location.setVisibility(View.GONE);
                // Maps the entry text back to a source code; text matching none of the three
                // strings changes nothing.
                if (locationString.equals(ResourcesUtils.getString(R.string.gs_drone))) {
                    switchToWaypointSetType(WAYPOINT_FROM_DRONE_TYPE);
                } else if (locationString.equals(ResourcesUtils.getString(R.string.gs_fly_point_map_drawed))) {
                    switchToWaypointSetType(WAYPOINT_FROM_MAPLINE_TYPE);
                } else if (locationString.equals(ResourcesUtils.getString(R.string.gs_fly_point_map_picked))) {
                    switchToWaypointSetType(WAYPOINT_FROM_MAPCLICK_TYPE);
                }
            }
        });

        //手势屏障
        mGestureOverlayView.addGestureCallbacks(new IxtetoCustomGestureOverlayView.GestureCallbacks() {
            @Override
            public void projectMarker(List<IxtetoLatLng> path) {
                if (path == null) {
                    return;
                }
                // 选中列表中的最后一项
                int position = 0;
                if (locationDatas.size() > 0){
                    position = locationDatas.size() - 1;
                }
                lv_gs_waypoint_location.getOnItemClickListener().onItemClick(null, null, position, 1);
                wayPointCommonControl.projectMarker(path);
                Fragment waypointFragment = ((IxtetoAircraftMainActivity)mContext).getSupportFragmentManager().findFragmentByTag("waypoint");
                int count = wayPointCommonControl.getWayPointCount();
                // Example: waypointCount 3 and count 4 calls showWayPointSetDialog(3); count 7
                // calls showWayPointsSetDialog(3, 7); an unchanged count shows no dialog.
                if (count - waypointCount == 1) {
                    ((IxtetoWaypointFragment) waypointFragment).showWayPointSetDialog(waypointCount);
                } else if (count - waypointCount > 1) {
                    ((IxtetoWaypointFragment) waypointFragment).showWayPointsSetDialog(waypointCount, count);
                }
            }

            @Override
            public int getRemainMax() {
                return wayPointCommonControl.getRemainMax();
            }
        });

        //航点记录按钮
        btn_gs_waypoint_recorded.setOnClickListener(onNoContinuousClickListener);

        // Gestures stay off until map-line mode is chosen.
        disableGesture();
        if (offline) {//离线状态
            if (PhoneGPS.checkPhoneGpsIsValid(mContext)) {
                // Offline with GPS on, position 1 is map picked, so tap-to-add is selected.
                lv_gs_waypoint_location.getOnItemClickListener().onItemClick(null, null, 1, 1);
            } else {//手机GPS未开启
                if (openPhoneGPSDialog == null) {
                    openPhoneGPSDialog = new PhoneGPS().showOpenPhoneGPSDialog(mContext);
                    openPhoneGPSDialog.showDialogForWarnManager();
                } else {
                    openPhoneGPSDialog.showDialogForWarnManager();
                }
            }
        }else{//在线状态
            IxtetoCoord3D ixtetoDroneGPS = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
            // In the China-restricted case it returns without selecting anything, so the source
            // stays drone, as set in loadDatas.
            if (MapRectifyUtil.IsInsideChina(new IxtetoLatLng(ixtetoDroneGPS.getLatitude(), ixtetoDroneGPS.getLongitude())) && !DirectoryPath.isGSChinaSupport()) {
                return;
            }else{
                // When the aircraft is already in a flying mode, position 0 (drone) is chosen;
                // otherwise position 2 (map picked).
                if (FlyModeCheckUtil.isAlreadyFlyMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())){
                    lv_gs_waypoint_location.getOnItemClickListener().onItemClick(null, null, 0, 1);
                }else{
                    lv_gs_waypoint_location.getOnItemClickListener().onItemClick(null, null, 2, 1);
                }
            }
        }
    }

    /**
     * 点击切换不同航线来源
     */
    private void switchToWaypointSetType(int waypointFromDroneType) {
        // Drone source switches directly; both map sources go through showChangeToMapDialog, which
        // first handles the camera preview.
        switch (waypointFromDroneType) {
            case WAYPOINT_FROM_DRONE_TYPE:
                switchWayPointFromType(waypointFromDroneType);
                IxtetoLog.e("Change map :drone_type");
                break;
            case WAYPOINT_FROM_MAPCLICK_TYPE:
                showChangeToMapDialog(waypointFromDroneType);
                IxtetoLog.e("Change map :mapclick_type");
                break;
            case WAYPOINT_FROM_MAPLINE_TYPE:
                showChangeToMapDialog(waypointFromDroneType);
                IxtetoLog.e("Change map :mapline_type");
                break;
        }
    }


    private void showChangeToMapDialog(int waypointFromDroneType) {
        // When the video preview is showing, it asks the preview to make the map full-window, then
        // runs the source dispatch again.
        if (IxtetoAircraftMainActivity.cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
            ((IxtetoAircraftMainActivity)mContext).getmIxtetoCameraPreview().switchMappreviewFullWindow();
            switchToWaypointSetType(waypointFromDroneType);
        } else {
            switchWayPointFromType(waypointFromDroneType);
        }
    }

    // 限制点击事件时间
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.rl_auto_pilot_common_back:
                    // Going back notifies the listener, then deletes every waypoint and removes
                    // the limit circle and the map-click listener, so none of them carry over.
                    onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_CREATE);
                    wayPointCommonControl.deleteAllWayPoint();
                    wayPointCommonControl.removeWayPointLimitCircle();
                    wayPointCommonControl.removeAllWayPointOnMapClickListener();
                    break;
                case R.id.rl_auto_pilot_common_next:
                    // Next only moves on when at least one waypoint exists.
                    if (wayPointCommonControl.getWayPointCount() > 0) {
                        onViewSwitchListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_WAYPOINT_VIEW_START);
                        wayPointCommonControl.removeAllWayPointOnMapClickListener();
                    }
                    break;
                //航点起始点的设置
                case R.id.tv_gs_waypoint_location:
                    IxtetoCoord3D ixtetoDroneGPS = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
                    // Same China restriction as in loadDatas: the dropdown does not open while it
                    // applies.
                    if (IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord() != null && MapRectifyUtil.IsInsideChina(new IxtetoLatLng(ixtetoDroneGPS.getLatitude(), ixtetoDroneGPS.getLongitude())) && !DirectoryPath.isGSChinaSupport()) {
                        break;
                    }
                    // Passes the current selection to the adapter before attaching it to the list.
                    dropdownselectedAdapter.getSelectedItem(locationString);
                    lv_gs_waypoint_location.setAdapter(dropdownselectedAdapter);
                    if (!lv_gs_waypoint_location.isShown()) {
                        tv_gs_waypoint_location.setVisibility(View.GONE);
                        lv_gs_waypoint_location.setVisibility(View.VISIBLE);
                    }
                    break;

                //从无人机状态获取航点
                case R.id.btn_gs_waypoint_recorded:
                    //关闭下拉框
                    setPositionListGone();
                    // Closes the dropdown first, then asks the control to add a waypoint from the
                    // drone.
                    wayPointCommonControl.addWayPointFromDrone();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 切换得到航点的方式
     */
    public void switchWayPointFromType(int mCurflypointfromtype) {
        // The preview switch runs before the same-type check, so picking the current source still
        // brings the map to full window.
        if (IxtetoAircraftMainActivity.cameraPreviewType == IxtetoCameraPreview.CameraPreviewType.VIDEOPREVIEW) {
            ((IxtetoAircraftMainActivity)mContext).getmIxtetoCameraPreview().switchMappreviewFullWindow();
        }
        if (curWayypointfromtype == mCurflypointfromtype) {
            return;
        }
        curWayypointfromtype = mCurflypointfromtype;
        switch (curWayypointfromtype) {
            case WAYPOINT_FROM_DRONE_TYPE:// 航点来自无人机
                // Only the drone source keeps the record button enabled; map click adds the map
                // tap listener; map line turns the gesture on and takes the count snapshot.
                disableGesture();
                upDataBtn_gs_waypoint_recorded(true);
                wayPointCommonControl.removeAllWayPointOnMapClickListener();
                break;
            case WAYPOINT_FROM_MAPCLICK_TYPE:// 航点来自地图点击
                disableGesture();
                upDataBtn_gs_waypoint_recorded(false);
                wayPointCommonControl.addWayPointFromMap();
                break;
            case WAYPOINT_FROM_MAPLINE_TYPE:// 航点来自地图线
                enableGesture();
                upDataBtn_gs_waypoint_recorded(false);
                wayPointCommonControl.removeAllWayPointOnMapClickListener();
                break;
            default:
                break;
        }
    }

    /**
     * 设置航点记录按键是否可点击
     */
    public void upDataBtn_gs_waypoint_recorded(boolean isResponse) {
        // The enabled flag, text color and background change together so the button's look matches
        // whether it responds.
        btn_gs_waypoint_recorded.setEnabled(isResponse);// 设置是否可响应事件
        int enabledColor = ResourcesUtils.getColor(R.color.blue_guide);
        int disableColor = ResourcesUtils.getColor(R.color.gray_ad);
        btn_gs_waypoint_recorded.setTextColor(isResponse ? enabledColor : disableColor);
        btn_gs_waypoint_recorded.setBackgroundResource(isResponse ? R.drawable.bg_gs_btn : R.mipmap.icon_auto_pilot_bg_btn_pressed);
    }


    // 关闭手势
    public void disableGesture() {
        mGestureOverlayView.disableGesture();
    }

    // 打开手势，并记录当前航点数量
    public void enableGesture() {
        // The snapshot is taken when the gesture is enabled, so projectMarker can compare against
        // the count as it stood before drawing.
        mGestureOverlayView.enableGesture();
        waypointCount = wayPointCommonControl.getWayPointCount();
    }

    public void setOnViewSwitchListener(
            IAutoPilotModeViewSwitchListener onViewSwitchListener) {
        this.onViewSwitchListener = onViewSwitchListener;
    }

    /**
     * 设置航点起始点的列表是否可显示
     */
    private void setPositionListGone() {
        // Only acts while the list is showing, and brings back the text field that the dropdown
        // hid.
        if (lv_gs_waypoint_location.isShown()) {
            tv_gs_waypoint_location.setVisibility(View.VISIBLE);
            lv_gs_waypoint_location.setVisibility(View.GONE);
        }
    }

    /**
     * 设置航点地图工具类的实例
     */
    public void setWayPointCommonControl(IWaypointMapCommonControl wayPointCommonControl) {
        this.wayPointCommonControl = wayPointCommonControl;
    }

    /**
     * 更新航线预计时间、航线距离,航点记录个数
     */
    public void updataUIForWaypointMarkerChanged() {
        // 设置航点记录个数显示
        setWayPointCount();
        // 航线预计距离
        setWayPointTotalDistance();
        // 预计时长
        setEstimatedTime();
        // 设置下一步字体颜色和箭头
        setTextColor();
    }

    /**
     * 设置下一步字体和箭头颜色
     */
    private void setTextColor() {
        // tv_next is null before initView; wayPointCommonControl is used without a null check and
        // must already be set.
        if (tv_next != null) {
            if (wayPointCommonControl.getWayPointCount() <= 0) {
                tv_next.setTextColor(ResourcesUtils.getColor(R.color.black_20));
                iv_next.setVisibility(GONE);
            } else {
                tv_next.setTextColor(getResources().getColorStateList(R.color.selector_auto_pilot_color_back));
                iv_next.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * 设置航线预计时间
     */
    public void setEstimatedTime() {
        if (tv_gs_waypoint_time == null || wayPointCommonControl == null) {
            return;
        }
        // The cast drops fractional seconds. Example: 3725 gives hour 1, minute (3725-3600)/60 = 1
        // and second 5, shown as "01:01:05".
        int estimatedTime = (int) wayPointCommonControl.getEstimatedTime();
        int hour = estimatedTime / 3600;
        int minute = (estimatedTime - 3600 * hour) / 60;
        int second = estimatedTime - 3600 * hour - 60 * minute;
        // Pads single digits to two; 100 hours or more prints three hour digits.
        String hourStr = hour <= 9 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String minuteStr = minute <= 9 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String secondStr = second <= 9 ? "0" + String.valueOf(second) : String.valueOf(second);
        tv_gs_waypoint_time.setText(hourStr + ":" + minuteStr + ":" + secondStr);
        // A zero estimate is shown in red, anything else in blue.
        if (estimatedTime != 0) {
            tv_gs_waypoint_time.setTextColor(ResourcesUtils.getColor(R.color.blue_guide));
        } else {
            tv_gs_waypoint_time.setTextColor(ResourcesUtils.getColor(R.color.red_auto_pilot_text));
        }
    }

    /**
     * 设置航点总飞行距离
     */
    public void setWayPointTotalDistance() {
        if (tv_gs_waypoint_mileage == null || wayPointCommonControl == null) {
            return;
        }
        // A total above 10, in the units the control returns, is shown in blue; 10 or less is red.
        if (wayPointCommonControl.getWayPointTotalDistance() > 10) {
            tv_gs_waypoint_mileage.setTextColor(ResourcesUtils.getColor(R.color.blue_guide));
        } else {
            tv_gs_waypoint_mileage.setTextColor(ResourcesUtils.getColor(R.color.red_auto_pilot_text));
        }
        // The number and unit suffix come from NumUtil, which formats the total for display.
        String totalDistance = NumUtil.getUnitLengthMeterOrFeetIntNum(wayPointCommonControl.getWayPointTotalDistance()) + NumUtil.getUnit();
        tv_gs_waypoint_mileage.setText(totalDistance);
    }


    /**
     * 设置航点添加的数量
     */
    private void setWayPointCount() {
        if (tv_waypoint_recorded_num != null) {
            if (wayPointCommonControl.getWayPointCount() > 0) {
                tv_waypoint_recorded_num.setTextColor(ResourcesUtils.getColor(R.color.blue_guide));
            } else {
                tv_waypoint_recorded_num.setTextColor(ResourcesUtils.getColor(R.color.red_auto_pilot_text));
            }
            // The count turns blue once there is at least one waypoint and stays red at zero.
            tv_waypoint_recorded_num.setText("" + wayPointCommonControl.getWayPointCount());
        }
    }


}
