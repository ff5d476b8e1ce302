/*
 * Restores a fixed set of aircraft, gimbal and battery settings to default values and reports each
 * outcome to a reset listener. A heartbeat listener registered by init keeps the isConnected flag
 * current. Each reset method stores the body id and listener in shared fields, fails at once when
 * not connected, and otherwise signals start and sends one SDK request whose callback compares the
 * value sent back with the requested default. Because curBodyId and onResetListener are single
 * shared fields, a later reset call overwrites them, and a callback from an earlier request then
 * reports under the newest id and listener. init must run before any reset, since isConnected
 * starts false and every reset method fails while it is false.
 */
package com.ixteto.starlink.aircraft.factory.request;

import android.os.Handler;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoAttiModeSwitch;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoLedPilotLamp;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums.IxtetoGimbalWorkMode;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;
import com.ixteto.sdk.products.requestmanager.ProductAircraftRequestManager;
import com.ixteto.starlink.aircraft.factory.OneKeyResetActivity;
import com.ixteto.starlink.aircraft.factory.enums.BodyId;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.common.main.utils.IxtetoBaseRequestUtils;

public class FlyControlRequest {
    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private FlyControlRequest()
    {
        // The handler posts to the main thread's looper, regardless of which thread first calls
        // getInstance.
        handler = new Handler(Looper.getMainLooper());
    }
    protected Handler handler;
    private final String TAG = "FlyControlRequest";
    private static FlyControlRequest instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FlyControlRequest getInstance()
    {
        if (instance ==null)
        {
            instance = new FlyControlRequest();
        }


        return instance;
    }

    /**
     * Holds the body id that the current request's callbacks report against; each reset call
     * overwrites it before sending its request.
     */
    private BodyId curBodyId;
    /**
     * Receives onStart, onSucc and onFailed for the most recent reset call. onDestroy sets it to
     * null, which is why every callback checks it before reporting.
     */
    private OneKeyResetActivity.OnResetListener onResetListener;

    /**
     * Registers the heartbeat listener under TAG; onDestroy removes it by the same key.
     */
    public void init()
    {
        IxtetoProductRequestManager.addIIxtetoHeartBeatListener(TAG, new IIxtetoHeartBeatListener() {
            @Override
            public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {

                // FIRST and NORMAL mark the link as up, and ERROR and STOP mark it as down. Any
                // other status leaves isConnected unchanged.
                switch (ixtetoHeartBeatStatus)
                {
                    case HEARTBEAT_FIRST:
                    case HEARTBEAT_NORMAL:
                        isConnected =true;
                        break;
                    case HEARTBEAT_ERROR:
                    case HEARTBEAT_STOP:
                        isConnected =false;
                        break;
                }
            }
        });
    }
    /**
     * Removes the heartbeat listener, any LED lamp listener that resetLedLamp may still have
     * waiting, and the class's one-time callbacks. Clearing the listener makes callbacks that are
     * still pending skip their reports.
     */
    public void onDestroy()
    {
        IxtetoProductRequestManager.removeIIxtetoHeartBeatListener(TAG);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeLedLampListener(TAG);
        IxtetoBaseRequestUtils.getInstance().removeAll1TimeCallbacksFromClass(this);
        onResetListener = null;
    }

    public void resetMaxRange(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {

        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        // The listener is dereferenced here without a null check, so callers must pass a non-null
        // listener. When disconnected, the method reports failure without ever calling onStart.
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }
        final float disanceFar=10000;
        // Asks for a max range of 10000. The Float result is unboxed for the comparison, so only a
        // returned value of exactly 10000.0 counts as success.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setMaxRange(10000, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float result) {
                if (onResetListener!=null)
                {
                    if (result==disanceFar)
                    {
                        onResetListener.onSucc(curBodyId);
                        // The local settings bean is updated only on success, with the value the
                        // aircraft returned, so the cached setting tracks what the aircraft
                        // accepted.
                        IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setMaxRange(result);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }


            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });

    }

    public void resetFreshMan(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {


        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }

        // Requests that beginner mode be switched ON. Success requires the mode returned to be ON,
        // and only then is ON written to the settings bean.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setBeginnerMode(IxtetoBeginnerMode.ON, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoBeginnerMode>() {
            @Override
            public void onResult(IxtetoBeginnerMode ixtetoBeginnerMode) {
                if (onResetListener!=null)
                {
                    if (ixtetoBeginnerMode==IxtetoBeginnerMode.ON)
                    {
                        onResetListener.onSucc(curBodyId);
                        IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setBeginnerMode(IxtetoBeginnerMode.ON);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });

    }
    public void resetBackHeight(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {
        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }
        final float height=30;
        // Requests a return height of 30. Unlike max range and beginner mode, a successful result
        // is not written to the settings bean.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setReturnHeight(30, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float ixtetoReturnHeight) {
                if (onResetListener!=null)
                {
                    // The Float result is unboxed and compared as a float, so a returned 30.0
                    // succeeds and a value such as 29.5 fails.
                    if (ixtetoReturnHeight==height)
                    {
                        onResetListener.onSucc(curBodyId);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });

    }
    public void resetSD_READ_FREQUENCY(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {


        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }
        // This restore sends no value. A result of 0 counts as success, and any other integer is
        // reported as a failure.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().restoreSDLogFrequency(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer result) {
                if (onResetListener!=null)
                {
                    if (result==0)
                    {
                        onResetListener.onSucc(curBodyId);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });

    }


    public void resetIxtetoGimbalWorkMode(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {
        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }

        // Requests the NonFPV gimbal mode. Success requires that exact mode to come back; any
        // other mode is reported as a failure.
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalWorkMode(IxtetoGimbalWorkMode.NonFPV, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoGimbalWorkMode>() {
            @Override
            public void onResult(IxtetoGimbalWorkMode ixtetoGimbalWorkMode) {
                if (onResetListener!=null)
                {
                    if (ixtetoGimbalWorkMode==IxtetoGimbalWorkMode.NonFPV)
                    {
                        onResetListener.onSucc(curBodyId);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });

    }


    public void resetActivateState(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {

        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }

        // Sets the activate state to 0 through the product-level manager rather than the
        // fly-controller manager. A returned 0 counts as success.
        ProductAircraftRequestManager.getInstance().setAircraftActivateState(0, new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer result) {
                if (onResetListener!=null)
                {
                    if (result==0)
                    {
                        onResetListener.onSucc(curBodyId);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });
    }

    public void resetDischargeDay(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {
        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }
        // Requests 6 discharge days. The returned Integer must equal 6; for example, a returned 5
        // is reported as a failure.
        final int dischargeDay=6;
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().setBatteryDischargeDay(dischargeDay, new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer out) {
                if (onResetListener!=null)
                {
                    if (out==dischargeDay)
                    {
                        onResetListener.onSucc(curBodyId);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });
    }


    public void resetLowBatteryWarn(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {
        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }
        // Requests a low-battery warning at 0.25. The check is exact float equality, so the
        // aircraft must return the same float value; 0.25 has an exact binary representation.
        final float percent=0.25f;
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().setLowBatteryWarning(percent, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float out) {
                if (onResetListener!=null)
                {
                    {
                        // This inner block only adds scope; the outcome depends solely on the
                        // equality test.
                        if (out==percent)
                        {
                            onResetListener.onSucc(curBodyId);
                        }else {
                            onResetListener.onFailed(curBodyId);
                        }

                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });
    }
    public void resetBadBatteryWarn(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {
        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }

        // Requests a critical-battery warning at 0.15f. The comparison is float against float, so
        // the returned value must match the same rounded float bits, not the decimal 0.15.
        final float percent=0.15f;
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().setCriticalBatteryWarning(percent, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float out) {
                if (onResetListener!=null)
                {
                    {
                        if (out==percent)
                        {
                            onResetListener.onSucc(curBodyId);
                        }else {
                            onResetListener.onFailed(curBodyId);
                        }

                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });
    }


    /**
     * Unlike the other resets, this one waits on a long-lived lamp listener instead of a one-shot
     * completion callback, and it has no failure path after onStart.
     */
    public void resetLedLamp(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {
        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }

        final long start = System.currentTimeMillis();
        // Long-lived listener: succeeds once the lamps report ALL_ON, then unregisters itself
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addLedLampListener(IxtetoLedPilotLamp.ALL_ON, TAG, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoLedPilotLamp>() {
            @Override
            public void onReceiveMsg(IxtetoLedPilotLamp result) {
                // Lamp reports other than ALL_ON are ignored. The listener therefore stays
                // registered, and nothing is reported, until ALL_ON arrives or onDestroy removes
                // it.
                if (result==IxtetoLedPilotLamp.ALL_ON)
                {
                    if (onResetListener!=null)
                    {
                        onResetListener.onSucc(curBodyId);
                    }
                    // Unregistering by TAG right after success stops later ALL_ON reports from
                    // firing onSucc again.
                    IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeLedLampListener(TAG);
                }
            }
        });

    }

    public void resetAttiMode(BodyId mBodyId, final OneKeyResetActivity.OnResetListener mOnResetListener)
    {
        curBodyId = mBodyId;
        onResetListener = mOnResetListener;
        if (!isConnected)
        {
            onResetListener.onFailed(curBodyId);
            return;
        }else {
            onResetListener.onStart(curBodyId);
        }
        // Requests that the attitude mode switch be turned OFF. Success requires OFF to come back.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setAttiModeSwitch(IxtetoAttiModeSwitch.OFF, new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoAttiModeSwitch>() {
            @Override
            public void onResult(IxtetoAttiModeSwitch ixtetoAttiModeSwitch) {
                if (onResetListener!=null)
                {
                    if (ixtetoAttiModeSwitch==IxtetoAttiModeSwitch.OFF)
                    {
                        onResetListener.onSucc(curBodyId);
                    }else {
                        onResetListener.onFailed(curBodyId);
                    }

                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (onResetListener!=null)
                {
                    onResetListener.onFailed(curBodyId);
                }
            }
        });
    }
    /**
     * Written only by the heartbeat callback and read by each reset method before it sends
     * anything. It is false until the first FIRST or NORMAL heartbeat arrives.
     */
    private boolean             isConnected;


}
