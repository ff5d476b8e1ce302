/*
 * Shows a dialog with one waypoint's number, height and delay plus the allowed height range, and
 * lets the user step through the waypoint list with previous and next buttons. The caller passes
 * the starting waypoint's already formatted height and delay to showDialog together with the whole
 * list. Stepping then reads height and delay from the list itself, converting altitude through
 * NumUtil. initData overwrites the shared fields mPosition and waypointList, and the button
 * handlers move mPosition. The exit button closes the dialog and then forwards the click to the
 * listener given to the constructor.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.List;

/**
 * 航点的信息dialog
 */
public class IxtetoWayPointInfoDialog {
    private final View.OnClickListener onClickListener;
    private final NotificationDialog wayPointInfoDialog;//航点的信息弹框
    private View rl_waypoint_info;
    private TextView prev_waypoint_tv;
    private TextView next_waypoint_tv;
    /**
     * Zero-based index into waypointList; shown to the user as mPosition + 1.
     */
    private int mPosition;//当前航点顺序
    /**
     * Set only by initData, so it stays null until showDialog has run.
     */
    private List<IxtetoWaypoint> waypointList;
    private TextView gs_fly_point_waypoint_info;
    private TextView execute_height_limit_tv;
    private TextView text_fly_point_height_show;
    private TextView text_fly_point_delay_time;

    /**
     * 航点信息dialog
     */
    public IxtetoWayPointInfoDialog(Context context, int position, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.mPosition = position;
        wayPointInfoDialog = new NotificationDialog(context, R.layout.dialog_waypoint_info);
        rl_waypoint_info = wayPointInfoDialog.getContentView(R.id.rl_waypoint_info);
        // Only the views are looked up here; data and button state wait for showDialog.
        initView(rl_waypoint_info);
    }

    /**
     * 初始化视图
     */
    private void initView(View rl_waypoint_info) {
        gs_fly_point_waypoint_info = (TextView) rl_waypoint_info.findViewById(R.id.gs_fly_point_waypoint_info);
        execute_height_limit_tv = (TextView) rl_waypoint_info.findViewById(R.id.execute_height_limit_tv);
        text_fly_point_height_show = (TextView) rl_waypoint_info.findViewById(R.id.text_fly_point_height_show);
        text_fly_point_delay_time = (TextView) rl_waypoint_info.findViewById(R.id.text_fly_point_delay_time);
        TextView text_fly_point_exit_show = (TextView) rl_waypoint_info.findViewById(R.id.text_fly_point_exit_show);
        text_fly_point_exit_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wayPointInfoDialog.dismissDialog();
                // The caller's listener runs after the dialog is dismissed and receives the exit
                // view.
                onClickListener.onClick(v);
            }
        });
        prev_waypoint_tv = (TextView) rl_waypoint_info.findViewById(R.id.prev_waypoint_tv);
        next_waypoint_tv = (TextView) rl_waypoint_info.findViewById(R.id.next_waypoint_tv);
    }

    /**
     * 显示航点信息
     *
     * @param height    航点高度
     * @param delayTime 航点延时
     * @param position  航点顺序位置，0表示第一个，以此类推
     */
    public void showDialog(int height, int delayTime, int position, List waypointList) {
        // Calls made while the dialog is already visible are ignored, so the shown contents are
        // not replaced.
        if (!wayPointInfoDialog.isShowing()) {
            initData(height, delayTime, position, waypointList);
            // Must follow initData, because the enable logic reads the list and position stored
            // there.
            prepareLastNextBtn();
            wayPointInfoDialog.showDialog();
        }
    }

    /**
     * 对返回上一个、下一个航点按钮进行判断处理
     */
    private void prepareLastNextBtn() {
        setLastNextBtnEnable();
        // Listeners are set again on every showDialog call, which replaces the previous ones
        // rather than stacking them.
        prev_waypoint_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on setLastNextBtnEnable having disabled this button at index 0, so the
                // index never goes below zero.
                mPosition--;//返回上一个
                setLastNextBtnEnable();
                showWaypointInfo();
            }
        });
        next_waypoint_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition++;//返回下一个
                setLastNextBtnEnable();
                showWaypointInfo();
            }
        });
    }

    /**
     * 显示航点信息
     */
    private void showWaypointInfo() {
        // Delay is cast to int for display, and the altitude goes through
        // NumUtil.getUnitLengthMeterOrFeetIntNum before it is shown.
        int delayTime = (int) waypointList.get(mPosition).getDelay();
        int height = NumUtil.getUnitLengthMeterOrFeetIntNum(waypointList.get(mPosition).getIxtetoCoord3D().getAltitude());

        initData(height, delayTime, mPosition, waypointList);
    }

    /**
     * 设置不可以点击的上一个或者下一个按钮
     */
    private void setLastNextBtnEnable() {
        // At index 0, prev is always disabled and next depends on hasNext: position 0 of 3 enables
        // next, while a one-item list leaves both buttons greyed out.
        if (mPosition == 0) {//已经是第一个，不能返回上一个
            prev_waypoint_tv.setTextColor(Color.GRAY);
            prev_waypoint_tv.setEnabled(false);
            boolean hasNext = mPosition < waypointList.size() - 1;
            next_waypoint_tv.setTextColor(hasNext ? ResourcesUtils.getColor(R.color.blue) : Color.GRAY);
            next_waypoint_tv.setEnabled(hasNext);
        } else {
            // For a middle index such as 2 of 5 both buttons are enabled; only the last index, 4
            // here, disables next.
            if (mPosition == waypointList.size() - 1) {//已经是最后一个，不能返回下一个
                prev_waypoint_tv.setTextColor(ResourcesUtils.getColor(R.color.blue));
                prev_waypoint_tv.setEnabled(true);
                next_waypoint_tv.setTextColor(Color.GRAY);
                next_waypoint_tv.setEnabled(false);
            } else {
                prev_waypoint_tv.setTextColor(ResourcesUtils.getColor(R.color.blue));
                prev_waypoint_tv.setEnabled(true);
                next_waypoint_tv.setTextColor(ResourcesUtils.getColor(R.color.blue));
                next_waypoint_tv.setEnabled(true);
            }
        }
    }

    /**
     * 数据填充
     */
    private void initData(int height, int delayTime, int position, List waypointList) {
        // Overwrites the shared position and list, so a later showDialog with a new list resets
        // navigation.
        this.mPosition = position;
        this.waypointList = waypointList;
        //航点高度限制
        execute_height_limit_tv.setText("(" + FlyControlSettingUtil.getWayPointHeightMin() + "-" + FlyControlSettingUtil.getWayPointHeightMax() + NumUtil.getUnit() + ")");
        //第几个航点
        gs_fly_point_waypoint_info.setText(ResourcesUtils.getString(R.string.gs_fly_point_waypoint) + " " + (mPosition + 1) + " " + ResourcesUtils.getString(R.string.gs_fly_point_waypoint_info));
        //航点高度
        text_fly_point_height_show.setText(height + "");
        //航点延时
        text_fly_point_delay_time.setText(delayTime + " s");
    }
}
