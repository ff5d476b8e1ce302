/*
 * Shows the aircraft battery's live readings and lets the user set the low and critical battery
 * warning thresholds. onCreateView returns an empty setting shell at once and, 10 ms later, runs
 * initViews, initDatas and setListeners in that order before attaching the content, because the
 * later two use the views and popup the first one creates. initDatas fills the sliders and the
 * discharge-day label from the cached settings bean, and the registered battery callback then
 * overwrites the placeholder readings on every message. Releasing a slider sends the new fraction
 * to the aircraft and copies the confirmed value back into the bean, and onDestroyView unregisters
 * the callback by the same key.
 */
package com.ixteto.starlink.aircraft.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoErrorCode;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.engine.IxtetoAircraftSettingBean;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoBatteryDischargePopWindow;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoBatteryGroupView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoBatteryParameterView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoLowBatterySettingView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoSettingView;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

/**
 * 电池设置界面
 */

public class IxtetoBatterySettingFragment extends IxtetoBaseFragment {

    /**
     * 低电量报警SeekBar对应的最低百分比数值
     */
    private static final int LOW_BATTERY_MIN_VALUE = 25;
    /**
     * Slider maximum for the low-battery warning; with the offset of 25 above, the slider spans
     * 25% to 50%.
     */
    private static final int LOW_BATTERY_RANGE_VALUE = 25;

    /**
     * Offset added to the critical slider's progress; with the range of 15 below, the critical
     * warning spans 10% to 25%, ending where the low-battery range begins.
     */
    private static final int CRITICAL_BATTERY_MIN_VALUE = 10;
    private static final int CRITICAL_BATTERY_RANGE_VALUE = 15;
    /**
     * 电池设置界面
     **/
    private IxtetoSettingView batterySettingView;
    /**
     * 电池设置界面的内容布局
     **/
    private View batterySettingContentView;

    /**
     * Readout rows filled by the battery callback; initViews seeds them with zero placeholders so
     * the screen shows values before the first message arrives.
     */
    private IxtetoBatteryParameterView battery_voltage;
    private IxtetoBatteryParameterView battery_current;
    private IxtetoBatteryParameterView battery_now_power_num;
    private IxtetoBatteryParameterView battery_design_power_num;
    private IxtetoBatteryParameterView battery_temperature;
    private IxtetoBatteryParameterView battery_discharge_time;
    private IxtetoBatteryParameterView battery_lifetime;
    private TextView battery_sn_num;

    /**
     * One view per cell, each showing that cell's voltage and a level set from its raw millivolt
     * reading.
     */
    private IxtetoBatteryGroupView battery_group1;
    private IxtetoBatteryGroupView battery_group2;
    private IxtetoBatteryGroupView battery_group3;
    private IxtetoBatteryGroupView battery_group4;

    /**
     * Both sliders use the same view type and differ only in range, offset and colour.
     */
    private IxtetoLowBatterySettingView low_battery_warning_view;
    private IxtetoLowBatterySettingView critical_battery_warning_view;
    /**
     * Warning thresholds as fractions of full charge, for example 0.30 for 30%; -1.0 means the
     * bean holds no value, and the labels keep "N/A%".
     */
    private float lowBatteryWarningValue;
    private float criticalBatteryingValue;
    /**
     * Discharge-day setting read from the bean; -1 means unknown, and 0 is displayed as 6 days.
     */
    private int batteryDisChargeDay;
    /**
     * Remembers whether the temperature readout is currently red, so readings between 19.5 and 20
     * degrees keep the previous colour.
     */
    private boolean isBatteryTemprtureLow;
    private TextView battery_discharge_left_day_tv;
    private TextView text_battery_history_record_show;
    /**
     * Day picker anchored to the discharge-day label; it is created in initViews and dismissed in
     * onDestroyView if still open.
     */
    private IxtetoBatteryDischargePopWindow ixtetoBatteryDischargePopWindow;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shell is returned immediately while the content is built on the handler after 10 ms;
        // until then every view field below is null.
        batterySettingView = new IxtetoSettingView(getContext());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // initViews must run first, because initDatas writes into the views and popup it
                // creates and setListeners attaches to them.
                initViews();
                initDatas();
                setListeners();
                batterySettingView.addSettingContentView(batterySettingContentView);
            }
        }, 10L);
        return batterySettingView;
    }

    private void setListeners() {
        low_battery_warning_view.setOnSeekBarChangeListener(lowBatterySeekBarChangeListener);
        critical_battery_warning_view.setOnSeekBarChangeListener(cirticalBatterySeekBarChangeListener);
        // The callback object's own toString() is the registration key, and onDestroyView removes
        // it with the same expression, so the same instance must be used both times.
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().addBatteryRealTimeDataListener(batteryStatusIIxtetoRCLongTimeCallbackWith.toString(), batteryStatusIIxtetoRCLongTimeCallbackWith);

        battery_discharge_left_day_tv.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                showBatteryDischargePopWindow();
                GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_Battery_Discharg_Days");
            }
        });
        text_battery_history_record_show.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {

                // A fly mode other than 0 blocks the history view and shows a toast instead.
                if(0 != IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode()){

                    ToastUtils.showToast(ResourcesUtils.getString(R.string.arm_can_not_query_battery_history));

                }else {

                    // With a normal heartbeat, level 1 of the setting view is shown; otherwise the
                    // click does nothing and shows no message.
                    if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {

                        batterySettingView.showSettingViewLevel(1);

                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in setListeners, using the same toString() key.
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().removeBatteryRealTimeDataListener(batteryStatusIIxtetoRCLongTimeCallbackWith.toString());
        // The popup is anchored to a label inside this view, so it is closed along with the view.
        if (ixtetoBatteryDischargePopWindow != null && ixtetoBatteryDischargePopWindow.isShowing()) {
            ixtetoBatteryDischargePopWindow.dismiss();
        }

    }

    /**
     * 设置状态
     */
    private void initDatas(){
        IxtetoAircraftSettingBean ixtetoAircraftSettingBean=IxtetoSettingDataManager.getIxtetoAircraftSettingBean();

        lowBatteryWarningValue = ixtetoAircraftSettingBean.getLowBatteryWarning();
        criticalBatteryingValue = ixtetoAircraftSettingBean.getCriticalBatteryWarning();
        batteryDisChargeDay = ixtetoAircraftSettingBean.getBatteryDischargeDay();
        //UI 界面数据赋值
        //低电量报警值赋值
        if (lowBatteryWarningValue != -1.0F) {
            // Fractions become whole percentages by truncating the cast, for example 0.30 gives
            // "30%"; the progress is that figure minus 25, so 30% sets progress 5 on the 0–25
            // slider.
            low_battery_warning_view.setProgressTv((int) (lowBatteryWarningValue * 100) + "%");
            low_battery_warning_view.setProgressValue((int) (lowBatteryWarningValue * 100) - LOW_BATTERY_MIN_VALUE);
        }

        //临界电量报警值赋值
        if (criticalBatteryingValue != -1.0F) {
            critical_battery_warning_view.setProgressTv((int) (criticalBatteryingValue * 100) + "%");
            // Same mapping with an offset of 10, for example 0.15 gives "15%" and progress 5 on
            // the 0–15 slider.
            critical_battery_warning_view.setProgressValue((int) (criticalBatteryingValue * 100) - CRITICAL_BATTERY_MIN_VALUE);
        }

        //电池最大被放电天数
        if (batteryDisChargeDay != -1) {
            // A count of 1 uses the singular unit string; every other count uses the plural one.
            if (batteryDisChargeDay == 1) {
                battery_discharge_left_day_tv.setText(batteryDisChargeDay + getString(R.string.ixteto_battery_setting_discharge_left_day_only_one_unit));
            } else {
                battery_discharge_left_day_tv.setText(batteryDisChargeDay + getString(R.string.ixteto_battery_setting_discharge_left_day_unit));
            }
            // Popup positions are zero-based, so day n selects position n - 1.
            ixtetoBatteryDischargePopWindow.setSelectPosition(batteryDisChargeDay - 1);
        }
        // The branch above has already run for 0, so this only replaces its label text with 6
        // days.
        if (batteryDisChargeDay == 0) {
            battery_discharge_left_day_tv.setText("6" + getString(R.string.ixteto_battery_setting_discharge_left_day_unit));
        }

    }
    /**
     * 初始化视图
     */
    private void initViews(){
        batterySettingView.setTv_title(R.string.aircraft_setting_title_battery);
        // Inflates the content layout, scaled from a 1920x1080 design.
        batterySettingContentView=getScreenAdapter(1920, 1080).adapterViewW(R.layout.fragment_battery_setting);
        low_battery_warning_view = (IxtetoLowBatterySettingView) batterySettingContentView.findViewById(R.id.low_battery_warnning_view);
        critical_battery_warning_view = (IxtetoLowBatterySettingView) batterySettingContentView.findViewById(R.id.critical_battery_warnning_view);

        low_battery_warning_view.setSeekBarMax(LOW_BATTERY_RANGE_VALUE);
        low_battery_warning_view.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_horizontal_yellow));
        // "N/A%" stays until initDatas finds a stored threshold.
        low_battery_warning_view.setProgressTv("N/A%");

        critical_battery_warning_view.setSeekBarMax(CRITICAL_BATTERY_RANGE_VALUE);
        critical_battery_warning_view.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_horizontal_red));
        critical_battery_warning_view.setProgressTv("N/A%");

        battery_discharge_left_day_tv= (TextView) batterySettingContentView.findViewById(R.id.battery_discharge_left_day_tv);
        // Default label text, the same text initDatas shows for a stored 0.
        battery_discharge_left_day_tv.setText("6"+getString(R.string.ixteto_battery_setting_discharge_left_day_unit));

        text_battery_history_record_show= (TextView) batterySettingContentView.findViewById(R.id.text_battery_history_record_show);

        battery_voltage = (IxtetoBatteryParameterView) batterySettingContentView.findViewById(R.id.battery_voltage);
        battery_voltage.setTvParameterNum("0.00V");
        battery_current = (IxtetoBatteryParameterView) batterySettingContentView.findViewById(R.id.battery_current);
        battery_current.setTvParameterNum("0.0mA");
        battery_now_power_num = (IxtetoBatteryParameterView) batterySettingContentView.findViewById(R.id.battery_now_power_num);
        battery_now_power_num.setTvParameterNum("0.0mAh");
        battery_design_power_num = (IxtetoBatteryParameterView) batterySettingContentView.findViewById(R.id.battery_design_power_num);
        battery_design_power_num.setTvParameterNum("0mAh");
        battery_temperature = (IxtetoBatteryParameterView) batterySettingContentView.findViewById(R.id.battery_temperature);
        // The placeholder unit follows NumUtil's unit setting; 32.0℉ is 0.0℃ converted.
        battery_temperature.setTvParameterNum(NumUtil.isEnUnit()?"32.0℉":"0.0℃");
        battery_discharge_time = (IxtetoBatteryParameterView) batterySettingContentView.findViewById(R.id.battery_discharge_time);
        battery_discharge_time.setTvParameterNum("0");
        battery_lifetime = (IxtetoBatteryParameterView) batterySettingContentView.findViewById(R.id.battery_lifetime);
        battery_lifetime.setTvParameterNum("100%");

        battery_group1 = (IxtetoBatteryGroupView) batterySettingContentView.findViewById(R.id.battery_group1);
        battery_group1.setTitle("0.00V");
        battery_group2 = (IxtetoBatteryGroupView) batterySettingContentView.findViewById(R.id.battery_group2);
        battery_group2.setTitle("0.00V");
        battery_group3 = (IxtetoBatteryGroupView) batterySettingContentView.findViewById(R.id.battery_group3);
        battery_group3.setTitle("0.00V");
        battery_group4 = (IxtetoBatteryGroupView) batterySettingContentView.findViewById(R.id.battery_group4);
        battery_group4.setTitle("0.00V");
        ixtetoBatteryDischargePopWindow = new IxtetoBatteryDischargePopWindow(getActivity(),battery_discharge_left_day_tv);

        battery_sn_num = (TextView) batterySettingContentView.findViewById(R.id.battery_sn_num);
    }
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus> batteryStatusIIxtetoRCLongTimeCallbackWith=new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>(){

        @Override
        public void onReceiveMsg(IxtetoBatteryStatus ixtetoBatteryStatus) {
            // Voltage arrives in millivolts, for example 15200 shows "15.20V".
            battery_voltage.setTvParameterNum(FormatUtil.getDoubleFormatValue(ixtetoBatteryStatus.getVoltage_mv()/1000.0,2)+"V");
            // The absolute value is shown, so the sign of the raw current is dropped.
            battery_current.setTvParameterNum(FormatUtil.getDoubleFormatValue(Math.abs(ixtetoBatteryStatus.getCurrent_ma()),1)+"mA");
            battery_now_power_num.setTvParameterNum(FormatUtil.getDoubleFormatValue((ixtetoBatteryStatus.getCapacity_mah()),1)+"mAh");
            battery_design_power_num.setTvParameterNum(ixtetoBatteryStatus.getDesignCap()+"mAh");
            // Temperature arrives in tenths of a degree Celsius, for example 235 becomes 23.5.
            float batteryTemprature = ixtetoBatteryStatus.getTemperature() / 10.0F;
            battery_temperature.setTvParameterNum(TransformUtils.isEnUnit() ?
                    TransformUtils.centigrade2Fahrenheit(batteryTemprature) + TransformUtils.getFahrenheitUnit() :
                    TransformUtils.doubleFormat(batteryTemprature) + TransformUtils.getCentigradeUnit());
            // 低温告警带回差：低于19.5℃变红，回升到20℃以上才恢复
            if (batteryTemprature < 19.5F || (batteryTemprature < 20.0F && isBatteryTemprtureLow)) {
                // Reached below 19.5, or below 20 while already red; for example 19.7 after 19.4
                // stays red.
                isBatteryTemprtureLow = true;
                battery_temperature.setTvParameterColor(ResourcesUtils.getColor(R.color.fly_warn_red));
            } else if (batteryTemprature >= 20.0F) {
                // Only 20 or above clears the warning; 19.7 after 21.0 matches neither branch, and
                // the colour is left as it was.
                isBatteryTemprtureLow = false;
                battery_temperature.setTvParameterColor(ResourcesUtils.getColor(R.color.black));
            }
            battery_discharge_time.setTvParameterNum(""+(int)(ixtetoBatteryStatus.getCycleCount()));

            // Health is the full-charge capacity over the design capacity as a percentage, for
            // example 4200 / 4500 × 100 = 93.3; because this is float division, a design capacity
            // of 0 yields Infinity or NaN instead of throwing.
            int lifeAvailable=NumUtil.getIntValue(ixtetoBatteryStatus.getFullChgCap()/(float)ixtetoBatteryStatus.getDesignCap()*100);
            // A full-charge capacity above the design capacity would otherwise show more than
            // 100%.
            lifeAvailable = lifeAvailable > 100 ? 100 : lifeAvailable;
            battery_lifetime.setTvParameterNum(lifeAvailable+"%");

            // Each cell reading is in millivolts, for example 3800 shows "3.80V".
            battery_group1.setTitle(FormatUtil.getDoubleFormatValue(ixtetoBatteryStatus.getVoltage_cell_1()/1000f,2)+"V");
            battery_group2.setTitle(FormatUtil.getDoubleFormatValue(ixtetoBatteryStatus.getVoltage_cell_2()/1000f,2)+"V");
            battery_group3.setTitle(FormatUtil.getDoubleFormatValue(ixtetoBatteryStatus.getVoltage_cell_3()/1000f,2)+"V");
            battery_group4.setTitle(FormatUtil.getDoubleFormatValue(ixtetoBatteryStatus.getVoltage_cell_4()/1000f,2)+"V");

            // The raw millivolt value goes to the group view, which sets its level display from
            // it.
            battery_group1.setBatteryGroupLevel(ixtetoBatteryStatus.getVoltage_cell_1());
            battery_group2.setBatteryGroupLevel(ixtetoBatteryStatus.getVoltage_cell_2());
            battery_group3.setBatteryGroupLevel(ixtetoBatteryStatus.getVoltage_cell_3());
            battery_group4.setBatteryGroupLevel(ixtetoBatteryStatus.getVoltage_cell_4());

            battery_sn_num.setText(ixtetoBatteryStatus.getSn());
        }

    };
    /**
     * 为SeekBar TextView 赋值
     */
    private SeekBar.OnSeekBarChangeListener lowBatterySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label, adding the 25 offset; for example progress 10
            // shows "35%".
            if (fromUser) {
                low_battery_warning_view.setProgressTv(progress + LOW_BATTERY_MIN_VALUE + "%");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The fraction is computed only on release, so one request goes out per drag; for
            // example progress 10 gives 0.10 + 0.25 = 0.35.
            float setValueTemp = (float) seekBar.getProgress() * 0.01f + (float) LOW_BATTERY_MIN_VALUE * 0.01f;
            float lowBatteryProgress = setValueTemp;
            IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().setLowBatteryWarning(lowBatteryProgress, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
                @Override
                public void onResult(Float aFloat) {
                    // Stores the value returned by the request, not the one sent.
                    IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setLowBatteryWarning(aFloat);
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {

                    // Only a timeout shows a toast; other failures are silent, and the bean keeps
                    // its old value while the slider stays where it was released.
                    if (IxtetoErrorCode.TIMEOUT == ixtetoError.getErrCode())
                        ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                }
            });

        }
    };


    private SeekBar.OnSeekBarChangeListener cirticalBatterySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Same label rule with the 10 offset; for example progress 5 shows "15%".
                critical_battery_warning_view.setProgressTv(progress + CRITICAL_BATTERY_MIN_VALUE + "%");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The 0.1f is the critical minimum of 10 written as a fraction; for example progress
            // 15 sends 0.25.
            float setValueTemp = (float) seekBar.getProgress() * 0.01f + 0.1f;
            float criticalBatteryProgress = setValueTemp;
            IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().setCriticalBatteryWarning(criticalBatteryProgress, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
                @Override
                public void onResult(Float aFloat) {
                    // As with the low-battery slider, the confirmed value is what gets cached.
                    IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setCriticalBatteryWarning(aFloat);
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    // Non-timeout failures are silent here too.
                    if (IxtetoErrorCode.TIMEOUT == ixtetoError.getErrCode())
                        ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                }
            });
        }
    };

    private void showBatteryDischargePopWindow(){
        // The picker opens only when fly mode is 0; otherwise a toast is shown.
        if (0 != IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode()) {
            ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_disarmed));
        } else {
            // Ignores repeated requests while the popup is already open.
            if (ixtetoBatteryDischargePopWindow.isShowing())
                return;
            float wScale = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).getWidthScale();
            // The -300 offset is in 1920x1080 design pixels, scaled by the width factor; for
            // example a scale of 0.75 gives -225 px, which lifts the popup up over the label
            // instead of placing it below.
            ixtetoBatteryDischargePopWindow.showAsDropDown(battery_discharge_left_day_tv, 0, (int) (-300 * wScale));
            ixtetoBatteryDischargePopWindow.update();
        }
    }
}
