package com.ixteto.starlink.aircraft.warn.engine;

import android.os.Message;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.warn.adapter.SelfCheckingAdapter;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

import java.util.ArrayList;

/**
 * Implements the flight-controller warning and status listener interfaces; onErrorWarning and
 * onFlyControllerStatus are the entry points for most aircraft-side checks.
 */
public class IxtetoSelfCheckingStatusManager implements IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener,
        IIxtetoFlyControllerInterfaces.IFlyControllerStatusListener {

    private static final String TAG = "IxtetoSelfCheckingStatusManager";
    private SelfCheckingAdapter mAdapter;
    private ExpandableListView expandLv;

    /**
     * Previous-value fields start at sentinels such as "N/A", "-99" or -99, so the first real
     * reading compares unequal and gets displayed.
     */
    private String oldLightState = "N/A";
    private String oldSdState = "-99";
    /**
     * "-98" marks that no card status has been computed yet: notifySdStateData never displays it,
     * and the normal heartbeat keeps calling checkCameraSdState while it is still set.
     */
    private String sdState = "-98";
    private String lightState;
    /**
     * Starts at 0.0, so a first reading of exactly 0.0 degrees is not treated as a change until a
     * reset sets it to -99.9.
     */
    private double oldAbTem;

    private int oldBatColor = -99;
    private double aBTem;
    private int oldRcBattery;
    private int oldCompassState;
    /**
     * Radio band currently shown: 0 none yet, 1 high, 2 low; it keeps the radio item from being
     * rewritten while the raw value moves within one band.
     */
    private int currRadioState;
    private int lightStateColor;
    private int rcColor;
    private int oldFlightMode;
    private int oldABattery = -99;
    private int oldGimbalStatus = -99;
    private int oldRcMode = -99;
    private int oldRadioState;
    private int oldInfo = 0;
    private int sdStateColor;

    /**
     * Expansion flags for the four expandable items; they are only applied to the list view when
     * expandGroupItem runs on a normal heartbeat.
     */
    private boolean isCompassExpand;
    private boolean isABatteryTemExpand;
    /**
     * The temperature item may collapse only when both the hot flag and the low flag are false, so
     * clearing one condition leaves it expanded while the other still holds.
     */
    private boolean isHighABatteryTem;
    private boolean isLowABatteryTem;
    private String aBTemChildContent;
    private int abTemStateColor;
    private boolean isLowRadioExpand;

    /**
     * updateStateColor recognises only these two codes; any other value, such as the 0 passed for
     * the battery percentage, leaves the item's current color untouched.
     */
    private final int STATE_COLOR_BLACK = 1;//黑体
    private final int STATE_COLOR_RED = 2;//红体
    /**
     * 1 means the firmware-update preference is false, 2 means it is true; it is compared with
     * oldUpdateFirmTag to avoid repeated writes.
     */
    private int updateFirmTag = 0;
    private int oldUpdateFirmTag = -99;

    /**
     * Caller-owned list that this class edits and reorders in place; items are found by their tag,
     * not by a fixed index.
     */
    private ArrayList<SelfCheckingBean> selfCheckingList;

    private int oldBatHotState = -99;
    /**
     * 1 while the warning reports a hot battery, 2 otherwise; while it is 1, battery-stream
     * temperature updates do not rewrite the temperature item.
     */
    private int batHotState;
    private int oldBatteryWarn = -99;

    /**
     * Receives camera notifications as messages so that they are handled through the handler
     * rather than inside the SDK callback.
     */
    private IxtetoSelfCheckingStatusHandler mSelfCheckingStatusHandler;
    private IxtetoCameraInterface.OnCameraObserverListener cameraObserverListener;
    private CameraNotification cameraNotification;

    /**
     * The handler is created before setListeners because the camera-notification callback posts to
     * it. The list and view are assigned before the initial queries because their callbacks write
     * into them. Until setSelfCheckingAdapter is called, updates change the list but nothing calls
     * notifyDataSetChanged.
     */
    public IxtetoSelfCheckingStatusManager(ArrayList<SelfCheckingBean> selfCheckingList, ExpandableListView expandLv) {

        mSelfCheckingStatusHandler = new IxtetoSelfCheckingStatusHandler(this);
        cameraNotification = CameraNotification.getInstance();
        this.selfCheckingList = selfCheckingList;
        this.expandLv = expandLv;
        setListeners();
        queryIxtetoRequestManagerData();
    }

    /**
     * Registers the heartbeat listener, the camera-notification listener and the camera observer;
     * the string keys used here must match the ones in removeListeners.
     */
    private void setListeners() {
        IxtetoProductManager.addIIxtetoHeartBeatListener("IxtetoSelfCheckingStatusManagerHEART_BEAT", iIxtetoHeartBeatListener);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener("IxtetoSelfCheckingStatusManagerCAMERA_NOTIFICATION",
                new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
                    @Override
                    public void onReceiveMsg(IxtetoCameraNotification ixtetoCameraNotification) {
                        // The notification travels as the message object and is cast back in
                        // handleMessage under the CAMERA_NOTIFICATION_HTTP code.
                        Message message = new Message();
                        message.what = CAMERA_NOTIFICATION_HTTP;
                        message.obj = ixtetoCameraNotification;
                        mSelfCheckingStatusHandler.sendMessage(message);
                    }
                });


        // A status refresh and a connect both re-read the card status. A disconnect skips the
        // status read and shows N/A in red directly.
        cameraObserverListener = new IxtetoCameraInterface.OnCameraObserverListener() {
            @Override
            public void update(IxtetoCameraInterface.CameraEventType eventType, Object obj) {
                switch (eventType) {
                    case CAMERA_STATUS_REFRESH:
                        checkCameraSdState();
                        break;
                    case CAMERA_CONNECT:
                        checkCameraSdState();
                        break;
                    case CAMERA_DISCONNECT:
                        sdState = ResourcesUtils.getString(R.string.aircraft_self_check_na);
                        sdStateColor = STATE_COLOR_RED;
                        notifySdStateData(sdState, sdStateColor);
                        break;
                }
            }
        };

        cameraNotification.registerObserver(cameraObserverListener);
    }

    /**
     * Also needed by removeListeners and orderItemList, which both skip their adapter calls while
     * this is null.
     */
    public void setSelfCheckingAdapter(SelfCheckingAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Runs at construction and again on HEARTBEAT_FIRST: it registers the battery and
     * remote-controller streams and requests the stick mode and the card status.
     */
    private void queryIxtetoRequestManagerData() {
        checkAircraftBatteryInfo();
        checkRemoteControllerInfo();
        checkRcMode();
        checkCameraSdState();
    }

    /**
     * Acts only on card-type notifications whose parameter is one of the listed fault values, or
     * on capture and save completion types. It never displays the notification itself; it re-reads
     * the card status from the camera status object. For example, a "card" notification with
     * "CARD_READY" triggers nothing from this path.
     */
    private void checkCameraSdState(IxtetoCameraNotification ixtetoCameraNotification) {
        String parameter = ixtetoCameraNotification.getParam();
        String type = ixtetoCameraNotification.getType();

        if ("card".equalsIgnoreCase(type)) {
            if ("NO_CARD".equalsIgnoreCase(parameter)
                    || "CARD_FULL".equalsIgnoreCase(parameter)
                    || "CARD_NOT_SUPPORT".equalsIgnoreCase(parameter)
                    || "UNKNOWN_FS_FAT".equalsIgnoreCase(parameter)
                    || "CARD_PROTECT".equalsIgnoreCase(parameter)
                    || "LOW_SPEED_CARD".equalsIgnoreCase(parameter)
                    || "CARD_ERROR".equalsIgnoreCase(parameter)) {
                checkCameraSdState();
            }
        }

        if ("photo_taken".equalsIgnoreCase(type) ||
                "saved_one".equalsIgnoreCase(type) ||
                "video_record_complete".equalsIgnoreCase(type)) {
            checkCameraSdState();
        }
    }

    /**
     * Flight-controller status only feeds the flight-mode item.
     */
    @Override
    public void onFlyControllerStatus(IxtetoFlyControllerStatus flyControllerStatus) {
        checkFlightMode(flyControllerStatus);
    }

    /**
     * The remote-controller check runs for every warning, whatever the heartbeat state. While the
     * controller is disconnected, every warning resets all items to N/A and clears the previous
     * values. If the heartbeat is still normal, the checks that follow therefore rewrite their
     * items in the same pass.
     */
    @Override
    public void onErrorWarning(IxtetoErrorWarning errorWarning) {
        checkRcIsDisconnected(errorWarning);
        if (errorWarning.isHeartBeatNormal()) {
            checkIndicatorLights(errorWarning);
            checkCompassState(errorWarning);
            checkCompassIsWarn(errorWarning);
            checkGimbalStatus(errorWarning);
            checkBatTemState(errorWarning);
            checkAirCraftBatColorState(errorWarning);
            checkIsUnkonwBattery(errorWarning);
        }
    }

    /**
     * Has its own previous value, separate from oldBatColor, so it reacts to the same warning
     * value independently. It runs after the color check, so for value 3 its black N/A text is the
     * last write.
     */
    private void checkIsUnkonwBattery(IxtetoErrorWarning errorWarning) {
        int status = errorWarning.getBatteryWarning();
        if (oldBatteryWarn != status) {
            oldBatteryWarn = status;
            // For value 3, the temperature item and the battery item both show N/A in black.
            if (status == 3) {
                notifyDataToBean(SelfCheckingBean.AB_Tem_TAG, "N/A", STATE_COLOR_BLACK, "");
                notifyDataToBean(SelfCheckingBean.Aircraft_Battery_TAG, "N/A", STATE_COLOR_BLACK, "");
            }
        }
    }

    private void checkRcIsDisconnected(IxtetoErrorWarning errorWarning) {
        if (!errorWarning.isRCConnected()) {
            resetSelfCheckingState();
        }
    }

    /**
     * Changes only the battery item's color, never its text. For warning 1 or 2 the item is moved
     * first, and its position is looked up again afterwards, so the color lands on the moved item
     * at index 0. Any other value turns it black.
     */
    private void checkAirCraftBatColorState(IxtetoErrorWarning errorWarning) {
        int curBatColor = errorWarning.getBatteryWarning();
        if (oldBatColor != curBatColor) {
            oldBatColor = curBatColor;

            if ((curBatColor == 2) || (curBatColor == 1)) {
                orderItemList(SelfCheckingBean.Aircraft_Battery_TAG);
                updateStateColor(STATE_COLOR_RED, getCurItemPosition(SelfCheckingBean.Aircraft_Battery_TAG));
            } else {
                updateStateColor(STATE_COLOR_BLACK, getCurItemPosition(SelfCheckingBean.Aircraft_Battery_TAG));
            }
        }
    }

    /**
     * First match wins, in this order: remote-controller disconnection, warming up, compass
     * calibration not NORMAL, invalid compass, battery warning 2, battery warning 1, and finally
     * GPS validity choosing between the normal and GPS-mode texts, both black. For example,
     * warming up together with battery warning 2 shows the warming-up text.
     */
    private void checkIndicatorLights(IxtetoErrorWarning errorWarning) {
        if (errorWarning.isRcDisconnection()) {
            lightState = ResourcesUtils.getString(R.string.aircraft_self_check_rc_lost);
            lightStateColor = STATE_COLOR_RED;
        } else if (!errorWarning.isRcDisconnection() && errorWarning.isWarmingUp()){
            lightState = ResourcesUtils.getString(R.string.fly_warn_warming_up);
            lightStateColor = STATE_COLOR_RED;
        } else if ((errorWarning.getCompassStatus() != IxtetoCalibrateCompassStatus.NORMAL) && !errorWarning.isRcDisconnection() && !errorWarning.isWarmingUp()){
            lightState = ResourcesUtils.getString(R.string.camera_self_check_fly_state_compass_cabing);
            lightStateColor = STATE_COLOR_RED;
        } else if (!errorWarning.isRcDisconnection() && !errorWarning.isWarmingUp() && !errorWarning.isCompassValid()){
            lightState = ResourcesUtils.getString(R.string.aircraft_self_check_magnetic_abnormal);
            lightStateColor = STATE_COLOR_RED;
        } else if (!errorWarning.isRcDisconnection() && !errorWarning.isWarmingUp() && errorWarning.isCompassValid() && (errorWarning.getBatteryWarning() == 2)){
            lightState = ResourcesUtils.getString(R.string.aircraft_self_check_low_bat_serious);
            lightStateColor = STATE_COLOR_RED;
        } else if (!errorWarning.isRcDisconnection() && !errorWarning.isWarmingUp() && errorWarning.isCompassValid() && (errorWarning.getBatteryWarning() == 1)){
            lightState = ResourcesUtils.getString(R.string.aircraft_self_check_low_bat);
            lightStateColor = STATE_COLOR_RED;
        } else if (!errorWarning.isRcDisconnection() && !errorWarning.isWarmingUp() && errorWarning.isCompassValid() && (errorWarning.getBatteryWarning() != 2) && (errorWarning.getBatteryWarning() != 2) && !errorWarning.isGpsValid()){
            lightState = ResourcesUtils.getString(R.string.aircraft_self_check_normal);
            lightStateColor = STATE_COLOR_BLACK;
        } else if (!errorWarning.isRcDisconnection() && !errorWarning.isWarmingUp() && errorWarning.isCompassValid() && (errorWarning.getBatteryWarning() != 2) && (errorWarning.getBatteryWarning() != 2) && errorWarning.isGpsValid()){
            lightState = ResourcesUtils.getString(R.string.aircraft_self_check_gps_model);
            lightStateColor = STATE_COLOR_BLACK;
        } else {
            lightState = ResourcesUtils.getString(R.string.aircraft_self_check_normal);
            lightStateColor = STATE_COLOR_BLACK;
        }

        // Change detection compares the localized text only, so a color change with unchanged text
        // is not written; red states are moved to the top before the item is updated.
        if (!oldLightState.equals(lightState)) {
            oldLightState = lightState;
            if (lightStateColor ==STATE_COLOR_RED){
                orderItemList(SelfCheckingBean.Flight_Light_TAG);
            }
            IxtetoLog.e(TAG, "checkIndicatorLights ====>" + lightState);
            notifyDataToBean(SelfCheckingBean.Flight_Light_TAG, lightState, lightStateColor, "");
        }
    }

    /**
     * Runs on every normal heartbeat. A false "firmware_update" flag in the "firmupgrade"
     * preferences gives tag 1 (normal, black); true gives tag 2 (abnormal, red, moved to top after
     * the text is set).
     */
    private void checkModuleCheckStatus() {
        boolean firmUpdate = SharedPreferencesStore.getBoolean("firmupgrade", "firmware_update", false);
        if (!firmUpdate) {
            updateFirmTag = 1;
        } else {
            updateFirmTag = 2;
        }

        if (updateFirmTag != oldUpdateFirmTag) {
            oldUpdateFirmTag = updateFirmTag;
            IxtetoLog.e(TAG, "checkModuleCheckStatus ====>" + updateFirmTag);
            if (updateFirmTag == 1) {
                notifyDataToBean(SelfCheckingBean.Module_Check_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_normal), STATE_COLOR_BLACK, "");
            } else if(updateFirmTag == 2){
                notifyDataToBean(SelfCheckingBean.Module_Check_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_abnormal), STATE_COLOR_RED, "");
                orderItemList(SelfCheckingBean.Module_Check_TAG);
            }
        }
    }

    /**
     * Only magnetometer state 3 is handled, and it maps to compass state 2 with the interference
     * child text; every other value does nothing here.
     */
    private void checkCompassState(IxtetoErrorWarning errorWarning) {
        switch (errorWarning.getMagState()) {
            case 3:
                updateCompassStatus(SelfCheckingBean.Compass_State_TAG, 2);
                break;
        }
    }

    /**
     * Priority: an invalid compass gives state 3, otherwise calibration status not NORMAL gives
     * state 4, otherwise state 1.
     */
    private void checkCompassIsWarn(IxtetoErrorWarning errorWarning) {
        if (!errorWarning.isCompassValid()) {
            updateCompassStatus(SelfCheckingBean.Compass_State_TAG, 3);
        } else if (errorWarning.getCompassStatus() != IxtetoCalibrateCompassStatus.NORMAL) {
            updateCompassStatus(SelfCheckingBean.Compass_State_TAG, 4);
        } else {
            updateCompassStatus(SelfCheckingBean.Compass_State_TAG, 1);
        }
    }

    /**
     * Mode 1 shows "ATTI" in red and moves the item to the top; 2, 3 and 4 show their labels in
     * black. Any other value still updates oldFlightMode but leaves the item text unchanged.
     */
    private void checkFlightMode(IxtetoFlyControllerStatus flyControllerStatus) {
        if (oldFlightMode != flyControllerStatus.getMainFlyState()) {
            oldFlightMode = flyControllerStatus.getMainFlyState();
            IxtetoLog.e(TAG, "checkFlightMode ====>" + flyControllerStatus.getMainFlyState());
            switch (flyControllerStatus.getMainFlyState()) {
                case 1:
                    notifyDataToBean(SelfCheckingBean.Flight_Mode_TAG, "ATTI", STATE_COLOR_RED, "");
                    orderItemList(SelfCheckingBean.Flight_Mode_TAG);
                    break;
                case 2:
                    notifyDataToBean(SelfCheckingBean.Flight_Mode_TAG, "GPS", STATE_COLOR_BLACK, "");
                    break;
                case 3:
                    notifyDataToBean(SelfCheckingBean.Flight_Mode_TAG, "IOC", STATE_COLOR_BLACK, "");
                    break;
                case 4:
                    notifyDataToBean(SelfCheckingBean.Flight_Mode_TAG, "Starpoint", STATE_COLOR_BLACK, "");
                    break;
            }
        }
    }

    /**
     * Registers for the battery real-time stream. The state-of-charge percentage is written with
     * color code 0, so the battery item's color stays under checkAirCraftBatColorState.
     */
    private void checkAircraftBatteryInfo() {
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager()
                .addBatteryRealTimeDataListener("IxtetoSelfCheckingStatusManagerABattery_Info", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>() {
                    @Override
                    public void onReceiveMsg(IxtetoBatteryStatus ixtetoBatStatus) {
                        int curABattery = ixtetoBatStatus.getRSOC();
                        // The raw temperature is in tenths of a degree: 200 becomes 20.0 and 190
                        // becomes 19.0.
                        aBTem = ixtetoBatStatus.getTemperature() / 10.0f;
                        if (oldABattery != curABattery) {
                            oldABattery = curABattery;
                            IxtetoLog.e(TAG, "checkAircraftBatteryInfo--ABattery ====>" + curABattery + "%");
                            notifyDataToBean(SelfCheckingBean.Aircraft_Battery_TAG, curABattery + "%", 0, "");
                        }
                        if (oldAbTem != aBTem) {
                            oldAbTem = aBTem;
                            IxtetoLog.e(TAG, "checkAircraftBatteryInfo--AB_Tem ====>" + aBTem + "℃");
                            // Hysteresis: below 19.5 enters the low state; from 19.5 up to below
                            // 20 the low state holds only if it is already set; 20 or more leaves
                            // it. Trace: 19.0 sets low, red, expanded and moves the item to the
                            // top; 19.7 stays in the low branch with nothing to change; 20.0
                            // clears low and turns black. A first reading in [19.5, 20) matches
                            // neither branch and keeps the previous flags.
                            if ((aBTem < 19.5) || ((aBTem < 20) && isLowABatteryTem)) {
                                // The low state is entered only when the item is not already
                                // expanded. If the hot state holds the expansion, isLowABatteryTem
                                // stays false.
                                if (!isABatteryTemExpand) {
                                    isLowABatteryTem = true;
                                    aBTemChildContent = ResourcesUtils.getString(R.string.fly_warn_dialog_content_low_battery_temprature);
                                    isABatteryTemExpand = true;
                                    abTemStateColor = STATE_COLOR_RED;
                                    orderItemList(SelfCheckingBean.AB_Tem_TAG);
                                }
                            } else if (aBTem >= 20) {
                                isLowABatteryTem = false;
                                aBTemChildContent = "";
                                abTemStateColor = STATE_COLOR_BLACK;
                                if (!isHighABatteryTem) {
                                    isABatteryTemExpand = false;
                                }
                            }
                            // While the battery is hot, the red hot-battery text must stay, so
                            // only checkBatTemState redraws the item; oldAbTem is still updated.
                            if (batHotState != 1) {
                                updateABTemState(abTemStateColor);
                            }
                        }
                    }
                });
    }

    /**
     * Shows aBTem converted to Fahrenheit when TransformUtils reports an English unit setting,
     * otherwise formatted in Celsius, with aBTemChildContent as the child text.
     */
    private void updateABTemState(int color) {
        notifyDataToBean(SelfCheckingBean.AB_Tem_TAG, TransformUtils.isEnUnit() ? TransformUtils.centigrade2Fahrenheit(aBTem) + TransformUtils.getFahrenheitUnit() : TransformUtils.doubleFormat(aBTem) + TransformUtils.getCentigradeUnit(), color, aBTemChildContent);
    }

    /**
     * Acts only when the hot flag flips. Turning hot expands the item, sets the hot flag, moves
     * the item to the top and uses red; cooling clears the text and collapses only if the
     * low-temperature state is not active. It then redraws using the last aBTem from the battery
     * stream.
     */
    private void checkBatTemState(IxtetoErrorWarning errorWarning) {
        if (errorWarning.isBatteryHot()) {
            batHotState = 1;
        } else {
            batHotState = 2;
        }
        if (oldBatHotState != batHotState) {
            oldBatHotState = batHotState;

            if (batHotState == 1) {
                aBTemChildContent = ResourcesUtils.getString(R.string.fly_warn_battery_hot);
                isABatteryTemExpand = true;
                isHighABatteryTem = true;
                orderItemList(SelfCheckingBean.AB_Tem_TAG);
                abTemStateColor = STATE_COLOR_RED;
            } else {
                aBTemChildContent = "";
                isHighABatteryTem = false;
                if (!isLowABatteryTem) {
                    isABatteryTemExpand = false;
                }
                abTemStateColor = STATE_COLOR_BLACK;
            }
            updateABTemState(abTemStateColor);
        }
    }

    /**
     * Reads only index 0 (controller battery percent) and index 2 (signal value) of the status
     * array.
     */
    private void checkRemoteControllerInfo() {

        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCInfoDataCallback("IxtetoSelfCheckingStatusManagerRcBattery_info", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override
            public void onReceiveMsg(int[] status) {
                if (oldRcBattery != status[0]) {
                    oldRcBattery = status[0];

                    // 1 to 10 percent is red and moved to the top; 0 and anything above 10 are
                    // black. For example, 8 gives "8%" in red.
                    if (status[0] > 0 && status[0] <= 10) {
                        orderItemList(SelfCheckingBean.RC_Battery_TAG);
                        rcColor = STATE_COLOR_RED;
                    } else {
                        rcColor = STATE_COLOR_BLACK;
                    }
                    IxtetoLog.e(TAG, "rcBat===== " + status[0]);
                    notifyDataToBean(SelfCheckingBean.RC_Battery_TAG, status[0] + "%", rcColor, "");
                }

                // Two guards: oldRadioState catches raw changes, and currRadioState suppresses
                // rewrites while the value stays in the same band. Trace: 70 shows high; 80
                // changes the raw value but the band is still 1, so nothing is written; 50 shows
                // low in red with the abnormal-channel child text, expands and moves to the top.
                if (oldRadioState != status[2]) {
                    oldRadioState = status[2];
                    IxtetoLog.e(TAG, "dsp====== " + status[2]);
                    if (status[2] > 50 && currRadioState != 1) {
                        notifyDataToBean(SelfCheckingBean.Radio_Signal_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_dsp_high), STATE_COLOR_BLACK, "");
                        isLowRadioExpand = false;
                        currRadioState = 1;
                    } else if ((status[2] < 50 || status[2] == 50) && currRadioState != 2) {
                        notifyDataToBean(SelfCheckingBean.Radio_Signal_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_dsp_low), STATE_COLOR_RED, ResourcesUtils.getString(R.string.aircraft_self_check_wireless_channel_quality_abnormal));
                        isLowRadioExpand = true;
                        orderItemList(SelfCheckingBean.Radio_Signal_TAG);
                        currRadioState = 2;
                    }
                }
            }
        });
    }

    /**
     * Codes 4, 6 and 7 show red texts and move the item to the top; every other code, including
     * ones not listed, shows the normal text in black.
     */
    private void checkGimbalStatus(IxtetoErrorWarning errorWarning) {
        int curGimbalStatus = errorWarning.getGimbalErrorCode();
        if (oldGimbalStatus != curGimbalStatus) {
            oldGimbalStatus = curGimbalStatus;
            IxtetoLog.e(TAG, "checkGimbalStatus ====>" + errorWarning.getGimbalErrorCode());
            switch (errorWarning.getGimbalErrorCode()) {
                case 4:
                    notifyDataToBean(SelfCheckingBean.Gimbal_Status_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_no_data), STATE_COLOR_RED, "");
                    orderItemList(SelfCheckingBean.Gimbal_Status_TAG);
                    break;
                case 6:
                case 7:
                    notifyDataToBean(SelfCheckingBean.Gimbal_Status_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_angle_large), STATE_COLOR_RED, "");
                    orderItemList(SelfCheckingBean.Gimbal_Status_TAG);
                    break;
                default:
                    notifyDataToBean(SelfCheckingBean.Gimbal_Status_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_normal), STATE_COLOR_BLACK, "");
                    break;
            }
        }
    }

    /**
     * Asynchronous: the result arrives through iCompletionCallbackWith and updateRcMode. It is
     * called at construction, on the first heartbeat and on every normal heartbeat.
     */
    private void checkRcMode() {
        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCCommandStickMode(iCompletionCallbackWith);
    }

    /**
     * A null mode shows N/A in red and resets oldRcMode, so the next valid mode is displayed.
     * Values 0, 1 and 2 each map to their own string; any other value updates oldRcMode but leaves
     * the text.
     */
    public void updateRcMode(IxtetoRCCommandStickMode rcControlModel) {
        IxtetoLog.e(TAG, "oldRcMode ====>" + oldRcMode);
        if (rcControlModel == null) {
            oldRcMode = -99;
            notifyDataToBean(SelfCheckingBean.RC_Mode_TAG, "N/A", STATE_COLOR_RED, "");
        } else if (oldRcMode != rcControlModel.getValue()) {
            oldRcMode = rcControlModel.getValue();
            IxtetoLog.e(TAG, "checkRcMode ====>" + rcControlModel.getValue());

            switch (rcControlModel.getValue()) {
                case 0:
                    notifyDataToBean(SelfCheckingBean.RC_Mode_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_rc_mode_usa), STATE_COLOR_BLACK, "");
                    break;
                case 1:
                    notifyDataToBean(SelfCheckingBean.RC_Mode_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_rc_mode_china), STATE_COLOR_BLACK, "");
                    break;
                case 2:
                    notifyDataToBean(SelfCheckingBean.RC_Mode_TAG, ResourcesUtils.getString(R.string.aircraft_self_check_rc_mode_japan), STATE_COLOR_BLACK, "");
                    break;
            }
        }
    }

    /**
     * A null or empty status does nothing, so sdState can stay at "-98" and the normal heartbeat
     * keeps retrying. When the camera is reported disconnected, N/A in red is shown whatever the
     * status says.
     */
    public void checkCameraSdState() {
        String status = IxtetoCameraStatus.instance().getCardStatus();
        if (!TextUtils.isEmpty(status)) {
            if (!FirmwareConnectStatus.getInstance().isCameraConnected()){
                sdState = ResourcesUtils.getString(R.string.aircraft_self_check_na);
                sdStateColor = STATE_COLOR_RED;
                notifySdStateData(sdState, sdStateColor);
            } else {
                switch (status) {

                    case "NO_CARD":
                        sdState = ResourcesUtils.getString(R.string.aircraft_self_check_no_sdcard);
                        sdStateColor = STATE_COLOR_RED;
                        break;

                    case "CARD_FULL":
                        sdState = ResourcesUtils.getString(R.string.aircraft_self_check_sdcard_full);
                        sdStateColor = STATE_COLOR_RED;
                        break;

                    case "CARD_PROTECT":
                        sdState = ResourcesUtils.getString(R.string.camera_sdcard_write_protection);
                        sdStateColor = STATE_COLOR_RED;
                        break;

                    case "CARD_NOT_SUPPORT":
                    case "UNKNOWN_FS_FAT":
                        sdState = ResourcesUtils.getString(R.string.camera_sdcard_format_not_support);
                        sdStateColor = STATE_COLOR_RED;
                        break;

                    case "CARD_ERROR":
                        sdState = ResourcesUtils.getString(R.string.camera_sdcard_error);
                        sdStateColor = STATE_COLOR_RED;
                        break;

                    case "LOW_SPEED_CARD":
                    // A low-speed card shows free space exactly like a ready card, in black.
                    case "CARD_READY":
                        try{
                            // Free space is treated as an integer number of megabytes. "2048"
                            // becomes 2.0 and is formatted to 2 decimals with "GB"; "512" gives
                            // "512MB". If parsing throws, sdState keeps its previous value and
                            // only the color is set to black by the finally block.
                            String cardSpace = IxtetoCameraStatus.instance().getSdFreeSpace();
                            if (Integer.parseInt(cardSpace) >= 1024) {
                                cardSpace = ((double) Integer.parseInt(cardSpace) / 1024) + "";
                                sdState = ResourcesUtils.getString(R.string.aircraft_self_check_sd_card_residue) + " " + NumUtil.doubleFormat(Double.parseDouble(cardSpace), 2) + "GB";
                            } else {
                                cardSpace = cardSpace + "";
                                sdState = ResourcesUtils.getString(R.string.aircraft_self_check_sd_card_residue) + " " + cardSpace + "MB";
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            sdStateColor = STATE_COLOR_BLACK;
                        }
                        break;

                    default:
                        sdState = ResourcesUtils.getString(R.string.aircraft_self_check_na);
                        sdStateColor = STATE_COLOR_RED;
                        break;
                }
                notifySdStateData(sdState, sdStateColor);
            }
        }
    }

    /**
     * Skips the "-98" sentinel and unchanged text, so a color-only change is not written. A red
     * state moves the item to the top before its text is set.
     */
    private void notifySdStateData(String sdString, int sdColor) {
        if ((!sdString.equals(oldSdState)) && (!sdString.equals("-98"))) {
            oldSdState = sdString;

            if (sdColor == STATE_COLOR_RED) {
                orderItemList(SelfCheckingBean.SD_State_TAG);
            }

            notifyDataToBean(SelfCheckingBean.SD_State_TAG, sdString, sdColor, "");
            IxtetoLog.e(TAG, "checkCameraSdState ====>" + sdString );

        }
    }

    /**
     * Sets isCompassExpand for the next expandGroupItem pass; the list view is not expanded here.
     * States 2 and 3 are red, expanded and moved to the top with different child texts. State 4
     * shows the calibrating text in black, collapsed, but is still moved to the top. State 1 is
     * normal and collapsed.
     */
    private void updateCompassStatus(int itemTag, int changedState) {
        if (oldCompassState != changedState) {
            oldCompassState = changedState;
            IxtetoLog.e(TAG, "CompassStatus = " + changedState);
            switch (changedState) {
                case 1:
                    isCompassExpand = false;
                    notifyDataToBean(itemTag, ResourcesUtils.getString(R.string.aircraft_self_check_normal), STATE_COLOR_BLACK, "");
                    break;
                case 2:
                    isCompassExpand = true;
                    notifyDataToBean(itemTag, ResourcesUtils.getString(R.string.aircraft_self_check_abnormal), STATE_COLOR_RED, ResourcesUtils.getString(R.string.aircraft_self_check_fly_state_compass_interference));
                    orderItemList(SelfCheckingBean.Compass_State_TAG);
                    break;
                case 3:
                    isCompassExpand = true;
                    notifyDataToBean(itemTag, ResourcesUtils.getString(R.string.aircraft_self_check_abnormal), STATE_COLOR_RED, ResourcesUtils.getString(R.string.aircraft_self_check_compass_abnormal));
                    orderItemList(SelfCheckingBean.Compass_State_TAG);
                    break;
                case 4:
                    isCompassExpand = false;
                    notifyDataToBean(itemTag, ResourcesUtils.getString(R.string.camera_self_check_fly_state_compass_cabing), STATE_COLOR_BLACK, "");
                    orderItemList(SelfCheckingBean.Compass_State_TAG);
                    break;
            }
        }
    }

    /**
     * Looks up the position on every call because orderItemList reorders the list; an empty
     * content string means the item has no child text.
     */
    private void notifyDataToBean(int itemTag, String checkString, int color, String content) {
        int selPos = getCurItemPosition(itemTag);
        selfCheckingList.get(selPos).setSelfCheckState(checkString);
        selfCheckingList.get(selPos).setSelfCheckContent(content);
        updateStateColor(color, selPos);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The color is resolved from resources each time it is applied.
     */
    private void updateStateColor(int color, int selPos) {
        switch (color) {
            case STATE_COLOR_BLACK:
                selfCheckingList.get(selPos).setSelfCheckStateColor(ResourcesUtils.getColor(R.color.black));
                break;
            case STATE_COLOR_RED:
                selfCheckingList.get(selPos).setSelfCheckStateColor(ResourcesUtils.getColor(R.color.fly_warn_red));
                break;
        }
    }

    /**
     * Moves the tagged item to index 0: adding at 0 shifts the original to pos + 1, which is then
     * removed. Example: [A, B, C] with pos 2 becomes [C, A, B, C] and then [C, A, B]; with pos 0
     * the list is unchanged.
     */
    private void orderItemList(int itemTag) {
        IxtetoLog.e("expandLv", "orderItemList");
        int pos = getCurItemPosition(itemTag);
        selfCheckingList.add(0, selfCheckingList.get(pos));
        selfCheckingList.remove(pos + 1);
        expandLv.smoothScrollToPosition(0);

        // Collapses every group except the four expandable items, which keep their current
        // expansion until the next normal heartbeat reapplies the flags.
        for (int i = 0; i < selfCheckingList.size(); i++) {
            if ((selfCheckingList.get(i).getSelfCheckItemTag() != SelfCheckingBean.AB_Tem_TAG)
                    && (selfCheckingList.get(i).getSelfCheckItemTag() != SelfCheckingBean.Gimbal_Status_TAG)
                    && (selfCheckingList.get(i).getSelfCheckItemTag() != SelfCheckingBean.Radio_Signal_TAG)
                    && selfCheckingList.get(i).getSelfCheckItemTag() != SelfCheckingBean.Compass_State_TAG) {
                expandLv.collapseGroup(i);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by tag. If no item carries the tag, the tag value itself is returned, and
     * callers use it as an index.
     */
    public int getCurItemPosition(int positionTag) {
        for (int i = 0; i < selfCheckingList.size(); i++) {
            if (selfCheckingList.get(i).getSelfCheckItemTag() == positionTag) {
                return i;
            }
        }
        return positionTag;
    }

    /**
     * Called for every index on each normal heartbeat. The compass, temperature and radio items
     * follow their flags, and every other item is collapsed.
     */
    private void expandGroupItem(int i) {
        IxtetoLog.e("expandLv", "expandGroupItem");
        if (selfCheckingList.get(i).getSelfCheckItemTag() == SelfCheckingBean.Compass_State_TAG) {
            if (isCompassExpand) {
                expandLv.expandGroup(i);
            } else {
                expandLv.collapseGroup(i);
            }
        } else if (selfCheckingList.get(i).getSelfCheckItemTag() == SelfCheckingBean.AB_Tem_TAG) {
            if (isABatteryTemExpand) {
                expandLv.expandGroup(i);
            } else {
                expandLv.collapseGroup(i);
            }
        } else if (selfCheckingList.get(i).getSelfCheckItemTag() == SelfCheckingBean.Radio_Signal_TAG) {
            if (isLowRadioExpand) {
                expandLv.expandGroup(i);
            } else {
                expandLv.collapseGroup(i);
            }
        } else {
            expandLv.collapseGroup(i);
        }
    }

    /**
     * Used when the remote controller is disconnected: every item becomes N/A in red and
     * collapsed, and every previous value, including the remote-controller ones, goes back to a
     * sentinel so the next readings are redisplayed.
     */
    private void resetSelfCheckingState() {
        IxtetoLog.e("expandLv", "resetSelfCheckingState");
        for (int i = 0; i < selfCheckingList.size(); i++) {
            selfCheckingList.get(i).setSelfCheckState(ResourcesUtils.getString(R.string.aircraft_self_check_na));
            selfCheckingList.get(i).setSelfCheckStateColor(ResourcesUtils.getColor(R.color.fly_warn_red));
            expandLv.collapseGroup(i);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        oldLightState = "N/A";
        oldSdState = "-99";
        sdState = "-98";
        oldInfo = 0;
        oldRadioState = 0;
        oldRcBattery = 0;
        oldFlightMode = 0;
        oldCompassState = 0;
        oldGimbalStatus = -99;
        oldRcMode = -99;
        oldAbTem = -99.9f;
        oldBatColor = -99;
        oldUpdateFirmTag = -99;
        oldABattery = -99;
        currRadioState = 0;
        oldBatHotState = -99;
        oldBatteryWarn = -99;
    }

    /**
     * Used on heartbeat stop or error: resets aircraft-side items and previous values, but leaves
     * the remote-controller battery and stick-mode items, oldRcBattery, oldRcMode and oldInfo as
     * they are.
     */
    private void resetSelfCheckAircraftState() {
        IxtetoLog.e("expandLv", "resetSelfCheckAircraftState");
        oldLightState = "N/A";
        oldSdState = "-99";
        sdState = "-98";
        oldRadioState = 0;
        oldFlightMode = 0;
        oldCompassState = 0;
        oldGimbalStatus = -99;
        oldAbTem = -99.9f;
        oldBatColor = -99;
        oldUpdateFirmTag = -99;
        oldABattery = -99;
        currRadioState = 0;
        oldBatHotState = -99;
        oldBatteryWarn = -99;

        for (int i = 0; i < selfCheckingList.size(); i++) {
            if (selfCheckingList.get(i).getSelfCheckItemTag() != SelfCheckingBean.RC_Battery_TAG && selfCheckingList.get(i).getSelfCheckItemTag() != SelfCheckingBean.RC_Mode_TAG) {
                selfCheckingList.get(i).setSelfCheckState(ResourcesUtils.getString(R.string.aircraft_self_check_na));
                selfCheckingList.get(i).setSelfCheckStateColor(ResourcesUtils.getColor(R.color.fly_warn_red));
                expandLv.collapseGroup(i);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Forwards the queried stick mode to updateRcMode; onFailure does nothing, so the item keeps
     * its last text.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCCommandStickMode> iCompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCCommandStickMode>() {
        @Override
        public void onResult(IxtetoRCCommandStickMode rcControlModel) {updateRcMode(rcControlModel);
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {

        }
    };

    /**
     * HEARTBEAT_FIRST reruns the initial queries. HEARTBEAT_NORMAL reapplies expansion, rechecks
     * the module flag and stick mode, and retries the card only while no status has been computed.
     * Stop and error reset the aircraft-side items.
     */
    private IIxtetoHeartBeatListener iIxtetoHeartBeatListener = new IIxtetoHeartBeatListener() {
        @Override
        public void onHeartBeatStatus(IxtetoHeartBeatStatus status, IxtetoProductInfo productInfo) {
            switch (status) {
                case HEARTBEAT_FIRST:
                    queryIxtetoRequestManagerData();
                    break;
                case HEARTBEAT_NORMAL:
                    for (int i = 0; i < selfCheckingList.size(); i++) {

                        expandGroupItem(i);
                    }
                    checkModuleCheckStatus();
                    checkRcMode();
                    // Once checkCameraSdState has produced any card status, later card updates
                    // come only from camera notifications and observer events.
                    if (sdState.equals("-98")){
                        checkCameraSdState();
                    }
                    break;
                case HEARTBEAT_STOP:
                case HEARTBEAT_ERROR:
                    resetSelfCheckAircraftState();
                    break;
            }
        }
    };

    /**
     * Undoes every registration using the same keys and listener objects, and also removes
     * one-time callbacks registered from this class and the camera observer; it should be called
     * before the manager is dropped.
     */
    public void removeListeners() {
        if (mAdapter != null) {
            mAdapter.removeAllCallbacks();
        }
        IxtetoAircraftRequsetManager.getRCRequestManager().removeCallback(iCompletionCallbackWith);
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().removeBatteryRealTimeDataListener("IxtetoSelfCheckingStatusManagerABattery_Info");
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCInfoDataCallback("IxtetoSelfCheckingStatusManagerRcBattery_info");
        IxtetoProductManager.removeIIxtetoHeartBeatListener("IxtetoSelfCheckingStatusManagerHEART_BEAT");
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener("IxtetoSelfCheckingStatusManagerCAMERA_NOTIFICATION");
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getRCRequestManager().remove1TimeCallbacksFromClass(this);
        cameraNotification.removeObserver(cameraObserverListener);
    }

    /**
     * Message code used by the camera-notification callback and handleMessage.
     */
    private static final int CAMERA_NOTIFICATION_HTTP = 0;

    /**
     * Holds the manager through WeakHandler; when getOwner returns null the message is ignored.
     */
    private static class IxtetoSelfCheckingStatusHandler extends WeakHandler<IxtetoSelfCheckingStatusManager> {

        public IxtetoSelfCheckingStatusHandler(IxtetoSelfCheckingStatusManager context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoSelfCheckingStatusManager ixtetoSelfCheckingStatusManager = getOwner();
            if (null != ixtetoSelfCheckingStatusManager) {
                switch (msg.what) {
                    case CAMERA_NOTIFICATION_HTTP:
                        IxtetoCameraNotification ixtetoCameraNotification = (IxtetoCameraNotification) msg.obj;
                        ixtetoSelfCheckingStatusManager.checkCameraSdState(ixtetoCameraNotification);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
