/*
 * Drives the maximum-altitude row of the flight-control settings screen. It shows the current
 * limit and its allowed range, lets the user pick a new value in a Gallery, and sends that value
 * to the flight controller. The constructor runs initData, init and setListener in that order:
 * init attaches the adapter that initData builds, and setListener needs the views that init finds.
 * Pressing Apply may open up to two dialogs in turn, a height-limit warning and a prompt when the
 * new limit is below the return-home height, before setAltitude sends the request. A linked
 * FCBackHomeHeightItem is refreshed or updated alongside, so the two heights stay consistent.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.content.Intent;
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
 * @Description : Altitude Limits
 * 最大高度限制
 */
public class FCAltitudeSettingItem extends OnNoContinuousClickListener {
    private final View contentView;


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
     * Last confirmed maximum height, taken from the settings bean or from the controller's reply.
     * Every displayed integer comes from passing it through NumUtil, and failed requests fall back
     * to it.
     */
    private float alititudeHeight;
    /**
     * Null until setMaxBackHomeHeightItem is called, and every use checks for null first.
     */
    private FCBackHomeHeightItem maxBackHomeHeightItem;


    /**
     * Holds the unit flag seen at the last refresh, so configChangedListener reacts only when the
     * flag actually flips.
     */
    private boolean isEnUnit;// 切换单位后更新显示的单位
    private String heightLimitRange;// 高度限制初始范围
    private final Context mContext;

    public FCAltitudeSettingItem(View contentView, Context context) {
        this.contentView = contentView;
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

    public void init(View contentView) {
        ll_current_number = contentView.findViewById(R.id.ll_current_number);
        tv_range_number = (TextView) contentView.findViewById(R.id.tv_range_number);
        tv_current_number = (TextView) contentView.findViewById(R.id.tv_current_number);
        // Shows the current value as the integer NumUtil returns for the present unit setting.
        int tempNum = NumUtil.getUnitLengthMeterOrFeetIntNum(alititudeHeight);
        tv_current_number.setText(tempNum + "");

        ll_select_new_flight_limit = contentView.findViewById(R.id.ll_select_new_flight_limit);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_height_cancel);
        tv_apply = (TextView) contentView.findViewById(R.id.tv_height_apply);
        gallery_limit = (Gallery) contentView.findViewById(R.id.gallery_flight_limit);
        gallery_limit.setAdapter(flyBaseAdapter);
        // Fills the adapter's height list after the adapter has been attached to the gallery.
        flyBaseAdapter.initHeightData();
        tv_range_number.setText(heightLimitRange);
    }

    public void refushData() {
        // Rebuilds the range label; for example, min 20 and max 500 give "(20-500", then the unit
        // text, then ")". It then reloads the adapter list so the gallery entries match the new
        // unit.
        heightLimitRange = "(" + FlyControlSettingUtil.getHeightMin() + "-" + FlyControlSettingUtil.getHeightMax() + NumUtil.getUnit() + ")";

        tv_range_number.setText(heightLimitRange);
        flyBaseAdapter.initHeightData();
        flyBaseAdapter.notifyDataSetChanged();

        int tempNum = NumUtil.getUnitLengthMeterOrFeetIntNum(alititudeHeight);
        tv_current_number.setText(tempNum + "");
    }

    /**
     * 只会在初始化数据源时调用
     */
    private void initData(View contentView) {
        isEnUnit = NumUtil.isEnUnit();
        // -1 is the bean's marker for a value not yet read. In that case the minimum allowed
        // height, passed through NumUtil.getMeterDoubleNum, is used as the starting value.
        if (IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight() != -1) {
            alititudeHeight = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight();
        } else {
            alititudeHeight = (float) NumUtil.getMeterDoubleNum(FlyControlSettingUtil.getHeightMin());
        }
        // Builds the adapter with the application context rather than mContext.
        flyBaseAdapter = new FlyBaseAdapter(IxtetoStarlinkApplication.getAppContext());

        heightLimitRange = "(" + FlyControlSettingUtil.getHeightMin() + "-" + FlyControlSettingUtil.getHeightMax() + NumUtil.getUnit() + ")";

    }

    private void setListener() {
        ll_current_number.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    @Override
    public void onNoContinuousClick(View v) {
        // Tapping the value row swaps it for the picker; cancel and apply both swap back, and only
        // apply reads the gallery.
        switch (v.getId()) {
            case R.id.ll_current_number:
                ll_current_number.setVisibility(View.GONE);
                ll_select_new_flight_limit.setVisibility(View.VISIBLE);
                // Looks up the displayed integer with indexOf, so the adapter list and NumUtil's
                // conversion must use the same unit.
                gallery_limit.setSelection(flyBaseAdapter.indexOf(NumUtil.getUnitLengthMeterOrFeetIntNum(alititudeHeight)));
                flyBaseAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_height_cancel:
                ll_current_number.setVisibility(View.VISIBLE);
                ll_select_new_flight_limit.setVisibility(View.GONE);
                break;
            case R.id.tv_height_apply:
                ll_current_number.setVisibility(View.VISIBLE);
                ll_select_new_flight_limit.setVisibility(View.GONE);
                // The picked value is in display units. Both branches below compare it with the
                // return height converted the same way; for example, picking 100 while the return
                // height shows 120 opens the back-height prompt.
                final int tempValue = flyBaseAdapter.getSelectValue(gallery_limit.getSelectedItemPosition());
                if (tempValue > FlyControlSettingUtil.getFlyHeightLimit()) {
                    // Above the fly height limit, the warning must be confirmed first; its OK
                    // handler then runs the same return-height check as the else branch.
                    showHeightLimitDialog(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (tempValue < NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getReturnHeight())) {
                                // Dismisses the warning before the second dialog opens, so the two
                                // dialogs never stack.
                                notificationDialog.dismissDialog();
                                showNeedChangeBackHeightDialog(tempValue);

                            } else {
                                // Sets the label before the request completes; setAltitude's
                                // failure path restores it from alititudeHeight.
                                tv_current_number.setText(tempValue + "");
                                setAltitude(tempValue);
                                notificationDialog.dismissDialog();
                            }

                        }
                    });
                } else {
                    if (tempValue < NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getReturnHeight())) {
                        showNeedChangeBackHeightDialog(tempValue);
                    } else {
                        tv_current_number.setText(tempValue + "");
                        setAltitude(tempValue);
                    }
                }
                // Sent on every Apply before any dialog is answered, so it counts attempts rather
                // than saved changes.
                GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_Altitude_Limit");
                break;
        }
    }

    /**
     * Created lazily and reused; its content and listeners are rebound on every show so they
     * capture the latest value.
     */
    private NotificationDialog needChangeBackHeightDialog;


    private void showNeedChangeBackHeightDialog(final int value) {
        if (needChangeBackHeightDialog == null) {
            needChangeBackHeightDialog = new NotificationDialog(mContext,
                    R.layout.common_dialog_notification_two_button);
        }
        needChangeBackHeightDialog.setTitle(R.string.note);
        needChangeBackHeightDialog.setContent(String.format(ResourcesUtils.getString(R.string.setting_need_change_back_height_dialog),
                value) + NumUtil.getUnit());
        // Continue saves the new maximum height and also lowers the linked return-home height to
        // the same display value.
        needChangeBackHeightDialog.setOkClickListener(R.string.button_continue, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_current_number.setText(value + "");
                setAltitude(value);
                if (maxBackHomeHeightItem != null) {
                    maxBackHomeHeightItem.setMaxBackHomeHeight(value);
                }
                needChangeBackHeightDialog.dismissDialog();
            }
        });
        needChangeBackHeightDialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                needChangeBackHeightDialog.dismissDialog();
            }
        });
        // Skips showDialog when the dialog is already visible, although the content and listeners
        // above have still been replaced.
        if (!needChangeBackHeightDialog.isShowing()) {
            needChangeBackHeightDialog.showDialog();
        }
    }

    /**
     * 设置最大高度
     * 需要换成米
     */
    public void setAltitude(int altitude) {
        // The request takes the converted double, and the callback reports the accepted value as a
        // Float.
        double tempNum = NumUtil.getMeterDoubleNum(altitude);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setMaxHeight(tempNum, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float params) {
                // On success, updates the bean, the local field and the linked return-home row
                // from the reported value rather than the requested one. The broadcast action then
                // tells other receivers that the altitude changed.
                IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setMaxHeight(params);
                alititudeHeight = params;
                if (maxBackHomeHeightItem != null)
                    maxBackHomeHeightItem.refushData();
                Intent intent = new Intent("com.ixteto.map.type.altitude.change.action");
                IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // Restores the label to the last confirmed height, undoing the text set before the
                // call.
                if (tv_current_number != null) {
                    int tempNum = NumUtil.getUnitLengthMeterOrFeetIntNum(alititudeHeight);
                    tv_current_number.setText(tempNum + "");
                }

                ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
            }
        });

    }

    /**
     * 设置限高提示框
     *
     * @param onClickListener 确认按钮的点击事件
     */
    private void showHeightLimitDialog(View.OnClickListener onClickListener) {
        // The dialog is built once and reused. The caller's OK listener must dismiss it itself, as
        // both Apply paths do.
        if (notificationDialog == null) {
            notificationDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_two_button);
        }
        notificationDialog.setContent(R.string.ixteto_fc_setting_fly_limits_notice)
                .setCancelClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        notificationDialog.dismissDialog();
                    }
                }).setOkClickListener(R.string.button_ok, onClickListener);
        notificationDialog.showDialog();
    }

    /**
     * Without this link, lowering the maximum below the return height still saves the altitude but
     * leaves the return height unchanged.
     */
    public void setMaxBackHomeHeightItem(FCBackHomeHeightItem maxBackHomeHeightItem) {
        this.maxBackHomeHeightItem = maxBackHomeHeightItem;
    }
}
