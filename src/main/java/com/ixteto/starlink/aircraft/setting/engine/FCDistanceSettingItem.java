/*
 * Drives the flight-controller distance-limit row: a switch that turns the limit on or off and,
 * when on, a picker for choosing the limit value. The constructor runs initData, initView and
 * setListener in that order, because the views are filled from the maxDistance, range text and
 * picker adapter that initData prepares. Every change goes through setDistance, which converts the
 * value with NumUtil and sends it to the flight controller. On success it stores the returned
 * range in the shared bean and maxDistance and broadcasts a range-change action. A failed request
 * restores the label and switch from maxDistance, and configChangedListener rebuilds the
 * unit-dependent text when the unit setting flips.
 */
package com.ixteto.starlink.aircraft.setting.engine;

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
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoFCSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.adapter.FlyBaseAdapter;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

public class FCDistanceSettingItem extends OnNoContinuousClickListener {
    private View view_current_distance;
    private View tv_distance_apply;
    private View tv_distance_cancel;
    private FlyBaseAdapter flyBaseAdapter;
    private TextView tv_current_distance;
    private TextView tv_range_distance;
    private IxtetoSlidingSwitch slide_switch;
    private Gallery listview_distance_limit;
    private View middle_line;
    /**
     * Range from the bean or from the last successful set; stays 0 when the bean reports -1, which
     * leaves the switch in whatever state it starts in.
     */
    private float maxDistance;
    private View contentView;
    private View view_distance_limit;
    /**
     * Label text of the form (min-max unit), rebuilt by initData and refushData.
     */
    private String distanceLimitRange;
    private IxtetoFCSettingFragmentAdapter ixtetoFCSettingFragmentAdapter;
    private View view_select_new_distance_limit;
    /**
     * Refreshes only when the unit flag differs from the last value seen, so other config changes
     * leave the views alone.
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
    /**
     * Read in initData and updated by configChangedListener; it picks which of each pair of fixed
     * distances the switch sends.
     */
    private boolean isEnUnit;

    public FCDistanceSettingItem(final View contentView, final IxtetoFCSettingFragmentAdapter ixtetoFCSettingFragmentAdapter) {
        this.contentView = contentView;
        this.ixtetoFCSettingFragmentAdapter = ixtetoFCSettingFragmentAdapter;
        initData();
        initView(contentView);
        setListener();
    }

    public View getContentView() {
        return contentView;
    }

    private void setListener() {
        slide_switch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int colorId, boolean s, boolean isOtherChange) {
                // Visibility follows the switch for every change, including ones flagged
                // isOtherChange, and the adapter is notified each time.
                if (s) {
                    view_distance_limit.setVisibility(View.VISIBLE);
                    ixtetoFCSettingFragmentAdapter.notifyDataSetChanged();
                } else {
                    view_distance_limit.setVisibility(View.GONE);
                    ixtetoFCSettingFragmentAdapter.notifyDataSetChanged();
                }
                // Only changes with isOtherChange false send a request: turning on sends 328 when
                // isEnUnit is true and 100 otherwise, turning off sends 32808 or 10000, and
                // setDistance converts either with NumUtil.getMeterDoubleNum.
                if (!isOtherChange) {
                    if (s) {
                        setDistance(isEnUnit ? 328 : 100);
                        // The label is computed from the fixed 100.0 (or 10000.0 below) through
                        // NumUtil rather than from the value sent, and is shown before the
                        // aircraft answers.
                        tv_current_distance.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(100.0) + "");
                    } else {
                        setDistance(isEnUnit ? 32808 : 10000);
                        tv_current_distance.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(10000.0) + "");
                    }
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_Distance_Limit");
                }
            }
        });
        view_current_distance.setOnClickListener(this);
        tv_distance_apply.setOnClickListener(this);
        tv_distance_cancel.setOnClickListener(this);
    }

    private void initView(View contentView) {
        slide_switch = (IxtetoSlidingSwitch) contentView.findViewById(R.id.setting_slide_switch);
        middle_line = contentView.findViewById(R.id.middle_line);
        view_distance_limit = contentView.findViewById(R.id.view_distance_limit);

        view_current_distance = contentView.findViewById(R.id.view_current_distance);
        tv_range_distance = (TextView) contentView.findViewById(R.id.tv_range_distance);
        // distanceLimitRange and maxDistance are already set here because initData ran first.
        tv_range_distance.setText(distanceLimitRange);
        tv_current_distance = (TextView) contentView.findViewById(R.id.tv_current_distance);
        tv_current_distance.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(maxDistance) + "");
        view_select_new_distance_limit = contentView.findViewById(R.id.view_select_new_distance_limit);
        tv_distance_cancel = contentView.findViewById(R.id.tv_distance_cancel);
        listview_distance_limit = (Gallery) contentView.findViewById(R.id.listview_distance_limit);
        listview_distance_limit.setAdapter(flyBaseAdapter);
        tv_distance_apply = contentView.findViewById(R.id.tv_distance_apply);
        // The rounded range decides the switch: 100 is non-zero and below 5000, so the switch is
        // on and the limit row shown; 10000 is above 5000, so it is off and hidden; 0 or exactly
        // 5000 match neither branch and leave both untouched.
        int tempValue = Math.round(maxDistance);
        if (tempValue != 0 && tempValue < 5000) {
            slide_switch.setState(true);
            view_distance_limit.setVisibility(View.VISIBLE);
            ixtetoFCSettingFragmentAdapter.notifyDataSetChanged();
        } else if (tempValue > 5000) {
            slide_switch.setState(false);
            view_distance_limit.setVisibility(View.GONE);
            ixtetoFCSettingFragmentAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        isEnUnit = NumUtil.isEnUnit();
        // A bean value of -1 is skipped, so maxDistance keeps its default 0.
        if (IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange() != -1) {
            maxDistance = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange();
        }
        flyBaseAdapter = new FlyBaseAdapter(IxtetoStarlinkApplication.getAppContext());
        flyBaseAdapter.initDistanceData();
        distanceLimitRange = "(" + FlyControlSettingUtil.getDistanceMin() + "-" + FlyControlSettingUtil.getDistanceMax() + NumUtil.getUnit() + ")";
    }

    /**
     * Rebuilds every unit-dependent piece: the range label, the picker's values and the
     * current-distance label, the last converted from the stored maxDistance.
     */
    public void refushData() {

        distanceLimitRange = "(" + FlyControlSettingUtil.getDistanceMin() + "-" + FlyControlSettingUtil.getDistanceMax() + NumUtil.getUnit() + ")";
        tv_range_distance.setText(distanceLimitRange);

        flyBaseAdapter.initDistanceData();
        flyBaseAdapter.notifyDataSetChanged();
        tv_current_distance.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(maxDistance) + "");

    }

    @Override
    public void onNoContinuousClick(View v) {
        // Tapping the current value swaps it for the picker and preselects the entry matching
        // maxDistance in the display unit; cancel swaps back without sending; apply swaps back and
        // sends the selected value.
        switch (v.getId()) {
            case R.id.view_current_distance:
                view_select_new_distance_limit.setVisibility(View.VISIBLE);
                view_current_distance.setVisibility(View.GONE);
                listview_distance_limit.setSelection(flyBaseAdapter.indexOf(NumUtil.getUnitLengthMeterOrFeetIntNum(maxDistance)));
                flyBaseAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_distance_cancel:
                view_select_new_distance_limit.setVisibility(View.GONE);
                view_current_distance.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance_apply:
                view_select_new_distance_limit.setVisibility(View.GONE);
                view_current_distance.setVisibility(View.VISIBLE);
                // The picker value is in the display unit; setDistance converts it, and the label
                // shows it at once while the request is in flight.
                int tempValue = flyBaseAdapter.getSelectValue(listview_distance_limit.getSelectedItemPosition());
                setDistance(tempValue);
                tv_current_distance.setText(tempValue + "");
                break;
        }
    }

    public void setDistance(final double distance) {
        double tempNum = NumUtil.getMeterDoubleNum(distance);
        // The value the callback returns, not the requested one, is stored, so maxDistance follows
        // what the aircraft reports.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setMaxRange(tempNum, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float value) {
                IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setMaxRange(value);
                maxDistance = value;
                Intent intent=new Intent("com.ixteto.map.type.range.change.action");
                IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                // The label and switch were updated before the answer; they are reset from
                // maxDistance, which a failed request leaves unchanged, using the same 5000 rule
                // as initView.
                if (tv_current_distance!= null) {
                    tv_current_distance.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(maxDistance) + "");
                }
                if (slide_switch != null) {
                    if (maxDistance != 0 && maxDistance < 5000.0F) {
                        slide_switch.setState(true);
                    } else if (maxDistance > 5000.0F) {
                        slide_switch.setState(false);
                    }
                }
            }
        });
    }
}
