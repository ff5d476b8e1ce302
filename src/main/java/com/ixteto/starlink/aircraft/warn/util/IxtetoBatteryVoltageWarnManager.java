/*
 * Watches live battery reports for cell-voltage imbalance and notifies registered listeners while
 * the aircraft is on the ground. The constructor registers a callback that moves to the handler's
 * thread. There it copies the charge and four cell voltages from the shared battery info into
 * fields, picks an allowed spread from the charge band and compares the highest and lowest cells.
 * Static helpers run the same band test on values passed in and track a low-temperature state with
 * hysteresis. They also build or re-show a one-button warning dialog, gated by the static
 * needShowBatteryUnbalanceWarn flag. The dialog's button clears that flag and a lost heartbeat
 * sets it again.
 */
package com.ixteto.starlink.aircraft.warn.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class IxtetoBatteryVoltageWarnManager {

    /**
     * Copy of cells 1 to 4 in order, refreshed by setBatteryUnbalanceData. checkBatteryDiff sorts
     * a copy, so this order is kept.
     */
    private int[] batteryCellVoltages= new int[4];
    /**
     * Handler() with no Looper binds to the constructing thread's looper, so the manager must be
     * created on the main thread for its posts to run there.
     */
    private final Handler mainHandler = new Handler();
    private int batteryPercent;

    public static boolean needShowBatteryUnbalanceWarn = true;  //是否展示压差报警
    /**
     * Remembers the last low-temperature result between calls, shared by all callers because it is
     * static.
     */
    private static boolean isBatteryTemprtureLow = false;

    /** Checks every live battery report for cell imbalance, on the main thread. */
    public IxtetoBatteryVoltageWarnManager() {
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().addBatteryRealTimeDataListener("IxtetoBatteryVoltageWarnManager",
                new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>() {
                    @Override
                    public void onReceiveMsg(IxtetoBatteryStatus status) {
                        // Posting moves both the read and the listener calls onto the handler's
                        // thread. The status argument is unused because the values are re-read
                        // from the shared info.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setBatteryUnbalanceData();
                                checkBatteryUnbalance();
                            }
                        });
                    }
                });
    }

    /**
     *
     * @param temperature 当前电池温度
     * @return 是否都处于低温区域
     */
    public static boolean isBatteryTemperatureLow(float temperature){
        // The input is divided by 10 before comparing. The state turns low below 19.5, stays low
        // from 19.5 up to 20 if it was already low, and clears at 20 or more. For example, 196
        // gives 19.6, which returns true only if the previous result was low.
        temperature = temperature/10;
        if (temperature < 19.5 || (temperature < 20 && isBatteryTemprtureLow)){
            isBatteryTemprtureLow = true;
        }else if(temperature >= 20) {
            isBatteryTemprtureLow = false;
        }

        return isBatteryTemprtureLow;
    }

    /**
     * 判断电池电振不平衡
     * @return 是否有压差报警
     */
    public static boolean isBatteryVoltWarn(int batteryPercent, int batteryCellVoltages1, int batteryCellVoltages2, int batteryCellVoltages3, int batteryCellVoltages4) {
        int diff = 0;
        // Allowed spread by charge band: above 80 up to 100 allows 100, above 53.5 up to 80 allows
        // 50, and above 17 up to 53.5 allows 30. At 17 or below, or above 100, diff stays 0 and no
        // warning is given. Because the percent is an int, 53 falls in the 30 band and 54 in the
        // 50 band.
        if (80 < batteryPercent && batteryPercent <= 100) {
            diff = 100;
        } else if (53.5 < batteryPercent && batteryPercent <= 80) {
            diff = 50;
        } else if (17 < batteryPercent && batteryPercent <= 53.5) {
            diff = 30;
        }
        if (diff != 0) {
            int[] batteryCellVoltages = {batteryCellVoltages1, batteryCellVoltages2, batteryCellVoltages3,
                    batteryCellVoltages4};
            int[] tempArray = Arrays.copyOf(batteryCellVoltages, 4);
            Arrays.sort(tempArray);
            // The spread must strictly exceed the limit. At 60 percent, cells 3800, 3820, 3810 and
            // 3851 give 3851 - 3800 = 51 > 50, so the result is true.
            if (tempArray[3] - tempArray[0] > diff) {
                return true;
            }
        }
        return false;
    }


    public void setBatteryUnbalanceData(){
        // Values are read from the shared battery info, not from the callback's argument.
        batteryPercent = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getRSOC();
        batteryCellVoltages[0] = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_1();
        batteryCellVoltages[1] = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_2();
        batteryCellVoltages[2] = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_3();
        batteryCellVoltages[3] = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_4();
        // Without a normal heartbeat, everything is zeroed, so the check sees charge 0, which is
        // outside every band, and skips the test. The show flag is reset to true so that a later
        // imbalance can show the dialog again.
        if(!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal())
        {
            needShowBatteryUnbalanceWarn = true;
            batteryPercent = 0;
            batteryCellVoltages[0] = 0;
            batteryCellVoltages[1] = 0;
            batteryCellVoltages[2] = 0;
            batteryCellVoltages[3] = 0;
        }
    }

    private void checkBatteryUnbalance() {
        // Same charge bands as isBatteryVoltWarn, applied to the stored fields.
        int diff = 0;
        if (80 < batteryPercent && batteryPercent <= 100) {
            diff = 100;
        } else if (53.5 < batteryPercent && batteryPercent <= 80) {
            diff = 50;
        } else if (17 < batteryPercent && batteryPercent <= 53.5) {
            diff = 30;
        }
        if (diff != 0) {
            checkBatteryDiff(diff);
        }
    }

    private void checkBatteryDiff(int diff) {
        int[] tempArray = Arrays.copyOf(batteryCellVoltages, 4);
        Arrays.sort(tempArray);
        // Listeners are called only while fly mode is 0 or 1, the codes
        // FlyModeCheckUtil.isOnTheGround accepts; null entries are skipped.
        if (tempArray[3] - tempArray[0] > diff) {
            for (int i = 0; i < listeners.size(); i++) {
                OnBatteryUnBalanceListener tempListener = listeners.get(i);
                // only notify while on the ground (fly mode 0 or 1)
                if (tempListener != null && (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 0 ||
                        IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 1)) {
                    tempListener.onBatteryUnBalanceListener();
                }
            }
        }
        // Logged at error level on every check inside a band, whether or not a warning fired.
        IxtetoLog.e("IxtetoBatteryVoltageWarnManager", "batteryPercent = " + batteryPercent);
        IxtetoLog.e("IxtetoBatteryVoltageWarnManager", "tempArray[0] = " + tempArray[0]);
        IxtetoLog.e("IxtetoBatteryVoltageWarnManager", "tempArray[0] = " + tempArray[1]);
        IxtetoLog.e("IxtetoBatteryVoltageWarnManager", "tempArray[0] = " + tempArray[2]);
        IxtetoLog.e("IxtetoBatteryVoltageWarnManager", "tempArray[0] = " + tempArray[3]);
    }


    public static void setOnBatteryUnBalanceListener(OnBatteryUnBalanceListener onBatteryUnbalanceListener) {
        // Clearing first leaves exactly one listener, so a new registration replaces the previous
        // one.
        listeners.clear();
        listeners.add(onBatteryUnbalanceListener);
    }

    public static void removeBatteyUnBalanceListener(OnBatteryUnBalanceListener onBatteryUnbalanceListener) {
        listeners.remove(onBatteryUnbalanceListener);
    }

    /**
     * Pass in the dialog returned by the previous call so it is reused; null builds a new one. In
     * both cases the dialog is shown only while needShowBatteryUnbalanceWarn is true, so callers
     * keep the returned dialog for the next call.
     */
    public static NotificationDialog showBatteryUnBalanceDialog(Activity context, NotificationDialog batteryUnBalanceDialog) {
        if (batteryUnBalanceDialog == null) {
            final NotificationDialog finalBatteryUnBalanceDialog = new NotificationDialog(context, R.layout.common_dialog_notification_one_button);
            batteryUnBalanceDialog = finalBatteryUnBalanceDialog;
            finalBatteryUnBalanceDialog.setTitle(R.string.warn)
                    .setContent(R.string.battery_difference_detected)
                    .setOkClickListener(R.string.i_know, new OnNoContinuousClickListener() {

                        @Override
                        public void onNoContinuousClick(View v) {
                            // Dismissing also sets the static flag to false, which blocks further
                            // shows until setBatteryUnbalanceData sees a lost heartbeat.
                            finalBatteryUnBalanceDialog.dismissDialog();
                            //将标志置空
                            IxtetoBatteryVoltageWarnManager.needShowBatteryUnbalanceWarn = false;
                        }
                    });
            if (IxtetoBatteryVoltageWarnManager.needShowBatteryUnbalanceWarn)
                finalBatteryUnBalanceDialog.showDialogForWarnManager();
        } else {
            //没点我知道时再次调用依旧显示，点击我知道隐藏，但是不置空在
            if (IxtetoBatteryVoltageWarnManager.needShowBatteryUnbalanceWarn)
                batteryUnBalanceDialog.showDialogForWarnManager();
        }
        return batteryUnBalanceDialog;
    }

    /**
     * Static, so every instance notifies the same list; the post in the constructor means
     * checkBatteryDiff runs its loop on the constructing thread.
     */
    private static ArrayList<OnBatteryUnBalanceListener> listeners = new ArrayList<>();

    /**
     * Takes no arguments, so a receiver learns only that an imbalance was seen while on the
     * ground.
     */
    public interface OnBatteryUnBalanceListener {
        void onBatteryUnBalanceListener();
    }

}
