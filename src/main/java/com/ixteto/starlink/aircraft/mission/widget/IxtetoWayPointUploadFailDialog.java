/*
 * Wraps a NotificationDialog that reports a failed waypoint operation and offers retry or cancel.
 * The content text comes from a caller-supplied resource id.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoWayPointUploadFailDialog {
    private final NotificationDialog  upLoadFailedDialog;

    public IxtetoWayPointUploadFailDialog(Context context, final View.OnClickListener onClickListener,int titleId) {
        upLoadFailedDialog = new NotificationDialog(context);
        upLoadFailedDialog.setTitle(R.string.note)
                .setContent(titleId)
                .setOkClickListener(R.string.gs_waypoint_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry runs the caller's listener first and then dismisses. Cancel only
                        // dismisses.
                        onClickListener.onClick(v);
                        upLoadFailedDialog.dismissDialog();
                    }
                })
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upLoadFailedDialog.dismissDialog();
                    }
                });
    }

    /**
     * 显示 航点失败弹窗
     */
    public void showDialog() {
        // This check prevents a second show call while the dialog is already visible.
        if (!upLoadFailedDialog.isShowing()){
            upLoadFailedDialog.showDialog();
        }
    }

    /**
     * 取消 航点失败弹窗
     */
    public void dismissDialog() {
        upLoadFailedDialog.dismissDialog();
    }

}
