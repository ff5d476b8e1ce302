/*
 * Runs the individual remote-controller reset steps of a one-key reset and reports each outcome to
 * a single OnResetListener, shared through one lazily created instance. init registers a
 * connection listener that keeps isRCConnected current. Each reset method stores the body id and
 * listener, reports failure at once if the controller is not connected, and otherwise sends one
 * SDK command and maps its result to onSucc or onFailed. The gimbal-angle reset differs: it waits
 * for a query callback to report 0 and races it against a 3-second timeout task, with a volatile
 * flag deciding which one reports. curBodyId and onResetListener are overwritten by every call, so
 * pending callbacks report with the most recent call's values; onDestroy unregisters everything
 * and stops the timeout thread.
 */
package com.ixteto.starlink.aircraft.factory.request;

import android.os.Handler;
import android.os.Looper;

import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLanguage;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLengthUnit;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRFPower;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoConnectionStatusListener;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.factory.OneKeyResetActivity;
import com.ixteto.starlink.aircraft.factory.enums.BodyId;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.main.utils.IxtetoBaseRequestUtils;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RemoteRequest
 */

public class RemoteRequest {
    /**
     * Key used to register both the connection listener and the gimbal-angle query callback, so
     * onDestroy and the callbacks can remove them by the same key.
     */
    private final String TAG = RemoteRequest.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RemoteRequest instance;
    /**
     * Body id of the most recent reset call; read later by asynchronous callbacks, so a newer call
     * changes what older pending callbacks report.
     */
    private BodyId curBodyId; //当前类型
    /**
     * Single-thread executor that holds the current 3-second timeout task of the gimbal-angle
     * reset; replaced on each start.
     */
    private ExecutorService checkOutTimeThreadPool; //检测超时线程
    /**
     * Volatile because it is written from the SDK callback and read on the executor thread and the
     * main thread; false while a gimbal-angle reset is still pending.
     */
    private volatile boolean isResetGimbalAngleDefaultOver; //重置云台角度是否完成
    /**
     * Starts false, so every reset reports onFailed until onConnect has fired after init.
     */
    private boolean isRCConnected;
    /**
     * Listener of the most recent call; cleared in onDestroy so late callbacks that check for null
     * report nothing.
     */
    private OneKeyResetActivity.OnResetListener onResetListener;

    /**
     * Posts the timeout failure to the main thread instead of the executor thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private RemoteRequest() {}

    public static RemoteRequest getInstance() {
        if (instance == null) {
            instance = new RemoteRequest();
        }
        return instance;
    }

    /**
     * 初始化（注册监听）
     */
    public void init() {
        // onReconnect leaves the flag unchanged; only onConnect and onDisconnect change it.
        IxtetoAircraftManager.getRCManager().addIIxtetoConnectionStatusListener(TAG, new IIxtetoConnectionStatusListener() {
            @Override
            public void onConnect() {
                isRCConnected = true;
            }

            @Override
            public void onReconnect() {

            }

            @Override
            public void onDisconnect() {
                isRCConnected = false;
            }
        });
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Listeners and callbacks are removed before shutdownNow, which interrupts a sleeping
        // timeout task so it exits through its InterruptedException catch without posting a
        // failure.
        IxtetoAircraftManager.getRCManager().removeIIxtetoConnectionStatusListener(TAG);
        IxtetoBaseRequestUtils.getInstance().removeAll1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().removeQueryGimbalAngleCallback(TAG);
        if (checkOutTimeThreadPool != null) {
            checkOutTimeThreadPool.shutdownNow();
            checkOutTimeThreadPool = null;
        }
        onResetListener = null;
    }

    /**
     * 方法1：重置云台角度为默认值
     * @param bodyId
     * @param mOnResetListener 监听
     */
    public void resetGimbalAngleDefault(final BodyId bodyId, OneKeyResetActivity.OnResetListener mOnResetListener) {
        // Fields are set before the connection check so an immediate failure is reported with this
        // call's id.
        curBodyId = bodyId;
        onResetListener = mOnResetListener;
        if (!isRCConnected) {
            onResetListener.onFailed(curBodyId);
        } else {
            onResetListener.onStart(curBodyId);
            // Cleared before the command is sent so a true left by an earlier run cannot suppress
            // this run's timeout.
            isResetGimbalAngleDefaultOver = false;
            //设置云台角度
            IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalAngle(110);
            // The set command gives no completion here; success is seen only through this query
            // callback reporting 0.
            IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().addQueryGimbalAngleCallback(TAG, callbackWith);
            //超时检测
            startCheckTimeOut();
        }
    }

    //回调，查看是否重置成功
    private IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<Integer> callbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<Integer>() {
        // Only a result of 0 counts as success; any other value is ignored and left for the
        // timeout. The callback is removed so later results cannot report onSucc again, and the
        // flag stops the timeout from reporting onFailed.
        @Override
        public void onReceiveMsg(Integer result) {
            if (onResetListener != null && result==0) {
                onResetListener.onSucc(curBodyId);
                IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().removeQueryGimbalAngleCallback(TAG);
                isResetGimbalAngleDefaultOver = true;
            }
        }
    };

    //启动线程，超时监听
    private void startCheckTimeOut() {
        // shutdown, unlike shutdownNow, lets an already running timeout task finish its sleep; it
        // then reads the shared flag of whichever reset is current.
        if (checkOutTimeThreadPool != null) {
            checkOutTimeThreadPool.shutdown();
        }
        checkOutTimeThreadPool = Executors.newSingleThreadExecutor();
        checkOutTimeThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 3000 ms (3 * 1000) before checking whether the reset completed.
                    Thread.sleep(3*1000);
                    // Checked here to avoid posting when already done, and again on the main
                    // thread because the success callback may arrive between the post and its run.
                    if (!isResetGimbalAngleDefaultOver) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onResetListener != null && !isResetGimbalAngleDefaultOver) {
                                    onResetListener.onFailed(curBodyId);
                                }
                                // Removed whether or not failure was reported, so a 0 arriving
                                // after the timeout cannot produce onSucc after onFailed.
                                IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().removeQueryGimbalAngleCallback(TAG);
                            }
                        });
                    }

                } catch (InterruptedException e) {
                    // Reached when onDestroy calls shutdownNow during the sleep; no failure is
                    // reported then.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 方法2：重置云台滚轮调整速度
     * @param bodyId
     * @param mOnResetListener
     */
    public void resetGimbalWheelAdjustSpeed(BodyId bodyId, final OneKeyResetActivity.OnResetListener mOnResetListener) {
        curBodyId = bodyId;
        onResetListener = mOnResetListener;
        if (!isRCConnected) {
            onResetListener.onFailed(curBodyId);
        } else {
            onResetListener.onStart(curBodyId);
            // Same shape as the other single-command resets: true from the controller maps to
            // onSucc, false or onFailure to onFailed, and nothing is reported once onDestroy has
            // cleared the listener.
            IxtetoAircraftRequsetManager.getRCRequestManager().setGimbalWheelAdjustSpeed(100, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    if (onResetListener != null) {
                        if (aBoolean) {
                            onResetListener.onSucc(curBodyId);
                        } else {
                            onResetListener.onFailed(curBodyId);
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    if (onResetListener != null) {
                        onResetListener.onFailed(curBodyId);
                    }
                }
            });
        }
    }

    /**
     * 方法3：重置遥控控制模式
     * @param bodyId
     * @param mOnResetListener
     */
    public void resetRemoteControlModel(BodyId bodyId, final OneKeyResetActivity.OnResetListener mOnResetListener) {
        curBodyId = bodyId;
        onResetListener = mOnResetListener;
        if (!isRCConnected) {
            onResetListener.onFailed(curBodyId);
        } else {
            onResetListener.onStart(curBodyId);
            // Sets the stick mode to USA; results are mapped as in resetGimbalWheelAdjustSpeed.
            IxtetoAircraftRequsetManager.getRCRequestManager().setRCCommandStickMode(IxtetoRCCommandStickMode.USA, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    if (onResetListener != null) {
                        if (aBoolean) {
                            onResetListener.onSucc(curBodyId);
                        } else {
                            onResetListener.onFailed(curBodyId);
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    if (onResetListener != null) {
                        onResetListener.onFailed(curBodyId);
                    }
                }
            });
        }
    }

    /**
     * 方法4：重置RF功率设置数据
     * @param bodyId
     * @param mOnResetListener
     */
    public void resetRFPowerSetData(BodyId bodyId, final OneKeyResetActivity.OnResetListener mOnResetListener) {
        curBodyId = bodyId;
        onResetListener = mOnResetListener;
        if (!isRCConnected) {
            onResetListener.onFailed(curBodyId);
        } else {
            onResetListener.onStart(curBodyId);
                // Sets the RF power to FCC; results are mapped as in resetGimbalWheelAdjustSpeed.
                IxtetoAircraftRequsetManager.getRCRequestManager().setRFPower(IxtetoRFPower.FCC, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    if (onResetListener != null) {
                        if (aBoolean) {
                            onResetListener.onSucc(curBodyId);
                        } else {
                            onResetListener.onFailed(curBodyId);
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    if (onResetListener != null) {
                        onResetListener.onFailed(curBodyId);
                    }
                }
            });
        }
    }

    /**
     * 方法5：重置语言
     * @param bodyId
     * @param mOnResetListener
     */
    public void resetLanguage(BodyId bodyId, final OneKeyResetActivity.OnResetListener
            mOnResetListener) {
        curBodyId = bodyId;
        onResetListener = mOnResetListener;
        if (!isRCConnected) {
            onResetListener.onFailed(curBodyId);
        } else {
            onResetListener.onStart(curBodyId);
            // Sets the controller language to ENGLISE; results are mapped as in
            // resetGimbalWheelAdjustSpeed.
            IxtetoAircraftRequsetManager.getRCRequestManager().setRCLanguage(IxtetoRCLanguage
                    .ENGLISE, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    if (onResetListener != null) {
                        if (aBoolean) {
                            onResetListener.onSucc(curBodyId);
                        } else {
                            onResetListener.onFailed(curBodyId);
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    if (onResetListener != null) {
                        onResetListener.onFailed(curBodyId);
                    }
                }
            });
        }
    }

    /**
     * 方法6：重置遥控器单位设置
     * @param bodyId
     * @param mOnResetListener
     */
    public void resetLengthUnit(BodyId bodyId, final OneKeyResetActivity.OnResetListener
            mOnResetListener) {
        curBodyId = bodyId;
        onResetListener = mOnResetListener;
        if (!isRCConnected) {
            onResetListener.onFailed(curBodyId);
        } else {
            onResetListener.onStart(curBodyId);
            // Sets imperial units; on success the app-side unit setting is also changed so it
            // follows the controller.
            IxtetoAircraftRequsetManager.getRCRequestManager().setRCLengthUnit(IxtetoRCLengthUnit
                    .IMPERIAL, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    if (onResetListener != null) {
                        if (aBoolean) {
                            onResetListener.onSucc(curBodyId);
                            // Written only after the controller accepted the change and after
                            // onSucc has already been called; the observer notification follows so
                            // listeners read the new value.
                            SharedPreferencesStore.saveBoolean("setting_config",
                                    "sp_setting_param_unit_en", true);
                            //改变unit
                            GlobalObserver.getInstance().onConfigChanged();
                        } else {
                            onResetListener.onFailed(curBodyId);
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    if (onResetListener != null) {
                        onResetListener.onFailed(curBodyId);
                    }
                }
            });
        }
    }

    /**
     * 方法7：重置WiFi信息
     * @param bodyId
     * @param mOnResetListener
     */
    public void resetWifiInfo(BodyId bodyId, OneKeyResetActivity.OnResetListener mOnResetListener) {
        curBodyId = bodyId;
        onResetListener = mOnResetListener;
        if (!isRCConnected) {
            onResetListener.onFailed(curBodyId);
        } else {
            // Neither onStart nor a completion wait: success is reported right after the request
            // is issued, whatever its outcome.
            IxtetoAircraftRequsetManager.getRCRequestManager().resetWifi();
            onResetListener.onSucc(curBodyId);
        }
    }

}
