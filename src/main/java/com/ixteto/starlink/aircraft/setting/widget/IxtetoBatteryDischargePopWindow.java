/*
 * Shows a drop-down list of discharge-day choices from 1 to 10 under a settings label and sends
 * the chosen value to the aircraft battery. The constructor builds the popup, fills the list and
 * wires the click handler, in that order, because the list data and the listener both need the
 * ListView found while the views are set up. A click closes the popup, sends the day with the
 * shared completion callback, and writes the day text into the label passed to the constructor. A
 * successful reply stores the value in the setting data bean. Callers control visibility through
 * the show, update and dismiss wrappers.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoErrorCode;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoBatteryDischangedaysAdapter;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

import java.util.ArrayList;

public class IxtetoBatteryDischargePopWindow {

    private Context mContext;

    private IxtetoBasePopwindow ixtetoBatteryDischargePopWindow;

    private ListView lv_battery_discharge_days;

    private IxtetoBatteryDischangedaysAdapter batteryDischangedaysAdapter;

    private final TextView batteryDischargeDayTv;

    public IxtetoBatteryDischargePopWindow(Context context, TextView batteryDischargeDayTv) {
        this.batteryDischargeDayTv = batteryDischargeDayTv;
        initViews(context);
        initDatas();
        addListeners();
    }

    private void initViews(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.battery_discharge_day_list_layout,
                null);
        // Sizes are scaled against a 1920x1080 reference, so the popup's 235 by 300 units become
        // device pixels through getScaledSize.
        ScreenAdapterUtils utils = ScreenAdapterUtils.getInstance(context, 1920, 1080);

        utils.adapterViewW(view);
        ixtetoBatteryDischargePopWindow =
                new IxtetoBasePopwindow(view, utils.getScaledSize(235), utils.getScaledSize(300));
        ixtetoBatteryDischargePopWindow.setAnimationStyle(R.style.PopupAnim);
        // Lets a touch outside the popup close it.
        ixtetoBatteryDischargePopWindow.setOutsideTouchable(true);
        ixtetoBatteryDischargePopWindow.setBackgroundDrawable(
                ResourcesUtils.getDrawable(R.drawable.selector_transparent_white));
        lv_battery_discharge_days = (ListView) view.findViewById(R.id.lv_battery_discharge_days);

    }

    private void initDatas() {
        ArrayList<String> list = new ArrayList<>();
        // Builds ten entries. Index 0 holds 1 with the singular unit string, and indexes 1 to 9
        // hold 2 to 10 with the plural one, so list position p stands for day p + 1.
        for (int i = 1; i < 11; i++) {
            if (i == 1) {
                list.add(i + mContext.getString(
                        R.string.ixteto_battery_setting_discharge_left_day_only_one_unit));
            } else {
                list.add(i + mContext.getString(R.string.ixteto_battery_setting_discharge_left_day_unit));
            }
        }
        batteryDischangedaysAdapter =
                new IxtetoBatteryDischangedaysAdapter(mContext, list, lv_battery_discharge_days);
        lv_battery_discharge_days.setAdapter(batteryDischangedaysAdapter);
    }

    private void addListeners() {
        lv_battery_discharge_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ixtetoBatteryDischargePopWindow.dismiss();

                // Positions are zero-based, so a click on position 3 sends 4 days.
                int currentDay = position + 1;
                IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager()
                        .setBatteryDischargeDay(currentDay, batteryDischargeCompletionCallback);

                // The label is updated as soon as the request is sent, without waiting for the
                // callback. It uses the same singular or plural choice as the list entries.
                if (currentDay == 1) {
                    batteryDischargeDayTv.setText(currentDay + mContext.getString(
                            R.string.ixteto_battery_setting_discharge_left_day_only_one_unit));
                } else {
                    batteryDischargeDayTv.setText(currentDay + mContext.getString(
                            R.string.ixteto_battery_setting_discharge_left_day_unit));
                }
            }
        });
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it already exists
     * when the click listener first uses it. Every request this popup sends shares this one
     * instance.
     */
    IxtetoCompletionCallback.ICompletionCallbackWith<Integer> batteryDischargeCompletionCallback =
            new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {

                @Override
                public void onResult(Integer integer) {
                    IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setBatteryDischargeDay(integer);
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    // Only a timeout shows a toast; any other error code produces no message.
                    if (ixtetoError.getErrCode().equals(IxtetoErrorCode.TIMEOUT)) {
                        ToastUtils.showToast(
                                ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                    }
                }

            };

    public boolean isShowing() {
        return ixtetoBatteryDischargePopWindow.isShowing();
    }

    public void showAsDropDown(TextView battery_discharge_left_day_tv, int offx, int offy) {
        ixtetoBatteryDischargePopWindow.showAsDropDown(battery_discharge_left_day_tv, offx, offy);
    }

    public void update() {
        ixtetoBatteryDischargePopWindow.update();
    }

    public void dismiss() {
        ixtetoBatteryDischargePopWindow.dismiss();
    }

    /**
     * Highlights a row in the adapter. The argument is a list position, so day n is position n -
     * 1.
     */
    public void setSelectPosition(int position) {
        batteryDischangedaysAdapter.setSelectItemPosition(position);

    }


}
