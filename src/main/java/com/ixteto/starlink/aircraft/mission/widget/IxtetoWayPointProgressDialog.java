/*
 * Wraps a NotificationDialog that shows waypoint upload progress as a percentage label and a
 * progress bar. showDialog resets both to zero, shows the dialog if it is hidden and sets its
 * message. setProgress then updates the label and bar together, and dimissDialog closes the
 * dialog.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * 上传航点的进度dialog
 */
public class IxtetoWayPointProgressDialog {
    private final NotificationDialog upLoadWayPointDialog;
    private View rl_waypoint_load_dialog;
    private TextView dialog_progress_num_tv;
    private ProgressBar dialog_progress_pb;
    private TextView tv_dlg_msg;

    /**
     * 构造方法
     */
    public IxtetoWayPointProgressDialog(Context context) {
        upLoadWayPointDialog = new NotificationDialog(context, R.layout.dialog_notification_upload_waypoint_progress);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        rl_waypoint_load_dialog = upLoadWayPointDialog.getContentView(R.id.rl_waypoint_load_dialog);
        dialog_progress_num_tv = (TextView) rl_waypoint_load_dialog.findViewById(R.id.dialog_progress_num_tv);
        dialog_progress_pb = (ProgressBar) rl_waypoint_load_dialog.findViewById(R.id.dialog_progress_pb);
        tv_dlg_msg = (TextView) rl_waypoint_load_dialog.findViewById(R.id.tv_dlg_msg);
    }

    /**
     * 设置当前的进度
     */
    public void setProgress(int progress) {
        // The same value drives both the text and the bar, e.g. 45 shows "45%" with the bar at 45.
        dialog_progress_num_tv.setText(progress + "%");
        dialog_progress_pb.setProgress(progress);
    }

    /**
     * 显示航点上传的dialog
     */
    public void showDialog(int resMsgId) {
        if (dialog_progress_num_tv != null) {
            // Resetting before showing means a reused dialog never starts at the previous upload's
            // progress.
            dialog_progress_num_tv.setText("0%");
        }
        if (dialog_progress_pb != null) {
            dialog_progress_pb.setProgress(0);
        }
        // Calling showDialog while the dialog is visible only resets progress and message, without
        // reopening it.
        if (!upLoadWayPointDialog.isShowing()) {
            upLoadWayPointDialog.showDialog();
        }
        if (tv_dlg_msg != null) {
            tv_dlg_msg.setText(resMsgId);
        }
    }

    /**
     * 关闭航点上传的dialog
     */
    public void dimissDialog() {
        upLoadWayPointDialog.dismissDialog();
    }
}
