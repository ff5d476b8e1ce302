/*
 * Shows three horizontal-speed choices of 5, 10 and 15 m/s and sends the chosen one to the flight
 * controller. The starting choice comes from the cached speed in the shared setting bean. A
 * successful request writes the returned value into both the bean and horiSpeed. A failure
 * re-checks the button for the last confirmed speed. Labels switch between m/s and mph when the
 * owner invokes configChangedListener after a unit change.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;

public class FCHoriSpeedSettingItem {

    private IxtetoSegmentedGroup custom_segmentedgroup;
    private RadioButton rb_00, rb_01, rb_02;

    private float horiSpeed;
    private final Context mContext;
    /**
     * Holds the unit mode seen at the last label update, which configChangedListener compares
     * against so it skips refreshes when nothing changed.
     */
    private boolean isEnUnit;
    /**
     * These are the speeds in m/s that each button sends. They are also matched against the
     * rounded cached speed to pick which button starts checked.
     */
    private final int RB_0 = 5;
    private final int RB_1 = 10;
    private final int RB_2 = 15;

    public FCHoriSpeedSettingItem(View convertView) {
        mContext = convertView.getContext();
        initData();
        initView(convertView);
        // initView checks the starting button before the listener is attached here, so showing the
        // cached speed sends no request.
        setListener();
    }

    /**
     * It is public so the owner can register it. It relabels the buttons only when
     * NumUtil.isEnUnit() differs from the stored flag, so switching from metric to imperial
     * relabels once.
     */
    public IIxtetoConfigChangedListener configChangedListener =new IIxtetoConfigChangedListener() {
        @Override
        public void onConfigChanged() {
            if (NumUtil.isEnUnit()!= isEnUnit) {
                isEnUnit =NumUtil.isEnUnit();
                refushData();
            }
        }
    };

    private void setListener() {
        custom_segmentedgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_00:
                        setSpeed(RB_0);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_FlySpeed_5");
                        break;
                    case R.id.rb_01:
                        setSpeed(RB_1);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_FlySpeed_10");
                        break;
                    case R.id.rb_02:
                        setSpeed(RB_2);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_FlySpeed_15");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        isEnUnit= NumUtil.isEnUnit();
        horiSpeed = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getHorizontalSpeed();
    }

    private void refushData(){
        // The mph labels are approximate equivalents of the m/s values, for example 5 m/s is about
        // 11.2 mph. Only the text changes, and the value sent stays in m/s.
        rb_00.setText(isEnUnit?"11 mph":"5 m/s");
        rb_01.setText(isEnUnit?"22 mph":"10 m/s");
        rb_02.setText(isEnUnit?"33 mph":"15 m/s");
    }

    private void initView(View paramView) {
        custom_segmentedgroup = (IxtetoSegmentedGroup) paramView.findViewById(R.id.custom_segmentedgroup);
        rb_00 = (RadioButton) paramView.findViewById(R.id.rb_00);
        rb_01 = (RadioButton) paramView.findViewById(R.id.rb_01);
        rb_02 = (RadioButton) paramView.findViewById(R.id.rb_02);

        rb_00.setText(isEnUnit?"11 mph":"5 m/s");
        rb_01.setText(isEnUnit?"22 mph":"10 m/s");
        rb_02.setText(isEnUnit?"33 mph":"15 m/s");

        // The float is rounded before matching, so 9.6 becomes 10 and checks rb_01. A value such
        // as 7.6 rounds to 8, matches no case and leaves every button unchecked.
        int tempSpeed = Math.round(horiSpeed);
        switch (tempSpeed) {
            case RB_0:
                rb_00.setChecked(true);
                break;
            case RB_1:
                rb_01.setChecked(true);
                break;
            case RB_2:
                rb_02.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * The requested int is not stored here. Only the value the controller returns on success
     * becomes the new horiSpeed.
     */
    public void setSpeed(final int speed) {
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setHorizontalSpeed(speed, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float val) {
                IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setHorizontalSpeed(val);
                horiSpeed = val;
            }

            @Override
            public void onFailure(IxtetoError error) {
                ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                // horiSpeed still holds the last confirmed speed, so the group snaps back to it.
                // For example, a failed request for 15 after 10 re-checks rb_01.
                int tempSpeed = Math.round(horiSpeed);
                switch (tempSpeed) {
                    case RB_0:
                        if (rb_00 != null) {
                            rb_00.setChecked(true);
                        }
                        break;
                    case RB_1:
                        if (rb_01 != null) {
                            rb_01.setChecked(true);
                        }
                        break;
                    case RB_2:
                        if (rb_02 != null) {
                            rb_02.setChecked(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
