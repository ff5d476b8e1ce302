/*
 * Binds one settings row whose button asks the flight controller to read flight data. A click goes
 * on only when the heartbeat is normal and getFlyMode() returns 0. It then opens a confirmation
 * dialog, and confirming sends readFlyData, turns the button green and makes it unclickable. Any
 * other case only shows a toast and sends nothing.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * Clicks arrive through onNoContinuousClick, inherited from the base listener, and the constructor
 * registers this object on the button.
 */
public class FCFlightDataItem extends OnNoContinuousClickListener {

    private final Context mContext;
    private TextView tv_record_format;

    private NotificationDialog dialog;


    /**
     * The view must contain R.id.tv_record_format, because initView looks it up and setListener
     * dereferences it right away.
     */
    public FCFlightDataItem(View convertView, Context paramContext) {
        this.mContext = paramContext;
        initView(convertView);
        setListener();
    }

    private void setListener() {
        tv_record_format.setOnClickListener(this);
    }

    private void initView(View paramView) {
        tv_record_format = (TextView) paramView.findViewById(R.id.tv_record_format);
    }


    @Override
    public void onNoContinuousClick(View view) {
        switch (view.getId()) {
            case R.id.tv_record_format:
                // The heartbeat is checked first, so with no link the fly mode is never read and
                // the user is asked to connect.
                if(!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()){
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_connect_to_aircraft) );
                    break;
                }
                // Only fly mode 0 opens the dialog. Any other value, for example 1, shows the
                // other toast instead.
                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 0) {
                    showReadSuccessDialog();
                } else {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_please_close_motors));
                }
                break;
            default:
                break;
        }
    }


    /**
     * The dialog is built once and kept in the field, so later clicks reuse it. The isShowing
     * check keeps a second click from showing it twice.
     */
    private void showReadSuccessDialog() {
        if (dialog == null) {
            dialog = new NotificationDialog(mContext).setTitle(R.string.ixteto_fc_setting_flight_data_open_dialog_title).setContent(R.string.ixteto_fc_setting_flight_data_open_dialog_content);
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().readFlyData();
                    tv_record_format.setBackgroundResource(R.drawable.shape_cornors_green);
                    // Disabling the button after the request stops this row from sending
                    // readFlyData again while the view lives.
                    tv_record_format.setClickable(false);
                    dialog.dismissDialog();
                }
            }).setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.showDialog();
        }
    }

}
