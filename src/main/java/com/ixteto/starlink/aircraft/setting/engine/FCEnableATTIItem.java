/*
 * Drives the switch that allows ATTI mode in the flight-controller settings. initData reads the
 * ATTI and beginner-mode states from the shared settings bean, and initView shows them.
 * setListener handles user toggles: turning on first shows a warning dialog whose OK sends the
 * request, while turning off sends at once. setAttiEnable keeps attiModeSwitch as the last
 * confirmed state and puts the switch back to it when a request fails.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoAttiModeSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class FCEnableATTIItem {

    private IxtetoSlidingSwitch enableAttiSwitch;

    private final Context mContext;

    /**
     * Last confirmed ATTI state; set from the bean at construction and by each successful request.
     */
    private IxtetoAttiModeSwitch attiModeSwitch;

    /**
     * Read once at construction; nothing here updates it later, so beginner-mode changes made
     * afterwards are not reflected.
     */
    private IxtetoBeginnerMode beginnerMode;

    public FCEnableATTIItem(final View enableAttiView, final Context context) {
        this.mContext = context;
        // initData must run before initView, which reads both fields.
        initData();
        initView(enableAttiView);
        setListener();
    }

    private void initData() {
        attiModeSwitch = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getAttiModeSwitch();
        beginnerMode = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getBeginnerMode();
    }

    private void setListener() {
        enableAttiSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int colorId, boolean s, boolean isOtherChange) {
                // Only changes with isOtherChange false are handled; the switch already shows on
                // while the warning dialog is open, and the dialog's cancel sets it back.
                if (!isOtherChange) {
                    if (s) {
                        showAttiWarnDialog();
                    } else {
                        setAttiEnable(s);
                    }
                    // Sent for both directions, before the user answers the dialog.
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_Allow_Changeto_Advance_Mode");
                }
            }
        });
    }

    /**
     * 初始化界面
     * @param enableAttiView
     */
    private void initView(View enableAttiView) {
        // setAttiSwitchSlideState runs second so that beginner mode ON overrides an ATTI ON state:
        // the switch ends up off, locked and dimmed.
        enableAttiSwitch = (IxtetoSlidingSwitch) enableAttiView.findViewById(R.id.ss_switch);
        setEnableAttiSwitchState(attiModeSwitch);
        setAttiSwitchSlideState(beginnerMode);
    }

    /**
     *
     * 根据不同的新手模式状态设置开关能否滑动和滑动那个开关的显示
     * 在新手模式ON状态时不进行通信
     * @param mode
     */
    private void setAttiSwitchSlideState(IxtetoBeginnerMode mode) {
       // Any mode other than ON or OFF, such as null, leaves the switch's slideability and alpha
       // unchanged.
       if (mode == IxtetoBeginnerMode.ON) {
            //如果新手模式本地是ON，那么本地atti模式就是OFF，仅仅做本地赋值
            enableAttiSwitch.setState(false);
            enableAttiSwitch.setSlideable(false);
            enableAttiSwitch.setAlpha(1);
            enableAttiSwitch.setAlpha(0.5f);
        } else if (mode == IxtetoBeginnerMode.OFF) {
            enableAttiSwitch.setSlideable(true);
            enableAttiSwitch.setAlpha(1);
        }
    }

    /**
     * @param mode 根据不同的atti状态，设置开关状态
     */
    private void setEnableAttiSwitchState(IxtetoAttiModeSwitch mode) {
        // States other than ON or OFF leave the switch as it is.
        if (mode == IxtetoAttiModeSwitch.ON) {
            enableAttiSwitch.setState(true);
        } else if (mode == IxtetoAttiModeSwitch.OFF) {
            enableAttiSwitch.setState(false);
        }
    }

    /**
     * 设置atti模式开关
     *
     * @param attiEnable
     */
    public void setAttiEnable(final boolean attiEnable) {
        // On success the shared bean and attiModeSwitch are updated. On failure the switch goes
        // back to the last confirmed attiModeSwitch.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setAttiModeSwitch(attiEnable ? IxtetoAttiModeSwitch.ON : IxtetoAttiModeSwitch.OFF, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoAttiModeSwitch>() {

            @Override
            public void onResult(IxtetoAttiModeSwitch ixtetoAttiModeSwitch) {
                IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setAttiModeSwitch(ixtetoAttiModeSwitch);
                FCEnableATTIItem.this.attiModeSwitch = ixtetoAttiModeSwitch;
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                //失败后恢复开关状态
                ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                // The field still holds the value from before this request, because only onResult
                // writes it.
                FCEnableATTIItem.this.setEnableAttiSwitchState(FCEnableATTIItem.this.attiModeSwitch);
            }
        });
    }

    /**
     * “允许atti模式提醒”
     */
    private NotificationDialog attiWarnDialog = null;

    /**
     * 当atti开关为on时弹出提示
     */
    private void showAttiWarnDialog() {

        // The dialog is built once, on the first call, and then reused; the if governs only the
        // assignment.
        if (attiWarnDialog == null)

            attiWarnDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_two_button)
                    .setTitle(R.string.warn, R.color.white)
                    .setContent(R.string.ixteto_fc_setting_set_atti_enable_warn_dialog_content)
                    .setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel sends nothing to the aircraft and only moves the switch back
                            // to off.
                            enableAttiSwitch.setState(false);
                            attiWarnDialog.dismissDialog();
                        }
                    }).setOkClickListener(R.string.button_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK sends the request; the switch is already on, and a failure
                            // returns it to attiModeSwitch.
                            setAttiEnable(true);
                            attiWarnDialog.dismissDialog();
                        }
                    });

        // The isShowing check keeps repeated toggles from showing the dialog a second time.
        if (!attiWarnDialog.isShowing()) {
            attiWarnDialog.showDialog();
        }

    }

}
