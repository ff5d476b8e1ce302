/*
 * Turns each IxtetoErrorWarning report into on-screen warning toasts, sounds and dialogs.
 * onErrorWarning runs a fixed series of checks against the report. Each check picks a string
 * resource and an icon and sends them through showWarnTosast, which asks the shared
 * IxtetoWarnToastViewFactory for a view and hands it to IxtetoAircraftMainActivity. Repeats are
 * held back at two levels: most checks keep their own last-shown timestamps, and the factory
 * itself drops the same string within 1500 ms. A teach-mode callback, registered in the
 * constructor and removed by removeTeachModeUpdateListener, reports instructor, learner and
 * failure states the same way.
 */
package com.ixteto.starlink.aircraft.warn.engine;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoWarnToastManager {

    private final Context mContext;
    private final LayoutInflater inflater;
    private final IxtetoWarnToastViewFactory ixtetoWarnToastViewFactory;
    /**
     * Created on first need and then reused, so at most one no-fly-zone dialog exists per manager.
     */
    private NotificationDialog showNoFlyZoneDialog;

    public IxtetoWarnToastManager(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        ixtetoWarnToastViewFactory =  IxtetoWarnToastViewFactory.getInstance();
        // The callback field is declared further down but field initializers run before the
        // constructor body, so it is already non-null here; its toString() is the registration
        // key.
        IxtetoAircraftRequsetManager.getRCRequestManager().addTeachModeUpdateListener(iIxtetoRCLongTimeCallbackWith.toString(), iIxtetoRCLongTimeCallbackWith); // 获取师生状态状态
    }

    /**
     * Uses the same toString() key as the constructor, so it removes exactly the callback this
     * instance registered.
     */
    public void removeTeachModeUpdateListener() {
        IxtetoAircraftRequsetManager.getRCRequestManager().removeTeachModeUpdateListener(iIxtetoRCLongTimeCallbackWith.toString());
    }
    
    /**
     * Checks run in this order for every report, and several can fire at once; a report with
     * takeoff blocked and low battery can queue two toasts in one call.
     */
    public void onErrorWarning(IxtetoErrorWarning errorWarning) {
        checkHopOffAble(errorWarning);

        checkIsLowBattery(errorWarning);

        checkMagInterference(errorWarning);

        checkArmError(errorWarning);

        checkGimbalError(errorWarning);

        checkBeginnerModeToast(errorWarning);

        checkAirportWarning(errorWarning);
    }


    /**
     * Start at 0 so the first matching warning always passes the 5000 ms test.
     */
    private long oldAirWarnTime = 0;
    private long oldMaxRangeTime = 0;
    private long oldMaxHeightTime = 0;
    /**
     * airWarn selects the case. Code 0 allows the max-range and max-height notices. Codes 1 to 3
     * give timed toasts. Code 4 behaves differently on the ground and in the air. Any other code
     * only closes the no-fly-zone dialog.
     */
    private void checkAirportWarning(IxtetoErrorWarning errorWarning) {
        int airWarn = errorWarning.getAirportWarning();
        boolean isReachMaxRange = errorWarning.isReachMaxRange();
        boolean isReachMaxHeight = errorWarning.isReachMaxHeight();
        if (airWarn == 0 && isReachMaxRange) { //到达最大可飞距离
            if(System.currentTimeMillis() - oldMaxRangeTime > 5000){
                oldMaxRangeTime = System.currentTimeMillis();
                showWarnTosast(R.string.fly_warn_maxrange, IxtetoWarnToastViewFactory.ICON_NOTE);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_maximum_distance_reached,1);
            }
        }
        if (airWarn == 0 && isReachMaxHeight) { //到达最大可飞高度
            if(System.currentTimeMillis() - oldMaxHeightTime > 5000){
                oldMaxHeightTime = System.currentTimeMillis();
                showWarnTosast(R.string.fly_warn_maxheight, IxtetoWarnToastViewFactory.ICON_NOTE);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_maximum_altitude_reached,1);
            }
        }
        // Codes 1 to 4 share oldAirWarnTime, so if code 1 toasts at t=0 and code 2 arrives at
        // t=3000, the second toast is suppressed until after t=5000.
        if (airWarn == 1) { //附近有机场
            if (System.currentTimeMillis() - oldAirWarnTime > 5000) { //机场
                oldAirWarnTime = System.currentTimeMillis();
                showWarnTosast(R.string.airport_around, IxtetoWarnToastViewFactory.ICON_NOTE);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_nearby_airport,4);
            }
        } else if (airWarn == 2) {
            if (System.currentTimeMillis() - oldAirWarnTime > 5000) { //机场高度限制无法起飞
                oldAirWarnTime = System.currentTimeMillis();
                showWarnTosast(R.string.fly_warn_airport_height_restrict, IxtetoWarnToastViewFactory.ICON_NOTE);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_height_district,4);
            }
        } else if (airWarn == 3) {
            if (System.currentTimeMillis() - oldAirWarnTime > 5000) { //机场 无法起飞 大于设定高度
                oldAirWarnTime = System.currentTimeMillis();
                showWarnTosast(R.string.fly_warn_airport_height_restrict_maxheight, IxtetoWarnToastViewFactory.ICON_NOTE);
            }
        } else if (airWarn == 4) { //禁飞区
            // On the ground a throttled toast is shown and any open dialog closed; in the air the
            // blocking dialog is shown instead and no toast timestamp is touched.
            if (FlyModeCheckUtil.isOnTheGround(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                if (System.currentTimeMillis() - oldAirWarnTime > 5000) { //机场
                    oldAirWarnTime = System.currentTimeMillis();
                    showWarnTosast(R.string.fly_warn_airport_no_flying, IxtetoWarnToastViewFactory.ICON_NOTE);
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_no_fly_zone,4);
                }
                if(showNoFlyZoneDialog != null && showNoFlyZoneDialog.isShowing()){
                    showNoFlyZoneDialog.dismissDialog();
                }
            } else {
                showNoFlyZoneDialog();
            }
        }

        // Leaving code 4 for any other value closes the dialog, so it stays up only while the
        // report keeps saying 4.
        if(airWarn != 4){
            if(showNoFlyZoneDialog != null && showNoFlyZoneDialog.isShowing()){
                showNoFlyZoneDialog.dismissDialog();
            }
        }
    }

    /**
     * Title and content are set again on every call, but the dialog is only shown if it is not
     * already visible, so repeated code-4 reports do not stack dialogs.
     */
    private void showNoFlyZoneDialog() {
        if(showNoFlyZoneDialog == null){
            showNoFlyZoneDialog = new NotificationDialog(mContext);
        }
        showNoFlyZoneDialog.setInvisibleBottom();
        showNoFlyZoneDialog.setTitle(R.string.note);
        showNoFlyZoneDialog.setContent(R.string.airport_no_flying_landing);
        if(!showNoFlyZoneDialog.isShowing()){
            showNoFlyZoneDialog.showDialogForWarnManager();
        }
    }


    long isNeedShowBeginnerGPSToastOldTime;
    /**
     * Set while the aircraft is in mode 0 and cleared about a second after mode 1 is reached, so
     * the beginner toast follows a 0-to-1 switch rather than every report in mode 1.
     */
    private boolean isNeedShowBeginnerGPSToast;
    private void checkBeginnerModeToast(IxtetoErrorWarning errorWarning) {
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 0) { // 0 => 手动模式  1 => GPS模式
            isNeedShowBeginnerGPSToast = true;
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 0 && IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 1) {
            isNeedShowBeginnerGPSToast = false;
        }
        if (isNeedShowBeginnerGPSToast && IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 1 && IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getBeginnerMode() == IxtetoBeginnerMode.ON) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. Every qualifying report posts another runnable; the first to
            // run after leaving mode 0 clears the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 0) { // 0 => 手动模式  1 => GPS模式
                        isNeedShowBeginnerGPSToast = false;
                    }
                }
            },1000);
            // The 3000 ms gap exceeds the roughly 1 s window, so one 0-to-1 switch normally yields
            // a single sound and toast.
            if(System.currentTimeMillis() - isNeedShowBeginnerGPSToastOldTime > 3000){
                isNeedShowBeginnerGPSToastOldTime = System.currentTimeMillis();
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_beginner_mode,5);
                showWarnTosast(R.string.fly_warn_toast_beginner_mode_open_toast, IxtetoWarnToastViewFactory.ICON_NOTE);
            }
        }
    }

    /**
     * One timestamp per gimbal code, so codes 4, 6 and 7 are throttled independently of each
     * other.
     */
    private long oldGimbalTimeOne;
    private long oldGimbalTimeTwo;
    private long oldGimbalTimeThree;

    private void checkGimbalError(IxtetoErrorWarning errorWarning) {
        switch (errorWarning.getGimbalErrorCode()) {
            case 4:
                if(System.currentTimeMillis() - oldGimbalTimeThree > 3000){
                    oldGimbalTimeThree = System.currentTimeMillis();
                    showWarnTosast(R.string.fly_warn_gimbal_no_altitude_data, IxtetoWarnToastViewFactory.ICON_FAILED);
                }
                break;
            case 6:
                if(System.currentTimeMillis() - oldGimbalTimeOne > 3000){
                    oldGimbalTimeOne = System.currentTimeMillis();
                    showWarnTosast(R.string.fly_warn_gimbal_max_angle_reach, IxtetoWarnToastViewFactory.ICON_FAILED);
                }
                break;
            case 7:
                if(System.currentTimeMillis() - oldGimbalTimeTwo > 3000){
                    oldGimbalTimeTwo = System.currentTimeMillis();
                    showWarnTosast(R.string.fly_warn_gimbal_over_tilt_into_sleep_mode, IxtetoWarnToastViewFactory.ICON_FAILED);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The code is compared whole, so a value such as 3 matches no case and shows nothing. These
     * cases have no timer of their own and rely on the factory's 1500 ms per-string gate.
     */
    private void checkArmError(IxtetoErrorWarning errorWarning) {
        switch (errorWarning.getArmErrorCode()) {
            case 1:
                showWarnTosast(R.string.fly_warn_arm_warn_mag, IxtetoWarnToastViewFactory.ICON_FAILED);
                break;
            case 2:
                showWarnTosast(R.string.fly_warn_arm_warn_gps, IxtetoWarnToastViewFactory.ICON_FAILED);
                break;
            case 4:
                showWarnTosast(R.string.fly_warn_arm_warn_battery_unknow, IxtetoWarnToastViewFactory.ICON_FAILED);
                break;
            case 8:
                showWarnTosast(R.string.fly_warn_arm_warn_battery, IxtetoWarnToastViewFactory.ICON_FAILED);
                break;
            case 16:
                showWarnTosast(R.string.fly_warn_arm_warn_compass_adjusting, IxtetoWarnToastViewFactory.ICON_FAILED);
                break;
            case 64:
                showWarnTosast(R.string.fly_warn_arm_warn_upgrade, IxtetoWarnToastViewFactory.ICON_FAILED);
                break;
            case 128:
                showWarnTosast(R.string.fly_warn_arm_warn_activity, IxtetoWarnToastViewFactory.ICON_FAILED);
                break;
            default:
                break;
        }
    }

    /**
     * Only magnetometer state 3 produces a toast; every other state is ignored.
     */
    private void checkMagInterference(IxtetoErrorWarning errorWarning) {
        switch (errorWarning.getMagState()) {
            case 3:
                showWarnTosast(R.string.fly_warn_toast_compass_interference, IxtetoWarnToastViewFactory.ICON_NOTE);
                break;
            default:
                break;
        }
    }

    /**
     * Starts true and is cleared after one low-battery return toast, so that toast appears once
     * until a heartbeat loss or initDatas re-arms it.
     */
    private boolean needShowLowBatteryGoHome = true;

    private void checkIsLowBattery(IxtetoErrorWarning errorWarning) {
        // Needs both battery warning 1 and flight mode 8 while armed; either condition alone does
        // nothing.
        if (errorWarning.getBatteryWarning() == 1) {
            if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 8 && needShowLowBatteryGoHome) {
                showWarnTosast(R.string.fly_warn_toast_low_battery_home, IxtetoWarnToastViewFactory.ICON_NOTE);
                needShowLowBatteryGoHome = false;
            }
        }
        // Re-arming on a heartbeat loss lets the toast appear again after the link comes back.
        if (!errorWarning.isHeartBeatNormal()) { //心跳包没有或者飞机断连时，需要重新进入，返航低电量界面时的提醒
            needShowLowBatteryGoHome = true;
        }
    }

    /**
     * Only one toast per call: a report that blocks takeoff never also gets the one-click message.
     */
    private void checkHopOffAble(IxtetoErrorWarning errorWarning) {
        if (!errorWarning.isTakeOffAble()) {
            showWarnTosast(R.string.fly_warn_toast_cannot_hopoff, IxtetoWarnToastViewFactory.ICON_FAILED);
        } else if (!errorWarning.isOneClickTakeOffValid()) {
            showWarnTosast(R.string.fly_warn_toast_cannot_onekey_hopoff, IxtetoWarnToastViewFactory.ICON_FAILED);
        }
    }

    /**
     * The factory returns null when the same string was built within 1500 ms, and that null view
     * is still passed to showIxtetoWarnToast.
     */
    private void showWarnTosast(int toast, int iconToast) {
        View view = ixtetoWarnToastViewFactory.createIxtetoWarnToastView(toast, iconToast, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

    /**
     * Re-arms the one-shot low-battery return toast.
     */
    public void initDatas() {
        needShowLowBatteryGoHome = true;
    }


    long oldTeachModeTime = 0;
    long oldStudentModeTime = 0;
    /**
     * Cleared for 1500 ms after the failure dialog is shown, so further failure reports in that
     * window are dropped.
     */
    boolean isNeedShowTeachModeFail = true; // 是否需要显示失败提示的对话框
    private NotificationDialog teachFailDialog;
    /**
     * Receives the teach-mode state: 1 and 2 give toasts without an icon, each throttled to one
     * per 3000 ms by its own timestamp, and 15 opens a failure dialog.
     */
    private IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith iIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<Integer>() {

        @Override
        public void onReceiveMsg(Integer i) {
            switch (i) {
                case 1: // 主教
                    if(System.currentTimeMillis() - oldTeachModeTime > 3000){
                        oldTeachModeTime = System.currentTimeMillis();
                        showWarnTosast(R.string.already_be_instructor_mode, IxtetoWarnToastViewFactory.ICON_NULL);
                    }
                    break;
                case 2: // 学生
                    if(System.currentTimeMillis() - oldStudentModeTime > 3000) {
                        oldStudentModeTime = System.currentTimeMillis();
                        showWarnTosast(R.string.already_be_learner_mode, IxtetoWarnToastViewFactory.ICON_NULL);
                    }
                    break;
                case 15: // 失败
                    if(!isNeedShowTeachModeFail){
                        break;
                    }
                    // The dialog is built once with the one-button layout; its title, content and
                    // OK listener are set again on every failure report.
                    if(teachFailDialog == null){
                        teachFailDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button);
                    }
                    teachFailDialog.setTitle(R.string.note)
                            .setContent(R.string.teach_mode_failed)
                            .setOkClickListener(R.string.i_know, new OnNoContinuousClickListener() {

                                @Override
                                public void onNoContinuousClick(View v) {
                                    teachFailDialog.dismissDialog();
                                }
                            });
                    // The 1500 ms gate is only started when the dialog actually opens; a report
                    // that arrives while it is visible changes nothing.
                    if(!teachFailDialog.isShowing()){
                        isNeedShowTeachModeFail = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isNeedShowTeachModeFail = true;
                            }
                        },1500);
                        teachFailDialog.showDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
