/*
 * Runs a one-tap reset of flight-control, gimbal, remote, battery, camera and WiFi settings as a
 * chain of requests, one item at a time, and shows each item's progress in a list. A button press
 * marks every item that has not yet succeeded as waiting and calls startReset. startReset sends
 * the first waiting item's request to the flight-control, remote or camera singleton, passing
 * onResetListener. The listener marks the item as resetting, then after a per-item delay marks it
 * succeeded or failed, and either dispatches the next waiting item or shows the button again. The
 * resetBodies list, the adapter and the delay field are shared by these steps, and result handling
 * is posted to the main looper through mHandler.
 */
package com.ixteto.starlink.aircraft.factory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixteto.R;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.starlink.aircraft.factory.adapter.OneKeyAdapter;
import com.ixteto.starlink.aircraft.factory.engine.ResetBody;
import com.ixteto.starlink.aircraft.factory.enums.BodyId;
import com.ixteto.starlink.aircraft.factory.enums.StepType;
import com.ixteto.starlink.aircraft.factory.request.CameraRequest;
import com.ixteto.starlink.aircraft.factory.request.FlyControlRequest;
import com.ixteto.starlink.aircraft.factory.request.RemoteRequest;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.utils.ToastUtils;

import java.util.ArrayList;

public class OneKeyResetActivity extends Activity {

    private ListView mResulltListView;
    private OneKeyAdapter adapter;
    private Button btn_onekey_reset;
    /**
     * Items in display order. The adapter is built on this list, so the state changes made here
     * appear after notifyDataSetChanged.
     */
    private ArrayList<ResetBody> resetBodies = new ArrayList<ResetBody>();
    /**
     * Milliseconds the listener waits before recording a result and moving on. startReset
     * overwrites it for each item: 1000 for the gimbal default angle and most remote items, 200
     * for the rest.
     */
    private long delay = 200;
    /**
     * Bound to the main looper so delayed result handling updates views on the UI thread.
     * onDestroy sets it to null, and results that arrive after that are dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The request classes receive this listener together with an item's BodyId and report back
     * with that same id.
     */
    public interface OnResetListener {
        public void onStart(BodyId id);
        public void onSucc(BodyId id);
        public void onFailed(BodyId id);
    }

    public OnResetListener onResetListener = new OnResetListener() {
        @Override
        public void onStart(BodyId id) {
            // Items are matched by enum identity, and only the first match is updated.
            for (ResetBody resetBody : resetBodies) {
                if (resetBody.getBodyId() == id) {
                    resetBody.setStepType(StepType.TYPE_RESETTING);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

        }

        @Override
        public void onSucc(final BodyId id) {
            // The null check drops results that arrive after onDestroy. The delay used here is
            // whatever value startReset set for the item it dispatched most recently.
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (ResetBody resetBody : resetBodies) {
                            if (resetBody.getBodyId() == id) {
                                resetBody.setStepType(StepType.TYPE_RESULT_SUCC);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // The item just marked is no longer waiting, so a non-null result is a
                        // later item and the chain continues. For example, if items 3 and 5 are
                        // still waiting when item 2 succeeds, lastbody is item 5 and startReset
                        // dispatches item 3. Null means the pass is over, and the button returns.
                        ResetBody lastbody = checkLastEnableResetBody();
                        if (null != lastbody && id != lastbody.getBodyId()) {
                            startReset();
                        } else {
                            btn_onekey_reset.setVisibility(View.VISIBLE);
                        }
                    }
                }, delay);
            }
        }

        @Override
        public void onFailed(final BodyId id) {
            // A failure is handled like a success except for the state set. A failed item does not
            // stop the chain, and it becomes eligible again on the next button press.
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (ResetBody resetBody : resetBodies) {
                            if (resetBody.getBodyId() == id) {
                                resetBody.setStepType(StepType.TYPE_RESULT_FAILED);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        ResetBody lastbody = checkLastEnableResetBody();
                        if (null != lastbody && id != lastbody.getBodyId()) {
                            startReset();
                        } else {
                            btn_onekey_reset.setVisibility(View.VISIBLE);
                        }
                    }
                }, delay);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The remote and flight-control request singletons are initialised here. Nothing is
        // dispatched until the button is pressed.
        setContentView(R.layout.z_onekeyresetactivity);
        RemoteRequest.getInstance().init();
        FlyControlRequest.getInstance().init();
        initData();
        initView();
    }

    /**
     * The order of this list is the order in which resets are sent, because startReset always
     * takes the first waiting item.
     */
    private void initData() {
        resetBodies.clear();
        resetBodies.add(new ResetBody(BodyId.FLYCONTROL_MAXDISTANCE, "飞控：距离限制(10000米)"));
        resetBodies.add(new ResetBody(BodyId.FLYCONTROL_FRESHMAN, "飞控：新手模式"));
        resetBodies.add(new ResetBody(BodyId.FLYCONTROL_BACKHEIGHT, "飞控：自动返航高度默认为30m"));
        resetBodies.add(new ResetBody(BodyId.SD_READ_FREQUENCY, "飞控：SD卡读取频率"));
        resetBodies.add(new ResetBody(BodyId.FLYCONTROL_CLOSE_ADVANCE, "飞控高级：允许切换高级模式（关闭）"));
        resetBodies.add(new ResetBody(BodyId.FLYCONTROL_LED_OPEN, "飞控高级：机头LED指示灯（开启）"));
        resetBodies.add(new ResetBody(BodyId.GIMBAL_WORKMODE, "云台：云台模式（默认为增稳模式）"));
        resetBodies.add(new ResetBody(BodyId.GIMBAL_ANGLEDEFAULT, "云台：云台默认角度（默认为0°）"));
        resetBodies.add(new ResetBody(BodyId.REMOTE_GIMBAL_ANGLE, "遥控器：俯仰角拨轮杆度（默认为100）"));
        resetBodies.add(new ResetBody(BodyId.REMOTE_ROCKERMODE, "遥控器：摇杆模式切换（默认为美国手）"));
        resetBodies.add(new ResetBody(BodyId.REMOTE_FCC, "遥控器：功率标准 (默认为FCC模式)"));
        resetBodies.add(new ResetBody(BodyId.REMOTE_ENGLISH, "遥控器：语言设置（英文）"));
        resetBodies.add(new ResetBody(BodyId.REMOTE_LENGTHUNIT, "遥控器：参数单位（英制）"));
        resetBodies.add(new ResetBody(BodyId.BATTERY_LOW, "电池：低电量警报（25%）"));
        resetBodies.add(new ResetBody(BodyId.BATTERY_CIR, "电池：严重低电量警报（15%）"));
        resetBodies.add(new ResetBody(BodyId.BATTERY_DISCHARGE, "电池：自放电天数：6天"));
        resetBodies.add(new ResetBody(BodyId.CAMERA_FORMAT, "相机：格式化SD卡"));
        resetBodies.add(new ResetBody(BodyId.CAMERA_RESET, "相机：重置"));
        // WiFi reset is only offered when not connected over USB
        if (!IxtetoUSBHelper.instance().isUsbOpened()){
            resetBodies.add(new ResetBody(BodyId.DSP_WIFI, "WIFI：名称密码重置"));
        }

    }

    private void initView() {
        btn_onekey_reset = (Button) findViewById(R.id.btn_onekey_reset);
        btn_onekey_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOnekeyReset();
            }
        });

        mResulltListView = (ListView) findViewById(R.id.onekey_listview);
        // The adapter is given resetBodies, which the listener and startOnekeyReset change before
        // they call notifyDataSetChanged.
        adapter = new OneKeyAdapter(this, resetBodies);
        mResulltListView.setAdapter(adapter);
    }

    /**
     * Hides the button for the run and sets its text for the next press. Items that already
     * succeeded keep their state and are skipped, so a later press retries only failed or
     * unreached items.
     */
    private void startOnekeyReset() {
        btn_onekey_reset.setVisibility(View.GONE);
        btn_onekey_reset.setText("点击再次一键恢复默认设置");
        for (ResetBody resetBody : resetBodies) {
            if (resetBody.getStepType() != StepType.TYPE_RESULT_SUCC) {
                resetBody.setStepType(StepType.TYPE_WAITTING);
            }
        }
        adapter.notifyDataSetChanged();
        startReset();
    }

    /**
     * Dispatches exactly one item. The next step comes only from the listener's onSucc or
     * onFailed, so each later item waits for the previous item's report.
     */
    private void startReset() {
        ResetBody nextBody = checkNextEnableResetBody();
        // Reached when the button is pressed while every item has already succeeded. In that case
        // nothing is set waiting, a completion toast appears and the button stays hidden.
        if (null == nextBody) {
            ToastUtils.showToast("一键恢复完成");
            btn_onekey_reset.setVisibility(View.GONE);
            return;
        }

        // Each case sets delay before sending the request, so the listener's later postDelayed
        // uses this item's value. It then passes the item's id and the shared listener to the
        // matching request singleton.
        switch (nextBody.getBodyId()) {
            case FLYCONTROL_MAXDISTANCE:
                delay = 200;
                FlyControlRequest.getInstance().resetMaxRange(nextBody.getBodyId(), onResetListener);
                break;
            case FLYCONTROL_FRESHMAN:
                delay = 200;
                FlyControlRequest.getInstance().resetFreshMan(nextBody.getBodyId(), onResetListener);
                break;
            case FLYCONTROL_BACKHEIGHT:
                delay = 200;
                FlyControlRequest.getInstance().resetBackHeight(nextBody.getBodyId(), onResetListener);
                break;
            case SD_READ_FREQUENCY:
                delay = 200;
                FlyControlRequest.getInstance().resetSD_READ_FREQUENCY(nextBody.getBodyId(), onResetListener);
                break;
            case FLYCONTROL_CLOSE_ADVANCE:
                delay = 200;
                FlyControlRequest.getInstance().resetAttiMode(nextBody.getBodyId(), onResetListener);
                break;
            case FLYCONTROL_LED_OPEN:
                delay = 200;
                FlyControlRequest.getInstance().resetLedLamp(nextBody.getBodyId(), onResetListener);
                break;
            case GIMBAL_WORKMODE:
                delay = 200;
                FlyControlRequest.getInstance().resetIxtetoGimbalWorkMode(nextBody.getBodyId(), onResetListener);
                break;
            case GIMBAL_ANGLEDEFAULT:
                // From here on, the gimbal default angle and the remote items except length unit
                // wait 1000 ms before their result is recorded.
                delay = 1000;
                RemoteRequest.getInstance().resetGimbalAngleDefault(nextBody.getBodyId(), onResetListener);
                break;
            case REMOTE_GIMBAL_ANGLE:
                delay = 1000;
                RemoteRequest.getInstance().resetGimbalWheelAdjustSpeed(nextBody.getBodyId(), onResetListener);
                break;
            case REMOTE_ROCKERMODE:
                delay = 1000;
                RemoteRequest.getInstance().resetRemoteControlModel(nextBody.getBodyId(), onResetListener);
                break;
            case REMOTE_FCC:
                delay = 1000;
                RemoteRequest.getInstance().resetRFPowerSetData(nextBody.getBodyId(), onResetListener);
                break;
            case REMOTE_ENGLISH:
                delay = 1000;
                RemoteRequest.getInstance().resetLanguage(nextBody.getBodyId(), onResetListener);
                break;
            case REMOTE_LENGTHUNIT:
                delay = 200;
                RemoteRequest.getInstance().resetLengthUnit(nextBody.getBodyId(), onResetListener);
                break;
            case BATTERY_LOW:
                delay = 200;
                FlyControlRequest.getInstance().resetLowBatteryWarn(nextBody.getBodyId(), onResetListener);
                break;
            case BATTERY_CIR:
                delay = 200;
                FlyControlRequest.getInstance().resetBadBatteryWarn(nextBody.getBodyId(), onResetListener);
                break;
            case BATTERY_DISCHARGE:
                delay = 200;
                FlyControlRequest.getInstance().resetDischargeDay(nextBody.getBodyId(), onResetListener);
                break;
            case CAMERA_FORMAT:
                delay = 200;
                CameraRequest.getInstance().sendCommandCameraFormat(nextBody.getBodyId(), onResetListener);
                break;
            case CAMERA_RESET:
                delay = 200;
                CameraRequest.getInstance().sendCommandCameraRest(nextBody.getBodyId(), onResetListener);
                break;
            case ACTIVATE_RESET:
                delay = 200;
                FlyControlRequest.getInstance().resetActivateState(nextBody.getBodyId(), onResetListener);
                break;
            case DSP_WIFI:
                delay = 200;
                RemoteRequest.getInstance().resetWifiInfo(nextBody.getBodyId(), onResetListener);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first waiting item in list order, or null when no item is waiting.
     */
    private ResetBody checkNextEnableResetBody() {
        for (ResetBody resetBody : resetBodies) {
            if (resetBody.getStepType() == StepType.TYPE_WAITTING) {
                return resetBody;
            }
        }
        return null;
    }

    /**
     * Returns the last waiting item in list order, or null. It is used only to tell whether any
     * item remains after the one that just finished.
     */
    private ResetBody checkLastEnableResetBody() {
        ResetBody lastBody = null;
        for (ResetBody resetBody : resetBodies) {
            if (resetBody.getStepType() == StepType.TYPE_WAITTING) {
                lastBody = resetBody;
            }
        }
        return lastBody;
    }

    /**
     * Removes pending result runnables and nulls the handler so that no delayed callback updates
     * the views after destroy. The request singletons are then torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the shared observer that the configuration changed, whether or not a reset ran
        // during this screen's life.
        GlobalObserver.getInstance().onConfigChanged();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        RemoteRequest.getInstance().onDestroy();
        FlyControlRequest.getInstance().onDestroy();
        CameraRequest.getInstance().onDestroy();
    }

}
