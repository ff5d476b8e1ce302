/*
 * Shows a follow-mode control panel with hide, exit and face-me buttons and a live distance
 * readout. On each attach it inflates its layout and registers three keyed listeners. GPS updates
 * draw a follow line through IFollowMapCommonControl and show the phone-to-point distance. Fly
 * controller status reports an exit to the IAutoPilotModeViewSwitchListener when the mode is not
 * follow, and mission state turns GPS errors into warning toasts. Exit goes through a confirmation
 * dialog and IxtetoMissionControlManager, then reports the same exit type; onDetachedFromWindow
 * removes the listeners with the keys they were added under.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoMissionState;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoMissionControlManager;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.interfaces.IAutoPilotModeViewSwitchListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IFollowMapCommonControl;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ClickDelayUtils;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoAutoPilotFollowExitView extends RelativeLayout{
    private Context mContext;
    private static final String TAG = "IxtetoAutoPilotFollowExitView";
    /**
     * Registration key for the mission-state listener; onDetachedFromWindow removes it with this
     * same key.
     */
    private static final String TAG_MISSION_STATE = TAG + "_Mission_State";
    private TextView tv_face_me;
    private TextView tv_hot_follow_distance;
    private TextView tv_hot_follow_distance_tip;
    /**
     * Optional: every call is null-checked, so with none set the hide button does nothing, and
     * exits show no toast or play no sound.
     */
    private IAutoPilotModeViewSwitchListener mViewSwitcherListener;
    private View exit_follow;
    /**
     * Created on the first exit tap and reused afterwards, including after the view is detached
     * and attached again.
     */
    private NotificationDialog showExitFollowDialog;
    private TextView hide_follow;
    /**
     * Optional: each use is null-checked, so without it only the map line drawing and removal are
     * skipped.
     */
    private IFollowMapCommonControl followMapCommonControl;

    /**
     * The one- and two-argument constructors set mContext, which the dialog, the toasts and the
     * phone GPS check read.
     */
    public IxtetoAutoPilotFollowExitView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoAutoPilotFollowExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoAutoPilotFollowExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        setListeners();
    }

    private void initView(){
        // Clears the layout inflated by an earlier attach, so attaching again doesn't stack a
        // second copy.
        removeAllViews();
        View followExitView = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(),1920,1080).adapterViewW(R.layout.view_auto_pilot_follow_exit);
        addView(followExitView);
        // A clickable root consumes taps, so they don't fall through to views beneath the panel.
        followExitView.setClickable(true);
        hide_follow = (TextView)followExitView.findViewById(R.id.tv_auto_pilot_hot_follow_hide);
        exit_follow = followExitView.findViewById(R.id.tv_hot_follow_exit);
        tv_face_me = (TextView) followExitView.findViewById(R.id.tv_watch_selected);
        tv_hot_follow_distance = (TextView) followExitView.findViewById(R.id.tv_hot_follow_distance);
        tv_hot_follow_distance_tip = (TextView) followExitView.findViewById(R.id.tv_hot_follow_distance_tip);
    }

    public void setFollowMapCommonControl(IFollowMapCommonControl followMapCommonControl) {
        this.followMapCommonControl = followMapCommonControl;
    }

    private void setListeners(){
        // The GPS callback is keyed by its own toString, which is fixed for this field's instance,
        // so the removal on detach names the same entry.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallbackWith.toString(),gpsInfoIIxtetoRCLongTimeCallbackWith);
        setOnFollowErrorListener();
        hide_follow.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                if(mViewSwitcherListener != null){
                    // Asks the host to hide this panel; no exit command is sent.
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_FOLLOW_VIEW_HIDE_TYPE);
                }
            }
        });

        exit_follow.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                showExitFollowModeDialog();
            }
        });


        // A plain OnClickListener, unlike hide and exit, so every tap sends its own yawRecover
        // request.
        tv_face_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFaceMeCommand();
            }
        });

        //飞行器模式切换监听
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(TAG, new IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener() {
            // Registered under TAG, the key onDetachedFromWindow passes to
            // removeFlyControllerStatusListener.
            @Override
            public void onFlyControllerStatus(IxtetoFlyControllerStatus flyControllerStatus) {
                IxtetoLog.e(TAG,"FlyMode ==> "+flyControllerStatus.getFlyMode());
                // Runs for every status message. While a listener is set, every non-follow message
                // reports the exit type with a toast and a sound.
                if(!FlyModeCheckUtil.isFollowMode(flyControllerStatus.getFlyMode())){
                    if(mViewSwitcherListener != null){
                        mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_FOLLOW_VIEW_EXIT_TYPE);
                        showWarnToast(R.string.exit_autopilot_mode, 4);
                        PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_follow_mission_completed,5);
                    }
                }
            }
        });
    }

    /**
     * 显示退出跟随模式dialog
     */
    private void showExitFollowModeDialog(){
        // The dialog is built through MapNotificationUtil only once; later taps call showDialog on
        // the cached instance.
        if (showExitFollowDialog == null) {
            showExitFollowDialog = (new MapNotificationUtil()).showExitAutoPilotDialog(mContext, R.string.gs_follow_hotpoint_exit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the fly mode when the user confirms, since the aircraft may have
                    // left follow mode while the dialog was open; in that case no exit is sent.
                    if (FlyModeCheckUtil.isFollowMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                        exitFollowMode();
                    }
                }
            });
        } else {
            showExitFollowDialog.showDialog();
        }
    }


    /**
     * Host callback that gets MISSION_FOLLOW_VIEW_HIDE_TYPE from the hide button and
     * MISSION_FOLLOW_VIEW_EXIT_TYPE when follow mode ends.
     */
    public void setOnViewSwitchListener(IAutoPilotModeViewSwitchListener mViewSwitcherListener){
        this.mViewSwitcherListener = mViewSwitcherListener;
    }

    /**
     * 监听gps获取位置
     */
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo> gpsInfoIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>(){

        @Override
        public void onReceiveMsg(IxtetoGPSInfo gpsInfo) {
            // A null message is dropped; a fix whose longitude or latitude is exactly 0 is also
            // skipped, so no line or distance is shown for it.
            if(gpsInfo == null) {
                return;
            }
            // 忽略经纬度为0的无效坐标
            if (gpsInfo != null && gpsInfo.getCoord().getLongitude() != 0 && gpsInfo.getCoord().getLatitude() != 0) {
                //绘制从我到热点的虚线
                if(followMapCommonControl != null && FlyModeCheckUtil.isFollowMode(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
                    // Drawn only while the fly mode read from IxtetoAircraftInfoManager is follow,
                    // so messages arriving after an exit don't redraw the line.
                    followMapCommonControl.addFollowLine(gpsInfo);
                }
                // Needs a phone location from PhoneGPS; without one the distance text keeps its
                // last value.
                if(tv_hot_follow_distance != null && PhoneGPS.getLocation() != null) {
                    // Distance from the phone's position to the reported GPS point, by
                    // MapUtils.distanceBetweenPoints, formatted by NumUtil and followed by
                    // NumUtil.getUnit().
                    tv_hot_follow_distance.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(MapUtils.distanceBetweenPoints(PhoneGPS.getLocation().getLatitude(), PhoneGPS.getLocation().getLongitude(),
                            gpsInfo.getCoord().getLatitude(), gpsInfo.getCoord().getLongitude())) + NumUtil.getUnit());
                }
            }
        }
    };

    /**
     * A result, true or false, is only logged; only onFailure shows the face_me_fail toast with
     * code 3.
     */
    public void sendFaceMeCommand() {
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().yawRecover(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean state) {
                IxtetoLog.e(TAG,"sendFaceMeCommand == "+state);
            }

            @Override
            public void onFailure(IxtetoError error) {
                showWarnToast(R.string.face_me_fail, 3);
                IxtetoLog.e(TAG,"sendFaceMeCommand ==> onFailure");
            }
        });
    }

    /**
     * 退出跟随模式
     */
    public void exitFollowMode() {
        //退出跟随任务时，设置按钮5s内不可点击
        setExitEnableDelay();
        // The exit request is sent first and the result listener installed after it; both
        // callbacks remove that listener, so each attempt installs a fresh one.
        IxtetoMissionControlManager.exitFollowMission();
        IxtetoMissionControlManager.setFollowExitListener(new IxtetoMissionControlManager.IMissionExecuteListener() {
            @Override
            public void onSucess() {
                IxtetoLog.e(TAG,"exitFollowMode == ");
                if(mViewSwitcherListener != null){
                    // Same report as the mode listener, so the host may receive the exit type twice
                    // for one exit.
                    mViewSwitcherListener.OnAutoPilotSwitchListener(MissionConstant.MISSION_FOLLOW_VIEW_EXIT_TYPE);
                    showWarnToast(R.string.exit_autopilot_mode, 4);
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_follow_mission_completed,5);
                }
                IxtetoMissionControlManager.removeFollowExitListener();
            }

            @Override
            public void onFail() {
                // On failure it only warns; the panel stays and the host is not told.
                showWarnToast(R.string.close_follow_me_failed, 3);
                IxtetoLog.e(TAG,"exitFollowMode ==> onFailure");
                IxtetoMissionControlManager.removeFollowExitListener();
            }
        });
    }

    private void setExitEnableDelay(){
        // 5000 ms, that is 5 s, for all three buttons; exit goes through setOnClickDelay, the
        // other two through setOnEnableDelay.
        int delay = 5000;
        ClickDelayUtils.setOnEnableDelay(hide_follow,delay);
        ClickDelayUtils.setOnClickDelay(exit_follow,delay);
        ClickDelayUtils.setOnEnableDelay(tv_face_me,delay);
    }

    private void showWarnToast(int messageId, int code) {
        // Builds the toast view with mContext and hands it to the main activity's static
        // showIxtetoWarnToast; the code argument passes through unchanged.
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(messageId, code, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

    /**
     * 监听任务的错误回调
     */
    private void setOnFollowErrorListener() {
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().addMissionStateRealTimeInfoListener(TAG_MISSION_STATE, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoMissionState>() {
            @Override
            public void onReceiveMsg(IxtetoMissionState ixtetoMissionState) {
                // A switch on a null enum throws NullPointerException, so states without a mode
                // are dropped here.
                if (ixtetoMissionState.getStateMode() == null) {
                    return;
                }
                switch (ixtetoMissionState.getStateMode()) {
                    // The message is chosen by PhoneGPS.checkPhoneGpsIsValid: a failed check gives
                    // gps_function_disabled, a passed one the weak phone GPS text.
                    case GPS_PRECISION_LOW: {
                        if(!PhoneGPS.checkPhoneGpsIsValid(mContext)){
                            showWarnToast(R.string.gps_function_disabled, 3);
                        }else {
                            showWarnToast(R.string.phone_gps_is_weak_exit_hot_follow, 3);
                        }
                    }
                    break;

                    case GPS_TOOFAR_100: {
                        // The text depends on FlyControlSettingUtil.isVersinBigerV10845(), with a
                        // separate string for lower versions.
                        if(FlyControlSettingUtil.isVersinBigerV10845()) {
                            showWarnToast(R.string.follow_too_far_exit_hot_follow_100, 3);
                        }else {
                            showWarnToast(R.string.follow_too_far_exit_hot_follow_100_Version_lower_V10845, 3);
                        }
                    }
                    break;

                    // The only case that also changes the panel, replacing the distance tip text
                    // with the 200 hover notice.
                    case GPS_TOOFAR_200:
                        showWarnToast(R.string.follow_too_far_exit_hot_follow_200, 3);
                        if (tv_hot_follow_distance_tip != null) {
                            tv_hot_follow_distance_tip.setText(R.string.gs_follow_hotpoint_hover_notify_200);
                        }
                        break;

                    // Every other state mode is ignored by this view.
                    default:
                        break;
                }
            }
        });
    }



    @Override
    protected void onDetachedFromWindow() {
        // Removes the three listeners under the keys used in setListeners and
        // setOnFollowErrorListener, so a detached view stops getting updates.
        super.onDetachedFromWindow();
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallbackWith.toString());
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener(TAG);
        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().removeMissionStateRealTimeInfoListener(TAG_MISSION_STATE);
        // Clears the follow line from the map as the panel goes away.
        if(followMapCommonControl != null){
            followMapCommonControl.removeFollowLine();
        }
        // Dismissed only while showing; the instance stays in the field and is reused on the next
        // exit tap.
        if (showExitFollowDialog != null && showExitFollowDialog.isShowing()) {
            showExitFollowDialog.dismissDialog();
        }
    }
}
