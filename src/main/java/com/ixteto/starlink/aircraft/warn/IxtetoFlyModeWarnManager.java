/*
 * Turns flight-controller status updates and remote-controller upload data into the bottom-bar
 * flight-mode label, voice prompts and IOC/ATTI warning dialogs and toasts. Each status update
 * goes first through setFlyMode, which sets the label and plays sounds, then through
 * checkMainFlyMode, which may open the IOC dialog. Remote data arrives through the
 * ixtetoRCLongTimeCallbackWith field. That callback is registered in the constructor and
 * registered again after a connect (with a one-second delay) or a reconnect. The callback reads
 * element 6 of each frame and either raises the ATTI warnings or resets their suppression flags.
 * The three boolean flags are shared by both paths, so a warning appears once until the matching
 * reset state is seen, and removeListener must be called to undo both registrations.
 */
package com.ixteto.starlink.aircraft.warn;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoAttiModeSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.parser.ErrorWarningParser;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.interfaces.IIxtetoConnectionStatusListener;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoFlyModeWarnManager implements IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener{
    /**
     * Used as the key when adding and removing the connection-status listener, so the two calls
     * stay paired only while this value is unchanged.
     */
    private static final String TAG = "IxtetoFlyModeWarnRCConnectListener";
    /**
     * Built lazily on the first IOC-request state and reused afterwards; only its content text is
     * changed on later calls.
     */
    private NotificationDialog changeToIOCModeDialog;
    private final Context mContext;
    private final TextView tv_camera_bottom_bar_fly_mode;
    private IxtetoWarnToastViewFactory ixtetoWarnToastViewFactory;
    private NotificationDialog changeAttiIfATTIDisableDialog;
    private boolean isDisableATTIChangeWarnDialog;//用户关闭无法切换ATTI对话框后不再弹出，遥控器回到GPS或IOC模式时重置

    private boolean isDisableATTIChangeToast;//ATTI模式提示已弹出后不再弹出，遥控器回到GPS或IOC模式时重置


    /**
     * These constants are compared with element 6 of each remote upload frame; a value that
     * matches none of the three leaves both ATTI flags as they were.
     */
    public static final int IOC_MODE = 0x0699;
    public static final int ATTI_MODE = 0x400;
    public static final int GPS_MODE = 0x0167;

    private boolean isDisableIOCChangeDialog;//用户关闭IOC对话框后不再弹出，主飞行状态离开IOC请求时重置

    /**
     * The context is used to build dialogs and toast views, and the TextView is the only view
     * whose text this class changes.
     */
    public IxtetoFlyModeWarnManager(Context context, TextView tv_camera_bottom_bar_fly_mode){
        this.mContext = context;
        this.tv_camera_bottom_bar_fly_mode = tv_camera_bottom_bar_fly_mode;
        ixtetoWarnToastViewFactory = IxtetoWarnToastViewFactory.getInstance();
        IxtetoAircraftManager.getRCManager().addIIxtetoConnectionStatusListener(TAG, new IIxtetoConnectionStatusListener() {
            @Override
            public void onConnect() {
                // The no-argument Handler uses the Looper of the thread that runs onConnect, so
                // that thread must have one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(ixtetoRCLongTimeCallbackWith!=null) {
                            // The callback's toString is its key here, as in the constructor and
                            // in removeListener, so every registration uses one key for the same
                            // object.
                            IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCUploadDataCallback(ixtetoRCLongTimeCallbackWith.toString(), ixtetoRCLongTimeCallbackWith);
                        }
                    }
                }, 1000);
            }

            // Nothing is removed on disconnect, so the data callback stays registered with the
            // request manager.
            @Override
            public void onDisconnect() {

            }

            @Override
            public void onReconnect() {
                // Unlike onConnect, a reconnect registers the callback again at once, with no
                // delay.
                if(ixtetoRCLongTimeCallbackWith!=null) {
                    IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCUploadDataCallback(ixtetoRCLongTimeCallbackWith.toString(), ixtetoRCLongTimeCallbackWith);
                }
            }
        });

        // Field initializers run before the constructor body, so ixtetoRCLongTimeCallbackWith is
        // already set here even though it is declared below.
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCUploadDataCallback(ixtetoRCLongTimeCallbackWith.toString(),ixtetoRCLongTimeCallbackWith);
    }

    private void showChangeToIOCDialog() {

        if(changeToIOCModeDialog==null) {
            changeToIOCModeDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button);
            changeToIOCModeDialog.setTitle(R.string.fly_warn_dialog_title_change_to_ioc)
                    .setOkClickListener(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeToIOCModeDialog.dismissDialog();
                            isDisableIOCChangeDialog = true;
                        }
                    });
        }
        IxtetoRCCommandStickMode rcCommandStickMode = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();
        // With no stick mode known, nothing is shown. For a stick mode other than the three
        // listed, the content keeps whatever it was last set to, but the dialog can still open.
        if(rcCommandStickMode!=null) {
            if(rcCommandStickMode == IxtetoRCCommandStickMode.USA) {
                changeToIOCModeDialog.setContent(R.string.gs_ioc_mode_content);
            }else if(rcCommandStickMode == IxtetoRCCommandStickMode.CHINA) {
                changeToIOCModeDialog.setContent(R.string.gs_ioc_mode_content_china);
            }else if(rcCommandStickMode==IxtetoRCCommandStickMode.JAPAN){
                changeToIOCModeDialog.setContent(R.string.gs_ioc_mode_content_japan);
            }
            // Status updates keep arriving while the dialog is open, and this check keeps the
            // dialog from being opened again on each one.
            if(!changeToIOCModeDialog.isShowing()) {
                if(!isDisableIOCChangeDialog) {
                    changeToIOCModeDialog.showDialogForWarnManager();
                }
            }

        }


    }

    /**
     * The toast is shown only while main fly state is 1. If the state differs, the flag stays
     * false, so the next ATTI frame tries again. Once the toast is shown, the flag blocks it until
     * the remote reports IOC or GPS mode.
     */
    private void showChangeToATTIModeToast() {
        if(!isDisableATTIChangeToast) {
        if(IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() == 1){
            showWarnTosast(R.string.fly_warn_toast_atti_mode_activated,4);
            isDisableATTIChangeToast = true;
            PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_altitude_mode, 5);
        }
         }
    }

    /**
     * ATTI模式开关关闭时，弹出无法切换到ATTI模式的对话框。
     */
    private void showChangeToATTIWarnDialog() {
        // The setting is read on every ATTI frame, so a change of the switch takes effect on the
        // next frame. A null switch shows nothing.
        IxtetoAttiModeSwitch ixtetoAttiModeSwitch = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getAttiModeSwitch();
        if(ixtetoAttiModeSwitch!=null) {
            if(IxtetoAttiModeSwitch.OFF.getValue()==ixtetoAttiModeSwitch.getValue()) {
                if (changeAttiIfATTIDisableDialog == null) {
                    // Title and content are fixed, so the dialog is built once and then only shown
                    // again.
                    changeAttiIfATTIDisableDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button).setTitle(R.string.fly_warn_dialog_title_can_not_change_to_atti).setContent(R.string.fly_warn_dialog_content_can_not_change_to_atti).setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeAttiIfATTIDisableDialog.dismissDialog();
                            isDisableATTIChangeWarnDialog = true;
                        }
                    });
                }
                // Like the IOC dialog, it is suppressed while already open and after the user has
                // dismissed it, until a GPS or IOC frame clears isDisableATTIChangeWarnDialog.
                if (!changeAttiIfATTIDisableDialog.isShowing()) {
                    if (!isDisableATTIChangeWarnDialog) {
                        changeAttiIfATTIDisableDialog.showDialogForWarnManager();
                    }
                }
            }
        }
    }

    @Override
    public void onFlyControllerStatus(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
        // The label is updated before the dialog check, and both read the same status object.
        setFlyMode(ixtetoFlyControllerStatus);
        checkMainFlyMode(ixtetoFlyControllerStatus);


    }
    private void checkMainFlyMode(IxtetoFlyControllerStatus ixtetoFlyControllerStatus){
        switch (ixtetoFlyControllerStatus.getMainFlyState()){
            case 1://ATTI模式 飞行状态
                isDisableIOCChangeDialog = false;
                break;
            case 2: //GPS 模式 飞行状态
                isDisableIOCChangeDialog = false;
                break;
            case 3://IOC 模式 请求模式
                showChangeToIOCDialog();
                break;
            case 4://IOC模式 其它模式状态
                isDisableIOCChangeDialog = false;
                break;
        }
    }

    /**
     * Maps the flight-mode code to a label on every status update. Codes 2, 3, 7–10 and 14 also
     * play a sound each time they arrive.
     */
    private void setFlyMode(IxtetoFlyControllerStatus ixtetoFlyControllerStatus) {
        int mode = ixtetoFlyControllerStatus.getFlyMode();
        switch (mode) {
            case 0:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_standby);
                break;
            case 1:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_landed);
                break;
            case 2:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_landing);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_landing_now,3);
                break;
            case 3:
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_take_off,3);
                // The return-point sound is added to the take-off sound only when the parser
                // reports valid GPS.
                if(ErrorWarningParser.getInstance().isGpsValid()) {
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_return_point_update, 7);
                }
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_take_off);
                break;
            case 4:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_atti);
                break;
            case 5:
                // The break inside the if skips the GPS label, so code 5 reads as starpoint when
                // main fly state is 4 and as GPS otherwise.
                if(ixtetoFlyControllerStatus.getMainFlyState()==4){
                    tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_starpoint);
                    break;
                }
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_gps);
                break;
            case 6:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_ioc);
                break;
            case 7:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_go_home);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_return_flight,7);
                break;
            case 8:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_go_home);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_return_flight,7);
                break;
            case 9:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_go_home);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_return_flight,7);
                break;
            case 10:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_go_home);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_return_flight,7);
                break;
            case 11:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_hover);
                break;
            case 12:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_waypoint);
                break;
            case 13:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_waypoint_pause);
                break;
            case 14:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_go_home);
                PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_return_flight,7);
                break;
            case 15:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_follow);
                break;
            case 16:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_orbit);
                break;
            case 17:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_hover);
                break;
            case 18:
                tv_camera_bottom_bar_fly_mode.setText(R.string.fly_mode_hover);
                break;

            // Codes not listed, such as 19, leave the label showing the previous mode.
            default:
                break;


        }
    }
    /**
     * The factory builds the toast view and the main activity's static method displays it.
     */
    private void showWarnTosast(int stringId,int Icon ) {
        View view = ixtetoWarnToastViewFactory.createIxtetoWarnToastView(stringId,Icon, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

    /**
     * Declared as a field initializer so it already exists when the constructor body registers it.
     */
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]> ixtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {

        @Override
        public void onReceiveMsg(int[] o) {
            int [] data = o;
            // The frame must have at least seven elements; index 6 is the only value read from it.
            int remoteFlymode =  data[6];
            switch (remoteFlymode)
            {
                // IOC and GPS frames clear both ATTI flags, so the next ATTI frame can warn again.
                case IOC_MODE://遥控器处于IOC模式
                    isDisableATTIChangeToast = false;
                    isDisableATTIChangeWarnDialog = false;
                    break;
                case ATTI_MODE:
                    // The dialog appears only when the ATTI switch setting is OFF, while the toast
                    // depends on main fly state 1, so one frame can produce both, either or
                    // neither.
                    showChangeToATTIWarnDialog();
                    showChangeToATTIModeToast();
                    break;
                case GPS_MODE:
                    isDisableATTIChangeToast = false;
                    isDisableATTIChangeWarnDialog = false;
                    break;
            }

        }
    };


    /**
     * Removes both registrations made in the constructor, using the same keys. Dialogs that are
     * already open are not dismissed here.
     */
    public  void removeListener(){
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCUploadDataCallback(ixtetoRCLongTimeCallbackWith.toString());
        IxtetoAircraftManager.getRCManager().removeIIxtetoConnectionStatusListener(TAG);
    }
}
