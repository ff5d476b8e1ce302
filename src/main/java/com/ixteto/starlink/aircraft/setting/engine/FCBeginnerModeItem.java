/*
 * Drives the flight-controller beginner-mode switch row in the settings list, keeping the switch,
 * the shared settings bean and the settings adapter in step with the aircraft. A user toggle goes
 * through setListener. Depending on the mission-control mode and the current fly mode, it either
 * sends the change through confirmSetBeginnerMode, or resets the switch and shows a warning or
 * confirmation dialog. confirmSetBeginnerMode updates the adapter at once and then sends the
 * request. setBeginnerMode stores the aircraft's answer in the bean and in beginnerMode, and on
 * failure initBeginnerMode rolls the adapter and switch back to that last confirmed value.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoFCSettingFragmentAdapter;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class FCBeginnerModeItem {

    private IxtetoSlidingSwitch beginnerModeSwitch;

    private final Context mContext;

    /**
     * Last beginner mode known to be confirmed: loaded from the bean by updateUI and replaced by
     * each successful request; initBeginnerMode restores the UI from it.
     */
    private IxtetoBeginnerMode beginnerMode;

    private final IxtetoFCSettingFragmentAdapter ixtetoFCSettingFragmentAdapter;

    /**
     * Both dialogs are built on first use and reused afterwards.
     */
    private NotificationDialog openBeginerDialog;
    private NotificationDialog autoModeDialog;

    /**
     * initView must run before setListener, because the listener is attached to the switch that
     * initView looks up and fills from the bean.
     */
    public FCBeginnerModeItem(final View beginnerModeView, final IxtetoFCSettingFragmentAdapter ixtetoFCSettingFragmentAdapter,final Context context) {
        this.mContext = context;
        this.ixtetoFCSettingFragmentAdapter = ixtetoFCSettingFragmentAdapter;
        initView(beginnerModeView);
        setListener();
    }

    private void setListener() {
        beginnerModeSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int colorId, boolean s, boolean isOtherChange) {
                // Only changes with isOtherChange false are acted on; switching off is always sent
                // straight through, while switching on may be refused.
                if (!isOtherChange) {
                    // In mission-control mode 0, turning on is sent only when the fly mode is 0 or
                    // 1; otherwise the switch is set back to off and the not-allowed warning is
                    // shown instead.
                    if (IxtetoMissionControlManager.getMissionControlMode() == 0) {
                        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 0 &&
                                IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 1) {
                            if (!s){
                                FCBeginnerModeItem.this.confirmSetBeginnerMode(s);
                            }else {
                                beginnerModeSwitch.setState(false);
                                FCBeginnerModeItem.this.showOpenBeginerDialog();
                            }

                        } else {
                            FCBeginnerModeItem.this.confirmSetBeginnerMode(s);
                        }
                    } else {
                        // In any other mission-control mode, turning on is never sent directly:
                        // the switch goes back to off and either the warning (fly mode other than
                        // 0 or 1) or the autopilot dialog is shown, and only that dialog's OK can
                        // turn it on.
                        if (!s){
                            FCBeginnerModeItem.this.confirmSetBeginnerMode(s);
                        }else {
                            beginnerModeSwitch.setState(false);
                            if ((IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 0 &&
                                    IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 1)){
                                FCBeginnerModeItem.this.showOpenBeginerDialog();
                            }else {
                                FCBeginnerModeItem.this.showAutopilotOpenDialog();
                            }
                        }

                    }
                    // Sent for every handled change, including refused ones.
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view","Settings","Settings_FlyControl_Freshman_Guide");
                }
            }
        });
    }

    /**
     * On OK the autopilot dialog turns the switch on, sends beginner mode ON and then broadcasts
     * the beginner-open action; cancel only dismisses, leaving the switch off as the listener left
     * it.
     */
    public void showAutopilotOpenDialog() {
        if (null == autoModeDialog) {
            autoModeDialog = new NotificationDialog(mContext,R.layout.common_dialog_notification_two_button);
            autoModeDialog.setContent(R.string.autopilot_beginner_mode_dialog);
            autoModeDialog.setOkClickListener(R.string.button_activated,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoModeDialog.dismissDialog();
                    beginnerModeSwitch.setState(true);
                    confirmSetBeginnerMode(true);
                    Intent intent = new Intent();
                    intent.setAction("com.ixteto.map.type.beginner.open.action");
                    IxtetoStarlinkApplication.getAppContext().sendBroadcast(intent);
                }
            });
            autoModeDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoModeDialog.dismissDialog();
                }
            });
        }
        autoModeDialog.showDialog();
    }

    /**
     * The adapter is refreshed before the aircraft answers, so the list already reflects s; the
     * failure path of setBeginnerMode reverts it.
     */
    public void confirmSetBeginnerMode(final boolean s) {
        ixtetoFCSettingFragmentAdapter.loadBegginerModeDate(s);
        ixtetoFCSettingFragmentAdapter.notifyDataSetChanged();
        setBeginnerMode(s);
    }

    private void initView(View beginnerModeView) {
        beginnerModeSwitch = (IxtetoSlidingSwitch) beginnerModeView.findViewById(R.id.ss_switch);
        updateUI();
    }

    /**
     * Only ON and OFF change the switch; any other bean value, such as null, leaves its current
     * state as it is.
     */
    public void updateUI() {
        beginnerMode = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getBeginnerMode();
        if (beginnerMode == IxtetoBeginnerMode.ON) {
            beginnerModeSwitch.setState(true);
        } else if (beginnerMode == IxtetoBeginnerMode.OFF) {
            beginnerModeSwitch.setState(false);
        }
    }

    public void setBeginnerMode(final boolean value) {
        // The callback hands back the mode the aircraft reports, and that reported mode is what
        // gets stored, not value itself.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setBeginnerMode(value ? IxtetoBeginnerMode.ON : IxtetoBeginnerMode.OFF, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoBeginnerMode>() {
            @Override
            public void onResult(IxtetoBeginnerMode ixtetoBeginnerMode) {
                IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setBeginnerMode(ixtetoBeginnerMode);
                beginnerMode = ixtetoBeginnerMode;
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // Rollback uses beginnerMode, which a failed request leaves unchanged, so the
                // adapter and switch return to the last confirmed state.
                initBeginnerMode();
                ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
            }
        });
    }

    /**
     * Adapter and switch are each null-checked; a beginnerMode other than ON or OFF leaves both
     * untouched.
     */
    private void initBeginnerMode() {
        if (ixtetoFCSettingFragmentAdapter != null) {
            if (beginnerMode == IxtetoBeginnerMode.ON) {
                ixtetoFCSettingFragmentAdapter.loadBegginerModeDate(true);
                ixtetoFCSettingFragmentAdapter.notifyDataSetChanged();
            } else if (beginnerMode == IxtetoBeginnerMode.OFF) {
                ixtetoFCSettingFragmentAdapter.loadBegginerModeDate(false);
                ixtetoFCSettingFragmentAdapter.notifyDataSetChanged();
            }
        }
        if (beginnerModeSwitch != null) {
            if (beginnerMode == IxtetoBeginnerMode.ON) {
                beginnerModeSwitch.setState(true);
            } else if (beginnerMode == IxtetoBeginnerMode.OFF) {
                beginnerModeSwitch.setState(false);
            }
        }
    }

    private void showOpenBeginerDialog() {
        if (openBeginerDialog == null) {
            openBeginerDialog = new NotificationDialog(mContext,R.layout.common_dialog_notification_one_button)
                    .setTitle(R.string.warn)
                    .setContent(R.string.ixteto_fc_setting_do_not_allow_open_beginner).setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBeginerDialog.dismissDialog();
                }
            });
        }
        // The isShowing check keeps a second refused toggle from showing the dialog again while it
        // is already up.
        if (!openBeginerDialog.isShowing()) {
            openBeginerDialog.showDialog();
        }
    }

}
