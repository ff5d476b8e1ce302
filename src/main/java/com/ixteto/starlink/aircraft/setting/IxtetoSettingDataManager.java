/*
 * Keeps the aircraft's flight-controller and battery settings in one static settings bean, filled
 * from the aircraft's replies. Creating an instance registers a heartbeat listener. On the first
 * heartbeat from a CAM_PRO, X_STAR or UNKNOWN product, the listener sends eleven queries at once:
 * eight to the fly-controller manager and three to the battery manager. Each query has its own
 * callback object, which writes the reply into the matching bean setter and, on a timeout,
 * re-sends the same query after 100 ms. Because the bean is static, every instance and every
 * caller of the getter reads the same values.
 */
package com.ixteto.starlink.aircraft.setting;

import android.os.Handler;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.requestmanager.IxtetoBatteryRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoAttiModeSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoLedPilotLamp;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoErrorCode;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.aircraft.setting.engine.IxtetoAircraftSettingBean;

/**
 *飞机设置数据管理类
 */
public class IxtetoSettingDataManager {

    /**
     * Retry cap shared by every callback. A query is re-sent at most this many times after
     * timeouts, so one round makes up to six attempts: the first send plus five retries.
     */
    private static final int RETRY_TIME=5;
    /**
     * Static, so it is created once per class load and shared by all instances. Each field keeps
     * the value from the last successful reply until a new reply overwrites it, and a field that
     * never gets a reply keeps whatever value the bean starts with.
     */
    private static IxtetoAircraftSettingBean ixtetoAircraftSettingBean = new IxtetoAircraftSettingBean();
    /**
     * Both managers are fetched once in the constructor. The retry runnables reuse these
     * references instead of fetching them again.
     */
    private final IxtetoFlyControllerRequestManager ixtetoFlyControllerRequestManager;
    private final IxtetoBatteryRequestManager ixtetoBatteryRequestManager;

    /**
     * Returns the shared bean object itself, so a caller that holds it sees later writes from the
     * callbacks without calling this getter again.
     */
    public static IxtetoAircraftSettingBean getIxtetoAircraftSettingBean() {
        return ixtetoAircraftSettingBean;
    }

    /**
     * Java runs field initializers before the constructor body, so the listener and every callback
     * object declared further down already exist when the listener is registered here.
     */
    public IxtetoSettingDataManager() {
        // The listener's own toString() is used as its registration key.
        IxtetoProductManager.addIIxtetoHeartBeatListener(iIxtetoHeartBeatListener.toString(), iIxtetoHeartBeatListener);
        ixtetoFlyControllerRequestManager = IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager();
        ixtetoBatteryRequestManager = IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager();
    }

    /**
     * The product manager delivers heartbeat status together with the reporting product's info,
     * and these are the only inputs this listener acts on.
     */
    private IIxtetoHeartBeatListener iIxtetoHeartBeatListener = new IIxtetoHeartBeatListener() {
        @Override
        public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
            // Returns early for any product type other than these three. UNKNOWN passes the guard
            // as well, so a product that reports an unknown type still triggers the settings read.
            if (ixtetoProductInfo.getProductType() != IxtetoProductType.CAM_PRO && ixtetoProductInfo.getProductType() != IxtetoProductType.X_STAR&&ixtetoProductInfo.getProductType()!=IxtetoProductType.UNKNOWN) {
                return;
            }
            // Only HEARTBEAT_FIRST triggers the read. Every other status falls through the switch
            // and does nothing, so settings are read once per first heartbeat and are not
            // refreshed on later beats.
            switch (ixtetoHeartBeatStatus) {
                case HEARTBEAT_FIRST:
                    queryAllFlyPointControlData();
                    break;

            }
        }
    };

    /**
     * Sends all eleven queries back to back without waiting for any reply. Each reply goes to its
     * own callback and writes only its own bean field, so none of these calls depends on another's
     * result and their order does not affect what ends up in the bean.
     */
    private void queryAllFlyPointControlData() {
        // The three battery queries sit behind this same check on the fly-controller manager. If
        // that manager is null, none of the eleven queries is sent.
        if (ixtetoFlyControllerRequestManager != null) {
            ixtetoFlyControllerRequestManager.queryBeginnerMode(freshManModeICompletionCallbackWith);
            ixtetoFlyControllerRequestManager.queryHorizontalSpeed(horizontalSpeedICompletionCallbackWith);
            ixtetoFlyControllerRequestManager.queryMaxHeight(maxHeightICompletionCallbackWith);
            ixtetoFlyControllerRequestManager.queryMaxRange(maxRangeICompletionCallbackWith);
            ixtetoFlyControllerRequestManager.queryReturnHeight(returnHeightICompletionCallbackWith);
            ixtetoFlyControllerRequestManager.queryAttiModeSwitch(attiModeSwitchICompletionCallbackWith);
            ixtetoFlyControllerRequestManager.queryLedPilotLamp(ledPilotLampICompletionCallbackWith);
            // The yaw coefficient reply is stored in the bean through setExpValue; see the
            // callback that handles it below.
            ixtetoFlyControllerRequestManager.queryYawSenCoefficient(expValueICompletionCallbackWith);
            ixtetoBatteryRequestManager.queryLowBatteryWarning(lowbatteryWarningICompletionCallbackWith);
            ixtetoBatteryRequestManager.queryCriticalBatteryWarning(criticalBatteryWarningICompletionCallBackWith);
            ixtetoBatteryRequestManager.queryBatteryDischargeDay(batteryDischargeDayICompletionCallBackWith);
        }
    }

    /**
     * Each callback is a single object held in a field, so its retryCount tracks one kind of query
     * rather than one request. The retry passes this same object back to the query, so the counter
     * keeps counting across attempts.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoLedPilotLamp> ledPilotLampICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoLedPilotLamp>() {
        // Number of retries already scheduled for this query in the current round. It is reset to
        // 0 on success or when the cap is reached, so a later round starts again with all five
        // retries.
        int retryCount=0;
        @Override
        public void onResult(IxtetoLedPilotLamp ixtetoLedPilotLamp) {
            ixtetoAircraftSettingBean.setLedPilotLamp(ixtetoLedPilotLamp);
            // A success clears the counter, so a timeout after this reply gets a fresh set of
            // retries.
            retryCount=0;

        }

        // Every failure is logged with its description, but only a TIMEOUT error leads to a retry.
        // Any other error code ends the attempt and leaves retryCount and the bean field
        // unchanged.
        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "ledPilotLamp : "+ixtetoError.getDescription());

            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                // Trace: timeouts that find the counter at 0, 1, 2, 3 and 4 each schedule one
                // re-query. The sixth timeout finds 5, takes the else branch, resets the counter
                // to 0 and stops, and the bean keeps its previous value.
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "ledPilotLamp : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                // new Handler() uses the Looper of the thread delivering this failure. The
                // re-query runs on that thread 100 ms later, not directly inside the failure
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryLedPilotLamp(ledPilotLampICompletionCallbackWith);
                    }
                }, 100);

            }
        }
    };

    /**
     * Handles the yaw sensitivity coefficient reply, a Double that is stored as the bean's
     * expValue. Its counter and retry rules match the LED callback above.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Double> expValueICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Double>() {
        int retryCount=0;
        @Override
        public void onResult(Double aDouble) {
            ixtetoAircraftSettingBean.setExpValue(aDouble);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "expValue : "+ixtetoError.getDescription());

            // Only a timeout is retried here. The retry re-sends queryYawSenCoefficient with this
            // same callback, so the counter carries over to the next attempt.
            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "expValue : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryYawSenCoefficient(expValueICompletionCallbackWith);
                    }
                }, 100);

            }
        }
    };

    /**
     * Handles the beginner-mode reply and stores the enum value in the bean. Its counter and cap
     * behave the same way as in the callbacks above.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoBeginnerMode> freshManModeICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoBeginnerMode>() {
        int retryCount=0;
        @Override
        public void onResult(IxtetoBeginnerMode ixtetoBeginnerMode) {
            ixtetoAircraftSettingBean.setBeginnerMode(ixtetoBeginnerMode);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "freshManMode : "+ixtetoError.getDescription());

            // Timeouts re-send queryBeginnerMode after 100 ms, for at most five retries per round.
            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "freshManMode : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryBeginnerMode(freshManModeICompletionCallbackWith);
                    }
                }, 100);

            }
        }
    };

    /**
     * Handles the horizontal speed reply, a Float passed straight to the bean setter with no
     * conversion or range check here.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Float> horizontalSpeedICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
        int retryCount=0;
        @Override
        public void onResult(Float aFloat) {
            ixtetoAircraftSettingBean.setHorizontalSpeed(aFloat);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "horizontalSpeed : "+ixtetoError.getDescription());

            // A timeout re-sends queryHorizontalSpeed with this callback, so retryCount keeps
            // counting across the chain of attempts.
            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "horizontalSpeed : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryHorizontalSpeed(horizontalSpeedICompletionCallbackWith);
                    }
                }, 100);

            }
        }
    };

    /**
     * Handles the maximum height reply, a Float stored in the bean unchanged.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Float> maxHeightICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
        int retryCount=0;
        @Override
        public void onResult(Float aFloat) {
            ixtetoAircraftSettingBean.setMaxHeight(aFloat);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", " maxHeight :"+ixtetoError.getDescription());
            // The retry check follows the log line directly. Up to five queryMaxHeight re-sends
            // are spaced 100 ms apart.
            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "maxHeight : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryMaxHeight(maxHeightICompletionCallbackWith);
                    }
                }, 100);

            }
        }
    };

    /**
     * Handles the maximum range reply, a Float stored in the bean unchanged.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Float> maxRangeICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
        int retryCount=0;
        @Override
        public void onResult(Float aFloat) {
            ixtetoAircraftSettingBean.setMaxRange(aFloat);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "maxRange : "+ixtetoError.getDescription());

            // A timeout schedules queryMaxRange again. Once five retries have been used, the next
            // timeout resets the counter and gives up.
            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "maxRange : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryMaxRange(maxRangeICompletionCallbackWith);
                    }
                }, 100);

            }

        }
    };

    /**
     * Handles the return-height reply, a Float stored in the bean unchanged.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Float> returnHeightICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
        int retryCount=0;
        @Override
        public void onResult(Float aFloat) {
            ixtetoAircraftSettingBean.setReturnHeight(aFloat);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "returnHeight : "+ixtetoError.getDescription());

            // Retries only on timeout, re-sending queryReturnHeight with this same callback
            // object.
            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "returnHeight : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryReturnHeight(returnHeightICompletionCallbackWith);
                    }
                }, 100);

            }

        }
    };

    /**
     * Handles the attitude-mode switch reply and stores the enum value in the bean.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoAttiModeSwitch> attiModeSwitchICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoAttiModeSwitch>() {
        int retryCount=0;
        @Override
        public void onResult(IxtetoAttiModeSwitch ixtetoAttiModeSwitch) {
            ixtetoAircraftSettingBean.setAttiModeSwitch(ixtetoAttiModeSwitch);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "attiModeSwitch : "+ixtetoError.getDescription());

            // This timeout check compares the error code with == instead of equals. The branch
            // still follows the same five-retry cap as the other callbacks.
            if (ixtetoError.getErrCode() == IxtetoErrorCode.TIMEOUT) {
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "attiModeSwitch : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoFlyControllerRequestManager.queryAttiModeSwitch(attiModeSwitchICompletionCallbackWith);
                    }
                }, 100);
            }
        }
    };

    /**
     * Handles the low-battery warning reply, a Float sent back by the battery manager, not the fly
     * controller.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Float> lowbatteryWarningICompletionCallbackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
        int retryCount=0;
        @Override
        public void onResult(Float aFloat) {
            ixtetoAircraftSettingBean.setLowBatteryWarning(aFloat);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "lowbatteryWarning : "+ixtetoError.getDescription());

            if (ixtetoError.getErrCode() == IxtetoErrorCode.TIMEOUT) {
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "lowbatteryWarning : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                // The re-query goes through the battery manager, matching where the first query in
                // queryAllFlyPointControlData was sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoBatteryRequestManager.queryLowBatteryWarning(lowbatteryWarningICompletionCallbackWith);
                    }
                }, 100);
            }
        }
    };

    /**
     * Handles the critical-battery warning reply, a Float from the battery manager, stored in the
     * bean unchanged.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Float> criticalBatteryWarningICompletionCallBackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
        int retryCount=0;
        @Override
        public void onResult(Float aFloat) {
            ixtetoAircraftSettingBean.setCriticalBatteryWarning(aFloat);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "criticalBatteryWarning : "+ixtetoError.getDescription());

            if (ixtetoError.getErrCode() == IxtetoErrorCode.TIMEOUT) {
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "criticalBatteryWarning : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                // Up to five battery-manager re-sends are spaced 100 ms apart. When the cap is
                // reached, the counter resets and no further query is made.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoBatteryRequestManager.queryCriticalBatteryWarning(criticalBatteryWarningICompletionCallBackWith);
                    }
                }, 100);
            }
        }
    };


    /**
     * Handles the battery discharge-day reply, the only Integer among these settings, stored in
     * the bean unchanged.
     */
    private IxtetoCompletionCallback.ICompletionCallbackWith<Integer> batteryDischargeDayICompletionCallBackWith = new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
        int retryCount=0;
        @Override
        public void onResult(Integer integer) {
            ixtetoAircraftSettingBean.setBatteryDischargeDay(integer);
            retryCount=0;
        }

        @Override
        public void onFailure(IxtetoError ixtetoError) {
            IxtetoLog.e("SettingBean", "batteryDischargeDay :"+ixtetoError.getDescription());

            // A timeout re-sends queryBatteryDischargeDay through the battery manager. As in every
            // callback here, a non-timeout error is only logged.
            if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())){
                if (retryCount<RETRY_TIME) {
                    IxtetoLog.e("SettingBean", "batteryDischargeDay : retryCount = "+retryCount);
                    retryCount++;
                }else{
                    retryCount=0;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ixtetoBatteryRequestManager.queryBatteryDischargeDay(batteryDischargeDayICompletionCallBackWith);
                    }
                }, 100);

            }
        }
    };




}
