/*
 * Requests Android runtime permissions and, when needed, shows a NotificationDialog whose OK
 * button opens this app's system settings page. requestPermissionIxteto chooses between
 * requesting, showing the dialog and then requesting, or only showing the dialog. The two dialog
 * builders are identical except for the argument passed to showDialog. Whether the note is shown
 * is read and written through MapSPUtil under permissionNoteSpKey.
 */
package com.ixteto.starlink.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * 适配6.0以上系统权限申请,并提示
 */
public class PermissionUtils {

    /**
     * 判断权限是否有效
     *
     * @param permissionString 权限
     * @return true 权限无效 false 有效
     */
    public static boolean checkPermissionIsInValid(String permissionString) {
        int permissionCheck = ActivityCompat.checkSelfPermission(IxtetoStarlinkApplication.getAppContext(), permissionString);
        return permissionCheck != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 版本大于6才进行权限申请,否则直接提示
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionIxteto(Activity context, String permission, int permissionResultKey, String permissionNoteSpKey, int contentStringID, int littleStrID) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The rationale flag is false both before the first request and after the user
                // chose not to be asked again, so false here leads to the note.
                boolean shouldShowRequestPermissionRationale = context.shouldShowRequestPermissionRationale(permission);
                //如果不是第一次弹框就提示
                if (!shouldShowRequestPermissionRationale) {
                    // The note appears only if MapSPUtil reports it is needed for this key; the
                    // request below goes out whether or not it is shown.
                    if (MapSPUtil.isNeedShowPermissionNote(permissionNoteSpKey)) {
                        showPermissionDialogNoNeedHideNavigationBar(context, contentStringID, littleStrID);
                    }
                }
                context.requestPermissions(new String[]{permission}, permissionResultKey);
                // Written after every request on this branch, so later calls read the updated
                // state for this key.
                MapSPUtil.setIsNeedShowPermissionNote(permissionNoteSpKey);
            } else {
                // Below API 23, permissions are granted at install, so nothing is requested and
                // only the note is shown.
                showPermissionDialogNoNeedHideNavigationBar(context, contentStringID, littleStrID);
            }
        } catch (Exception e) {
            // Any exception from the request path falls back to showing the note, so the user is
            // still pointed to settings.
            e.printStackTrace();
            showPermissionDialogNoNeedHideNavigationBar(context, contentStringID, littleStrID);
        }
    }

    public static NotificationDialog showPermissionDialog(Context activity, int contentStringID, int littleStrID) {
        final NotificationDialog dialog = new NotificationDialog(activity, R.layout.common_dialog_notification_no_title);
        dialog.setContent(contentStringID);
        dialog.setLittleTextContent(littleStrID);
        // OK closes the dialog and opens this app's settings page, where the user can grant the
        // permission by hand.
        dialog.setOkClickListener(R.string.fly_warn_dialog_beginner_mode_open_dialog_ok_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                Intent localIntent = new Intent();
                // Needed because the activity is started from the application context, which is
                // not an Activity.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and later use the app details settings action with a package URI, and the
                // other branch targets the older settings component; together the two conditions
                // cover every SDK level.
                if (Build.VERSION.SDK_INT >= 9) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", IxtetoStarlinkApplication.getAppContext().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", IxtetoStarlinkApplication.getAppContext().getPackageName());
                }
                IxtetoStarlinkApplication.getAppContext().startActivity(localIntent);
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        if (!dialog.isShowing()) {
            dialog.showDialog();
        }
        return dialog;
    }

    public static NotificationDialog showPermissionDialogNoNeedHideNavigationBar(Context activity, int contentStringID, int littleStrID) {
        final NotificationDialog dialog = new NotificationDialog(activity, R.layout.common_dialog_notification_no_title);
        dialog.setContent(contentStringID);
        dialog.setLittleTextContent(littleStrID);
        dialog.setOkClickListener(R.string.fly_warn_dialog_beginner_mode_open_dialog_ok_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", IxtetoStarlinkApplication.getAppContext().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", IxtetoStarlinkApplication.getAppContext().getPackageName());
                }
                IxtetoStarlinkApplication.getAppContext().startActivity(localIntent);
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        if (!dialog.isShowing()) {
            // This is the only difference from showPermissionDialog: showDialog is called with
            // false instead of no argument.
            dialog.showDialog(false);
        }
        return dialog;
    }


}
