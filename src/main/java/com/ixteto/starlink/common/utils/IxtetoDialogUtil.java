/*
 * Builds the app's custom toast and white dialog. The toast inflates a small layout, scales it
 * with ScreenAdapterUtils against a 1920x1080 design size, and places it above the bottom edge.
 * Both dialog factories build an IxtetoWhiteDialog and then set cancel visibility, the two button
 * listeners and the title.
 */
package com.ixteto.starlink.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.IxtetoWhiteDialog;

public class IxtetoDialogUtil {

    public static void showIxtetoToastSmallView(Context mContext, int resId) {
        // The toast is created with empty text only to get a Toast object; its content comes from
        // the custom view set below.
        Toast ts   = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        View   view = LayoutInflater.from(mContext).inflate(R.layout.ixteto_toast_small_view, null);
        // Sizes in the layout are taken as 1920x1080 design values and scaled to the current
        // screen.
        ScreenAdapterUtils.getInstance(mContext,1920,1080).adapterViewWH(view);
        float mMinScale = ScreenAdapterUtils.getInstance(mContext,1920,1080).getWidthScale();
        TextView tv = (TextView) view.findViewById(R.id.sendSuccessInfo1);
        tv.setText(resId);
        ts.setView(view);
        // The 200 design-pixel offset is scaled too, so a width scale of 0.5 places the toast 100
        // px above the bottom.
        ts.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) (200 * mMinScale));
        ts.show();
    }

    public static IxtetoWhiteDialog createIxtetoWhiteDialog(Context context, String title,
                                                          boolean isVisibleCancel, int negativeResId,
                                                          DialogInterface.OnClickListener l,
                                                          DialogInterface.OnClickListener okl) {
        IxtetoWhiteDialog dlg = new IxtetoWhiteDialog(context, negativeResId);
        dlg.setInVisibleCancel(isVisibleCancel);
        dlg.setButtonListener(l, okl);
        dlg.setMessageTitle(title);
        return dlg;
    }

    public static IxtetoWhiteDialog createIxtetoWhiteDialog(Context context, String title,
                                                          boolean isVisibleCancel, int resId,
                                                          int negativeResId,
                                                          DialogInterface.OnClickListener l,
                                                          DialogInterface.OnClickListener okl) {
        // Unlike the first overload, this one also passes resId to the dialog constructor.
        IxtetoWhiteDialog dlg = new IxtetoWhiteDialog(context, resId, negativeResId);
        dlg.setInVisibleCancel(isVisibleCancel);
        dlg.setButtonListener(l, okl);
        dlg.setMessageTitle(title);
        return dlg;
    }
}
