/*
 * Receives each flight-controller warning update through onErrorWarning and runs seven checks in a
 * fixed order: battery temperature, critical battery, remote-controller loss, arm error, home
 * point, beginner mode and phone GPS. Each check reads the update together with live state from
 * IxtetoAircraftInfoManager, the settings bean and application flags, then decides whether to
 * show, keep or dismiss its NotificationDialog. Boolean flags record when the user has
 * acknowledged a warning, so it stays hidden until its condition clears. The phone-GPS and
 * beginner-mode prompts are shown at most once from these checks. The home-point dialog's buttons
 * send set-home requests and report failures with warning toasts built by
 * IxtetoWarnToastViewFactory.
 */
package com.ixteto.starlink.aircraft.warn.engine;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * Turns each IxtetoErrorWarning update into warning dialogs, toasts and sounds. Every dialog is
 * created lazily on first need and then reused, and isShowing checks keep repeated updates from
 * stacking them.
 */
public class IxtetoWarnDialogManager {
    /**
     * Shared factory instance, fetched once in the constructor; showWarnTosast uses it to build
     * every toast view.
     */
    private final IxtetoWarnToastViewFactory ixtetoWarnToastViewFactory;
    private final Context mContext;

    /**
     * Each dialog field below stays null until its check first needs it, and is then built once
     * and reused on later updates.
     */
    private NotificationDialog beginnerArmErrorDialog;
    private NotificationDialog rcLostDialog;
    private NotificationDialog critcalBatteryDialog;
    /**电池温度是否过低
     */
    private boolean isBatteryTemprtureLow;
    private NotificationDialog lowBatteryTempraturedialog;
    private NotificationDialog homePointInvalidDialog;
    private NotificationDialog openPhoneGPSDialog;
    private NotificationDialog showBeginnerModeOpenDialog;

    /**
     * Cleared the first time checkIsPhoneGPSValid shows its dialog and never set back in this
     * class, so that check prompts at most once per manager; setHomePointUsePhone can still show
     * the same dialog.
     */
    private boolean isNeedShowGPSOpenDialog = true;


    /**
     * The context is used to build every dialog, and checkIsBeginnerMode only acts when it is an
     * IxtetoAircraftMainActivity.
     */
    public IxtetoWarnDialogManager(Context mContext) {
        this.mContext = mContext;
        ixtetoWarnToastViewFactory = IxtetoWarnToastViewFactory.getInstance();
    }

    /**
     * Runs every check on one update in a fixed order. Any exception is caught and logged here, so
     * a check that throws skips the checks after it for this update but never reaches the caller.
     */
    public void onErrorWarning(IxtetoErrorWarning errorWarning) {
        try {
            checkBatteryTemperture(errorWarning);

            checkLowBattery(errorWarning);

            checkIsRCLost(errorWarning);

            checkArmError(errorWarning);

            checkIsHomeValid(errorWarning);

            checkIsBeginnerMode();

            checkIsPhoneGPSValid();
        } catch (Exception e) {
            IxtetoLog.e("FATAL Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Prompts only after the self-check and onboarding views are finished, when phone GPS is
     * reported invalid and no prompt has yet been shown. The flag is cleared before showing, so
     * later updates never reopen it from here, even if the user dismisses it with GPS still off.
     */
    private void checkIsPhoneGPSValid() {

        if(!IxtetoStarlinkApplication.isNeedShowSelfCheckView && !IxtetoStarlinkApplication.isNeedShowOnboardingView
                && mContext != null && !PhoneGPS.checkPhoneGpsIsValid(mContext) && isNeedShowGPSOpenDialog)
        {
            isNeedShowGPSOpenDialog = false;

            if (openPhoneGPSDialog == null) {
                openPhoneGPSDialog = new PhoneGPS().showOpenPhoneGPSDialog(mContext);
                openPhoneGPSDialog.showDialogForWarnManager();
            } else {
                openPhoneGPSDialog.showDialogForWarnManager();
            }
        }
    }

    /**
     * Static, so one value is shared by every manager and is visible to other classes. It is
     * cleared when beginner mode is seen OFF or once the prompt is shown; nothing in this class
     * sets it back to true.
     */
    public static boolean isNeedShowBeginnerOpenDialog = true;

    /**
     * Set only at construction, so the 1500 ms test below means the prompt cannot appear until 1.5
     * s after this manager was created. For example, an update at 1200 ms is skipped and one at
     * 1600 ms can show it.
     */
    private long oldShowBeginnerOpenTime = System.currentTimeMillis();

    private void checkIsBeginnerMode() {
        // Seeing beginner mode OFF even once disables the prompt, so turning beginner mode on
        // later does not bring it back through this check.
        if (IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getBeginnerMode() == IxtetoBeginnerMode.OFF) {
            isNeedShowBeginnerOpenDialog = false;
        }

        // The instanceof test in this condition is what lets the settings button below cast
        // mContext to IxtetoAircraftMainActivity.
        if (IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getBeginnerMode() == IxtetoBeginnerMode.ON
                && isNeedShowBeginnerOpenDialog && mContext instanceof IxtetoAircraftMainActivity
                && (System.currentTimeMillis() - oldShowBeginnerOpenTime > 1500)
                && !IxtetoStarlinkApplication.isNeedShowSelfCheckView && !IxtetoStarlinkApplication.isNeedShowOnboardingView) {

            isNeedShowBeginnerOpenDialog = false;

            if (showBeginnerModeOpenDialog == null) {
                showBeginnerModeOpenDialog = new NotificationDialog(mContext);
            }


            // One of two content strings is chosen by NumUtil.isEnUnit.
            if(!NumUtil.isEnUnit())
            {
                showBeginnerModeOpenDialog.setContent(R.string.fly_warn_dialog_beginner_mode_open_content_en);
            }else
            {
                showBeginnerModeOpenDialog.setContent(R.string.fly_warn_dialog_beginner_mode_open_content_unen);
            }

            showBeginnerModeOpenDialog.setTitle(R.string.fly_warn_dialog_beginner_mode_open_dialog_title);


            // The view with id tv_dlg_msg is coloured yellow; the cast expects that id to be a
            // TextView in the dialog's default layout.
            TextView titleTv = (TextView) showBeginnerModeOpenDialog.getContentView(R.id.tv_dlg_msg);

            titleTv.setTextColor(ResourcesUtils.getColor(R.color.color_yellow));

            showBeginnerModeOpenDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBeginnerModeOpenDialog.dismissDialog();
                }
            });

            // The cancel slot carries the button label and calls toSetting with TO_FC_SETTING
            // before closing the dialog, while the OK button only dismisses it.
            showBeginnerModeOpenDialog.setCancelClickListener(R.string.fly_warn_dialog_beginner_mode_open_dialog_ok_button,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((IxtetoAircraftMainActivity) mContext).toSetting("TO_FC_SETTING");

                            showBeginnerModeOpenDialog.dismissDialog();
                        }
                    });

            if (!showBeginnerModeOpenDialog.isShowing()) {
                showBeginnerModeOpenDialog.showDialogForWarnManager();
            }

        }
    }

    /**
     * Acts only while fly mode is 5 and the main fly state is not 4. Outside that state the dialog
     * is neither shown nor dismissed here, so one that is already open stays up.
     */
    private void checkIsHomeValid(final IxtetoErrorWarning errorWarning) {
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 5
                && IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() != 4) {
            // An invalid home point shows a dialog with two choices. A valid one dismisses the
            // dialog if it is open, so it closes by itself once the aircraft reports a home point.
            if (!errorWarning.isHomePointValid()) {
                if (homePointInvalidDialog == null) {
                    // Buttons are wired only when the dialog is first built. The drone button
                    // needs GPS to be valid in the warning; otherwise it shows a toast saying home
                    // cannot be set from the drone.
                    homePointInvalidDialog = new NotificationDialog(mContext, R.layout.dialog_home_invalid_layout);

                    View view = homePointInvalidDialog.getContentView(R.id.home_invalid_dialog_ll);

                    view.findViewById(R.id.set_home_drone_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (errorWarning.isGpsValid()) {
                                setHomePointUseDrone();
                            } else {
                                showWarnTosast(R.string.fly_warn_toast_can_not_set_home_point_use_drone, 3);
                            }

                        }
                    });

                    view.findViewById(R.id.set_home_phone_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHomePointUsePhone();
                        }
                    });
                }

                if (!homePointInvalidDialog.isShowing()) {
                    homePointInvalidDialog.showDialogForWarnManager();
                }

            } else {
                if(homePointInvalidDialog != null && homePointInvalidDialog.isShowing())
                {
                    homePointInvalidDialog.dismissDialog();
                }
            }
        }
    }

    /**
     * Sets home to the phone's position after checks in this order: phone GPS is valid, a location
     * is present, an aircraft coordinate is present, and the two points are less than 5000 apart
     * by MapUtils.distanceBetweenPoints. For example, a distance of 4999 sends the request, while
     * 5000 or a missing aircraft coordinate shows the failure toast instead. Latitude and
     * longitude are narrowed from double to float for the request.
     */
    private void setHomePointUsePhone() {
        if (PhoneGPS.checkPhoneGpsIsValid(mContext)) {
            Location locationPhoneGps = PhoneGPS.getLocation();
            if (locationPhoneGps != null)
            {
                IxtetoCoord3D coord3DGps = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
                if(coord3DGps != null && MapUtils.distanceBetweenPoints(coord3DGps.getLatitude(), coord3DGps.getLongitude(),
                        locationPhoneGps.getLatitude(), locationPhoneGps.getLongitude()) < 5000) {
                    IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().setPhoneLocationToHome((float) locationPhoneGps.getLatitude(),
                            (float) locationPhoneGps.getLongitude(), new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                                // Success is silent; only the failure callback produces a toast.
                                @Override
                                public void onResult(Integer integer) {

                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {
                                    showWarnTosast(R.string.fly_warn_toast_set_home_point_failed, 3);
                                }
                            });
                }
                else
                {
                    showWarnTosast(R.string.fly_warn_toast_set_home_point_failed, 3);
                }

            } else {
                showWarnTosast(R.string.fly_warn_toast_set_home_point_fail_use_phone, 3);
            }
        } else {

            // With phone GPS invalid, the open-GPS dialog is shown again regardless of
            // isNeedShowGPSOpenDialog.
            if (openPhoneGPSDialog == null) {
                openPhoneGPSDialog = new PhoneGPS().showOpenPhoneGPSDialog(mContext);
                openPhoneGPSDialog.showDialogForWarnManager();
            } else {
                openPhoneGPSDialog.showDialogForWarnManager();
            }

        }
    }

    /**
     * Asks the aircraft to use its own position as home. The result arrives through the callback,
     * and only a failure shows a toast.
     */
    private void setHomePointUseDrone() {
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().setFlyLocationToHome(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer integer) {

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                showWarnTosast(R.string.fly_warn_toast_set_home_point_failed, 3);
            }
        });
    }

    /**
     * Only arm error code 32 is handled; any other code is ignored.
     */
    private void checkArmError(IxtetoErrorWarning errorWarning) {
        switch (errorWarning.getArmErrorCode()) {
            case (32):
                showBeginnerWarnDialog();
                break;
        }
    }

    /**
     * Builds the one-button tips dialog once. Its button only dismisses it and sets no flag, so a
     * later update with code 32 shows it again.
     */
    private void showBeginnerWarnDialog() {
        if (beginnerArmErrorDialog == null) {
            beginnerArmErrorDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button).setTitle(R.string.tips).setContent(R.string.fly_warn_dialog_content_beginner_warn).setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beginnerArmErrorDialog.dismissDialog();
                }
            });
        }
        if (!beginnerArmErrorDialog.isShowing()) {
            beginnerArmErrorDialog.showDialogForWarnManager();
        }
    }

    /** 是否展示控制器失联dialog  {@code true} 展示  {@code false} 不展示 */
    private boolean isShowRCLost = true;

    /**
     * The dialog is offered when the update reports RC disconnection in fly mode 10 or in a
     * waypoint mode per FlyModeCheckUtil, each with its own text. In mode 10 the sound is
     * requested on every such update, whether or not the dialog is shown. Any update with the RC
     * connected re-arms the dialog by setting isShowRCLost back to true.
     */
    private void checkIsRCLost(IxtetoErrorWarning errorWarning) {
        if(errorWarning.isRcDisconnection()){
            if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 10) {
                showRCLostDialog(R.string.fly_warn_dialog_content_rc_lost_normal);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_rc_signal_lost, 3);
            } else if (FlyModeCheckUtil.isWayPointMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                showRCLostDialog(R.string.fly_warn_dialog_content_rc_lost_waypoint);
            }
        } else {
            isShowRCLost = true;
        }
    }

    /**
     * Content is set on every call, even while the dialog is open, so a switch between mode 10 and
     * a waypoint mode updates the text. Pressing the button hides the dialog until an update
     * reports the RC reconnected.
     */
    private void showRCLostDialog(int stringContentID) {
        if (rcLostDialog == null) {
            rcLostDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button);
            rcLostDialog.setTitle(R.string.warn).setOkClickListener(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rcLostDialog.dismissDialog();
                    isShowRCLost = false;
                }
            });

        }
        rcLostDialog.setContent(stringContentID);

        if (!rcLostDialog.isShowing() && isShowRCLost) {
            rcLostDialog.showDialogForWarnManager();
        }
    }

    /**
     * 是否取消了降落的dialog
     */
    private boolean isCancleLandNote;

    /**
     * Only battery warning value 2 is considered. In fly mode 2 the critical dialog is offered; in
     * any other mode the acknowledgement flag is cleared, so the dialog can return the next time
     * mode 2 coincides with warning 2. Updates with any other warning value leave the flag
     * untouched.
     */
    private void checkLowBattery(IxtetoErrorWarning errorWarning) {
        if (errorWarning.getBatteryWarning() == 2) {
            if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 2) {
                showCritcalBatteryDialog();
            } else {
                isCancleLandNote = false;
            }
        }
    }

    /**
     * Once acknowledged, isCancleLandNote keeps the dialog hidden until checkLowBattery clears it.
     */
    private void showCritcalBatteryDialog() {
        if (critcalBatteryDialog == null) {
            critcalBatteryDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button);
            critcalBatteryDialog.setTitle(R.string.warn).
                    setContent(R.string.fly_warn_dialog_content_critical_battery)
                    .setOkClickListener(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            critcalBatteryDialog.dismissDialog();

                            isCancleLandNote = true;

                        }

                    });
        }

        if (!isCancleLandNote && !critcalBatteryDialog.isShowing()) {
            critcalBatteryDialog.showDialogForWarnManager();
        }
    }

    /**
     * 用户是否已关闭电池低温提示
     */
    boolean isCancleLowBatTempNoteTime;

    /**
     * The raw temperature is divided by 10, and 0 is treated as no reading and skipped. The low
     * state uses a band: below 19.5 sets it, 19.5 up to 20 keeps the current state, and 20 or more
     * clears it along with the acknowledgement. For example, raw 196 gives 19.6, which shows the
     * dialog only if the state is already low; raw 200 gives 20 and resets both flags.
     */
    private void checkBatteryTemperture(IxtetoErrorWarning errorWarning) {
        float flyControllerBatteryTemperture = errorWarning.getTemperature();
        if(flyControllerBatteryTemperture != 0) {
            float temperture  = flyControllerBatteryTemperture / 10;
            if (temperture < 19.5 || (temperture < 20 && isBatteryTemprtureLow)) {
                isBatteryTemprtureLow = true;
                // While the state is low, the dialog is offered only when fly mode is not 0, but
                // the low flag is kept in mode 0 as well.
                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 0) {
                    showLowTempratureDialog();
                }
            } else if (temperture >= 20) {
                isBatteryTemprtureLow = false;
                isCancleLowBatTempNoteTime = false;
            }
        }
    }

    /**
     * After the user acknowledges, isCancleLowBatTempNoteTime hides the dialog until the
     * temperature reaches 20 again.
     */
    private void showLowTempratureDialog() {
        if (lowBatteryTempraturedialog == null) {
            lowBatteryTempraturedialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button);
            lowBatteryTempraturedialog.setTitle(R.string.warn).
                    setContent(R.string.fly_warn_dialog_content_low_battery_temprature)
                    .setOkClickListener(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lowBatteryTempraturedialog.dismissDialog();
                            isCancleLowBatTempNoteTime = true;
                        }

                    });
        }

        if (!isCancleLowBatTempNoteTime && !lowBatteryTempraturedialog.isShowing()) {
            lowBatteryTempraturedialog.showDialogForWarnManager();
        }
    }

    /**
     * Builds the toast view through the factory from the string id and the second argument, then
     * hands it to the main activity's static showIxtetoWarnToast, so no activity reference is
     * needed here.
     */
    private void showWarnTosast(int stringId, int resId) {
        View view = ixtetoWarnToastViewFactory.createIxtetoWarnToastView(stringId, resId, mContext);

        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }
}
