/*
 * Drives the return-home height row of the flight-control settings. It shows the stored return
 * height and its allowed range, offers a Gallery of choices, and sends the chosen value to the
 * flight controller. The constructor runs initData, init and setListener in that order, since init
 * attaches the adapter that initData builds and setListener needs the views that init finds.
 * FCAltitudeSettingItem calls setMaxBackHomeHeight and refushData on this object to keep the two
 * heights consistent. The settings bean holds the confirmed value, and maxBackHomeHeight mirrors
 * it for display and rollback.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.adapter.FlyBaseAdapter;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * @Description : 自动返航高度
 */
public class FCBackHomeHeightItem extends OnNoContinuousClickListener {
    private View ll_current_number;
    private TextView tv_range_number;
    private TextView tv_current_number;
    private View ll_select_new_flight_limit;
    private Gallery gallery_limit;

    private TextView tv_cancel;
    private NotificationDialog notificationDialog;

    private TextView tv_apply;
    private FlyBaseAdapter flyBaseAdapter;

    /**
     * Confirmed return height. The shown integer comes from NumUtil, and a failed request restores
     * the label from this field.
     */
    private float maxBackHomeHeight;
    private boolean isEnUnit;// 切换单位后更新显示的单位
    private String backHomeheightLimitRange;
    private final Context mContext;

    public FCBackHomeHeightItem(View contentView, Context context) {
        this.mContext = context;
        initData(contentView);
        init(contentView);
        setListener();
    }

    /**
     * 接收配置改变
     */
    public IIxtetoConfigChangedListener configChangedListener = new IIxtetoConfigChangedListener() {
        @Override
        public void onConfigChanged() {

            if (NumUtil.isEnUnit() != isEnUnit) {
                isEnUnit = NumUtil.isEnUnit();
                refushData();
            }
        }
    };

    private void setListener() {
        ll_current_number.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    private void init(View contentView) {
        ll_current_number = contentView.findViewById(R.id.ll_current_number);
        tv_range_number = (TextView) contentView.findViewById(R.id.tv_range_number);
        tv_current_number = (TextView) contentView.findViewById(R.id.tv_current_number);
        ll_select_new_flight_limit = contentView.findViewById(R.id.ll_select_new_flight_limit);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_height_cancel);
        tv_apply = (TextView) contentView.findViewById(R.id.tv_height_apply);
        gallery_limit = (Gallery) contentView.findViewById(R.id.gallery_flight_limit);
        gallery_limit.setAdapter(flyBaseAdapter);
        tv_range_number.setText(backHomeheightLimitRange);
        tv_current_number.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(maxBackHomeHeight) + "");
    }

    private void initData(View contentView) {
        isEnUnit = NumUtil.isEnUnit();
        // -1 marks a value not yet read; 30 is used as the starting value in that case.
        if (IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getReturnHeight() != -1) {
            maxBackHomeHeight = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getReturnHeight();
        } else {
            maxBackHomeHeight = 30f;
        }

        flyBaseAdapter = new FlyBaseAdapter(IxtetoStarlinkApplication.getAppContext());
        // Fills the height list here, before init attaches the adapter, whereas the altitude row
        // fills it after attaching.
        flyBaseAdapter.initBackHomeHeightData();
        backHomeheightLimitRange = "(" + FlyControlSettingUtil.getBackHeightMin() + "-" + FlyControlSettingUtil.getBackHeightMax() + NumUtil.getUnit() + ")";


    }

    public void refushData() {
        // Rebuilds the range label as "(min-max", then the unit text, then ")". It reloads the
        // list for the current unit and redraws the current value.
        backHomeheightLimitRange = "(" + FlyControlSettingUtil.getBackHeightMin() + "-" + FlyControlSettingUtil.getBackHeightMax() + NumUtil.getUnit() + ")";
        tv_range_number.setText(backHomeheightLimitRange);
        flyBaseAdapter.initBackHomeHeightData();
        flyBaseAdapter.notifyDataSetChanged();

        tv_current_number.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(maxBackHomeHeight) + "");
    }

    @Override
    public void onNoContinuousClick(View v) {
        switch (v.getId()) {
            case R.id.ll_current_number:
                ll_current_number.setVisibility(View.GONE);
                ll_select_new_flight_limit.setVisibility(View.VISIBLE);
                // Scrolls the picker to the entry equal to the currently displayed height.
                gallery_limit.setSelection(flyBaseAdapter.indexOf(NumUtil.getUnitLengthMeterOrFeetIntNum(maxBackHomeHeight)));
                flyBaseAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_height_cancel:
                ll_current_number.setVisibility(View.VISIBLE);
                ll_select_new_flight_limit.setVisibility(View.GONE);
                break;
            case R.id.tv_height_apply:
                ll_current_number.setVisibility(View.VISIBLE);
                ll_select_new_flight_limit.setVisibility(View.GONE);
                // Reads the value from the gallery's selected position, in display units.
                final int tempValue = flyBaseAdapter.getSelectValue(gallery_limit.getSelectedItemPosition());
                // Values over the fly height limit need confirmation in a warning dialog first;
                // otherwise the request goes out at once.
                if (tempValue > FlyControlSettingUtil.getFlyHeightLimit()) {
                    showHeightLimitDialog(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            setMaxBackHomeHeight(tempValue);
                            // Updates the label immediately; the failure callback reverts it to
                            // maxBackHomeHeight.
                            tv_current_number.setText(tempValue + "");
                            notificationDialog.dismissDialog();
                        }
                    });
                } else {
                    setMaxBackHomeHeight(tempValue);
                    tv_current_number.setText(tempValue + "");
                }
                // Logged on every Apply, even if the warning is then cancelled.
                GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_Auto_Course_Reversal_Altitude");
                break;
        }
    }


    /**
     * 设置自动返航高度
     * 需要换成米
     */
    public void setMaxBackHomeHeight(double maxBackHomeHeight) {
        double tempValue = NumUtil.getMeterDoubleNum(maxBackHomeHeight);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setReturnHeight(tempValue, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float params) {
                // Stores the value the controller reports rather than the requested one, then
                // redraws the whole row from it.
                IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setReturnHeight(params);
                FCBackHomeHeightItem.this.maxBackHomeHeight = params;
                refushData();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // Shows a toast and puts back the last confirmed value when it is not changed by
                // the request.
                ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                if (tv_current_number != null) {
                    tv_current_number.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(FCBackHomeHeightItem.this.maxBackHomeHeight) + "");
                }
            }
        });
    }

    /**
     * 设置限高提示框
     *
     * @param onClickListener 确认按钮的点击事件
     */
    private void showHeightLimitDialog(View.OnClickListener onClickListener) {
        // Built lazily and reused; the OK listener supplied by the caller is responsible for
        // dismissing it.
        if (notificationDialog == null) {
            notificationDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_two_button);
        }
        notificationDialog.setContent(R.string.ixteto_fc_setting_fly_limits_go_home_notice)
                .setCancelClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        notificationDialog.dismissDialog();
                    }
                }).setOkClickListener(R.string.button_ok, onClickListener);
        notificationDialog.showDialog();
    }
}
