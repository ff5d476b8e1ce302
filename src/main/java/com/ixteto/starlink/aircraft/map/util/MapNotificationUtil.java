/*
 * Builds and shows three NotificationDialog prompts: open phone GPS, switch map, and exit
 * autonomous flight. Each call makes a new dialog and returns it, so the caller can keep or
 * dismiss it. Every button handler dismisses its own dialog. Most then forward the click to a
 * caller listener, but the GPS OK button opens system settings and the exit cancel button only
 * closes.
 */
package com.ixteto.starlink.aircraft.map.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class MapNotificationUtil {

    /** 提示开启手机GPS定位 */
    public NotificationDialog showOpenPhoneGPSDialog(final Context context, View.OnClickListener onClickListener) {
        final NotificationDialog openPhoneGPSDialog = new NotificationDialog(context);
        openPhoneGPSDialog.setTitle(R.string.note).setContent(R.string.need_open_phone_gps);
        if (!openPhoneGPSDialog.isShowing()) {
            openPhoneGPSDialog.showDialog();
        }

        openPhoneGPSDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneGPSDialog.dismissDialog();
                turnOnGps();
            }
            private void turnOnGps() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // NEW_TASK lets startActivity work when the context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tries the location-source settings screen first. If no activity handles it, the
                // same intent is retried as the general settings screen, and a second failure is
                // only logged.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        IxtetoLog.e("OpenGPS", "SettingActivity NOT FOUND");
                    }
                }
            }
        });

        openPhoneGPSDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneGPSDialog.dismissDialog();
                // Dismisses, then forwards the cancel click; the listener is called
                // unconditionally, so a null listener throws here.
                onClickListener.onClick(v);
            }
        });

        return openPhoneGPSDialog;
    }

    /** 提示用户切换地图 */
    public NotificationDialog showChangeToMapDialog(Context context, View.OnClickListener okClickListener, View.OnClickListener cancelListener) {
        final NotificationDialog mChangeToMapDialog = new NotificationDialog(context);
        mChangeToMapDialog.setTitle(R.string.note)
                .setContent(R.string.gs_favor_point_switch_content).setOkClickListener(R.string.gs_favor_point_switch, new OnNoContinuousClickListener() {

            @Override
            public void onNoContinuousClick(View v) {
                mChangeToMapDialog.dismissDialog();
                // okClickListener and cancelListener are called only from these handlers, each
                // after the dialog is dismissed.
                okClickListener.onClick(v);
            }
        }).setCancelClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                mChangeToMapDialog.dismissDialog();
                cancelListener.onClick(v);
            }
        });
        // Unlike the GPS prompt, every listener here is attached before the dialog is shown.
        if (!mChangeToMapDialog.isShowing()) {
            mChangeToMapDialog.showDialog();
        }
        return mChangeToMapDialog;
    }

    /** 退出自主飞行时的提示框 */
    public NotificationDialog showExitAutoPilotDialog(Context context, int titleResId, View.OnClickListener okClickListener) {
        final NotificationDialog mExitAutoPilotDialog = new NotificationDialog(context);
        // The title text comes from the caller, but it is always shown in orange.
        mExitAutoPilotDialog.setTitle(titleResId, R.color.orange);
        mExitAutoPilotDialog.setContent(R.string.gs_fly_exit_content);
        mExitAutoPilotDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; the caller gets no callback for it.
                mExitAutoPilotDialog.dismissDialog();
            }
        });
        mExitAutoPilotDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the caller's listener runs before dismissal, the reverse of the order used
                // by the other forwarding handlers.
                okClickListener.onClick(view);
                mExitAutoPilotDialog.dismissDialog();
            }
        });
        if (!mExitAutoPilotDialog.isShowing()) {
            mExitAutoPilotDialog.showDialog();
        }

        return mExitAutoPilotDialog;
    }
}
