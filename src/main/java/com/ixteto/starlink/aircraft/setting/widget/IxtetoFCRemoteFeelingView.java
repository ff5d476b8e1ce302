/*
 * Screen for the yaw stick sensitivity curve. On attach it builds a chart that starts from the
 * cached value in IxtetoSettingDataManager. It also registers an RC data callback that plots the
 * live stick position according to the stick mode. When a finger lifts from the chart, the new
 * ratio is debounced by 50 ms and then sent with setYawSenCoefficient, and a success writes the
 * returned value back to the cache. On detach the view sends the EXIT calibration step and removes
 * the RC callback.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCalibrationStep;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.interfaces.IChartListener;
import com.ixteto.starlink.aircraft.setting.utils.IxtetoChartBuildUtil;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

/**
 * 遥控器摇杆曲率设置
 */

public class IxtetoFCRemoteFeelingView extends RelativeLayout implements IChartListener {

    private final static String TAG = "IxtetoFCRemoteFeelingView";

    /**
     * Called when the back arrow is tapped. If it is unset, the tap does nothing.
     */
    private View.OnClickListener onBackClickListener;
    private TextView tv_setting_title;
    private View left_back_iv;
    private IxtetoChartBuildUtil chartBuild2;
    /**
     * Runs setYawRunnable with a delay. Created when the view is constructed.
     */
    private Handler handler = new Handler();
    /**
     * A single runnable instance is reused, so removeCallbacks can cancel a pending send before a
     * new one is scheduled.
     */
    private SetYawRunnable setYawRunnable = new SetYawRunnable();
    private TextView tv_versions_warn;
    private float mMinScale;

    public IxtetoFCRemoteFeelingView(Context context) {
        super(context);
    }

    public IxtetoFCRemoteFeelingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoFCRemoteFeelingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListener();
    }

    public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    private void setListener() {
        left_back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onBackClickListener) {
                    onBackClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * Passes the same ratio to all three chart update methods. It needs chartBuild2, so it only
     * works after initViews has run.
     */
    public void updataCurrentRatio(Double ratio) {
        chartBuild2.updateRatio(ratio);
        chartBuild2.updataA(ratio);
        chartBuild2.update(ratio);
    }

    private void initViews() {
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                .adapterViewW(R.layout.ixteto_fc_setting_remote_feeling);

        mMinScale = ScreenAdapterUtils.getInstance(1920, 1080).getMinScale();

        tv_setting_title = (TextView) view.findViewById(R.id.tv_setting_title);
        tv_setting_title.setText(R.string.flight_remote_feeling);

        left_back_iv = view.findViewById(R.id.left_back_iv);

        tv_versions_warn = (TextView) view.findViewById(R.id.tv_versions_warn);

        initCharBuild(view);

        addView(view);
        // The chart starts from the cached exp value, not from a fresh read from the aircraft.
        updataCurrentRatio(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getExpValue());

    }

    private void initCharBuild(View view) {
        chartBuild2 = new IxtetoChartBuildUtil(view.findViewById(R.id.ic_chart_2), getContext());
        chartBuild2.setTitleText(getResources().getString(R.string.flight_remote_feeling_turn_right));
        chartBuild2.setBottomText(getResources().getString(R.string.flight_remote_feeling_turn_left));
        chartBuild2.setIChartListener(this);

        // Registered under TAG + "UploadData", the same key removed on detach, so each attach
        // registers the callback again.
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCUploadDataCallback(TAG + "UploadData",
                new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
                    @Override
                    public void onReceiveMsg(int[] data) {
                        // USA and JAPAN modes plot data[2], CHINA plots the negated data[0], and a
                        // null or other mode is ignored. For example, in CHINA mode data[0] = 120
                        // becomes setRCParams(-120, 0). The second argument is always 0.
                        IxtetoRCCommandStickMode model = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();
                        if (null != model) {
                            switch (model) {
                                case USA:
                                    chartBuild2.setRCParams(data[2], 0);
                                    break;
                                case CHINA:
                                    chartBuild2.setRCParams(-data[0], 0);
                                    break;
                                case JAPAN:
                                    chartBuild2.setRCParams(data[2], 0);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });
        // The version warning can only appear while the heartbeat is normal, and then only when
        // isVersinBiger(10846) is false.
        if(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
            tv_versions_warn.setVisibility((!FlyControlSettingUtil.isVersinBiger(10846)) ?
                    View.VISIBLE : View.GONE);
        }
        else {
            tv_versions_warn.setVisibility(View.GONE);
        }
    }

    @Override
    public void ChartFCRatioRealTime(int id, double DeviceRatio) {

    }

    /**
     * Each touch-up cancels any pending send and schedules a new one 50 ms later. Two touch-ups 30
     * ms apart therefore send only the second ratio. Only ic_chart_2 is handled.
     */
    @Override
    public void ChartFCRatioOnTouchUp(int id, double DeviceRatio) {
        switch (id) {
            case R.id.ic_chart_2:
                handler.removeCallbacks(setYawRunnable);
                setYawRunnable.setDeviceRatio(DeviceRatio);
                handler.postDelayed(setYawRunnable, 50);
                break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sends the EXIT step. Both the result and any failure are ignored.
        stopCalibration();
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCUploadDataCallback(TAG + "UploadData");
    }

    private void stopCalibration() {
        setIxtetoRCCalibrationStep(IxtetoRCCalibrationStep.EXIT);
    }

    private void setIxtetoRCCalibrationStep(IxtetoRCCalibrationStep step) {
        IxtetoAircraftRequsetManager.getRCRequestManager().setRCCalibrationStep(step, new IxtetoCompletionCallback.ICompletionCallbackWith<int[]>() {
            @Override
            public void onResult(int[] mIxtetoRCCalibrationBarometerCallBack) {

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    /**
     * Holds the latest ratio until it is sent. The value is read when run() executes, not when the
     * send was scheduled.
     */
    private class SetYawRunnable implements Runnable {
        private double DeviceRatio;

        public void setDeviceRatio(double DeviceRatio) {
            this.DeviceRatio = DeviceRatio;
        }

        @Override
        public void run() {
            // The double ratio is narrowed to float for the request. On success the aircraft's
            // returned value, not the sent one, goes into the cache that the next attach reads. A
            // failure shows a toast, and the cache and chart are left as they were.
            IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setYawSenCoefficient((float) DeviceRatio, new IxtetoCompletionCallback.ICompletionCallbackWith<Double>() {
                        @Override
                        public void onResult(Double aDouble) {
                            //To Update Cache
                            IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setExpValue(aDouble);
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
                        }
                    });
        }
    }
}
