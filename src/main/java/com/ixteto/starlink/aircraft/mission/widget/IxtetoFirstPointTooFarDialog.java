/*
 * Wraps a NotificationDialog titled R.string.note: OK closes it and then runs the caller's
 * listener, cancel only closes it. showDialog replaces the message on each call and opens the
 * dialog only if it is not already open, so repeat calls just swap the text.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoFirstPointTooFarDialog {

    private final NotificationDialog notificationDialog;

    public IxtetoFirstPointTooFarDialog(Context mContext, final View.OnClickListener listener) {
        notificationDialog = new NotificationDialog(mContext);
        notificationDialog.setTitle(R.string.note);
        notificationDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notificationDialog.isShowing()) {
                    notificationDialog.dismissDialog();
                }
                // Runs even if the dialog was already closed; a null listener throws here, not in
                // the constructor.
                listener.onClick(view);
            }
        });
        notificationDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notificationDialog.isShowing()) {
                    notificationDialog.dismissDialog();
                }
            }
        });
    }

    public void showDialog(int resID) {
        notificationDialog.setContent(resID);
        if (!notificationDialog.isShowing()) {
            notificationDialog.showDialog();
        }
    }
}
